import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives the game as its loop does: frames of update and paint, keys, scene loads.
 */
final class Play {

    static GameCanvas canvas;
    /**
     * An off-screen 240x320 image that paint draws into; nothing reads it back.
     */
    private static final Graphics screen = Image.createImage(240, 320).getGraphics();

    static GameCanvas start() {
        // The canvas is new, but GameCanvas keeps its state in statics, so the intro and banner
        // flags are cleared by hand.
        canvas = new GameCanvas();
        GameCanvas.player.initStats();
        GameCanvas.demoRunning = false;
        GameCanvas.bannerShowing = false;
        return canvas;
    }

    /**
     * One frame is update then paint, in that order.
     */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.update();
            canvas.paint(screen);
        }
    }

    /**
     * The key is held for exactly one frame, so one update sees it down.
     */
    static void press(int key) {
        canvas.keyPressed(key);
        frames(1);
        canvas.keyReleased(key);
    }

    /**
     * No frame runs between keys. The characters serve as key codes: '0' to '9', '*' and '#' have
     * the same values as the MIDP key codes.
     */
    static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            canvas.keyPressed(keys.charAt(i));
            canvas.keyReleased(keys.charAt(i));
        }
    }

    /** A new game standing in the given scene. */
    static void enter(int scene) throws InterruptedException {
        start();
        load(scene);
        walkIn();
    }

    /** Loads a scene as an exit does, and waits for it. */
    static void load(int scene) throws InterruptedException {
        GameCanvas.currentStage = scene;
        GameCanvas.startLoading();
        waitLoaded();
    }

    static void waitLoaded() throws InterruptedException {
        // State 1 is loading. This has no bound, so a load that never ends hangs the test.
        while (GameCanvas.gameState == 1) {
            Thread.sleep(5);
            frames(1);
        }
    }

    /** Plays frames until the player stands in the scene and no banner shows. */
    static void walkIn() {
        // At most 200 frames; it returns even if the player is still walking in.
        for (int i = 0; i < 200 && (GameCanvas.player.walkingIn || GameCanvas.bannerShowing || GameCanvas.player.attackPhase != 0); i++) {
            frames(1);
        }
    }

    /** Clears the goal scene of a selectable scene: the tally shows. */
    static void clearGoal(int point) throws InterruptedException {
        GameCanvas.selectedPoint = point;
        // The goal scene of point p is slot 2p, e.g. point 11 reads slotStates[22].
        load(GameCanvas.slotStates[point << 1]);
        walkIn();
        downAll();
    }

    /** Puts every enemy of the scene down and plays until the scene ends (a tally, or the exit's next scene). */
    static void downAll() throws InterruptedException {
        // Every record of the scene is spawned into the slot of its own number and at once set to
        // state -1.
        for (int k = 0; k < Foe.records.length / Foe.stride; k++) {
            GameCanvas.spawnEnemy(k, k);
            GameCanvas.enemies[k].state = -1;
        }
        // At most 100 frames for play (state 0) to end, then any scene the exit starts is waited
        // for.
        for (int i = 0; i < 100 && GameCanvas.gameState == 0; i++) {
            frames(1);
        }
        waitLoaded();
    }

    /** Strikes an enemy with one life left until it is gone. */
    static void defeat(Foe enemy) {
        enemy.setHp(1);
        // Five is pressed on every tenth frame, for up to 200 frames.
        for (int i = 0; i < 200 && enemy.canAttack(); i++) {
            if (i % 10 == 0) {
                press(javax.microedition.lcdui.Canvas.KEY_NUM5);
            }
            frames(1);
        }
    }

    /** Makes the given mission the current one, under way with nothing counted. */
    static void startMission(int mission) {
        MissionManager.setCurrentMission(mission);
        GameCanvas.missions.restartMission(mission, mission);
        GameCanvas.missions.reset();
        // State 1 marks the mission under way; 2 marks it done.
        MissionManager.missionState[mission] = 1;
    }

    /** Puts an enemy of the scene's first record next to the player, facing him. */
    static Foe enemyBeside(int dx) {
        // The enemy is always the scene's record 0, in slot 0.
        GameCanvas.spawnEnemy(0, 0);
        Foe enemy = GameCanvas.enemies[0];
        enemy.posX = GameCanvas.player.posX + dx;
        enemy.posY = GameCanvas.player.posY;
        return enemy;
    }
}
