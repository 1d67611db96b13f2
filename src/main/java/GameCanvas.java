/*
 * Runs the game's whole screen on one thread. showNotify starts the loop once; each frame calls
 * update, which dispatches on gameState, then repaints, and paint draws by the same state. Keys
 * arrive on the platform's event thread as bit masks and are copied once per frame into frameKeys,
 * which every menu and play step reads. Play is driven by the static actor pools built in the
 * constructor. setupScene refills those pools for the scene that startLoading asked ResourceLoader
 * to load, and updatePlay then steps them each frame. Menus, selection, pause and tallies share
 * menuIndex and menuPage, and openMenu resets both on every state change.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen: the loop, the keys, the menus and the play of a scene.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // ......................................screen
    static int screenWidth = 240;
    static int screenHeight = 320;
    static Font font;
    /**
     * Counts update calls since start; the logo waits on it and drawBlinkingText blinks by its
     * bits.
     */
    private static int tick;
    /**
     * Only the Exit item of the main menu clears this, which ends the run loop after the current
     * frame.
     */
    private static boolean running = true;
    /**
     * Guards showNotify so that a canvas shown again does not start a second loop thread.
     */
    private static boolean started;

    // ......................................camera
    static int cameraX;
    /**
     * Vertical camera offset, set each frame only by the shake; it is zero when no shake runs.
     */
    static int cameraY;
    /**
     * The horizontal shift of the last followPlayer call, target minus old cameraX.
     */
    static int cameraDx;
    static int mapLeftLimit;
    static int mapRightLimit;
    static int entryY; 			//y the player walks down from after a door
    /**
     * Pixels of the current shake; updatePlay alternates its sign each frame while shakeTimer
     * counts down.
     */
    private static int shakeAmount;
    private static int shakeTimer;

    // ......................................actors
    static FighterActor player;
    static Foe[] enemies;
    static Trap[] traps;
    static Bullet[] bullets; 		//shots and falling things
    static Goods[] goods; 		//dropped goods
    static Door[] doors; 			//doors, gates and exits
    static CharacterSprite[] npcs; //NPCs and the demo's drop-in
    static MissionManager missions;
    private static KeyInputHandler keyHandler;
    private static GameMap[] mapObjects = new GameMap[0];
    /**
     * Only the first doorCount entries of doors are updated and drawn; the rest are closed by
     * setupScene.
     */
    private static int doorCount;
    /**
     * Indexed like Foe.records (one entry per record of Foe.stride shorts), and the same index is
     * used as the enemy slot when a record spawns.
     */
    private static byte[] recordStates = new byte[0]; //0 waiting, 1 queued in a wave, 2 dropping, 3 spawned

    // ......................................keys
    private static int heldKeys;
    /**
     * Masks pressed since the last frame, filled on the event thread and consumed under the canvas
     * lock by update.
     */
    private static int newKeys;
    /**
     * This frame's snapshot of newKeys; isKeyPressed sees a press for exactly one frame.
     */
    private static int frameKeys;
    /**
     * The mask of the latest press; updatePlay keeps it only while a demo cue is active and the
     * key stays held.
     */
    static int pendingKey;

    // ......................................state
    static int gameState = 3; 		//0 play, 1 loading, 2 pause, 3 logo, 4 main menu, 5 selection, 6 text, 7 scene clear, 8 defeat
    private static int menuPage; 	//selection: 0 scene, 1 weapon, 2 start menu, 3 medals; pause: 0 menu, 1 settings, 2 end the scene
    private static int menuIndex;
    /**
     * The state a text screen (state 6) returns to on any key: 4 from the main menu, 2 from pause.
     */
    private static int returnState;
    private static String[] textLines;
    private static String message;
    /**
     * Frames left for the short message dialog drawn over any state; update counts it down.
     */
    private static int messageTimer;
    static boolean demoRunning;
    static int currentStage;
    static int currentLevel; 		//level index of the scene (GameUtils.stageConfig column 3)
    static int sceneDemo = -1; 	//the demo started in this scene, -1 none
    static int offeredMission = -1; 		//the mission the scene's demo offers
    static int entryMode; 			//0 the player walks in from the left, else down from a door
    /**
     * Index into the scene's sceneEntryPoints row, clamped there to the last point; set from a
     * door's variant.
     */
    private static int entryPoint;
    static int selectedWeapon;
    static int selectedPoint; 		//the chosen GameUtils.stageConfig entry
    /**
     * Filled in the constructor: slot 2i holds stageConfig[i][0] and slot 2i+1 holds
     * stageConfig[i][2]. checkCleared and the start page read the even slots as each entry's
     * scene.
     */
    static int[] slotStates = new int[GameUtils.stageConfig.length << 1]; //per entry: its scene, its level index
    static int[] firedDoors = new int[8]; //one-shot doors that fired
    static int[] levelUnlocks = new int[GameUtils.stageConfig.length]; //0 open, else locked
    static int extraLives;
    static boolean restartPending; 	//control returns once the demo's bars slid out
    static boolean spawnFlag; 		//a wave drops: the hanging traps fall with it
    static boolean pendingAction;
    static boolean menuBlock;
    static int spawnCooldown;
    static boolean specialActive;
    static boolean frozen;
    static boolean movementLocked;
    static boolean vibrationEnabled = true;
    static boolean blackoutOn;
    private static int sceneTicks;
    private static int missionShown;
    private static int[] tally = new int[5];
    /**
     * Indexed by medal number; toggleMedal applies the entry on equipping, and a continued game
     * rebuilds FighterActor.stats from these values for each equipped medal.
     */
    private static final int[] medalValues = { 5, 1, -1, 100, 50, 1, 5, 50, 5, 5, 1, 1, 1, 10, 10, 1, -3, 1, 1, 1 };

    // ......................................banners
    static boolean bannerShowing;
    static boolean bannerSkipped;
    static int bannerBlink;
    static int comboTextTimer;
    private static String bannerText;
    private static int bannerTimer;

    // ......................................images
    static Image[] effectImages = new Image[10];
    static Image[] doorImages = new Image[7];
    static Image[] bulletImages = new Image[8];
    static Image[] trapImages = new Image[11];
    static Image[] goodsImages = new Image[6];
    static Image[] npcImages = new Image[4];
    static Image[] tipImages = new Image[3];
    static Image[] stateBarImages = new Image[7];
    static Image[] dialogImages = new Image[1];
    static Image[] weaponLevelImages = new Image[2];
    static Image[] skillSignImages = new Image[20];
    static Image[] loadingImages = new Image[2];
    static Image[] logoImages = new Image[1];
    static Image[] demoImages = new Image[1];
    static Image gameMenuImage, menuImage, winImage, failImage;
    static Image bigMapImage, bigPointImage, frameImage, selectImage, skipImage, smallPointImage, roleImage, blackImage;
    static Image arrowImage, halfToneImage, skillBlackImage, skillModeImage, skillSelectImage, skillBarImage;
    static boolean gameImagesLoaded, sceneImagesLoaded, effectImagesLoaded, itemImagesLoaded;

    // ......................................saved game
    static byte[] dropWeaponTypes = new byte[4]; 	//dropped weapon types
    static int[] dropGold = new int[9]; 			//gold value of dropped goods
    static byte[] dropWeaponValues = new byte[4]; 	//dropped weapon values
    static int[] weaponLevels = new int[4]; 		//weapon levels a new game starts with
    static int playthrough; 						//current playthrough
    static boolean hasStory = true; 				//demos play
    static int currentMusic; 						//1 the music plays
    static int[][] scenes = GameUtils.stageConfig; 	//the selectable scenes
    static int[][] sceneProgress = new int[GameUtils.stageConfig.length][3]; //per scene: cleared, best total, clears
    static byte[] bounties = new byte[GameUtils.stageConfig.length]; //1 the bounty of the scene was paid
    static int[] dropLimits = new int[10]; 		//drop limit per enemy kind
    static byte[] mapTargets = new byte[47]; 		//mission offered in each scene, -1 none
    static byte[] mapRewards = new byte[47]; 		//1 the scene was cleared
    static boolean routeChosen; 					//the player went through a door to a side scene

    /**
     * Builds the fixed actor pools once and reuses them. setupScene only replaces enemies, traps
     * and NPCs with fresh objects, and resets bullets and goods. Data and string tables load here
     * before any state draws text.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Actor.game = this;
        Actor.renderer = new GameUtils();
        player = new FighterActor();
        enemies = new Foe[12];
        traps = new Trap[12];
        bullets = new Bullet[12];
        goods = new Goods[16];
        doors = new Door[8];
        npcs = new CharacterSprite[5];
        // enemies, traps and bullets are all sized 12, so this one loop fills the three pools.
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Foe();
            traps[i] = new Trap();
            bullets[i] = new Bullet();
        }
        for (int i = 0; i < goods.length; i++) {
            goods[i] = new Goods();
        }
        for (int i = 0; i < doors.length; i++) {
            doors[i] = new Door();
        }
        for (int i = 0; i < npcs.length; i++) {
            npcs[i] = new CharacterSprite();
        }
        missions = new MissionManager();
        keyHandler = new KeyInputHandler(this);
        for (int i = 0; i < GameUtils.stageConfig.length; i++) {
            slotStates[i << 1] = GameUtils.stageConfig[i][0];
            slotStates[(i << 1) + 1] = GameUtils.stageConfig[i][2];
        }
        // A failed data load is only reported; construction goes on with whatever was loaded.
        try {
            Actor2.loadActorData();
            Actor2.loadOtherData();
        } catch (Exception ex) {
            showBugReport(errorCodeText(1), ex);
        }
        DemoController.textTable = GameUtils.loadStrings();
        GameUtils.loadLogoImage();
        GameUtils.loadLoadingImage();
        Actor.renderer.loadMusic();
    }

    protected void showNotify() {
        if (!started) {
            started = true;
            new Thread(this).start();
        }
    }

    /**
     * Each frame is update, repaint, then serviceRepaints, so paint finishes before the next
     * update. An exception in update is printed and the loop keeps going.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                update();
            } catch (Exception ex) {
                showBugReport(errorCodeText(2), ex);
            }
            repaint();
            serviceRepaints();
            // The frame targets 70 ms, or 35 ms while KeyInputHandler.autoFlag is set. The time
            // spent is subtracted: an update and paint of 20 ms leaves a 50 ms sleep, and an
            // overlong frame does not sleep at all.
            long wait = (KeyInputHandler.autoFlag ? 35 : 70) - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    // ......................................keys
    private int keyMask(int keyCode) {
        // Maps a key to one bit: 2/8/4/6 give up, down, left and right (1, 2, 4, 8), 5 gives fire
        // (16), 7/9/1/3 give 64/128/256/512, and the soft keys give 1024 and 2048. Digits are
        // matched first so they never reach the game-action table.
        switch (keyCode) {
        case KEY_NUM2: return 1;
        case KEY_NUM8: return 2;
        case KEY_NUM4: return 4;
        case KEY_NUM6: return 8;
        case KEY_NUM5: return 16;
        case KEY_NUM7: return 64;
        case KEY_NUM9: return 128;
        case KEY_NUM1: return 256;
        case KEY_NUM3: return 512;
        case -6: return 1024; //left soft key
        case -7: return 2048; //right soft key
        }
        // getGameAction may throw IllegalArgumentException for a code it does not know, so that
        // case and any unmapped key give mask 0.
        try {
            switch (getGameAction(keyCode)) {
            case UP: return 1;
            case DOWN: return 2;
            case LEFT: return 4;
            case RIGHT: return 8;
            case FIRE: return 16;
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Runs on the event thread; synchronized so that update's copy-and-clear of newKeys cannot
     * lose a press. Digit, star and pound codes are also passed raw to keyHandler.
     */
    protected synchronized void keyPressed(int keyCode) {
        int mask = keyMask(keyCode);
        heldKeys |= mask;
        newKeys |= mask;
        pendingKey = mask;
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            keyHandler.onKey(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        // Clears only the released key's bit. A press and release within one frame still leaves it
        // in newKeys for the next frame.
        heldKeys &= ~keyMask(keyCode);
    }

    static boolean isKeyHeld(int mask) {
        // frameKeys is included so that a key tapped and released between two frames still counts
        // as held during the frame that sees the press.
        return ((heldKeys | frameKeys) & mask) != 0;
    }

    static boolean isKeyPressed(int mask) {
        return (frameKeys & mask) != 0;
    }

    static boolean allKeysReleased() {
        return heldKeys == 0;
    }

    // ......................................loop
    void update() {
        // The key snapshot is taken before the state switch, so every handler in this frame sees
        // the same presses.
        tick++;
        synchronized (this) {
            frameKeys = newKeys;
            newKeys = 0;
        }
        if (messageTimer > 0) {
            messageTimer--;
        }
        switch (gameState) {
        case 0:
            updatePlay();
            break;
        case 1:
            // Loading ends once the loader reports done with some progress; setupScene then
            // switches to play.
            if (ResourceLoader.done && ResourceLoader.progress > 0) {
                setupScene();
            }
            break;
        case 2:
            updatePause();
            break;
        case 3:
            // The logo stays for about 30 frames, or until any key.
            if (tick > 30 || frameKeys != 0) {
                GameUtils.clearImages(1);
                GameUtils.loadMenuImage();
                openMenu(4);
            }
            break;
        case 4:
            updateMainMenu();
            break;
        case 5:
            updateSelection();
            break;
        case 6:
            if (frameKeys != 0) {
                // Fire on the help text opened from the main menu starts the tutorial. The test
                // compares references, which works because helpLines caches its array. Any other
                // key goes back to returnState.
                if (returnState == 4 && isKeyPressed(16) && textLines == helpLines()) {
                    startTutorial();
                } else {
                    openMenu(returnState);
                }
            }
            break;
        case 7:
            if (frameKeys != 0) {
                // The tally screen saves the game and route on the first key and then opens scene
                // selection.
                GameUtils.saveGame(player);
                GameUtils.saveRoute();
                openSelection();
            }
            break;
        case 8:
            if (frameKeys != 0) {
                backToMenu();
            }
            break;
        }
    }

    /**
     * Leaves play for the main menu, freeing the game's images.
     */
    private static void backToMenu() {
        demoRunning = false;
        GameUtils.clearGameImages();
        GameUtils.loadMenuImage();
        openMenu(4);
    }

    /**
     * Resets both cursors so a page or list of another state never keeps an old index.
     */
    private static void openMenu(int state) {
        gameState = state;
        menuIndex = 0;
        menuPage = 0;
    }

    protected void paint(Graphics g) {
        GameUtils.resetClip(g);
        g.setFont(font);
        // The play states share drawPlay; pause, tally and defeat are drawn over the scene.
        switch (gameState) {
        case 0:
        case 2:
        case 7:
        case 8:
            drawPlay(g);
            if (gameState == 2) {
                drawPause(g);
            } else if (gameState == 7) {
                drawTally(g);
            } else if (gameState == 8) {
                drawDefeat(g);
            }
            break;
        case 1:
            drawLoading(g);
            break;
        case 3:
            GameUtils.clearScreen(g);
            if (logoImages[0] != null) {
                g.drawImage(logoImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
            break;
        case 4:
            drawMainMenu(g);
            break;
        case 5:
            drawSelection(g);
            break;
        case 6:
            drawBackground(g, menuImage);
            drawLines(g, textLines, 10, 20, 0xffffff);
            break;
        }
        if (messageTimer > 0 && message != null) {
            drawDialog(g, message);
        }
        GameUtils.resetClip(g);
        // keyHandler paints last, above every state and the message dialog.
        keyHandler.paint(g);
    }

    // ......................................loading a scene
    /**
     * Loads the current scene: the intro's data while a demo is about to run, else the scene's.
     */
    static void startLoading() {
        // Keeps the lowest level index among the entries whose scene is at or after currentStage.
        // With entries for scenes 2, 5 and 9 at levels 0, 1 and 2 and currentStage 4, scenes 5 and
        // 9 qualify, giving level 1. If none qualifies it stays -1.
        currentLevel = -1; // the level of the first selectable scene at or after this one
        for (int i = 0; i < GameUtils.stageConfig.length; i++) {
            if (GameUtils.stageConfig[i][0] >= currentStage && (currentLevel == -1 || GameUtils.stageConfig[i][2] < currentLevel)) {
                currentLevel = GameUtils.stageConfig[i][2];
            }
        }
        // done and progress are reset before the loader starts, so update's check in state 1
        // cannot end this load early.
        gameState = 1;
        ResourceLoader.done = false;
        ResourceLoader.progress = 0;
        new ResourceLoader().startLoad(4);
    }

    private static void drawLoading(Graphics g) {
        GameUtils.clearScreen(g);
        if (loadingImages[1] != null) {
            g.drawImage(loadingImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        g.setColor(0xffffff);
        g.drawString(getText(40), screenWidth >> 1, (screenHeight >> 1) + 4, Graphics.HCENTER | Graphics.TOP);
        g.drawRect(40, (screenHeight >> 1) + 24, 160, 6);
        // The bar is 160 px wide, counting to 30 progress steps while a demo loads and 16
        // otherwise. Progress 8 without a demo gives 80 px, and the width is capped at 160.
        g.fillRect(40, (screenHeight >> 1) + 24, Math.min(160, ResourceLoader.progress * 160 / (demoRunning ? 30 : 16)), 6);
    }

    /**
     * Sets up the loaded scene: the player at its entry, doors, traps, NPCs, enemies and map objects.
     */
    private static void setupScene() {
        // Starts from the map's spawn point; a scene with entry points uses one of them instead,
        // each point being x, height above ground, then depth y.
        int scene = currentStage;
        short[][] points = GameUtils.sceneEntryPoints[scene];
        int x = GameMap.getSpawnX();
        int offsetY = 0;
        int y = GameMap.getSpawnY();
        if (points != null) {
            short[] point = points[Math.min(entryPoint, points.length - 1)];
            x = point[0];
            offsetY = point[1];
            y = point[2];
        }
        // A door entry never starts off-screen; a negative x is replaced by 60 so the walk down
        // happens in view.
        if (entryMode != 0 && x < 0) {
            x = 60; // a door's entry walks down on the screen, as sceneEntryPoints' door points do
        }
        player.stance = selectedWeapon;
        // The stance is set before init so the player starts with the selected weapon. The medal
        // bonuses in stats 6 and 14 are then added to the damage bonus.
        player.init(0, 0, 0, x, offsetY, y, 0);
        player.setDamageBonus(player.damageBonus + FighterActor.stats[6] + FighterActor.stats[14]);
        entryY = y;
        // A negative x, or any door entry, makes the player walk in, and entryY keeps the y the
        // walk in ends at.
        if (x < 0 || entryMode != 0) {
            player.startWalkIn();
        }
        mapLeftLimit = 0;
        mapRightLimit = GameMap.getMapLimit();
        cameraY = 0;
        cameraDx = 0;
        // The camera starts centred on the player and clamped to the map. For example, with a map
        // limit of 1000 and x 900, 900-120 = 780 is held at 1000-240 = 760.
        cameraX = Math.max(mapLeftLimit, Math.min(x - (screenWidth >> 1), mapRightLimit - screenWidth));
        GameMap.scrollOffset = 0;
        Actor2.updateView();

        // A scene with no door row gets no doors. All 8 firedDoors entries reset and all doors
        // past doorCount are closed, so nothing carries over from the last scene.
        doorCount = Door.doorTable[scene] == null ? 0 : Door.doorTable[scene].length;
        for (int i = 0; i < doors.length; i++) {
            firedDoors[i] = 0;
            if (i < doorCount) {
                doors[i].setup(Door.doorTable[scene][i], i);
            } else {
                doors[i].close();
            }
        }
        Trap.released = false;
        // Each trap takes five shorts of its scene's row. Fields 3 and 4 are passed first, then 0,
        // 1 and 2, and slots past the row's count stay as fresh idle traps.
        short[] spawns = Trap.spawnTable[scene];
        for (int i = 0; i < traps.length; i++) {
            traps[i] = new Trap();
            if (spawns != null && i < spawns.length / 5) {
                traps[i].spawn(i, spawns[i * 5 + 3], spawns[i * 5 + 4], spawns[i * 5], spawns[i * 5 + 1], spawns[i * 5 + 2], 0);
            }
        }
        for (int i = 0; i < npcs.length; i++) {
            npcs[i] = new CharacterSprite();
        }
        // Only layouts whose first row names this scene place NPCs, row i going to NPC slot i. An
        // NPC with a negative y gets 20 as its last setup value.
        for (int l = 0; l < DemoController.layoutTable.length; l++) {
            short[][] layout = DemoController.layoutTable[l];
            for (int i = 0; i < layout.length && layout[0][0] == scene; i++) {
                npcs[i].setup(i, 4, 0, layout[i][1], layout[i][2], layout[i][3], layout[i][2] < 0 ? 20 : 0);
                npcs[i].setRenderMode(layout[i][4], true);
            }
        }
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Foe();
            bullets[i].deactivate();
        }
        for (int i = 0; i < goods.length; i++) {
            goods[i].state = -1;
        }
        // One state per enemy record, all starting at 0 (waiting); with no records the scene has
        // nothing to spawn and nothing to clear.
        recordStates = new byte[Foe.records == null ? 0 : Foe.records.length / Foe.stride];
        int count = 0;
        // Two passes over the map's object rows (5 shorts each): count the rows whose field 4 is
        // not -1, then build one GameMap per such row in order.
        short[] objects = GameMap.objectData[GameMap.currentMap];
        for (int i = 0; objects != null && i < objects.length / 5; i++) {
            if (objects[i * 5 + 4] != -1) {
                count++;
            }
        }
        mapObjects = new GameMap[count];
        for (int i = 0, n = 0; n < count; i++) {
            if (objects[i * 5 + 4] != -1) {
                mapObjects[n++] = new GameMap(i);
            }
        }

        GameUtils.initParticles();
        GameUtils.fadeAlpha = 255;
        sceneDemo = -1;
        offeredMission = -1;
        // Other scene-wide flags reset with it, so no freeze, skill cast, blackout, banner or
        // shake leaks into the new scene.
        DemoController.hitTrigger = false; // an offer left by the last scene's demo
        spawnCooldown = 0;
        spawnFlag = false;
        frozen = false;
        SkillCast.casting = false;
        blackoutOn = false;
        bannerShowing = false;
        shakeTimer = 0;
        sceneTicks = 0;
        player.resetMaxCombo(0);
        // Only New Game sets demoRunning before loading, so the intro demo 0 starts here and its
        // flag marks it as seen.
        if (demoRunning) { // New Game: the intro
            sceneDemo = 0;
            DemoController.flags[0] = 1;
            DemoController.startDemo();
        }
        gameState = 0;
        if (GameUtils.musicOn) {
            GameUtils.playMusic(0);
        }
    }

    // ......................................play
    private void updatePlay() {
        // A banner pauses the whole scene until its 60 frames run out or any key is pressed;
        // bannerBlink counts the frames it was shown.
        if (bannerShowing) {
            bannerBlink++;
            if (--bannerTimer <= 0 || frameKeys != 0) {
                bannerShowing = false;
            }
            return;
        }
        // The left soft key pauses, except during a demo. The mask made here is drawn under the
        // pause menu.
        if (isKeyPressed(1024) && !demoRunning) {
            GameUtils.loadGameMenuImage();
            GameUtils.createMask(screenWidth, screenHeight, 0);
            openMenu(2);
            return;
        }
        // While frozen only the skill cast advances; actors, bullets and the camera stand still.
        if (frozen) {
            SkillCast.update();
            return;
        }
        sceneTicks++;
        // A special requested during one frame turns into the blackout on the next, which hides
        // the map and lights in drawPlay.
        if (specialActive) {
            specialActive = false;
            blackoutOn = true;
        }
        if (demoRunning) {
            restartPending = true;
            // In demo 23 the right soft key skips it: player control returns at once and the demo
            // resets.
            if (DemoController.demoId == 23 && isKeyPressed(2048)) { // the skip mark
                DemoController.cueActive = false;
                restartPending = false;
                player.setNextAction(0);
                setSubState(0);
                DemoController.resetDemo();
            } else {
                DemoController.updateDemo();
            }
        } else {
            // Door use and scene clearing can change gameState (loading or tally); the rest of the
            // frame is skipped then, so it does not step a scene being left.
            useDoors();
            if (gameState != 0) {
                return;
            }
            talk();
            checkCleared();
            if (gameState != 0) {
                return;
            }
            // The walk-in replaces the key input until it ends; handleKeys runs only while the
            // player can act.
            if (player.walkingIn) {
                player.updateWalkIn();
            } else if (player.canAttack()) {
                player.handleKeys();
            }
            player.update();
            for (int i = 0; i < enemies.length; i++) {
                enemies[i].update();
            }
            spawnLasers();
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i].canAttack()) {
                    npcs[i].update();
                }
            }
            followPlayer();
        }
        if (player.attackPhase == 0) {
            GameUtils.strongHitVibrated = false;
        }
        // A pending key survives only while a demo cue waits and that key is still held; otherwise
        // it is dropped each frame.
        if (!demoRunning || !DemoController.cueActive || (heldKeys & pendingKey) == 0) {
            pendingKey = 0;
        }
        // Traps, bullets, goods and doors step even during demos, after the actors, so they see
        // this frame's positions.
        for (int i = 0; i < traps.length; i++) {
            traps[i].update();
        }
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].isActive()) {
                bullets[i].update();
            }
        }
        for (int i = 0; i < goods.length; i++) {
            goods[i].update();
        }
        for (int i = 0; i < doorCount; i++) {
            doors[i].update();
        }
        GameUpdater.update(this);
        Actor2.updateView();
        spawnByCamera();
        GameMap.tick();
        // The shake flips sign each frame. With amount 3 and 4 frames, cameraY goes -3, 3, -3, 3,
        // then back to 0.
        if (shakeTimer > 0) {
            shakeTimer--;
            cameraY = (shakeTimer & 1) == 0 ? shakeAmount : -shakeAmount;
        } else {
            cameraY = 0;
        }
        // Missions advance only while the player has control.
        if (!demoRunning) {
            updateMissions();
        }
    }

    /**
     * Keeps the player in the middle of the screen, inside the map.
     */
    private static void followPlayer() {
        // For example, player x 500 with limits 0 and 1000 gives 500-120 = 380. cameraDx then
        // holds the jump from the old cameraX.
        int target = Math.max(mapLeftLimit, Math.min(player.posX - (screenWidth >> 1), mapRightLimit - screenWidth));
        cameraDx = target - cameraX;
        cameraX = target;
    }

    static boolean canMoveBy(int x, int dx) {
        int next = x + dx;
        // A step is refused only when it would end past a limit while heading further out. An
        // actor already left of mapLeftLimit may still move right, and one past the right limit
        // may move left.
        return (next >= mapLeftLimit || dx > 0) && (next <= mapRightLimit || dx < 0);
    }

    /**
     * The walkable band.
     */
    static boolean isInRange(int y) {
        return y >= 100 && y <= 300;
    }

    /**
     * A slot whose state is -1 is free; the first free slot is returned, or -1 when all are busy.
     */
    static int findFreeSlot(Actor[] actors) {
        for (int i = 0; i < actors.length; i++) {
            if (actors[i].state == -1) {
                return i;
            }
        }
        return -1;
    }

    // ......................................enemies
    /**
     * Spawns the enemies the camera reaches; in the vertical scenes, queues the waves the scroll reaches.
     */
    private static void spawnByCamera() {
        // Records already queued, dropping or spawned are skipped. Field 9 of a record is the
        // position at which it appears.
        for (int k = 0; k < recordStates.length; k++) {
            int appearAt = Foe.records[k * Foe.stride + 9];
            if (recordStates[k] != 0) {
                continue;
            }
            // A scene whose map flag is -1 spawns by camera: a record appears once the screen's
            // right edge reaches it. Other scenes compare the vertical scroll and only queue the
            // record, setting spawnFlag so hanging traps fall with the wave.
            if (GameMap.mapFlags[currentStage] == -1) {
                if (cameraX + screenWidth >= appearAt) {
                    spawnEnemy(k, k);
                }
            } else if (GameMap.scrollOffset >= appearAt) {
                recordStates[k] = 1;
                spawnFlag = true;
            }
        }
    }

    /**
     * A fresh Foe replaces whatever held the slot, and the record is marked spawned so neither
     * spawn path takes it again.
     */
    static void spawnEnemy(int record, int slot) {
        enemies[slot] = new Foe();
        enemies[slot].init(record);
        recordStates[record] = 3;
    }

    /**
     * Drops the queued wave's enemies one by one; each lands and starts its enemy (landWaveEnemy).
     */
    static void dropWaveEnemy() {
        // Releases at most one queued record per call, with 15 calls between drops. Only the first
        // queued record is tried; if no bullet slot is free it stays queued and is retried on the
        // next call without a cooldown.
        if (spawnCooldown > 0) {
            spawnCooldown--;
            return;
        }
        for (int k = 0; k < recordStates.length; k++) {
            if (recordStates[k] == 1) {
                int slot = findFreeSlot(bullets);
                if (slot != -1) {
                    int base = k * Foe.stride;
                    // The drop is a kind-5 bullet at the record's fields 4 and 6, starting 240 up;
                    // its landing is expected to call landWaveEnemy.
                    bullets[slot].launch(slot, 5, 0, Foe.records[base + 4], -240, Foe.records[base + 6], 0, 0, 0, 1, -1);
                    recordStates[k] = 2;
                    spawnCooldown = 15;
                }
                return;
            }
        }
    }

    /**
     * Spawns the first record still dropping at the landing point. With drops 15 calls apart this
     * is normally the record whose bullet just landed.
     */
    static void landWaveEnemy(int x, int offsetY, int y) {
        for (int k = 0; k < recordStates.length; k++) {
            if (recordStates[k] == 2) {
                spawnEnemy(k, k);
                enemies[k].posX = x;
                enemies[k].offsetY = offsetY;
                enemies[k].posY = y;
                return;
            }
        }
    }

    /**
     * Queued or dropping records count as enemies still to come, as does any live enemy.
     */
    static boolean enemiesLeft() {
        for (int k = 0; k < recordStates.length; k++) {
            if (recordStates[k] == 1 || recordStates[k] == 2) {
                return true;
            }
        }
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].canAttack()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the waves still queued.
     */
    static void cancelWaves() {
        for (int k = 0; k < recordStates.length; k++) {
            if (recordStates[k] == 1) {
                recordStates[k] = 3;
            }
        }
        spawnCooldown = 0;
    }

    /**
     * Fully charged kind-3 traps (the charge held at 50, the strike spent) fire a laser at the enemies.
     */
    static void spawnLasers() {
        // A kind-3 trap fires when its charge is exactly 50 and no request is pending. The charge
        // is reset before a slot is sought, so a shot with no free bullet slot is not retried.
        for (int i = 0; i < traps.length; i++) {
            if (traps[i].state != -1 && traps[i].kind == 3 && traps[i].chargeTime == 50 && !traps[i].requested) {
                traps[i].chargeTime = 0;
                int slot = findFreeSlot(bullets);
                if (slot != -1) {
                    bullets[slot].launch(slot, 6, 0, traps[i].posX, traps[i].offsetY - 40, traps[i].posY, 4, 0, 0, 1, 0);
                }
            }
        }
    }

    static void shake(int amount, int frames) {
        shakeAmount = amount;
        shakeTimer = frames;
    }

    // ......................................doors, missions, the end of a scene
    /**
     * A triggered exit, or a triggered door and the up key, loads the target scene.
     */
    private static void useDoors() {
        // The first matching door wins. Exits (kind 3) fire as soon as they are open and paused;
        // plain doors (kind 0) also need the up key and make the player walk down at the target.
        for (int i = 0; i < doorCount; i++) {
            Door door = doors[i];
            if (door.isOpen() && door.isPaused() && (door.kind == 3 || (door.kind == 0 && isKeyPressed(1)))) {
                entryMode = door.kind == 0 ? 1 : 0;
                entryPoint = door.variant;
                // Taking a plain door marks the route as chosen; it is never cleared here.
                routeChosen |= door.kind == 0;
                // The door's triggerDistance is used as the target scene's number.
                currentStage = door.triggerDistance;
                startLoading();
                return;
            }
        }
    }

    /**
     * Fire next to someone of the scene talks to him.
     */
    private static void talk() {
        for (int i = 0; i < npcs.length; i++) {
            CharacterSprite npc = npcs[i];
            // Fire talks to an NPC within 40 px across and 12 px in depth while on the ground.
            // Each NPC in reach counts as mission progress of kind 0 and shows its label as a
            // banner.
            if (npc.canAttack() && npc.offsetY == 0 && isKeyPressed(16) && Math.abs(npc.posX - player.posX) < 40 && Math.abs(npc.posY - player.posY) < 12) {
                missions.recordProgress(0, npc.type);
                setBanner(npc.type, DemoController.labelTable[npc.type]);
            }
        }
    }

    /**
     * The selected scene is cleared once all its enemies came and went down.
     */
    private static void checkCleared() {
        // Only the scene of the selected entry can be cleared, and only once nothing is queued,
        // dropping or alive and every record has spawned.
        if (currentStage == slotStates[selectedPoint << 1] && !enemiesLeft()) {
            boolean cleared = true;
            for (int k = 0; k < recordStates.length; k++) {
                cleared &= recordStates[k] == 3;
            }
            if (cleared) {
                clearScene();
            }
        }
    }

    private static void updateMissions() {
        // A demo's offer takes this frame: the offered mission is stored as this scene's target
        // and announced, and mission updates wait until the next frame.
        if (DemoController.hitTrigger) {
            DemoController.hitTrigger = false;
            mapTargets[currentStage] = (byte) offeredMission;
            setBanner(offeredMission, getText(2) + getText(3) + ": " + GameUtils.missionNames[offeredMission]);
            return;
        }
        missions.updateMission();
        int current = MissionManager.getCurrentMission();
        int state = MissionManager.missionState[current];
        // missionShown holds the last state shown, so start and end messages show once per change.
        // After an end the next mission starts (if any), and missionShown takes the state of
        // whichever mission is now current.
        if (state != missionShown) {
            if (state == 1) {
                missions.showStartMessage();
            } else if (state == 2) {
                missions.showEndMessage();
                MissionManager.applyReward();
                if (current + 1 < MissionManager.missionState.length) {
                    MissionManager.setCurrentMission(current + 1);
                    missions.restartMission(current + 1, current);
                }
            }
            missionShown = MissionManager.missionState[MissionManager.getCurrentMission()];
        }
    }

    /**
     * The selected scene's enemies are all down: the tally, then the next scene opens.
     */
    private static void clearScene() {
        int point = selectedPoint;
        // The tally adds HP, MP, a time bonus and 100 per hit of the best combo. HP 80, MP 30, 600
        // frames (3000-1200 = 1800) and a best combo of 12 (1200) total 3110.
        tally[0] = player.getHp();
        tally[1] = player.getMp();
        tally[2] = Math.max(0, 3000 - sceneTicks * 2);
        tally[3] = player.getMaxCombo() * 100;
        tally[4] = tally[0] + tally[1] + tally[2] + tally[3];
        // An entry's bounty column caps the total, and reaching it marks the bounty paid. With a
        // bounty of 2000 the 3110 above becomes 2000, and -1 means no cap.
        if (GameUtils.stageConfig[point][1] != -1 && tally[4] >= GameUtils.stageConfig[point][1]) {
            tally[4] = GameUtils.stageConfig[point][1];
            bounties[point] = 1;
        }
        player.setGold(player.getGold() + tally[4]);
        // Progress per entry: cleared flag, best total kept by max, and a clear count.
        sceneProgress[point][0] = 1;
        sceneProgress[point][1] = Math.max(sceneProgress[point][1], tally[4]);
        sceneProgress[point][2]++;
        mapRewards[currentStage] = 1;
        unlockLevels();
        GameUtils.loadWinImage();
        player.savedIndex = selectedWeapon;
        gameState = 7;
    }

    /**
     * Opens the first level and every level after a cleared one.
     */
    private static void unlockLevels() {
        // Only clears locks, never sets them, so callers lock every entry first. Level-0 entries
        // and cleared ones open, and each cleared entry also opens the first entry with the next
        // higher level index. With levels 0, 1 and 2, clearing the level-0 entry opens level 1.
        for (int i = 0; i < levelUnlocks.length; i++) {
            if (GameUtils.stageConfig[i][2] == 0) {
                levelUnlocks[i] = 0;
            }
            if (sceneProgress[i][0] != 0) {
                levelUnlocks[i] = 0;
                int next = -1;
                for (int j = 0; j < levelUnlocks.length; j++) {
                    if (GameUtils.stageConfig[j][2] > GameUtils.stageConfig[i][2] && (next == -1 || GameUtils.stageConfig[j][2] < GameUtils.stageConfig[next][2])) {
                        next = j;
                    }
                }
                if (next != -1) {
                    levelUnlocks[next] = 0;
                }
            }
        }
    }

    static void onPlayerDefeated() {
        // An extra life restores full HP and a standing action in place; without one the defeat
        // screen follows.
        if (extraLives > 0) {
            extraLives--;
            player.setHp(player.getMaxHp());
            player.setVisible(true);
            player.setAction(0);
            return;
        }
        GameUtils.loadFailImage();
        gameState = 8;
    }

    static void onSpecialHit(int skill) {
        SkillCast.start(skill);
    }

    /**
     * Play's sub-state: 0 the player has control, else a demo runs.
     */
    static void setSubState(int state) {
        demoRunning = state != 0;
    }

    // ......................................drawing play
    private void drawPlay(Graphics g) {
        // Drawing order sets the layers: map and objects, doors, traps, goods, depth-sorted
        // actors, bullets, lights, particles, debug boxes, HUD, demo fade, banner, then the screen
        // fade. The blackout drops only the map, objects and lights.
        GameUtils.clearScreen(g);
        if (!blackoutOn) {
            GameMap.drawMap(g);
            for (int i = 0; i < mapObjects.length; i++) {
                mapObjects[i].drawObject(g);
            }
        }
        for (int i = 0; i < doorCount; i++) {
            doors[i].draw(g);
        }
        for (int i = 0; i < traps.length; i++) {
            traps[i].draw(g);
        }
        for (int i = 0; i < goods.length; i++) {
            if (goods[i].isActive()) {
                goods[i].paint(g);
            }
        }
        // Sized for every actor at once; only the player and those able to act are listed.
        Actor2[] actors = new Actor2[1 + enemies.length + npcs.length];
        int count = 0;
        actors[count++] = player;
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].canAttack()) {
                actors[count++] = enemies[i];
            }
        }
        for (int i = 0; i < npcs.length; i++) {
            if (npcs[i].canAttack()) {
                actors[count++] = npcs[i];
            }
        }
        // An insertion sort by depth y, so lower y is drawn first and nearer actors cover it. It
        // is stable, so actors with equal y keep the list order.
        for (int i = 1; i < count; i++) { // far ones first
            for (int j = i; j > 0 && actors[j].posY < actors[j - 1].posY; j--) {
                Actor2 swap = actors[j];
                actors[j] = actors[j - 1];
                actors[j - 1] = swap;
            }
        }
        for (int i = 0; i < count; i++) {
            if (actors[i] == player) {
                player.draw(g);
            } else if (actors[i] instanceof Foe) {
                ((Foe) actors[i]).draw(g);
            } else {
                ((CharacterSprite) actors[i]).render(g);
            }
        }
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].isActive()) {
                bullets[i].draw(g);
            }
        }
        if (!blackoutOn) {
            GameMap.drawLights(g);
        }
        GameUtils.drawParticles(g);
        if (KeyInputHandler.forceFlag) { // debug view: bodies and attack areas
            drawBox(g, player.getBodyBox(), 0x00ff00);
            drawBox(g, player.getAttackArea(), 0xff0000);
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].canAttack()) {
                    drawBox(g, enemies[i].getBodyBox(), 0x00ff00);
                    drawBox(g, enemies[i].getAttackArea(), 0xff0000);
                }
            }
        }
        drawHud(g);
        if (demoRunning) {
            DemoController.renderFade(g);
        }
        if (bannerShowing && bannerText != null) {
            drawDialog(g, bannerText);
        }
        GameUtils.drawFade(g, false, 40);
    }

    /**
     * A box is x, y, width and height in world pixels and is shifted by the camera; a null box
     * draws nothing.
     */
    private static void drawBox(Graphics g, int[] box, int color) {
        if (box != null) {
            GameUtils.resetClip(g);
            g.setColor(color);
            g.drawRect(box[0] - cameraX, box[1] - cameraY, box[2], box[3]);
        }
    }

    private static void drawHud(Graphics g) {
        GameUtils.resetClip(g);
        if (stateBarImages[0] != null) {
            g.drawImage(stateBarImages[0], 2, 2, Graphics.TOP | Graphics.LEFT);
        }
        drawBar(g, stateBarImages[1], 40, 5, player.getHp(), player.getMaxHp());
        drawBar(g, stateBarImages[2], 40, 13, player.getMp(), player.getMaxMp());
        g.setColor(0xffffff);
        g.drawString("Lv" + player.getLevel(), 4, 4, Graphics.TOP | Graphics.LEFT);
        if (stateBarImages[5] != null) {
            GameUtils.drawNumber(g, stateBarImages[5], screenWidth - 10, 4, 7, 9, player.getGold(), 0);
        }
        // During a combo the hit meter uses 61 as its full value, and the hit text flips between
        // yellow and red every two frames.
        if (player.comboActive) {
            comboTextTimer++;
            drawBar(g, stateBarImages[3], screenWidth - 70, 18, player.hitMeter, 61);
            GameUtils.resetClip(g);
            g.setColor((comboTextTimer & 2) == 0 ? 0xffff00 : 0xff0000);
            g.drawString(player.lastCombo + " HIT", screenWidth - 70, 26, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static void drawBar(Graphics g, Image image, int x, int y, int value, int max) {
        GameUtils.resetClip(g);
        g.setColor(0x404040);
        g.fillRect(x, y, 80, 5);
        // Bars are 80 px wide over a grey track. HP 45 of 90 shows 40 px, and a negative value or
        // zero maximum shows none.
        int width = max > 0 ? Math.min(80, Math.max(0, value) * 80 / max) : 0;
        if (image != null && width > 0) {
            GameUtils.drawRegion(g, 0, 0, width, 5, x, y, 0, image);
        }
    }

    /**
     * A dialog: the dialog frame with the text broken into lines.
     */
    private static void drawDialog(Graphics g, String text) {
        GameUtils.resetClip(g);
        // The frame is 130 px wide and centred; the text wraps at 118 px, starting 6 px inside.
        GameUtils.drawDialogFrame(g, (screenWidth - 130) >> 1, 37, 130, 86, 0, 0);
        drawLines(g, wrap(text, 118), ((screenWidth - 130) >> 1) + 6, 42, 0x000000);
    }

    private static void drawLines(Graphics g, String[] lines, int x, int y, int color) {
        GameUtils.resetClip(g);
        g.setColor(color);
        g.setFont(font);
        for (int i = 0; lines != null && i < lines.length; i++) {
            // Lines step by the font height plus 2 px; a null array draws nothing.
            g.drawString(lines[i], x, y + i * (font.getHeight() + 2), Graphics.TOP | Graphics.LEFT);
        }
    }

    private static String[] wrap(String text, int width) {
        java.util.Vector lines = new java.util.Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Breaks before the character that would push the line past width. A newline forces a
            // break and is dropped. Two newlines in a row, or a first character wider than width,
            // give an empty line.
            if (c == '\n' || font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line = new StringBuffer();
            }
            if (c != '\n') {
                line.append(c);
            }
        }
        // The last partial line is kept; empty text gives an empty array.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static void setBanner(int index, String text) {
        // A null text leaves any current banner as it is; a new one shows for 60 frames.
        if (text != null) {
            bannerText = text;
            bannerShowing = true;
            bannerTimer = 60;
        }
    }

    static void drawBlinkingText(Graphics g, String text, int color, int x, int y, int anchor) {
        // Visible for 4 frames out of every 8.
        if ((tick & 4) == 0) {
            GameUtils.resetClip(g);
            g.setColor(color);
            g.setFont(font);
            g.drawString(text, x, y, anchor);
        }
    }

    static String getText(int index) {
        return GameUtils.uiStrings[index];
    }

    static int getTick() {
        return tick;
    }

    static String errorCodeText(int code) {
        return "error " + code;
    }

    static void showBugReport(String text, Exception ex) {
        System.out.println(text + ": " + ex);
        ex.printStackTrace();
    }

    // ......................................menus
    private static void drawBackground(Graphics g, Image image) {
        GameUtils.clearScreen(g);
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * A list with the arrow at the cursor.
     */
    private static void drawList(Graphics g, String title, String[] items, int y) {
        GameUtils.resetClip(g);
        g.setColor(0xffff00);
        g.drawString(title, screenWidth >> 1, y - 24, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == menuIndex ? 0xffffff : 0xa0a0a0);
            g.drawString(items[i], 60, y + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        GameUtils.drawArrow(g, 48, y + menuIndex * 20 + 7, 2, 0xffffff);
    }

    private static int moveCursor(int count) {
        if (isKeyPressed(1)) {
            // Up and down wrap around. With 6 items, up from 0 gives (0+6-1)%6 = 5. Fire or the
            // left soft key returns the index, else -1.
            menuIndex = (menuIndex + count - 1) % count;
        } else if (isKeyPressed(2)) {
            menuIndex = (menuIndex + 1) % count;
        }
        return isKeyPressed(16 | 1024) ? menuIndex : -1;
    }

    private static String[] mainMenuLabels() {
        // Copied so that adding the music state to item 2 leaves the shared item array unchanged.
        String[] items = new String[GameUtils.mainMenuItems.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = GameUtils.mainMenuItems[i];
        }
        items[2] = items[2] + " " + getText(GameUtils.musicOn ? 6 : 7);
        return items;
    }

    private void updateMainMenu() {
        switch (moveCursor(GameUtils.mainMenuItems.length)) {
        case 0: // new game: the intro on scene 0, then scene 3 is the goal
            newGame();
            demoRunning = true;
            currentStage = 0;
            entryPoint = 0;
            entryMode = 0;
            startLoading();
            break;
        case 1:
            // Continuing rebuilds what the save does not hold here. Every entry is locked, then
            // reopened from the loaded progress, and the medal stats are refilled from the
            // equipped slots' values.
            if (GameUtils.loadGame(player)) {
                if (!GameUtils.musicOn) { // the saved setting
                    GameUtils.stopMusic(0, false);
                }
                DemoController.flags[0] = 1; // a continued game has had its intro
                GameUtils.loadRoute();
                for (int i = 0; i < levelUnlocks.length; i++) {
                    levelUnlocks[i] = 1;
                }
                unlockLevels();
                for (int i = 0; i < FighterActor.stats.length; i++) {
                    FighterActor.stats[i] = 0;
                }
                for (int i = 0; i < FighterActor.skillSlots.length; i++) {
                    if (FighterActor.skillSlots[i] >= 0) {
                        FighterActor.stats[FighterActor.skillSlots[i]] = medalValues[FighterActor.skillSlots[i]];
                    }
                }
                // The weapon of the last cleared scene becomes the selection; a failed load shows
                // a message instead.
                selectedWeapon = player.savedIndex;
                openSelection();
            } else {
                showMessage(getText(43));
            }
            break;
        case 2:
            toggleMusic();
            break;
        case 3:
            showText(helpLines(), 4);
            break;
        case 4:
            // The about text: a title, a blank line, then lines joined from pairs of UI strings.
            showText(new String[] { getText(11), "", GameUtils.uiStrings[33], GameUtils.uiStrings[34] + GameUtils.uiStrings[35],
                    GameUtils.uiStrings[36] + GameUtils.uiStrings[37], GameUtils.uiStrings[38] + GameUtils.uiStrings[39] }, 4);
            break;
        case 5:
            // Stops the loop before the MIDlet quits.
            running = false;
            ((FightMIDlet) FightMIDlet.midlet).quit();
            break;
        }
    }

    /**
     * The music setting, from the main menu or the pause menu.
     */
    private static void toggleMusic() {
        GameUtils.musicOn = !GameUtils.musicOn;
        // currentMusic mirrors the setting as 1 or 0 for the save.
        currentMusic = GameUtils.musicOn ? 1 : 0;
        if (GameUtils.musicOn) {
            GameUtils.playMusic(0);
        } else {
            GameUtils.stopMusic(0, false);
        }
    }

    private static void drawMainMenu(Graphics g) {
        drawBackground(g, menuImage);
        drawList(g, getText(12), mainMenuLabels(), 150);
    }

    private static String[] keyHelp;

    private static String[] helpLines() {
        // Built once and cached, so the returned array is the same object each time; update's
        // reference test relies on that.
        if (keyHelp == null) {
            keyHelp = new String[] { getText(10), "2/4/6/8: 移动  5: 攻击", getText(45), "4 4 / 6 6: 跑动", "7/9: 向左/右翻滚",
                    "1/3: 绝技", "左软键: 菜单  右软键: 返回", "*/#: 功能键", "", "5: 进入按键教学" };
        }
        return keyHelp;
    }

    private static void showText(String[] lines, int back) {
        textLines = lines;
        returnState = back;
        gameState = 6;
    }

    private static void showMessage(String text) {
        message = text;
        // A message lasts 25 frames, counted down in update and drawn over any state.
        messageTimer = 25;
    }

    private static void newGame() {
        // Resets the stats and the four weapon slots to their starting levels. It clears equipped
        // medals, progress and locks, places the selection on a level-0 entry, and resets demo
        // flags and missions to the first one.
        player.initStats();
        for (int i = 0; i < 4; i++) {
            player.setAttackCooldown(weaponLevels[i], i);
            player.setTimer(0, i);
            FighterActor.skillSlots[i] = -1;
        }
        for (int i = 0; i < FighterActor.stats.length; i++) {
            FighterActor.stats[i] = 0;
        }
        for (int i = 0; i < levelUnlocks.length; i++) {
            levelUnlocks[i] = 1;
            sceneProgress[i][0] = 0;
            sceneProgress[i][1] = 0;
            sceneProgress[i][2] = 0;
            if (GameUtils.stageConfig[i][2] == 0) {
                selectedPoint = i;
            }
        }
        unlockLevels();
        for (int i = 0; i < DemoController.flags.length; i++) {
            DemoController.flags[i] = 0;
        }
        for (int i = 0; i < MissionManager.missionState.length; i++) {
            MissionManager.missionState[i] = 0;
        }
        MissionManager.setCurrentMission(0);
        missions.restartMission(0, 0);
        missions.reset();
        missionShown = 0;
        selectedWeapon = 0;
        hasStory = true;
    }

    /**
     * The key tutorial: scene 42 and its demo.
     */
    private static void startTutorial() {
        // A zero max HP means no game was started or loaded, so the stats are set up first.
        if (player.getMaxHp() == 0) {
            newGame();
        }
        demoRunning = false;
        currentStage = 42;
        entryPoint = 0;
        entryMode = 0;
        // Demo 23's flag is cleared so the tutorial's demo plays again each time.
        DemoController.flags[23] = 0;
        startLoading();
    }

    // ......................................selection: scene, weapon, start, medals
    private static void openSelection() {
        openMenu(5);
        // Selection opens on the last chosen entry.
        menuIndex = selectedPoint;
        GameUtils.loadWeaponImages();
        GameUtils.loadSkillImages();
        GameUtils.loadMapImages();
    }

    private void updateSelection() {
        switch (menuPage) {
        case 0:
            int chosen = moveCursor(GameUtils.stageConfig.length);
            // Locked entries cannot be chosen. Choosing one moves to the weapon page and sets up
            // the preview figure at y 40.
            if (chosen != -1 && levelUnlocks[chosen] == 0) {
                selectedPoint = chosen;
                menuPage = 1;
                player.posY = 40;
                Actor2.loadBasicImages();
                player.advanceRoll(selectedWeapon); // the preview has frames before its first paint
            } else if (isKeyPressed(2048)) {
                openMenu(4);
            }
            break;
        case 1:
            if (isKeyPressed(4)) {
                // Left and right cycle the four weapons; +3 mod 4 is one step back, so from 0 it
                // goes to 3.
                selectedWeapon = (selectedWeapon + 3) % 4;
            } else if (isKeyPressed(8)) {
                selectedWeapon = (selectedWeapon + 1) % 4;
            } else if (isKeyPressed(16 | 1024)) {
                menuPage = 2;
                menuIndex = 0;
            } else if (isKeyPressed(2048)) {
                menuPage = 0;
                menuIndex = selectedPoint;
            }
            // Advances the preview every frame so it animates with the chosen weapon.
            player.advanceRoll(selectedWeapon);
            break;
        case 2:
            switch (moveCursor(GameUtils.startMenuItems.length)) {
            case 0:
                GameUtils.clearMenuImages();
                currentStage = 0; // the run to the goal begins after the highest goal scene below it
                // With entries at scenes 3, 7 and 12 and scene 12 selected, the start is 7+1 = 8.
                // When no entry's scene is lower it stays 0.
                for (int i = 0; i < GameUtils.stageConfig.length; i++) {
                    if (slotStates[i << 1] < slotStates[selectedPoint << 1]) {
                        currentStage = Math.max(currentStage, slotStates[i << 1] + 1);
                    }
                }
                entryPoint = 0;
                entryMode = 0;
                demoRunning = false;
                startLoading();
                break;
            case 1:
                menuPage = 3;
                menuIndex = 0;
                break;
            }
            // The right soft key goes back to the weapon page, also in the same frame as a choice.
            if (isKeyPressed(2048)) {
                menuPage = 1;
            }
            break;
        case 3:
            // Fire or the left soft key toggles the medal under the cursor; the right soft key
            // returns to the start menu on its medal item.
            if (moveCursor(FighterActor.stats.length) != -1) {
                toggleMedal(menuIndex);
            } else if (isKeyPressed(2048)) {
                menuPage = 2;
                menuIndex = 1;
            }
            break;
        }
    }

    /**
     * Equips a medal in a free slot (up to four) or takes it off, applying it to the player.
     */
    private static void toggleMedal(int medal) {
        int free = -1;
        // Scans from the last slot so that free ends as the lowest free slot. Finding the medal
        // already equipped removes it instead: its stat is undone by the negative of its current
        // value (0 for medals 0 and 8) and cleared.
        for (int i = FighterActor.skillSlots.length - 1; i >= 0; i--) {
            if (FighterActor.skillSlots[i] == medal) {
                FighterActor.skillSlots[i] = -1;
                player.applyUpgrade(medal, medal == 0 || medal == 8 ? 0 : -FighterActor.stats[medal]);
                FighterActor.stats[medal] = 0;
                return;
            }
            if (FighterActor.skillSlots[i] == -1) {
                free = i;
            }
        }
        // With no free slot nothing is equipped.
        if (free != -1) {
            FighterActor.skillSlots[free] = medal;
            player.applyUpgrade(medal, medalValues[medal]);
        }
    }

    private static void drawSelection(Graphics g) {
        drawBackground(g, bigMapImage);
        switch (menuPage) {
        case 0:
            String[] items = new String[GameUtils.stageConfig.length];
            for (int i = 0; i < items.length; i++) {
                // Locked entries get an x mark in front and cleared ones a star behind.
                items[i] = (levelUnlocks[i] == 0 ? "" : "x ") + getText(13) + " " + (i + 1) + (sceneProgress[i][0] != 0 ? "  *" : "");
            }
            // Shows at most 9 rows, scrolling so the cursor is on the last row once past it. With
            // cursor 12, rows 4 to 12 show and row 8 of the window is lit. menuIndex is shifted
            // for drawList and then restored.
            int first = Math.max(0, menuIndex - 8);
            String[] shown = new String[Math.min(9, items.length - first)];
            System.arraycopy(items, first, shown, 0, shown.length);
            int cursor = menuIndex;
            menuIndex -= first;
            drawList(g, GameUtils.sceneTitles[0], shown, 50);
            menuIndex = cursor;
            break;
        case 1:
            GameUtils.resetClip(g);
            g.setColor(0xffff00);
            g.drawString(GameUtils.sceneTitles[1], screenWidth >> 1, 26, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x202040);
            g.fillRect(60, 50, 120, 110);
            player.drawActor(g, 158, 0, new short[] { 60, 50, 120, 110 });
            GameUtils.drawArrow(g, 50, 105, 3, 0xff0000);
            GameUtils.drawArrow(g, 190, 105, 2, 0xff0000);
            GameUtils.resetClip(g);
            g.setColor(0xffffff);
            g.drawString(GameUtils.weaponNames[selectedWeapon], screenWidth >> 1, 170, Graphics.HCENTER | Graphics.TOP);
            if (weaponLevelImages[0] != null) {
                g.drawImage(weaponLevelImages[0], 70, 192, Graphics.TOP | Graphics.LEFT);
            }
            // One pip per level counting from zero, so level 0 shows one pip.
            for (int i = 0; weaponLevelImages[1] != null && i <= player.cooldowns[selectedWeapon]; i++) {
                g.drawImage(weaponLevelImages[1], 74 + i * 24, 194, Graphics.TOP | Graphics.LEFT);
            }
            drawLines(g, wrap(GameUtils.weaponHelpText[selectedWeapon], 200), 20, 215, 0xffffff);
            break;
        case 2:
            drawList(g, GameUtils.sceneTitles[1] + ": " + GameUtils.weaponNames[selectedWeapon], GameUtils.startMenuItems, 120);
            break;
        case 3:
            // Seven medal rows, scrolled like the scene list; a row shows [+] when any slot holds
            // that medal.
            int top = Math.max(0, menuIndex - 6);
            String[] medals = new String[7];
            for (int i = 0; i < medals.length; i++) {
                int medal = top + i;
                boolean equipped = false;
                for (int j = 0; j < FighterActor.skillSlots.length; j++) {
                    equipped |= FighterActor.skillSlots[j] == medal;
                }
                medals[i] = (equipped ? "[+] " : "[ ] ") + GameUtils.skillNameDescriptions[medal][0];
            }
            int selected = menuIndex;
            menuIndex -= top;
            drawList(g, GameUtils.sceneTitles[2], medals, 50);
            menuIndex = selected;
            if (skillSignImages[selected] != null) {
                g.drawImage(skillSignImages[selected], 20, 200, Graphics.TOP | Graphics.LEFT);
            }
            drawLines(g, wrap(GameUtils.skillNameDescriptions[selected][1], 200), 20, 240, 0xffffff);
            break;
        }
    }

    // ......................................pause, scene clear, defeat
    private static String[] pauseLabels() {
        // Page 1 lists the music and vibration states plus a back item, page 2 is the end-scene
        // confirmation, and every other page uses the main pause items.
        switch (menuPage) {
        case 1:
            return new String[] { getText(4) + " " + getText(GameUtils.musicOn ? 6 : 7), getText(8) + " " + getText(vibrationEnabled ? 6 : 7), getText(9) };
        case 2:
            return new String[] { getText(23), getText(24) };
        }
        return GameUtils.pauseMenuItems;
    }

    private void updatePause() {
        // The cursor wraps within the current page's item count.
        int chosen = moveCursor(pauseLabels().length);
        switch (menuPage) {
        case 0:
            // Item 0 or the right soft key resumes and frees the mask. Items 1 and 3 open the
            // settings and end-scene pages. Item 2 shows help, which returns to pause.
            if (chosen == 0 || isKeyPressed(2048)) {
                GameUtils.clearMask();
                gameState = 0;
            } else if (chosen == 1 || chosen == 3) {
                menuPage = chosen == 1 ? 1 : 2;
                menuIndex = chosen == 1 ? 0 : 1;
            } else if (chosen == 2) {
                showText(helpLines(), 2);
            }
            break;
        case 1:
            if (chosen == 0) {
                toggleMusic();
            } else if (chosen == 1) {
                vibrationEnabled = !vibrationEnabled;
            } else if (chosen == 2 || isKeyPressed(2048)) {
                menuPage = 0;
                // Back puts the cursor on the item that opened this page.
                menuIndex = 1;
            }
            break;
        case 2:
            // Confirming ends the scene without a tally or save and goes to the main menu.
            if (chosen == 0) {
                GameUtils.clearMask();
                backToMenu();
            } else if (chosen == 1 || isKeyPressed(2048)) {
                menuPage = 0;
                menuIndex = 3;
            }
            break;
        }
    }

    private static void drawPause(Graphics g) {
        GameUtils.drawMask(g, screenWidth, screenHeight, 0, 0);
        if (gameMenuImage != null) {
            g.drawImage(gameMenuImage, screenWidth >> 1, 60, Graphics.HCENTER | Graphics.TOP);
        }
        drawList(g, menuPage == 2 ? getText(21) : (menuPage == 1 ? GameUtils.pauseMenuItems[1] : getText(12)), pauseLabels(), 110);
        int current = MissionManager.getCurrentMission();
        // While the current mission runs (state 1), its text and progress against the goal count
        // show under the menu.
        if (MissionManager.missionState[current] == 1) {
            drawLines(g, new String[] { MissionManager.missionLabels[0] + MissionManager.missionTexts[current][0],
                    MissionManager.missionLabels[1] + missions.goodsCount + "/" + MissionManager.goalCountOf(current) }, 20, 220, 0xffffff);
        }
    }

    private static void drawTally(Graphics g) {
        GameUtils.resetClip(g);
        g.setColor(0x000000);
        g.fillRect(20, 40, screenWidth - 40, 220);
        if (winImage != null) {
            g.drawImage(winImage, screenWidth >> 1, 44, Graphics.HCENTER | Graphics.TOP);
        }
        String[] lines = new String[7];
        lines[0] = getText(18);
        // Rows 1 to 4 label HP, MP, time and combo in tally order, then the total and the continue
        // prompt.
        for (int i = 0; i < 4; i++) {
            lines[i + 1] = GameUtils.rewardLabels[i] + tally[i];
        }
        lines[5] = getText(19) + tally[4];
        lines[6] = getText(30);
        drawLines(g, lines, 40, 110, 0xffffff);
    }

    private static void drawDefeat(Graphics g) {
        GameUtils.resetClip(g);
        if (failImage != null) {
            g.drawImage(failImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // The prompt blinks below the defeat image; any key then returns to the main menu.
        drawBlinkingText(g, getText(30), 0xffffff, screenWidth >> 1, (screenHeight >> 1) + 10, Graphics.HCENTER | Graphics.TOP);
    }
}
