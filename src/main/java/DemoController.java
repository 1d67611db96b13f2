/*
 * Plays back scripted demo scenes from static tables indexed by demoId, driving the player,
 * scripted enemies, spawned NPCs and the camera once per tick. startDemo must run first: it copies
 * the scene number into demoId, takes per-step hold times from stepScript into stepHold and builds
 * running enemy time totals in cumulativeTimes. Each updateDemo call asks checkStep whether the
 * current step is done, advances step and applies the next entry, then fires scene-specific
 * triggers, updates enemies and NPCs, and moves and clamps the camera. renderFade slides the
 * letterbox bars in, and slides them out once the last step ends; on a pending restart it calls
 * resetDemo.
 */
import javax.microedition.lcdui.Graphics;

public final class DemoController {
   static final short[][] stepTable;
   static final String[] labelTable;
   /**
    * Banner texts looked up as textTable[|action| - 1] for negative step actions; the scripts go
    * down to -38, so it needs at least 38 entries.
    */
   static String[] textTable;
   /**
    * Scene being played, copied from GameCanvas.sceneDemo in startDemo; it indexes stepScript,
    * enemyScript, spawnAt and attackAt, which all have 26 rows.
    */
   static int demoId;

   /**
    * Hold ticks per step of the current demo, taken from the last value of each entry; entries
    * ending in -1 keep 0 here, so checkStep finishes them by action instead of by time.
    */
   private static int[] stepHold;
   /**
    * Per-demo stepTicks threshold at which updateDemo spawns an NPC; -1 turns spawning off for
    * that demo.
    */
   private static int[] spawnAt;
   /**
    * Per-demo totalTicks threshold at which idle NPCs switch to action 12; a -1 entry is below
    * every totalTicks value, so it applies at once.
    */
   private static int[] attackAt;
   /**
    * This table and the next three are indexed by player.animIndex (0 to 3); only index 3 differs,
    * so one weapon gets its own actions and cue values at steps 45 to 47.
    */
   private static byte[] alt1Table;
   private static int[] speedTable;
   private static byte[] alt2Table;
   private static byte[] paceTable;
   /**
    * Step entries as [demo][step][field]: 0 action, 1 render mode, 2 flag (0 means true), 3 to 5
    * motion X/Z/Y, 6 target X, 8 target Y, last the hold time. Cue entries (action 100) hold the
    * key, pace and limit marker, and text entries are {-n, -1}.
    */
   private static int[][][] stepScript;
   /**
    * Per enemy of the current demo, the running sum of its entry durations, so entry e ends when
    * that enemy's tick count reaches cumulativeTimes[enemy][e].
    */
   private static int[][] cumulativeTimes;
   static byte[] flags;
   /**
    * 50 shorts that applySettings hands to Foe with a stride of 10, which makes five records.
    */
   private static short[] tableSettings;
   static final short[][][] layoutTable;
   /**
    * Enemy scripts as [demo][enemy][entry][field], with the same field layout as stepScript and
    * the duration in ticks as the last value; null rows mean the demo has no scripted enemies.
    */
   private static int[][][][] enemyScript;
   /**
    * Index of the current entry in stepScript[demoId]; updateDemo keeps it no higher than the last
    * index.
    */
   static int step;
   /**
    * Current entry per enemy slot; six slots, matching the six enemies of the largest enemy
    * script.
    */
   private static int[] enemyStep;
   /**
    * Ticks spent in the current step; checkStep increments it only for timed steps, and it is
    * cleared on expiry and whenever a non-negative action is applied.
    */
   private static int stepTicks;
   /**
    * Grows only while timed steps count; it is never cleared per step, so NPC attacks in
    * updateSprites key off the time summed over the whole demo.
    */
   private static int totalTicks;
   private static int[] enemyTicks;
   /**
    * True when the player started at or below the first step's target Y, which makes phase 1 of a
    * move climb rather than descend.
    */
   private static boolean reachedTarget;
   /**
    * Held at 0 or less until spawnEnemies has placed its NPC, after which it blocks further spawns
    * until resetDemo.
    */
   private static int spawnCounter;
   static boolean hitTrigger;
   /**
    * Key value that GameCanvas.pendingKey must equal to finish a cue (action 100) step.
    */
   private static int targetValue;
   static int speedParam;
   /**
    * While a cue waits for its key, updateEnemies returns early, so scripted enemies neither
    * follow their scripts nor advance.
    */
   static boolean cueActive;
   /**
    * Extra matching checks a cue needs: 10 when the cue entry's fifth value is -1, otherwise 0, so
    * the first match finishes it.
    */
   static int cueLimit;
   static int cueCount;
   /**
    * Move phase for actions 1 and 10; only startDemo sets it back to 1, so later move steps in the
    * same run start in phase 2.
    */
   private static int phase;
   /**
    * Height in pixels of each letterbox bar, 0 to 42.
    */
   private static int fadeBar;
   /**
    * 0 while the bars grow or stay in, 1 after the last step finishes, which shrinks them out in
    * renderFade.
    */
   private static int fadeState;

   /**
    * Points Foe at the ten-value records in tableSettings.
    */
   public static void applySettings() {
      Foe.stride = 10;
      Foe.records = tableSettings;
   }

   /**
    * Rewinds the step, enemy, spawn and fade counters for a replay. demoId, stepHold,
    * cumulativeTimes, phase and reachedTarget are kept, so the same prepared script runs again.
    */
   public static void resetDemo() {
      GameCanvas.bannerSkipped = false;
      step = 0;
      enemyStep = new int[6];
      totalTicks = 0;
      stepTicks = 0;

      totalTicks = 0;
      enemyTicks = new int[6];
      fadeBar = 0;
      fadeState = 0;
      spawnCounter = 0;
      // Scene 0 changes the player's weapon at step 11 and startDemo zeroes it, so the chosen
      // weapon is put back here.
      if (demoId == 0) {
         GameCanvas.player.stance = GameCanvas.selectedWeapon;
         GameCanvas.player.animIndex = GameCanvas.selectedWeapon;
      }
   }

   /**
    * Sets up a run of the scene in GameCanvas.sceneDemo. Enemy counters and spawnCounter are left
    * alone; they are cleared only by resetDemo and the static initializer. Any exception is
    * printed with the last debug marker, and the rest of the setup is skipped.
    */
   public static void startDemo() {
      int debug = 0;

      try {
         debug = 1;
         // Scene 0 starts from stage 0 with weapon 0, whatever the player had.
         if (GameCanvas.sceneDemo == 0) {
            GameCanvas.currentStage = 0;
            GameCanvas.player.animIndex = 0;
            GameCanvas.player.stance = 0;
         }

         debug = 2;
         phase = 1;
         fadeBar = 0;
         step = 0;
         totalTicks = 0;
         stepTicks = 0;
         debug = 3;
         demoId = GameCanvas.sceneDemo;
         System.out.println("demoId =  " + demoId);
         debug = 4;
         // The player starts on the first entry's action, with a pending hit and next action 0.
         GameCanvas.player.setAction(stepScript[demoId][0][0]);
         GameCanvas.player.pendingHit = true;
         debug = 5;
         GameCanvas.player.setNextAction(0);
         debug = 6;
         GameCanvas.player.offsetY = 0;
         debug = 7;
         if (stepScript[demoId] != null) {
            stepHold = new int[stepScript[demoId].length];

            // The last value of each step entry is its hold time (-1: none).
            for (int index = 0; index < stepHold.length; ++index) {
               if (stepScript[demoId][index][stepScript[demoId][index].length - 1] != -1) {
                  stepHold[index] = stepScript[demoId][index][stepScript[demoId][index].length - 1];
               }
            }
         }

         debug = 4;
         if (enemyScript[demoId] != null) {
            // Example: an enemy with entry durations 2, 2 and 10 gets cumulative times {2, 4, 14}.
            cumulativeTimes = new int[enemyScript[demoId].length][];

            for (int enemy = 0; enemy < cumulativeTimes.length; ++enemy) {
               int total = 0;
               cumulativeTimes[enemy] = new int[enemyScript[demoId][enemy].length];

               for (int entry = 0; entry < cumulativeTimes[enemy].length; ++entry) {
                  total += enemyScript[demoId][enemy][entry][enemyScript[demoId][enemy][entry].length - 1];
                  cumulativeTimes[enemy][entry] = total;
               }
            }
         }

         debug = 5;
         int[] firstStep = stepScript[demoId][step];
         // Scene 0 always starts by descending; other scenes compare the player's Y with the first
         // entry's target Y (index 8), for example 160 in scene 1.
         if (demoId == 0) {
            reachedTarget = false;
         } else if (GameCanvas.player.posY >= firstStep[8]) {
            reachedTarget = true;
         } else {
            reachedTarget = false;
         }
      } catch (Exception ex) {
         System.out.println("init demo ex = " + ex + " debug = " + debug);
      }

   }

   /**
    * Spawns enemy number index into slot index; a failure is printed and the demo goes on.
    */
   private static void triggerCue(int index) {
      try {
         GameCanvas.spawnEnemy(index, index);
         return;
      } catch (Exception ex) {
         System.out.println("index=  " + index + "ex=  " + ex);
      }
   }

   /**
    * Runs one demo tick when GameCanvas.demoRunning is set. The player part has its own try block,
    * so a failure there is printed and enemies, lasers, NPCs and the camera still update that
    * tick.
    */
   public static void updateDemo() {
      int debug = 0;

      try {
         debug = 1;
         if (!GameCanvas.demoRunning) {
            return;
         }

         debug = 2;
         int roleDebug = 0;

         try {
            roleDebug = 1;
            // checkStep also counts the tick for timed steps, so it has to run every tick even
            // when nothing changes.
            if (checkStep(stepScript[demoId][step])) {
               roleDebug = 3;
               // On the last step the index stays put and the bars start sliding out; the demo
               // then waits for renderFade.
               if (step >= stepHold.length - 1) {
                  step = stepHold.length - 1;
                  fadeState = 1;
               } else {
                  ++step;
                  // The new entry is applied right away, on the same tick its predecessor ended.
                  int action = stepScript[demoId][step][0];
                  // Steps 46 and 47 take the action that fits the player's weapon.
                  if (step == 46) {
                     action = alt1Table[GameCanvas.player.animIndex];
                  } else if (step == 47) {
                     action = alt2Table[GameCanvas.player.animIndex];
                  }

                  if (action >= 0) {
                     switch (action) {
                        case 100: {
                           int[] entry = stepScript[demoId][step];
                           // A cue stops the player and then waits in checkStep for a key equal to
                           // targetValue.
                           cueActive = true;
                           GameCanvas.player.velX = 0;
                           // In scene 23, step 45 is the cue whose key and pace depend on the
                           // weapon; for animIndex 3 that is 256 and 8 instead of 512 and 10.
                           if (step == 45) {
                              targetValue = speedTable[GameCanvas.player.animIndex];
                              speedParam = paceTable[GameCanvas.player.animIndex];
                           } else {
                              targetValue = entry[1];
                              speedParam = entry[2];
                           }

                           // Cue entries have five values, so entry[4] is their last one; {100,
                           // 16, 2, -1, -1} needs ten extra matches, while {100, 1, 4, -1, 0}
                           // finishes on the first.
                           cueLimit = entry[4] == -1 ? 10 : 0;
                           cueCount = 0;
                           break;
                        }
                        default: {
                           cueActive = false;
                           GameCanvas.player.setAction(action);
                           int[] entry = stepScript[demoId][step];
                           // type is read from entry[0], not from the weapon-substituted action,
                           // so at steps 46 and 47 the motion branch follows the stored table
                           // value.
                           int type = entry[0];
                           int mode = entry[1];
                           boolean flag = entry[2] == 0;
                           int moveX = entry[3];
                           int moveZ = entry[4];
                           int moveY = entry[5];
                           switch (type) {
                              case 0:
                                 GameCanvas.player.setRenderMode(mode, flag);
                                 GameCanvas.player.setMotion(moveX, moveZ, moveY);
                                 break;
                              case 1:
                              case 10:
                              case 13:
                                 GameCanvas.player.setRenderMode(mode, flag);
                                 GameCanvas.player.setMotion(moveX, moveZ, moveY);
                                 GameCanvas.player.pendingHit = true;
                                 break;
                              case 6:
                              case 7:
                              case 8:
                              case 11:
                              case 14:
                              case 15:
                              case 16:
                                 GameCanvas.player.setRenderMode(mode, flag);
                                 GameCanvas.player.setMotion(moveX, moveZ, moveY);
                                 GameCanvas.player.pendingHit = true;
                                 break;
                              case 9:
                              case 17:
                                 // Weapons 0 and 1 get a fixed jump: gravity 2 and a vertical
                                 // speed from computeSpeedSteps for a rise of 60; other weapons
                                 // use the table motion.
                                 switch (GameCanvas.player.animIndex) {
                                    case 0:
                                    case 1:
                                       GameCanvas.player.setGravity(2);
                                       GameCanvas.player.setMotion(0, GameCanvas.player.computeSpeedSteps(GameCanvas.player.getGravity(), 60), 0);
                                       GameCanvas.player.pendingHit = false;
                                       break;
                                    default:
                                       GameCanvas.player.pendingHit = true;
                                       GameCanvas.player.setMotion(moveX, moveZ, moveY);
                                       break;
                                 }
                                 break;
                              // Heavier gravity of 4 with the same 60 rise, keeping the entry's X
                              // speed.
                              case 12:
                                 GameCanvas.player.setRenderMode(mode, flag);
                                 GameCanvas.player.setGravity(4);
                                 GameCanvas.player.setMotion(moveX, GameCanvas.player.computeSpeedSteps(GameCanvas.player.getGravity(), 60), 0);
                                 GameCanvas.player.pendingHit = true;
                                 break;
                              // A higher jump of 80 under gravity 2, starting from offset 0.
                              case 18:
                                 GameCanvas.player.setGravity(2);
                                 GameCanvas.player.setMotion(0, GameCanvas.player.computeSpeedSteps(GameCanvas.player.getGravity(), 80), 0);
                                 GameCanvas.player.pendingHit = false;
                                 GameCanvas.player.offsetY = 0;
                                 break;
                              case 28:
                                 GameCanvas.player.setRenderMode(mode, flag);
                                 GameCanvas.player.setMotion(moveX, moveZ, moveY);
                                 GameCanvas.player.pendingHit = true;
                                 break;
                              default:
                                 break;
                           }
                           break;
                        }
                     }

                     // Each new non-negative step restarts the tick count that timed holds and the
                     // scene triggers below compare against.
                     stepTicks = 0;
                  } else {
                     // Negative actions show the text with that (1-based) index.
                     int textIndex;
                     // Text steps leave stepTicks as it was, and checkStep finishes them on the
                     // next tick.
                     GameCanvas.setBanner(textIndex = Math.abs(action) - 1, textTable[textIndex]);
                  }
               }
            }

            roleDebug = 4;
            int current = step;
            if (demoId == 0) {
               switch (current) {
                  // While scene 0 sits on step 11, the player is switched to weapon 3 and every
                  // attackable enemy's hp is set to 60 again on each tick.
                  case 11:
                     GameCanvas.player.animIndex = 3;
                     GameCanvas.player.stance = 3;

                     for (int index = 0; index < GameCanvas.enemies.length; ++index) {
                        if (GameCanvas.enemies[index] != null && GameCanvas.enemies[index].canAttack()) {
                           GameCanvas.enemies[index].setHp(60);
                        }
                     }
                     break;
                  default:
                     break;
               }
            } else {
               switch (demoId) {
                  case 8:
                     // stepTicks is reset on entry and counts up once per tick, so this equality
                     // holds on one tick only: the 33rd tick of step 4, which has a hold of 75.
                     if (current == 4 && GameCanvas.offeredMission != -1 && stepTicks == 33) {
                        hitTrigger = true;
                     }
                     break;
                  case 11:
                     if (current == 2 && GameCanvas.offeredMission != -1 && stepTicks == 20) {
                        hitTrigger = true;
                     }
                     break;
                  case 23:
                     switch (current) {
                        // Each spawn falls inside a timed step: step 21 holds 14 ticks and fires
                        // on tick 9, step 48 holds 9 and fires on the first tick after it is
                        // entered.
                        case 21:
                           if (stepTicks == 9) {
                              triggerCue(0);
                           }
                           break;
                        case 25:
                           if (stepTicks == 4) {
                              triggerCue(1);
                           }
                           break;
                        case 33:
                           if (stepTicks == 6) {
                              triggerCue(2);
                           }
                           break;
                        case 48:
                           if (stepTicks == 1) {
                              triggerCue(3);
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  default:
                     switch (current) {
                        case 4:
                           if (GameCanvas.offeredMission != -1 && stepTicks == 20) {
                              hitTrigger = true;
                           }
                           break;
                        default:
                           break;
                     }
                     break;
               }
            }

            roleDebug = 5;
            // The player moves only after the step logic has set its action and motion.
            GameCanvas.player.update();
         } catch (Exception ex) {
            System.out.println("updateRole error = " + ex + " debug = " + roleDebug);
         }

         debug = 3;
         updateEnemies();
         debug = 4;
         GameCanvas.spawnLasers();
         debug = 5;
         // stepTicks restarts with every step, so the spawn can fire in whichever step first lasts
         // long enough; spawnCounter keeps it to a single NPC.
         if (spawnAt[demoId] != -1 && stepTicks >= spawnAt[demoId]) {
            spawnEnemies();
         }

         debug = 6;
         updateSprites();
         int shift = 0;
         int cameraMode;
         // The camera follows the player only while the player can act and is in view; otherwise
         // it jumps to a fixed X of 400.
         if (GameCanvas.player.canAttack() && GameCanvas.player.isInView()) {
            cameraMode = 0;
            shift = GameCanvas.player.velX;
         } else {
            cameraMode = 2;
         }

         int newCameraX = GameCanvas.cameraX;
         int newCameraY = GameCanvas.cameraY;
         GameCanvas.cameraDx = 0;
         GameCanvas.mapLeftLimit = 0;
         GameCanvas.mapRightLimit = GameMap.getMapLimit();
         switch (cameraMode) {
            case 0:
               if (!GameCanvas.player.isHitPending()) {
                  if (GameCanvas.player.facing == 0) {
                     // Facing 0, the view scrolls by the player's X speed while the player is
                     // within the left half of the screen; example: width 240, player 100 pixels
                     // from the left edge, 100 < 120, so it scrolls.
                     if (GameCanvas.player.posX - GameCanvas.cameraX < GameCanvas.screenWidth >> 1) {
                        GameCanvas.cameraDx = shift;
                        newCameraX += shift;
                     }
                  } else if (GameCanvas.cameraX + GameCanvas.screenWidth - GameCanvas.player.posX < GameCanvas.screenWidth >> 1) {
                     GameCanvas.cameraDx = shift;
                     newCameraX += shift;
                  }
               } else {
                  if (GameCanvas.player.renderMode == 0) {
                     // A pending hit uses five-eighths of the width, 150 pixels when the width is
                     // 240, as the threshold.
                     if (GameCanvas.player.posX - GameCanvas.cameraX < (GameCanvas.screenWidth >> 3) * 5) {
                        GameCanvas.cameraDx = -4;
                        newCameraX -= 4;
                     }
                  } else if (GameCanvas.cameraX + GameCanvas.screenWidth - GameCanvas.player.posX < (GameCanvas.screenWidth >> 3) * 5) {
                     GameCanvas.cameraDx = 4;
                     newCameraX += 4;
                  }

                  GameCanvas.cameraDx = 0;
               }

               if (!GameCanvas.player.isInView()) {
                  if (GameCanvas.player.posX < GameCanvas.cameraX) {
                     newCameraX -= 20;
                     GameCanvas.cameraDx = -20;
                     break;
                  }

                  newCameraX += 20;
                  GameCanvas.cameraDx = 20;
               }
               break;
            case 1:
               newCameraX += shift;
               GameCanvas.cameraDx = shift;
               break;
            case 2:
               newCameraX = 400;
               break;
            default:
               break;
         }

         // Clamps to the map limits; cameraDx is zeroed so anything reading it sees no scroll on a
         // clamped tick.
         if (newCameraX <= GameCanvas.mapLeftLimit) {
            newCameraX = GameCanvas.mapLeftLimit;
            GameCanvas.cameraDx = 0;
         } else if (newCameraX >= GameCanvas.mapRightLimit - GameCanvas.screenWidth) {
            newCameraX = GameCanvas.mapRightLimit - GameCanvas.screenWidth;
            GameCanvas.cameraDx = 0;
         }

         GameCanvas.cameraX = newCameraX;
         GameCanvas.cameraY = newCameraY;
         // A second clamp against 0 and the map width guards against the first bounds ever
         // differing from the map.
         if (GameCanvas.cameraX < 0) {
            GameCanvas.cameraX = 0;
            GameCanvas.cameraDx = 0;
         } else if (GameCanvas.cameraX + GameCanvas.screenWidth > GameMap.getMapLimit()) {
            GameCanvas.cameraX = GameMap.getMapLimit() - GameCanvas.screenWidth;
            GameCanvas.cameraDx = 0;
         }
      } catch (Exception ex) {
         System.out.println("update demo ex  " + ex + " debug  =" + debug);
      }
   }

   /**
    * Places a single NPC 60 pixels right of the player on the player's Y when a free slot exists;
    * the loop body runs once, because spawnCounter goes from 0 to 1 and ends the loop.
    */
   private static void spawnEnemies() {
      if (spawnCounter <= 0) {
         do {
            int slot;
            if ((slot = GameCanvas.findFreeSlot(GameCanvas.npcs)) != -1) {
               int spawnX = GameCanvas.player.posX + 60;
               int spawnY = GameCanvas.player.posY;
               // If no slot is free, no NPC appears, but spawnCounter still rises, so no spawn is
               // tried again before resetDemo.
               GameCanvas.npcs[slot].setup(slot, 4, 0, spawnX, -160, spawnY, 20);
            }
         } while (++spawnCounter <= 0);

      }
   }

   /**
    * Decides whether the current step has finished. Timed steps count ticks, moves finish at their
    * target, jumps and landings finish on the last frame, cues on a matching key, and text at
    * once. Any exception is printed and counts as not finished.
    */
   private static boolean checkStep(int[] entry) {
      int debug = 0;

      try {
         int mode = 0;
         int moveX = 0;
         int moveZ = 0;
         int moveY = 0;
         int targetX = 0;
         int targetY = 0;
         boolean flag = false;
         debug = 2;
         int action = entry[0];
         if (step == 46) {
            action = alt1Table[GameCanvas.player.animIndex];
         } else if (step == 47) {
            action = alt2Table[GameCanvas.player.animIndex];
         }

         // Only ordinary actions read the motion and target fields; cue and text entries are
         // shorter and lack them.
         if (action >= 0 && action < 100) {
            mode = entry[1];
            flag = entry[2] == 0;
            moveX = entry[3];
            moveZ = entry[4];
            moveY = entry[5];
            targetX = entry[6];
            targetY = entry[8];
         }

         debug = 3;
         // Example: a hold of 10 returns false for ten calls and true on the eleventh, when
         // stepTicks reaches 11.
         if (stepHold[step] > 0) {
            ++stepTicks;
            ++totalTicks;
            if (stepTicks > stepHold[step]) {
               stepTicks = 0;
               return true;
            }

            return false;
         }

         debug = 4;
         // Reached only when stepHold is 0, so the step ends by what the action does rather than
         // by time.
         switch (action) {
            case 1:
            case 10: {
               int speedX = moveX;
               int speedY = moveY;
               boolean done;
               // Phase 1 moves vertically to the target row, phase 2 horizontally to the target column.
               switch (phase) {
                  // Climbing ends once Y is at or above the target row, and descending (mode 1)
                  // once Y is at or below it; with neither, the table speeds are used unchanged
                  // and the phase stays 1.
                  case 1:
                     if (reachedTarget) {
                        speedY = -Math.abs(speedY);
                        speedX = 0;
                        if (GameCanvas.player.posY <= targetY) {
                           phase = 2;
                        }
                     } else if (mode == 1) {
                        speedY = Math.abs(speedY);
                        speedX = 0;
                        if (GameCanvas.player.posY >= targetY) {
                           phase = 2;
                        }
                     }

                     GameCanvas.player.setRenderMode(mode, flag);
                     GameCanvas.player.setMotion(speedX, moveZ, speedY);
                     done = false;
                     break;
                  case 2:
                     // Only rightward moves finish here: X speed is made positive, and the step
                     // ends once X reaches the target; example: target 114 at speed 4.
                     if (GameCanvas.player.posX >= targetX) {
                        done = true;
                        break;
                     }

                     if (GameCanvas.player.posX < targetX) {
                        speedX = Math.abs(speedX);
                        speedY = 0;
                     }

                     GameCanvas.player.setRenderMode(mode, flag);
                     GameCanvas.player.setMotion(speedX, moveZ, speedY);
                     done = false;
                     break;
                  default:
                     done = false;
                     break;
               }

               return done;
            }
            case 9:
            case 13:
            case 18:
               // Finished when the animation is on its last frame and the player has landed
               // (offsetY not negative).
               return GameCanvas.player.frame >= GameCanvas.player.frames.length - 1 && GameCanvas.player.offsetY >= 0;
            case 100:
               // cueCount grows only on matching ticks; with a limit of 10, the key must match on
               // 11 checks, and the key is then consumed so it cannot finish the next cue.
               if (cueActive && GameCanvas.pendingKey == targetValue && cueCount++ >= cueLimit) {
                  cueCount = 0;
                  GameCanvas.pendingKey = 0;
                  return true;
               }

               return false;
            default:
               if (action < 0) {
                  return true;
               }

               // A hold of 0 means the step lasts one full play of the current animation.
               if (stepHold[step] == 0) {
                  return GameCanvas.player.frame >= GameCanvas.player.frames.length - 1;
               }

               ++stepTicks;
               ++totalTicks;
               if (stepTicks > stepHold[step]) {
                  stepTicks = 0;
                  break;
               }

               return false;
         }

         return true;
      } catch (Exception ex) {
         System.out.println("update role ex=  " + ex + " debug = " + debug);
         return false;
      }
   }

   // Draws the letterbox bars, sliding them in while the demo runs and out once it ends.
   public static void renderFade(Graphics graphics) {
      // Bars and their red edge lines cover the full screen width at the top and bottom; the clip
      // is reset first so earlier drawing cannot cut them off.
      graphics.setColor(0);
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, fadeBar);
      graphics.fillRect(0, GameCanvas.screenHeight - fadeBar, GameCanvas.screenWidth, fadeBar);
      graphics.setColor(16711680);
      graphics.fillRect(0, GameCanvas.screenHeight - fadeBar, GameCanvas.screenWidth, 1);
      graphics.fillRect(0, fadeBar, GameCanvas.screenWidth, 1);
      if (fadeState == 1) {
         if (fadeBar <= 0) {
            fadeBar = 0;
            // A restart waits until the bars are fully out, then resets the player, the game
            // sub-state and this controller, and resetDemo sets fadeState back to 0.
            if (GameCanvas.restartPending) {
               GameCanvas.restartPending = false;
               GameCanvas.player.setNextAction(0);
               GameCanvas.setSubState(0);
               resetDemo();
            }

            return;
         }

         // From 42 the bar goes 32, 22, 12, 2, -8, and the next call clamps it to 0.
         fadeBar -= 10;
      } else if (fadeState == 0) {
         if (fadeBar >= 42) {
            fadeBar = 42;
            // Scene 23 shows a blinking prompt at the bottom right, two glyph widths plus 2 pixels
            // from the right edge, until GameCanvas.bannerSkipped is set.
            if (demoId == 23 && !GameCanvas.bannerSkipped) {
               GameCanvas.drawBlinkingText(graphics, "\u8df3\u8fc7", 16777215, GameCanvas.screenWidth - 2 * GameCanvas.font.stringWidth("\u5218") - 2, GameCanvas.screenHeight - GameCanvas.font.getHeight() - 2, 20);
            }
         } else {
            // Growing by 6 from 0 takes seven frames to reach 42.
            fadeBar += 6;
         }
      }

   }

   /**
    * Runs each non-null, attackable enemy through its script in enemyScript[demoId], using its
    * slot index as the script row.
    */
   private static void updateEnemies() {
      int debug = 0;

      try {
         if (enemyScript[demoId] == null || cueActive) {
            return;
         }

         for (int index = 0; index < GameCanvas.enemies.length; ++index) {
            if (GameCanvas.enemies[index] != null) {
               debug = 1;
               if (GameCanvas.enemies[index].canAttack()) {
                  debug = 2;
                  // Enemies in an attack (attackPhase not 0) skip scripting and their tick count
                  // pauses, but they are still advanced below.
                  if (GameCanvas.enemies[index].attackPhase == 0) {
                     debug = 4;
                     // The current entry's action and motion are set again on every tick, not only
                     // when the entry changes.
                     GameCanvas.enemies[index].setAction(enemyScript[demoId][index][enemyStep[index]][0]);
                     debug = 5;
                     int[] entry = enemyScript[demoId][index][enemyStep[index]];
                     int type = entry[0];
                     int mode = entry[1];
                     boolean flag = entry[2] == 0;
                     int moveX = entry[3];
                     int moveZ = entry[4];
                     int moveY = entry[5];
                     switch (type) {
                        case 0:
                           GameCanvas.enemies[index].setRenderMode(mode, flag);
                           GameCanvas.enemies[index].setMotion(0, 0, 0);
                           break;
                        case 1:
                           GameCanvas.enemies[index].setRenderMode(mode, flag);
                           GameCanvas.enemies[index].setMotion(moveX, moveZ, moveY);
                           break;
                        case 10:
                           GameCanvas.enemies[index].setRenderMode(mode, flag);
                           GameCanvas.enemies[index].setMotion(moveX, moveZ, moveY);
                           break;
                        case 20:
                           GameCanvas.enemies[index].setRenderMode(mode, flag);
                           GameCanvas.enemies[index].pendingHit = false;
                           GameCanvas.enemies[index].setGravity(2);
                           GameCanvas.enemies[index].setMotion(moveX, moveZ, moveY);
                           break;
                        default:
                           break;
                     }

                     debug = 6;
                     ++enemyTicks[index];
                     debug = 7;
                     // enemyTicks is never reset, so it is compared with running totals; example:
                     // durations 2 and 10 give {2, 12}, and on tick 2 the enemy moves to entry 1.
                     if (enemyTicks[index] >= cumulativeTimes[index][enemyStep[index]]) {
                        debug = 8;
                        ++enemyStep[index];
                        debug = 9;
                        // The last entry is kept once reached, so the enemy repeats it for the
                        // rest of the demo.
                        if (enemyStep[index] >= cumulativeTimes[index].length - 1) {
                           debug = 10;
                           enemyStep[index] = cumulativeTimes[index].length - 1;
                        }
                     }
                  }

                  debug = 11;
                  GameCanvas.enemies[index].advance();
               }
            }
         }
      } catch (Exception ex) {
         System.out.println(" updateEnemy demo " + ex + " debug = " + debug);
      }
   }

   /**
    * Updates every NPC that can attack, switching each idle one to action 12 once totalTicks
    * reaches this demo's attackAt value; every NPC slot is read without a null check.
    */
   private static void updateSprites() {
      for (int index = 0; index < GameCanvas.npcs.length; ++index) {
         if (GameCanvas.npcs[index].canAttack()) {
            if (GameCanvas.npcs[index].attackPhase == 0 && totalTicks >= attackAt[demoId]) {
               GameCanvas.npcs[index].setAction(12);
            }

            GameCanvas.npcs[index].update();
         }
      }

   }

   static {
      stepTable = new short[][]{{0, 0, -1}, {46, 1, -1}, null, {60, 2, 0}, {80, 3, 1}, {70, 4, -1}, {30, 5, -1}, {20, 6, 2}, null, null, {10, 7, -1}, {30, 8, 3}, null, {20, 9, 4}, null, null, null, {70, 10, -1}, {20, 11, 5}, null, {20, 12, 4}, {30, 13, -1}, {72, 14, 13}, null, {20, 15, 8}, {70, 16, 9}, null, {30, 17, -1}, {75, 18, -1}, null, null, null, {20, 19, 10}, null, null, {48, 20, -1}, null, null, {20, 21, 11}, null, null, {20, 22, -1}, {10, 23, -1}, {1420, 24, -1}, null, null, {20, 25, -1}};
      labelTable = new String[]{"\u683c\u96f7\u5c14", "\u5e03\u83b1\u59ae", "\u5a01\u5ec9", "\u54c8\u6839", "\u7f57\u683c\u59c6", "\u54c8\u6839"};
      spawnAt = new int[]{-1, 15, 15, -1, -1, -1, -1, -1, 15, -1, 15, 15, -1, -1, -1, -1, -1, -1, -1, 15, 20, 15, -1, 15, 15, 15};
      attackAt = new int[]{-1, 50, 50, 20, -1, -1, 20, 20, 70, 20, 50, 50, 20, -1, 20, 20, 20, -1, 20, 50, 70, 70, -1, 50, 60, 60};
      alt1Table = new byte[]{18, 18, 18, 17};
      speedTable = new int[]{512, 512, 512, 256};
      alt2Table = new byte[]{13, 13, 13, 0};
      paceTable = new byte[]{10, 10, 10, 8};
      // Scene 23 is the long script whose steps 45 to 47 use the weapon tables; its own entries 45
      // to 47 hold the values for weapon 0.
      stepScript = new int[][][]{{{1, 1, 0, 4, 0, 0, 472, 0, 230, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {6, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {9, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {28, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {29, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 5}, {10, 1, 0, 10, 0, 1, 670, 0, 230, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 10}, {1, 1, 0, 4, 0, 0, 710, 0, 250, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 5}, {17, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 5}, {1, 1, 0, 0, 0, 5, 0, 0, 0, 6}, {17, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {10, 1, 0, 10, 0, -2, 0, 0, 0, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 160, -1}, {1, 1, 0, 4, 0, -4, 114, 0, 160, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 160, 40}, {-1, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 160, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 160, -1}, {1, 1, 0, 4, 0, -4, 100, 0, 160, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 160, 40}, {-2, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 160, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 160, -1}, {1, 1, 0, 4, 0, -4, 100, 0, 160, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 160, 10}, {-3, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 160, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 170, 0, 150, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-4, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-5, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 100, 0, 150, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-6, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 35}, {-25, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 26}, {28, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {29, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 6}, {1, 1, 0, 4, 0, -4, 150, 0, 190, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-7, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-8, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 40}, {-9, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 110, 0, 150, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-10, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 190, -1}, {1, 1, 0, 4, 0, -4, 90, 0, 190, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 190, 40}, {-11, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 190, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 190, 40}, {-12, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 190, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 170, -1}, {1, 1, 0, 4, 0, -4, 120, 0, 170, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 170, 10}, {-13, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 170, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 180, -1}, {1, 1, 0, 4, 0, -4, 140, 0, 180, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 180, 35}, {-14, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 180, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 120, 0, 150, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-15, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 90, 0, 150, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-16, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 90, 0, 150, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-17, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {-18, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 170, -1}, {1, 1, 0, 4, 0, -4, 90, 0, 170, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 170, 10}, {-19, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 170, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, -1}, {1, 1, 0, 4, 0, -4, 120, 0, 190, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 190, 40}, {-20, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {-21, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 40}, {-22, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 40}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 40}, {-23, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 75}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 10}, {1, 1, 0, 4, 0, -4, 140, 0, 210, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 20}, {-24, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 20}}, {{0, 1, 0, 0, 0, 0, 0, 0, 0, 1}, {1, 1, 0, 4, 0, 0, 90, 0, 245, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 30}, {-26, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 30}, {100, 1, 4, -1, 0}, {1, 1, 0, 0, 0, -4, 90, 0, 245, 6}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 10}, {100, 2, 9, -1, 0}, {1, 1, 0, 0, 0, 4, 90, 0, 245, 6}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 10}, {100, 4, 6, -1, 0}, {1, 0, 0, -4, 0, 0, 90, 0, 245, 6}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}, {100, 8, 7, -1, 0}, {1, 1, 0, 4, 0, 0, 90, 0, 245, 6}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 20}, {-27, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 10}, {100, 8, 7, -1, 0}, {100, 8, 7, -1, 0}, {10, 1, 0, 10, 0, 0, 90, 0, 245, 14}, {-28, -1}, {100, 16, 2, -1, 0}, {11, 1, 0, 8, 0, 0, 0, 0, 0, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 10}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 19}, {-29, -1}, {100, 64, 3, -1, 0}, {12, 0, 0, -8, 0, 0, 0, 0, 245, 6}, {-30, -1}, {100, 16, 2, -1, 0}, {13, 0, 0, -6, 0, 0, 0, 0, 245, -1}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}, {10, 1, 0, 10, 0, 0, 90, 0, 245, 6}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 8}, {-31, -1}, {100, 16, 2, -1, 0}, {100, 16, 2, -1, 0}, {6, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {7, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {8, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {9, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 1}, {-32, -1}, {100, speedTable[0], paceTable[0], -1, 0}, {alt1Table[0], 1, 0, 0, 0, 0, 0, 0, 0, 0}, {alt2Table[0], 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 9}, {-38, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 1}, {-33, -1}, {100, 16, 2, -1, -1}, {28, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {29, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 25}, {-34, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 1}, {10, 1, 0, 10, 0, 0, 90, 0, 245, 30}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 24}, {-35, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 5}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 40}, {-36, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 40}}, {{0, 1, 0, 0, 0, 0, 0, 0, 150, 40}, {-37, -1}, {0, 1, 0, 0, 0, 0, 0, 0, 150, 40}}};
      flags = new byte[46];
      tableSettings = new short[]{3, 4, 1, 1, 500, 0, 175, 70, -1, 500, 4, 1, 1, 1, 862, 0, 279, 70, -1, 680, 5, 1, 1, 1, 882, 0, 287, 70, -1, 680, 4, 1, 1, 1, 932, 0, 210, 70, -1, 700, 5, 1, 1, 1, 952, 0, 218, 70, -1, 700};
      layoutTable = new short[][][]{{{5, 257, 0, 142, 0}, {5, 283, 0, 149, 0}, {5, 283, 0, 171, 0}}, {{10, 253, 0, 163, 0}, {10, 297, 0, 145, 0}, {10, 237, 0, 145, 1}}, {{21, 280, 0, 153, 0}, {21, 270, 0, 170, 0}, {21, 280, 0, 215, 0}, {21, 220, -320, 180, 0}}, {{41, 237, 0, 211, 0}, {41, 227, 0, 161, 1}, {41, 277, 0, 161, 0}}};
      // Enemy durations of 1000 and 2000 in scene 23 keep those enemies on one entry for the whole
      // demo.
      enemyScript = new int[][][][]{{{{1, 0, 0, 0, 0, 4, 0, 0, 0, 2}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}}, {{24, 0, 0, 10, 0, 0, 0, 0, 0, 12}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 2}, {1, 0, 0, 0, 0, -4, 0, 0, 0, 2}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}}, {{24, 0, 0, 10, 0, 0, 0, 0, 0, 12}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 2}, {1, 0, 0, 0, 0, 4, 0, 0, 0, 2}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}, {1, 0, 0, -4, 0, 0, 0, 0, 0, 2}}}, null, null, null, {{{0, 0, 0, 0, 0, 0, 0, 0, 0, 10}}, {{0, 0, 0, 10, 0, 0, 0, 0, 0, 12}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 2}}}, null, null, {{{0, 0, 0, 0, 0, 0, 0, 0, 0, 100}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 100}}, {{0, 1, 0, 0, 0, 0, 0, 0, 0, 50}, {1, 0, 0, -5, 0, 0, 0, 0, 0, 6}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}}}, null, null, null, null, null, {{{0, 0, 0, 0, 0, 0, 0, 0, 0, 2}, {1, 0, 0, -5, 0, 0, 0, 0, 0, 3}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 20}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 100}}, {{0, 1, 0, 0, 0, 0, 0, 0, 0, 2}, {1, 0, 0, -5, 0, 0, 0, 0, 0, 3}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 20}}, {{20, 0, 0, 0, 3, 0, 0, 0, 250, 1}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}}}, null, null, null, null, null, null, null, null, {{{0, 0, 0, 0, 0, 0, 0, 0, 0, 50}}, {{0, 1, 0, 0, 0, 0, 0, 0, 0, 20}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 10}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 50}}}, {{{0, 0, 0, 0, 0, 0, 0, 0, 0, 1000}}, {{0, 1, 0, 0, 0, 0, 0, 0, 0, 4}, {8, 1, 0, 0, 0, 0, 0, 0, 0, 1}, {0, 1, 0, 0, 0, 0, 0, 0, 0, 2000}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, {1, 0, 0, -4, 0, 0, 0, 0, 0, 17}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, {1, 0, 0, -4, 0, 0, 0, 0, 0, 17}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 1}}, {{0, 0, 0, 0, 0, 0, 0, 0, 0, 1}}}, null, null};
      // Six slots per array, matching the six enemies in scene 23's enemy script.
      enemyStep = new int[6];
      enemyTicks = new int[6];
      hitTrigger = false;
      fadeBar = 0;
      fadeState = 0;
   }
}
