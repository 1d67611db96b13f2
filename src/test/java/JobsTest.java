/*
 * JUnit tests, run under MidpRunner, that drive the game through the Play helper: they start or
 * load scenes, press keys and step frames, then assert on the static state held in GameCanvas,
 * MissionManager, Foe, DemoController and GameUtils. Because that state is static and shared
 * between tests, every test calls Play.start or Play.enter before acting. Many tests also
 * overwrite fields directly (positions, hp, mission counters, flags) to reach the case they check
 * without playing up to it. Frame loops carry an upper bound, so a behaviour that never happens
 * fails an assertion instead of hanging the run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * One test a job, played through GameCanvas as the phone plays it.
 */
@RunWith(MidpRunner.class)
public class JobsTest {

    /**
     * Loading scene 3 must set the map, doors, traps and enemy records together, and leave the
     * player walking in until Play.walkIn finishes.
     */
    @Test
    public void aSceneLoadsWithItsMapDoorsTrapsAndEnemies() throws Exception {
        Play.start();
        Play.load(3);
        assertEquals(0, GameCanvas.gameState);
        assertEquals(3, GameMap.currentMap);
        assertTrue(GameMap.getMapLimit() > 1583);
        assertEquals(0, GameCanvas.doors[0].kind);
        assertEquals(3, GameCanvas.doors[1].kind);
        assertEquals(5, GameCanvas.doors[1].triggerDistance);
        assertEquals(7, GameCanvas.traps[0].kind);
        assertEquals(-1, GameCanvas.traps[5].state);
        assertTrue(GameCanvas.player.walkingIn);
        Play.walkIn();
        assertFalse(GameCanvas.enemies[0].canAttack());
        // In StageData's horizontal branch, record 0 sits at x 400 and appears at camera x 340
        // (400 - 60), so moving the player to x 400 should bring it into play within two frames.
        GameCanvas.player.posX = 400;
        Play.frames(2);
        assertTrue(GameCanvas.enemies[0].canAttack());
        // A spawned enemy takes its kind from the first short of its record.
        assertEquals(Foe.records[0], GameCanvas.enemies[0].kind);
    }

    @Test
    public void theIntroPlaysToItsEndAndHandsOver() throws Exception {
        Play.start();
        GameCanvas.gameState = 8; // a lost game: a key opens the main menu
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM5);
        Play.waitLoaded();
        // The demo gets up to 1000 frames; the loop stops as soon as demoRunning clears.
        assertTrue(GameCanvas.demoRunning);
        for (int i = 0; i < 1000 && GameCanvas.demoRunning; i++) {
            Play.frames(1);
        }
        assertFalse(GameCanvas.demoRunning);
        // Ending beyond x 472 shows that the demo moved the player, not just that the flag
        // cleared.
        assertTrue(GameCanvas.player.posX > 472);
    }

    @Test
    public void thePlayersAttackHurtsAndKillsAnEnemyWhoseGoodsPickUpIntoGold() throws Exception {
        Play.enter(3);
        GameCanvas.player.posX = 200;
        Foe enemy = Play.enemyBeside(40);
        enemy.setHp(100);
        Play.startMission(3); // 300 hits
        Play.press(Canvas.KEY_NUM5);
        Play.frames(4);
        assertTrue(enemy.getHp() < 100);
        // One hit already counts once towards the mission's goods counter.
        assertEquals(1, GameCanvas.missions.goodsCount);
        // Setting the counter to 299 means the kill's count reaches the 300 named above, so the
        // mission can be checked for state 2.
        GameCanvas.missions.goodsCount = 299;
        int gold = GameCanvas.player.getGold();
        Play.defeat(enemy);
        assertEquals(2, MissionManager.missionState[3]);
        assertFalse(enemy.canAttack());
        int dropped = 0;
        for (int i = 0; i < GameCanvas.goods.length; i++) {
            dropped += GameCanvas.goods[i].isActive() ? 1 : 0;
        }
        assertTrue(dropped > 0);
        // Waits up to 40 frames for the player's offsetY to settle at 0 before he is moved onto
        // the goods.
        for (int i = 0; i < 40 && GameCanvas.player.offsetY != 0; i++) {
            Play.frames(1);
        }
        for (int i = 0; i < GameCanvas.goods.length; i++) {
            // Goods in state -2 are skipped; each other active one gets one frame with the player
            // standing on its position.
            if (GameCanvas.goods[i].isActive() && GameCanvas.goods[i].state != -2) {
                GameCanvas.player.posX = GameCanvas.goods[i].posX;
                GameCanvas.player.posY = GameCanvas.goods[i].posY;
                Play.frames(1);
            }
        }
        // The >= leaves room for coins and other goods to add more than Goods.prices[4].
        assertTrue(GameCanvas.player.getGold() >= gold + Goods.prices[4]);
    }

    @Test
    public void anEnemyTurnsOnThePlayerAndHurtsHim() throws Exception {
        Play.enter(3);
        GameCanvas.player.posX = 200;
        Foe enemy = Play.enemyBeside(40);
        int hp = GameCanvas.player.getHp();
        // Steps up to 100 frames and stops at the first frame in which the player's hp changes.
        for (int i = 0; i < 100 && GameCanvas.player.getHp() == hp; i++) {
            Play.frames(1);
        }
        assertTrue(enemy.isProvoked());
        assertTrue(GameCanvas.player.getHp() < hp);
    }

    @Test
    public void aStruckCannonChargesAndItsLaserHurtsTheEnemiesItMeets() throws Exception {
        Play.enter(15);
        Trap cannon = GameCanvas.traps[1];
        assertEquals(3, cannon.kind);
        // One frame with the player 10 px right of the cannon, before the draw check.
        GameCanvas.player.posX = cannon.posX + 10;
        GameCanvas.player.posY = cannon.posY;
        Play.frames(1);
        Trap.blinkIndex = 3; // the tip's second frame: the right half of its image
        // Screen position is world position minus the camera. The pixel 15 px left and 52 px above
        // the cannon must match pixel (24, 8) of tipImages[2]; the two getRGB calls write pixel[0]
        // and pixel[1] respectively.
        Image screen = Image.createImage(240, 320);
        cannon.draw(screen.getGraphics());
        int[] pixel = new int[2];
        screen.getRGB(pixel, 0, 1, cannon.posX - GameCanvas.cameraX - 15, cannon.posY - GameCanvas.cameraY - 52, 1, 1);
        GameCanvas.tipImages[2].getRGB(pixel, 1, 1, 24, 8, 1, 1);
        assertEquals(pixel[1], pixel[0]);
        // The player stands 40 px left of the cannon in render mode 1 and strikes with key 5.
        GameCanvas.player.posX = cannon.posX - 40;
        GameCanvas.player.posY = cannon.posY;
        GameCanvas.player.setRenderMode(1, true);
        Play.press(Canvas.KEY_NUM5);
        Bullet laser = null;
        int charge = 0;
        // Up to 200 frames, recording the highest chargeTime seen. Every frame, enemy states are
        // set to -1 while the loop looks for an active bullet of kind 6.
        for (int i = 0; i < 200 && laser == null; i++) {
            charge = Math.max(charge, cannon.chargeTime);
            Play.frames(1);
            for (int k = 0; k < GameCanvas.bullets.length; k++) {
                GameCanvas.enemies[k].state = -1;
                if (GameCanvas.bullets[k].isActive() && GameCanvas.bullets[k].kind == 6) {
                    laser = GameCanvas.bullets[k];
                }
            }
        }
        assertTrue(charge > 140); // the bar filled before it fired
        // The laser carries actionId 0; the enemy shot in the next test is found by actionId 1.
        assertEquals(0, laser.actionId);
        // An enemy 120 px from the player, with 500 hp, must lose hp within four frames of meeting
        // the laser.
        Foe enemy = Play.enemyBeside(120);
        enemy.setHp(500);
        Play.frames(4);
        assertTrue(enemy.getHp() < 500);
    }

    @Test
    public void aShootingEnemysShotFliesAndHurtsThePlayer() throws Exception {
        Play.enter(3);
        GameCanvas.player.posX = 200;
        Foe enemy = Play.enemyBeside(110);
        // Kind 6 is a shooting kind: its shot's kind is read from Foe.shots[6][0].
        enemy.kind = 6;
        int hp = GameCanvas.player.getHp();
        Bullet shot = null;
        for (int i = 0; i < 40 && shot == null; i++) {
            Play.frames(1);
            for (int k = 0; k < GameCanvas.bullets.length; k++) {
                if (GameCanvas.bullets[k].isActive() && GameCanvas.bullets[k].actionId == 1) {
                    shot = GameCanvas.bullets[k];
                }
            }
        }
        assertEquals(Foe.shots[6][0], shot.kind);
        // The shot has already moved to a smaller x than the enemy that fired it.
        assertTrue(shot.posX < enemy.posX);
        for (int i = 0; i < 30 && GameCanvas.player.getHp() == hp; i++) {
            Play.frames(1);
        }
        assertTrue(GameCanvas.player.getHp() < hp);
        // Being hit by the shot leaves the player in attackPhase 4.
        assertEquals(4, GameCanvas.player.attackPhase);
    }

    @Test
    public void anEnemyDropsItsRecordsGoodsWhichGiveLifeAndCountForTheMission() throws Exception {
        Play.enter(3);
        Play.startMission(1);
        GameCanvas.player.posX = 200;
        // With StageData's drop table {2, 3, 7, ...}, record 2 drops kind 7 and record 0 drops
        // kind 2; the while loop finds the first record whose drop short (index 8) matches each
        // kind.
        int[] kinds = { 7, 2 };
        int hp = 0;
        for (int n = 0; n < kinds.length; n++) {
            int record = 0;
            while (Foe.records[record * Foe.stride + 8] != kinds[n]) {
                record++;
            }
            // Spawning the record into the enemy slot of the same number lets enemies[record] name
            // it.
            GameCanvas.spawnEnemy(record, record);
            Foe enemy = GameCanvas.enemies[record];
            enemy.posX = 240;
            enemy.posY = GameCanvas.player.posY;
            Play.defeat(enemy);
            Goods drop = null;
            for (int i = 0; i < GameCanvas.goods.length; i++) {
                if (GameCanvas.goods[i].isActive() && GameCanvas.goods[i].kind == kinds[n]) {
                    drop = GameCanvas.goods[i];
                }
            }
            // Up to 20 frames for the drop's offsetY to settle at 0 before the pickup.
            for (int i = 0; i < 20 && drop.offsetY != 0; i++) {
                Play.frames(1);
            }
            // Hp is reset to 100 before each pickup, so the highest hp seen is 100 plus the price
            // of the better drop; the assertion expects that to be kind 7.
            GameCanvas.player.setHp(100);
            GameCanvas.player.posX = drop.posX;
            GameCanvas.player.posY = drop.posY;
            Play.frames(1);
            hp = Math.max(hp, GameCanvas.player.getHp());
        }
        assertEquals(100 + Goods.prices[7], hp);
        // Only one of the two pickups counts for mission 1.
        assertEquals(1, GameCanvas.missions.goodsCount);
    }

    @Test
    public void theMissionBossesStandInTheirGoalScenes() throws Exception {
        Play.start();
        // loadStage(13) turns the last record into kind 10 and multiplies its hp by 4: (60 + 13 *
        // 4) * 4 = 448. For scene 40 the kind is 12 and the hp (60 + 160) * 4 = 880.
        StageData.loadStage(13);
        int last = Foe.records.length - Foe.stride;
        assertEquals(MissionManager.goalTargetOf(2), Foe.records[last]);
        Play.startMission(9);
        Play.load(40);
        Play.walkIn();
        // Index of the last record, the boss, in scene 40.
        int record = Foe.records.length / Foe.stride - 1;
        GameCanvas.player.posX = 200;
        GameCanvas.spawnEnemy(record, record);
        Foe boss = GameCanvas.enemies[record];
        assertEquals(MissionManager.goalTargetOf(9), boss.kind);
        boss.posX = 240;
        boss.posY = GameCanvas.player.posY;
        Play.defeat(boss);
        assertEquals(2, MissionManager.missionState[9]);
    }

    @Test
    public void aChosenSceneIsTheGoalOfARunThroughTheScenesBeforeIt() throws Exception {
        Play.start();
        // Goals 10 and 11 are cleared first; three presses of key 8 then move the choice down
        // before the confirms.
        Play.clearGoal(10);
        Play.press(Canvas.KEY_NUM5);
        Play.clearGoal(11);
        Play.press(Canvas.KEY_NUM5);
        for (int i = 0; i < 3; i++) {
            Play.press(Canvas.KEY_NUM8);
        }
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM5);
        Play.waitLoaded();
        // The run starts at scene 5 with selectedPoint 0, working towards the chosen scene.
        assertEquals(0, GameCanvas.selectedPoint);
        assertEquals(5, GameCanvas.currentStage);
        Play.walkIn();
        GameCanvas.player.posX = 80;
        // Up to 1000 frames, until a scene demo has been set and has stopped running.
        for (int i = 0; i < 1000 && (GameCanvas.sceneDemo == -1 || GameCanvas.demoRunning); i++) {
            Play.frames(1);
        }
        // x 319 is the exit used in anExitLoadsItsTargetScene.
        GameCanvas.player.posX = 319;
        Play.downAll();
        assertEquals(6, GameCanvas.currentStage);
        Play.walkIn();
        GameCanvas.player.posX = 999;
        Play.downAll();
        assertEquals(7, GameCanvas.currentStage);
        Play.walkIn();
        Play.downAll();
        // State 7 is the state that clearGoal(11) reaches in the save tests.
        assertEquals(7, GameCanvas.gameState);

        Play.startMission(4); // talk to slot 2 of scene 5
        Play.load(5);
        Play.walkIn();
        CharacterSprite npc = GameCanvas.npcs[2];
        GameCanvas.player.posX = npc.posX - 30;
        GameCanvas.player.posY = npc.posY;
        Play.frames(20);
        // After 20 frames the npc must stand with offsetY 0 before key 5 talks to it.
        assertEquals(0, npc.offsetY);
        Play.press(Canvas.KEY_NUM5);
        assertEquals(2, MissionManager.missionState[4]);

        // Setting the flag named by row 21, entry 1 of the step table must leave npc 3 of scene 21
        // able to attack once it has settled.
        DemoController.flags[DemoController.stepTable[21][1]] = 1;
        Play.load(21);
        Play.walkIn();
        Play.frames(40);
        assertTrue(GameCanvas.npcs[3].canAttack());
        assertEquals(0, GameCanvas.npcs[3].offsetY);
    }

    @Test
    public void anExitLoadsItsTargetScene() throws Exception {
        Play.enter(5);
        GameCanvas.player.posX = 319;
        Play.frames(2);
        // State 1 is the loading state that Play.waitLoaded waits through.
        assertEquals(1, GameCanvas.gameState);
        Play.waitLoaded();
        assertEquals(6, GameCanvas.currentStage);
        assertEquals(6, GameMap.currentMap);
    }

    @Test
    public void theKeyTutorialWaitsAtACueForTheKeyItNames() throws Exception {
        Play.start();
        Play.load(42);
        // Scene 42 holds four records at x 220, 240, 260 and 280, y 245, all due at camera x
        // Short.MAX_VALUE. Up to 600 frames are allowed for the first cue.
        for (int i = 0; i < 600 && !DemoController.cueActive; i++) {
            Play.frames(1);
        }
        assertTrue(DemoController.cueActive);
        int step = DemoController.step;
        Play.frames(40);
        // A wrong key (8) leaves the step unchanged; only key 2 moves past the cue.
        Play.press(Canvas.KEY_NUM8);
        Play.frames(5);
        assertEquals(step, DemoController.step);
        Play.press(Canvas.KEY_NUM2);
        Play.frames(1);
        assertTrue(DemoController.step > step);
    }

    @Test
    public void aKillCountsTowardsTheMissionWhichPaysItsReward() throws Exception {
        Play.start();
        // Every mission state is zeroed so that mission 0 is the only one in play.
        for (int i = 0; i < MissionManager.missionState.length; i++) {
            MissionManager.missionState[i] = 0;
        }
        MissionManager.setCurrentMission(0);
        GameCanvas.missions.restartMission(0, 0);
        Play.load(3);
        Play.walkIn();
        // After the walk-in, mission 0 reads state 1.
        assertEquals(1, MissionManager.missionState[0]);
        GameCanvas.bannerShowing = false;
        // goalCount - 1 kills are recorded by hand, so the one real kill completes the goal.
        for (int i = 1; i < MissionManager.goalCountOf(0); i++) {
            GameCanvas.missions.recordProgress(2, MissionManager.goalTargetOf(0));
        }
        GameCanvas.player.posX = 200;
        Foe enemy = Play.enemyBeside(40);
        assertEquals(MissionManager.goalTargetOf(0), enemy.kind);
        // At 1 hp, the first hit kills; the loop waits up to 80 frames for the enemy to stop
        // attacking.
        enemy.setHp(1);
        int gold = GameCanvas.player.getGold();
        Play.press(Canvas.KEY_NUM5);
        for (int i = 0; i < 80 && enemy.canAttack(); i++) {
            Play.frames(1);
        }
        assertEquals(2, MissionManager.missionState[0]);
        // The >= leaves room for drop gold added on top of the 500 reward.
        assertTrue(GameCanvas.player.getGold() >= gold + 500);
        // Completing mission 0 makes mission 1 current.
        assertEquals(1, MissionManager.getCurrentMission());
    }

    @Test
    public void aClearedSceneIsSavedAndContinueReadsItBack() throws Exception {
        Play.start();
        Play.clearGoal(11);
        assertEquals(7, GameCanvas.gameState);
        int gold = GameCanvas.player.getGold();
        GameCanvas.player.setHp(123);
        GameCanvas.player.setMp(45);
        GameCanvas.currentMusic = 1;
        Play.press(Canvas.KEY_NUM5);
        assertEquals(5, GameCanvas.gameState);
        GameCanvas.player = new FighterActor(); // as after a restart
        GameUtils.musicOn = false;
        // These values are changed after saving. Continue, reached by -7, 8 and 5, must read back
        // the saved ones.
        GameCanvas.sceneProgress[11][0] = 0;
        GameCanvas.levelUnlocks[0] = 1;
        Play.press(-7);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5);
        assertEquals(5, GameCanvas.gameState);
        assertEquals(gold, GameCanvas.player.getGold());
        assertEquals(123, GameCanvas.player.getHp());
        assertEquals(45, GameCanvas.player.getMp());
        assertTrue(GameUtils.musicOn);
        assertEquals(1, GameCanvas.sceneProgress[11][0]);
        assertEquals(0, GameCanvas.levelUnlocks[0]);
        Play.press(Canvas.KEY_NUM5); // the weapon page draws the loaded player
        // musicOn is static, so it is switched off again for the tests that follow.
        GameUtils.musicOn = false;
    }

    @Test
    public void aContinuedGameHasHadItsIntro() throws Exception {
        Play.start();
        Play.clearGoal(11);
        Play.press(Canvas.KEY_NUM5);
        DemoController.flags[0] = 0; // as after a restart
        Play.press(-7);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5);
        Play.load(0);
        Play.walkIn();
        // Two frames at x 30 in scene 0 after continuing must not start the intro demo again.
        GameCanvas.player.posX = 30;
        Play.frames(2);
        assertFalse(GameCanvas.demoRunning);
    }

    @Test
    public void continuingASaveWithTheMusicOffStopsTheMenusMusic() throws Exception {
        Play.start();
        Play.clearGoal(11);
        GameCanvas.currentMusic = 0;
        Play.press(Canvas.KEY_NUM5);
        Play.press(-7);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5); // 音乐设置: on
        // Turning music on from the menu starts menu track 1.
        assertTrue(GameUtils.musicPlaying[1]);
        Play.press(Canvas.KEY_NUM2);
        // Moving up and confirming turns music off, which must also stop the playing track.
        Play.press(Canvas.KEY_NUM5);
        assertFalse(GameUtils.musicOn);
        assertFalse(GameUtils.musicPlaying[1]);
    }

    @Test
    public void aVerticalScenesWavesAllDropInBeforeItsExitOpens() throws Exception {
        // In the vertical branch, each scene has six records in three waves of two, at x 60 or 180
        // and y 190 or 230, due at scroll (k >> 1) * 40. Records 4 and 5 are therefore due at
        // scroll 80.
        int[] scenes = { 2, 29, 31, 33 };
        for (int s = 0; s < scenes.length; s++) {
            Play.enter(scenes[s]);
            // One flag for each of the six records.
            boolean[] met = new boolean[6];
            // Up to 3000 frames; the loop ends early once the state leaves play (0).
            for (int i = 0; i < 3000 && GameCanvas.gameState == 0; i++) {
                GameCanvas.player.posX = 239; // at the exit, as high as the player can stand
                GameCanvas.player.posY = 100;
                for (int k = 0; k < met.length; k++) {
                    if (GameCanvas.enemies[k].canAttack()) {
                        met[k] = true;
                        // Each enemy is set to state -1 as soon as it can attack, so it is marked
                        // met and cannot hurt the player.
                        GameCanvas.enemies[k].state = -1;
                    }
                }
                Play.frames(1);
            }
            // The loop must have ended because the exit opened (state 1), not because the frame
            // limit ran out.
            assertEquals(1, GameCanvas.gameState);
            Play.waitLoaded();
            for (int k = 0; k < met.length; k++) {
                assertTrue(met[k]);
            }
        }
    }

    @Test
    public void theSelectionStartsTheChosenSceneWithTheChosenWeaponAndMedals() throws Exception {
        Play.start();
        Play.clearGoal(11);
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM6);
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5);
        for (int i = 0; i < 3; i++) {
            Play.press(Canvas.KEY_NUM8);
        }
        Play.press(Canvas.KEY_NUM5);
        // The key presses above put 3 into the first skill slot.
        assertEquals(3, FighterActor.skillSlots[0]);
        Play.press(-7);
        Play.press(Canvas.KEY_NUM2);
        Play.press(Canvas.KEY_NUM5);
        Play.waitLoaded();
        // slotStates[22] holds the scene chosen on the selection page.
        assertEquals(GameCanvas.slotStates[22], GameCanvas.currentStage);
        assertEquals(1, GameCanvas.player.animIndex);
        // The chosen weapon shows as animIndex 1, and the chosen setup gives a max hp of 400.
        assertEquals(400, GameCanvas.player.getMaxHp());
    }

    @Test
    public void thePauseMenuSetsVibrationAndEndsTheScene() throws Exception {
        Play.enter(5);
        Play.press(-6);
        assertEquals(2, GameCanvas.gameState);
        // Ten frames later the state is still paused (2).
        Play.frames(10);
        assertEquals(2, GameCanvas.gameState);
        boolean vibration = GameCanvas.vibrationEnabled;
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5);
        // The first two confirms on the pause menu flip vibration.
        assertEquals(!vibration, GameCanvas.vibrationEnabled);
        Play.press(-7);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM8);
        Play.press(Canvas.KEY_NUM5);
        Play.press(Canvas.KEY_NUM2);
        Play.press(Canvas.KEY_NUM5);
        // The later presses end the scene, giving state 4.
        assertEquals(4, GameCanvas.gameState);
    }

    @Test
    public void cheatCodesSetWhatTheyName() throws Exception {
        Play.enter(5);
        // The typed code sets gold to the number between the asterisks.
        Play.type("#66639*1234*");
        assertEquals(1234, GameCanvas.player.getGold());
        // Stray keys typed before the code do not stop it from matching.
        Play.type("#12#66639*77*");
        assertEquals(77, GameCanvas.player.getGold());
        Play.type("123456789012345*#66639*9*"); // the sixteenth key empties the buffer
        assertEquals(9, GameCanvas.player.getGold());
        Play.type("#5433*1*");
        GameCanvas.player.setAction(2);
        // After the code and one setAction(2), extraLives reads 0 while play goes on with the
        // player visible. A second setAction(2) then reaches state 8.
        assertEquals(0, GameCanvas.extraLives);
        assertEquals(0, GameCanvas.gameState);
        assertTrue(GameCanvas.player.isVisible());
        GameCanvas.player.setAction(2);
        assertEquals(8, GameCanvas.gameState);
    }

    @Test
    public void aMedalsUpgradeShowsInPlay() throws Exception {
        Play.enter(5);
        GameCanvas.player.setHp(100);
        // Without the upgrade, hp stays at 100 over 12 frames, which shows that the rise below
        // comes from upgrade 12.
        Play.frames(12);
        assertEquals(100, GameCanvas.player.getHp());
        GameCanvas.player.applyUpgrade(12, 1);
        Play.frames(12);
        assertTrue(GameCanvas.player.getHp() > 100);
        // Upgrade 12 is switched back off once it has been checked.
        GameCanvas.player.applyUpgrade(12, 0);
    }
}
