/*
 * Resolves one frame of collisions for a GameCanvas. update stores the canvas in a static field
 * that every helper reads, so it must run before them. It may first start the stage's demo, then
 * handles the player's melee or skill attack, enemy attacks, bullets in both directions, door
 * triggers, traps against the player and enemies, and item pickups, in that order. Hits are only
 * recorded: setHitInfo and setHitPending(true) go on the target and setHitLanded on the attacker.
 * Boxes are int arrays of x, y, width and height, plus a fifth entry that is compared separately
 * against a tolerance.
 */
import java.util.Vector;

public final class GameUpdater
  
{

  /**
   * Set at the start of each update, so every helper sees the canvas from the latest call.
   */
  private static GameCanvas canvas;
  /**
   * Scratch list of enemy indices, stored as strings, that is filled and emptied within one
   * gunAttackEnemy call.
   */
  private static Vector pendingTargets = new Vector();
  /**
   * Snapshot from the last skill attack that found targets; it keeps its old contents in frames
   * that find none.
   */
  private static String[] targetIds;

 
static void update(GameCanvas gameCanvas)
  {
    canvas = gameCanvas;
try {
    // Start the stage's demo once the player walks into its trigger zone
    if (canvas.sceneDemo == -1 && DemoController.stepTable[canvas.currentStage] != null
      && canvas.player.posX >= DemoController.stepTable[canvas.currentStage][0] && canvas.player.posX < DemoController.stepTable[canvas.currentStage][0] + 50)
    {
      // The stepTable row holds the trigger x, the demo index and the offered mission, so trigger
      // x 300 fires for posX 300 to 349. sceneDemo is set even when the demo already played, and
      // the zone check is not repeated while sceneDemo is not -1.
      canvas.sceneDemo = DemoController.stepTable[canvas.currentStage][1];
      canvas.offeredMission = DemoController.stepTable[canvas.currentStage][2];

      // flags mark demos that were already shown, so each demo starts at most once.
      if (DemoController.flags[canvas.sceneDemo] != 1)
      {
        canvas.demoRunning = true;
        DemoController.flags[canvas.sceneDemo] = 1;
        DemoController.startDemo();
      }
    }

    
    // A skill attack hits every enemy in the facing direction instead of testing box overlap.
    if (canvas.player.skillActive) {
      gunAttackEnemy();
    }
    else
    {
      int[] box = null;
      if ((box = canvas.player.getAttackArea()) != null)
      {
        for (int c = 0; c < canvas.enemies.length; c++)
        {
          // Clears the enemy's pending hit before testing, but only when the player has an attack
          // area. The projectile and trap passes run later and may set it again.
          canvas.enemies[c].setHitPending(false);
          if ((canvas.enemies[c].canAttack()) && 
            (canvas.enemies[c].isHittable()))
          {
            int[] i = null;
            i = canvas.enemies[c].getBodyBox();

            
            // Besides the 2D overlap, the fifth entries must differ by at most 10.
            if ((overlaps(box, i)) && 
              (Math.abs(box[4] - i[4]) <= 10))
            {
              canvas.player.setHitLanded(true);
              canvas.enemies[c].setHitInfo(canvas.player.getAttackProperty());
              // Called once for each enemy hit, so one swing that hits three enemies records three
              // times.
              canvas.missions.recordProgress(8, 0);

              
              canvas.enemies[c].setHitPending(true);
            }
          }
        }
      }
    }

  
    try
    {
      for (int c = 0; c < canvas.enemies.length; c++)
      {
        // Reset every frame, so setHitLanded(true) below marks only an enemy that hit the player
        // in this frame.
        canvas.enemies[c].setHitLanded(false);
    
        // An enemy hurts the player only when it can attack, is provoked and the player is
        // hittable.
        if ((canvas.enemies[c].canAttack()) && (
          (canvas.enemies[c].isProvoked()) && (canvas.player.isHittable())))
        {
          int[] box = canvas.enemies[c].getAttackArea();
          if (box != null)
          {         
            int[] attackBox = canvas.player.getBodyBox();
            if ((overlaps(box, attackBox)) && 
              (Math.abs(box[4] - attackBox[4]) <= 10))
            {
              canvas.enemies[c].setHitLanded(true);

              canvas.player.setHitInfo(canvas.enemies[c].getAttackProperty());
              canvas.player.setHitPending(true);
            }
          }
        }
      
      }
    }
    catch (Exception e) {
      // A failure in this loop is printed, and the frame continues with bullets, triggers, traps
      // and items.
      System.out.println(" = " + e);
    }

   
    projectileHitsEnemies();
    projectileHitsPlayer();
    updateTriggers();
    collideWithTraps();
    enemyCollideWithTraps();
    pickUpItems();
}
catch(RuntimeException ex)
{
  // Any other runtime failure ends this frame's checks and is reported with error code text 25.
  canvas.showBugReport(canvas.errorCodeText(25), ex);		
  ex.printStackTrace();
}
}

/**
 * Hits every hittable enemy ahead of the player whose y is within 5, at any distance, as long as
 * getAttackArea returns non-null. Failures other than NumberFormatException reach the catch in
 * update.
 */
private static void gunAttackEnemy()
  {
	// Records the last step reached, for the failure message.
	int debug = 0;
    try
    {
      debug = 1;
      int[] box = null;
      if ((box = canvas.player.getAttackArea()) != null)
      {
        // Collect the enemies in the facing direction on roughly the same line
        for (int c = 0; c < canvas.enemies.length; c++)
        {
          canvas.enemies[c].setHitPending(false);
          if ((canvas.enemies[c].canAttack()) && 
            (canvas.enemies[c].isHittable())) {
            // Facing 1 collects enemies with a greater x and facing 0 those with a smaller x; any
            // other facing collects nothing.
            if (canvas.player.facing == 1)
            {
              if ((canvas.enemies[c].posX > canvas.player.posX) && 
                (Math.abs(canvas.player.posY - canvas.enemies[c].posY) <= 5))
              {
                pendingTargets.addElement(String.valueOf(c));
              }
            }
            else if ((canvas.player.facing == 0) && 
              (canvas.enemies[c].posX < canvas.player.posX) && 
              (Math.abs(canvas.player.posY - canvas.enemies[c].posY) <= 5))
            {
              pendingTargets.addElement(String.valueOf(c));
            }

          }

        }

        debug = 2;
        if (pendingTargets.size() > 0)
        {
          targetIds = new String[pendingTargets.size()];
          // The list is copied and then cleared, so the next call starts empty. For example,
          // enemies 2 and 5 ahead give targetIds {"2","5"} and two hits.
          pendingTargets.copyInto(targetIds);

          debug = 3;
          pendingTargets.removeAllElements();

          for (int c = 0; c < targetIds.length; c++)
          {
            canvas.player.setHitLanded(true);
            canvas.enemies[Integer.parseInt(targetIds[c])].setHitInfo(canvas.player.getAttackProperty());
            canvas.missions.recordProgress(8, 0);

            canvas.enemies[Integer.parseInt(targetIds[c])].setHitPending(true);
          }
        }
      }

    }
    catch (NumberFormatException e)
    {
      System.out.println("gunAttackEnemy ex = " + e + " debug = " + debug);
    }
  }

  /**
   * Trap kinds whose expectedStates entry is not -1 damage the player; the other kinds are
   * switched on by the player's attack.
   */
  private static void collideWithTraps()
  {
    try
    {
      for (int c = 0; c < canvas.traps.length; c++) {
        if (canvas.traps[c].state != -1)
        {
          int[] i = canvas.traps[c].getHitBox();
          int[] box2 = canvas.player.getBodyBox();
          int[] attackBox = canvas.player.getAttackArea();

          if (Trap.expectedStates[canvas.traps[c].kind] != -1)
          {
            // The fifth-entry tolerance comes from the trap's getDuration instead of the fixed 10
            // used elsewhere, and damage also needs isStateDone.
            if ((!canvas.player.canAttack()) || 
              (!canvas.player.isHittable()) || 
              (!overlaps(i, box2)) || 
              (Math.abs(i[4] - box2[4]) > canvas.traps[c].getDuration()) || 
              (!canvas.traps[c].isStateDone())) {
              continue;
            }

      
            canvas.player.setHitInfo(canvas.traps[c].getRenderData());

            canvas.player.setHitPending(true);
          }
          else
          {
            // The player's attack hits a trap that does not hurt
            if ((!overlaps(attackBox, i)) || 
              (Math.abs(attackBox[4] - i[4]) > canvas.traps[c].getDuration()))
              continue;
            // overlaps returns false when the player has no attack area, so requested is set only
            // while an actual attack box touches the trap.
            canvas.traps[c].requested = true;
          }
        }
      }

    }
    catch (Exception e)
    {
      System.out.println("collideWidthTrap " + e);
    }
  }

  /**
   * Each enemy that can attack, is hittable and touches a trap whose state is done takes the
   * trap's render data as its hit, whatever the trap's expectedStates entry.
   */
  private static void enemyCollideWithTraps()
  {
    try
    {
      for (int c = 0; c < canvas.traps.length; c++) {
        if (canvas.traps[c].state != -1)
        {
          for (int i = 0; i < canvas.enemies.length; i++)
          {
            if ((canvas.enemies[i].canAttack()) && 
              (canvas.enemies[i].isHittable()) && 
              (canvas.traps[c].isStateDone()))
            {
              int[] box = canvas.traps[c].getHitBox();
              // A trap without a hit box is skipped for this enemy, and the loop moves on to the
              // next enemy.
              if (box == null) {
                continue;
              }
              int[] bodyBox = canvas.enemies[i].getBodyBox();
           
             if ((overlaps(box, bodyBox)) && 
                (Math.abs(box[4] - bodyBox[4]) <= canvas.traps[c].getDuration()))
              {
                // Traps of kind 2 do not hurt enemies
                if (canvas.traps[c].kind != 2) {
                  canvas.enemies[i].setHitInfo(canvas.traps[c].getRenderData());
                  canvas.enemies[i].setHitPending(true);
                }
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      System.out.println("enemycollideWidthTrap " + e);
    }
  }

  /**
   * Unlike hits, which are only flagged, a pickup applies its effect at once.
   */
  private static void pickUpItems()
  {
    for (int i = 0; i < canvas.goods.length; i++) {
      int[] box = null;

      if ((box = canvas.goods[i].getBounds()) != null)
      {
        // Inactive items and items already picked up (state -2) are skipped.
        if ((!canvas.goods[i].isActive()) || 
          (canvas.goods[i].state == -2)) continue;
        int[] dwarfBox = canvas.player.getBodyBox();
 
        if ((overlaps(box, dwarfBox)) && 
          (Math.abs(box[4] - dwarfBox[4]) <= 10))
        {
          // Kinds 6 and 4 add gold and kinds 8 and 7 add HP, by Goods.prices for the kind. Kind 4
          // also adds FighterActor.stats[4], so a price of 10 with stats[4] of 5 gives 15 gold.
          // Any other kind gives nothing but is still marked as picked up.
          if (canvas.goods[i].kind == 6)
          {
            canvas.player.setGold(canvas.player.getGold() + Goods.prices[canvas.goods[i].kind]);
          }
          else if (canvas.goods[i].kind == 8)
          {
            canvas.player.setHp(canvas.player.getHp() + Goods.prices[canvas.goods[i].kind]);
          }
          else if (canvas.goods[i].kind == 4)
          {
            canvas.player.setGold(canvas.player.getGold() + Goods.prices[canvas.goods[i].kind] + FighterActor.stats[4]);
          }
          else if (canvas.goods[i].kind == 7)
          {
            canvas.player.setHp(canvas.player.getHp() + Goods.prices[canvas.goods[i].kind]);
          }

          // Mark the item as picked up
          canvas.goods[i].onAction(-2);
        }
      }
    }
  }

  /**
   * Only bullets with actionId 0 are tested against enemies. The loop does not stop at the first
   * hit, so one bullet can hit several enemies in one frame.
   */
  private static void projectileHitsEnemies()
  {
    for (int i = 0; i < canvas.bullets.length; i++) {
      int[] box = null; if ((box = canvas.bullets[i].getHitbox()) == null)
        continue;
      if (canvas.bullets[i].actionId != 0) {
        continue;
      }
      for (int j = 0; j < canvas.enemies.length; j++)
      {
      
        if ((!canvas.enemies[j].canAttack()) || 
          (!canvas.enemies[j].isHittable())) {
          continue;
        }
        int[] dwarfBox = canvas.enemies[j].getBodyBox();
        if ((overlaps(box, dwarfBox)) && 
          (Math.abs(box[4] - dwarfBox[4]) <= 10))
        {
          canvas.bullets[i].setFlag(true);
          canvas.enemies[j].setHitInfo(canvas.bullets[i].getData());
          canvas.enemies[j].setHitPending(true);
        }
      }
    }
  }

  /**
   * Only active bullets with actionId 1 are tested against the player, and none are tested while a
   * demo runs.
   */
  private static void projectileHitsPlayer()
  {
    if (canvas.demoRunning) {
      return;
    }
    for (int i = 0; i < canvas.bullets.length; i++) {
      int[] box = null;
      if ((!canvas.bullets[i].isActive()) || (!canvas.player.isHittable()))
        continue; if (canvas.bullets[i].actionId != 1) {
        continue;
      }
      if ((box = canvas.bullets[i].getHitbox()) == null) {
        continue;
      }
      int[] dwarfBox = canvas.player.getBodyBox();
  
      if ((overlaps(box, dwarfBox)) && 
        (Math.abs(box[4] - dwarfBox[4]) <= 10))
      {
        canvas.bullets[i].setFlag(true);

        canvas.player.setHitInfo(canvas.bullets[i].getData());

        canvas.player.setHitPending(true);
      }
    }
  }

  /**
   * Triggers of kinds 0 and 3 pause when the player reaches them, the spawn cooldown is at most 0
   * and no enemies are left; they unpause when the player is away.
   */
  private static void updateTriggers()
  {
    for (int i = 0; i < canvas.doors.length; i++) {
      if (canvas.doors[i].isOpen())
      {
        if (canvas.doors[i].kind == 0)
        {
          // One-shot triggers remember in firedDoors that they already fired
          if (canvas.doors[i].conditional)
          {
            // A conditional kind-0 trigger fires once: after firedDoors[i] becomes 1, it is never
            // paused or unpaused here again.
            if (canvas.firedDoors[i] == 0)
            {
            
              if (isNearby(new int[] { canvas.player.posX, canvas.player.offsetY, canvas.player.posY, canvas.player.width, canvas.player.boxHeight }, new int[] { canvas.doors[i].posX, canvas.doors[i].offsetY, canvas.doors[i].posY, canvas.doors[i].width, canvas.doors[i].boxHeight }))
              {
                if ((canvas.spawnCooldown <= 0) && (!canvas.enemiesLeft()))
                {
                  canvas.doors[i].setPaused(true);
                  canvas.firedDoors[i] = 1;
                }
              }
              else {
                canvas.doors[i].setPaused(false);
              }

            }

          }
          else if (isNearby(new int[] { canvas.player.posX, canvas.player.offsetY, canvas.player.posY, canvas.player.width, canvas.player.boxHeight }, new int[] { canvas.doors[i].posX, canvas.doors[i].offsetY, canvas.doors[i].posY, canvas.doors[i].width, canvas.doors[i].boxHeight }))
          {
            if ((canvas.spawnCooldown <= 0) && (!canvas.enemiesLeft()))
            {
              canvas.doors[i].setPaused(true);
            }

          }
          else
          {
            canvas.doors[i].setPaused(false);
          }

        }
        else if (canvas.doors[i].kind == 3)
        {
          // The player's y minus GameMap.scrollOffset is compared with the trigger's offsetY. The
          // player's horizontal center must be at or past the trigger's x, and its y must lie
          // strictly inside the trigger's height.
          int[] body = { canvas.player.posX, canvas.player.posY - GameMap.scrollOffset, canvas.player.width, canvas.player.boxHeight };
          int[] triggerBox = { canvas.doors[i].posX, canvas.doors[i].offsetY, canvas.doors[i].width, canvas.doors[i].boxHeight };

          if ((body != null) && (triggerBox != null) && (
            (body[0] + body[2] / 2 >= triggerBox[0]) && (body[1] > triggerBox[1]) && (body[1] < triggerBox[1] + triggerBox[3])))
          {
            // The trigger is also blocked while the stage equals slotStates[selectedPoint * 2];
            // for selectedPoint 3 that is slotStates[6].
            if ((canvas.spawnCooldown <= 0) && (!canvas.enemiesLeft()) && (canvas.currentStage != canvas.slotStates[(canvas.selectedPoint << 1)]))
            {
              canvas.doors[i].setPaused(true);
            }

          }
          else
          {
            canvas.doors[i].setPaused(false);
          }
        }
      }
    }
  }

  /**
   * Tests x, y, width and height with strict comparisons, and null on either side means no
   * overlap. For example, {0,0,10,10} and {10,0,5,5} only touch, since 0 + 10 > 10 is false.
   */
  private static boolean overlaps(int[] m1, int[] m2)
  {
    if ((m1 == null) || (m2 == null)) {
      return false;
    }

    if ((m1[0] < m2[0] + m2[2]) && (m1[0] + m1[2] > m2[0]) && (m1[1] < m2[1] + m2[3]) && (m1[1] + m1[3] > m2[1]))
    {
      return true;
    }
    return false;
  }

  /**
   * The arrays are x, offsetY, y, width and height. The test passes when m1's x is at least half
   * of m1's width past m2's x, m1's x plus that half-width stays within m2's right edge, and the y
   * values differ by at most 5. For example, player x 100 with width 20 against door x 80 with
   * width 40: 100 >= 90 and 110 <= 120.
   */
  private static boolean isNearby(int[] m1, int[] m2)
  {
    if ((m1 == null) || (m2 == null)) {
      return false;
    }

    if ((m1[0] >= m2[0] + m1[3] / 2) && (m1[0] + m1[3] / 2 <= m2[0] + m2[3]) && (Math.abs(m1[2] - m2[2]) <= 5))
    {
      return true;
    }

    return false;
  }
}
