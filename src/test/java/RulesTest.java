/*
 * Checks the game's rules by playing it in the emulator. Each test starts a new game through Play,
 * sets fields directly, drives frames and key presses, and asserts on the resulting numbers.
 * GameCanvas and MissionManager keep their state in static fields shared by all tests. Tests that
 * change such state therefore reset it first or restore it at the end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules the jobs rest on.
 */
@RunWith(MidpRunner.class)
public class RulesTest {

    @Test
    public void damageIsLessenedByDefenceButAlwaysCostsOneAndStopsAtZero() {
        Play.start();
        FighterActor player = GameCanvas.player;
        // With defence 5, a hit of 20 leaves 285. A hit of 3, below the defence, still takes one
        // point, and a hit of 1000 stops hp at 0.
        player.setDefence(5);
        player.applyDamage(20);
        assertEquals(285, player.getHp());
        player.applyDamage(3);
        assertEquals(284, player.getHp());
        player.applyDamage(1000);
        assertEquals(0, player.getHp());
    }

    @Test
    public void bodyBoxAndAttackAreaFollowTheFacing() {
        Play.start();
        FighterActor player = GameCanvas.player;
        player.init(0, 0, 0, 100, 0, 200, 0);
        assertArrayEquals(new int[] { 83, 137, 35, 63, 200 }, player.getBodyBox());
        player.setAction(6);
        assertNull(player.getAttackArea());
        // Action 6 has no attack area until frame is 1. The area's x is then 105 in render mode 1
        // and 50 in mode 0.
        player.frame = 1;
        player.setRenderMode(1, true);
        assertEquals(105, player.getAttackArea()[0]);
        player.setRenderMode(0, true);
        assertEquals(50, player.getAttackArea()[0]);
        assertEquals(0, player.getAttackProperty()[3]);
    }

    @Test
    public void aSecondPressContinuesTheComboOnlyAfterAHitAndWithinItsWindow() throws Exception {
        Play.enter(3);
        // With no enemy in reach, the second press starts phase 6 again instead of moving on.
        Play.press(Canvas.KEY_NUM5);
        Play.frames(8);
        Play.press(Canvas.KEY_NUM5);
        assertEquals(6, GameCanvas.player.attackPhase);
        Play.frames(8);
        // An enemy 40 pixels away with 500 hp survives the hits, so a press 6 frames later
        // continues to phase 7.
        Foe enemy = Play.enemyBeside(40);
        enemy.setHp(500);
        Play.press(Canvas.KEY_NUM5);
        Play.frames(6);
        Play.press(Canvas.KEY_NUM5);
        assertEquals(7, GameCanvas.player.attackPhase);
        // After 30 frames the combo has ended: lastCombo must exceed one, the next press restarts
        // at phase 6, and the best combo equals it.
        Play.frames(30);
        int combo = GameCanvas.player.lastCombo;
        assertTrue(combo > 1);
        Play.press(Canvas.KEY_NUM5);
        assertEquals(6, GameCanvas.player.attackPhase);
        assertEquals(combo, GameCanvas.player.getMaxCombo()); // the tally's combo bonus
    }

    @Test
    public void aHeldSixWalksAndADoubleTapRuns() throws Exception {
        // Repeated for all four weapons, the walk must be the same: twelve frames at velX 6 take x
        // from 200 to 272, and two taps make phase 10.
        for (int weapon = 0; weapon < 4; weapon++) {
            GameCanvas.selectedWeapon = weapon;
            Play.enter(3);
            FighterActor player = GameCanvas.player;
            player.posX = 200;
            Play.canvas.keyPressed(Canvas.KEY_NUM6);
            Play.frames(12);
            assertEquals(1, player.attackPhase);
            assertEquals(6, player.velX);
            assertEquals(272, player.posX);
            Play.canvas.keyReleased(Canvas.KEY_NUM6);
            Play.frames(1);
            Play.press(Canvas.KEY_NUM6);
            Play.frames(1);
            Play.press(Canvas.KEY_NUM6);
            assertEquals(10, player.attackPhase);
        }
        // selectedWeapon is static, so it is set back for later tests.
        GameCanvas.selectedWeapon = 0;
    }

    @Test
    public void aSpecialWithoutRageCostsHalfItsPriceInLifeAndFreezesTheWorldWhenItHits() throws Exception {
        Play.enter(3);
        FighterActor player = GameCanvas.player;
        Foe enemy = Play.enemyBeside(30);
        enemy.setHp(500);
        // Key 1 with no mp starts phase 17 and leaves hp at 250 and mp at 0.
        Play.press(Canvas.KEY_NUM1);
        assertEquals(17, player.attackPhase);
        assertEquals(250, player.getHp());
        assertEquals(0, player.getMp());
        for (int i = 0; i < 10 && !GameCanvas.frozen; i++) {
            Play.frames(1);
        }
        assertTrue(GameCanvas.frozen);
        // While frozen, the enemy's x holds for 5 frames, and 20 more frames end the freeze.
        int x = enemy.posX;
        Play.frames(5);
        assertEquals(x, enemy.posX);
        Play.frames(20);
        assertFalse(GameCanvas.frozen);
    }

    @Test
    public void killsRaiseTheLevelAtLevelTimes200AndTheWeaponAtItsThreshold() {
        Play.start();
        FighterActor player = GameCanvas.player;
        int attack = player.getAttackValue();
        // 199 experience keeps level 1 and the 200th gives level 2 with max hp 305. The attack
        // only grows once the total reaches 1500, when cooldowns[0] becomes 1 and
        // spawnOffsets[0][1] is added.
        player.addExp(199);
        assertEquals(1, player.getLevel());
        player.addExp(1);
        assertEquals(2, player.getLevel());
        assertEquals(305, player.getMaxHp());
        player.addExp(1299);
        assertEquals(attack, player.getAttackValue());
        player.addExp(1);
        assertEquals(1, player.cooldowns[0]);
        assertEquals(attack + FighterActor.spawnOffsets[0][1], player.getAttackValue());
    }

    @Test
    public void goodsRiseThenLandAndStop() throws Exception {
        Play.start();
        Play.load(5);
        Goods goods = GameCanvas.goods[0];
        goods.setup(0, 4, 100, 0, 200);
        int top = 0;
        // Tracks the highest point over 40 updates. It must reach 40 up, and the goods must end at
        // offsetY 0 with velX 0.
        for (int i = 0; i < 40; i++) {
            goods.update();
            top = Math.min(top, goods.offsetY);
        }
        assertTrue(top <= -40); // 50, less up to 10 at random
        assertEquals(0, goods.offsetY);
        assertEquals(0, goods.velX);
    }

    @Test
    public void aDoorTriggersOnlyWithThePlayerInFrontOfItAndUpEntersIt() throws Exception {
        Play.enter(3);
        FighterActor player = GameCanvas.player;
        player.posX = 555;
        player.posY = 186;
        Play.frames(2);
        for (int i = 0; i < GameCanvas.enemies.length; i++) {
            GameCanvas.enemies[i].state = -1;
        }
        // At y 200 the door stays unpaused. At 186 it pauses, and key 2 then loads scene 4 with
        // the player inside the camera's view.
        player.posY = 200;
        Play.frames(1);
        assertFalse(GameCanvas.doors[0].isPaused());
        player.posY = 186;
        Play.frames(1);
        assertTrue(GameCanvas.doors[0].isPaused());
        Play.press(Canvas.KEY_NUM2);
        Play.waitLoaded();
        assertEquals(4, GameCanvas.currentStage);
        assertTrue(player.posX > GameCanvas.cameraX && player.posX < GameCanvas.cameraX + GameCanvas.screenWidth);
    }

    @Test
    public void missionGoalsCountOnlyTheirKindAndStartAfterTheMissionTheyWaitFor() {
        Play.start();
        MissionManager missions = GameCanvas.missions;
        // missionState is static, so it is cleared first.
        for (int i = 0; i < MissionManager.missionState.length; i++) {
            MissionManager.missionState[i] = 0;
        }
        MissionManager.setCurrentMission(0);
        missions.restartMission(0, 0);
        missions.reset();
        missions.updateMission();
        assertEquals(1, MissionManager.missionState[0]);
        // Only recordProgress(2, 2) adds to goodsCount.
        missions.recordProgress(2, 3);
        missions.recordProgress(1, 2);
        assertEquals(0, missions.goodsCount);
        missions.recordProgress(2, 2);
        assertEquals(1, missions.goodsCount);
        MissionManager.setCurrentMission(1);
        missions.restartMission(1, 1);
        missions.updateMission();
        // Mission 1 stays at 0 until missionState[0] is 2.
        assertEquals(0, MissionManager.missionState[1]);
        MissionManager.missionState[0] = 2;
        missions.updateMission();
        assertEquals(1, MissionManager.missionState[1]);
    }

    @Test
    public void encryptedImagesDecodeAndRecolourTheirPalette() {
        Play.start();
        Image image = GameUtils.createImage("/actor/A0.png");
        // A0 decodes to 140 by 64, and a missing file gives null.
        assertEquals(140, image.getWidth());
        assertEquals(64, image.getHeight());
        assertNull(GameUtils.createImage("/actor/none.png"));
        Image enemy = GameUtils.createImage("/actor/A4.png");
        int[] pixel = new int[1];
        enemy.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The top-left pixel's colour, with alpha masked off, is mapped to 0x123456.
        Image recoloured = Actor.renderer.createColoredImage("/res/actor/A4.png", new int[] { pixel[0] & 0xffffff }, new int[] { 0x123456 });
        recoloured.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0x123456, pixel[0] & 0xffffff);
    }

    @Test
    public void mapObjectsDrawTheImageTheirIdNames() throws Exception {
        Play.start();
        Play.load(5);
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        GameCanvas.cameraX = 280;
        GameMap.drawMap(g);
        int[] pixel = new int[1];
        // The screen point 30 pixels right of the camera edge at 280 must match the top-left pixel
        // of /map/1.png.
        screen.getRGB(pixel, 0, 1, 30, 160, 1, 1);
        Image object = GameUtils.createImage("/map/1.png");
        int[] expected = new int[1];
        object.getRGB(expected, 0, 1, 0, 0, 1, 1);
        assertEquals(expected[0] & 0xffffff, pixel[0] & 0xffffff);
    }
}
