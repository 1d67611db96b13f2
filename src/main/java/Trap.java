/*
 * Runs one level hazard whose behaviour and look are chosen by its kind index into the static
 * per-kind tables. spawn places it and loads the frame sequence for state 0. update then drives a
 * per-kind state machine each tick: proximity triggers, falling with growing speed, hit counting,
 * charging and bobbing. draw renders the current frame from those tables and is the only place the
 * animation frame advances, so update's end-of-animation checks depend on draw running between
 * updates. States 0 to 2 are live phases, -2 hides the sprite while its effect may still play, and
 * -1 marks the trap inactive; the static released, nearPlayer and blinkIndex are shared by every
 * trap.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Trap extends Actor {
    /**
     * Added to offsetY by advance(). spawn sets it to 4, a falling kind 1 or 10 trap adds 2 per
     * update, and kind 11 flips its sign to bob.
     */
    private int velocity;
    static final byte[][] stepIds = {
            {0, 15, 27},
            {1, 40},
            {2, 4},
            {3, 11, 39},
            {6, 3, 14},
            {10, 4, 11, 17, 30}
    };
    static final byte[] typeIds = {4, 5, 7, 8, 9};

    /**
     * Per kind: x offset, y offset, width, height, relative to posX and posY + offsetY; getHitBox
     * adds the position.
     */
    private static int[][] hitBoxes = {
            {-32, -27, 64, 27},
            {-24, -32, 48, 32},
            {-13, -20, 20, 20},
            {-21, -70, 44, 70},
            {-24, -87, 48, 87},
            {-8, -68, 16, 68},
            {0, 0, 0, 0},
            {-5, -15, 10, 15},
            {-13, -20, 25, 10},
            {-14, -60, 28, 30},
            {-32, -36, 64, 48},
            {-32, -27, 64, 27}
    };

    /**
     * Per kind, four values copied unchanged into slots 4 to 7 of getRenderData's result.
     */
    private static int[][] spriteInfo = {
            {60, 2, 0, 0}, {40, 1, 0, 0}, {0, 0, 0, 0},
            {0, 0, 0, 0}, {0, 0, 0, 0}, {12, 1, 0, 0},
            {0, 0, 0, 0}, {12, 1, 0, 0}, {30, 1, 0, 0},
            {12, 1, 0, 0}, {60, 2, 0, 0}, {30, 2, 0, 0}
    };

    /**
     * Frame index per kind that isStateDone accepts outside the early demo. -1 can never match,
     * since every index in stateSequences is zero or more.
     */
    static int[] expectedStates = {3, 3, -1, -1, -1, -1, -1, -1, 3, 3, 0, 0};
    /**
     * Indexed by a frame index during demo steps before 8. It maps 0..4 to themselves, so there
     * only index 5, which maps to 3, fails the isStateDone test.
     */
    private static int[] frameMap = {0, 1, 2, 3, 4, 3};
    private byte[] durations = {10, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 10};

    /**
     * Shared by all traps: a kind 7 trap sets it when first triggered, and kinds 8 and 9 read it
     * to leave their idle animation.
     */
    static boolean released;
    private EffectPlayer effects = new EffectPlayer();
    /**
     * Set when a kind 4 or 5 trap is destroyed by its final hit.
     */
    boolean finished;
    private boolean charging;
    /**
     * Counts updates while charging; the bar is chargeTime / 3 pixels wide, so 150 updates fill
     * its 50 pixels, after which the value is clamped to 50.
     */
    int chargeTime;
    /**
     * Hits counted toward the next stage change of a kind 4 or 5 trap; reset at each change.
     */
    private int retryCount;
    /**
     * Makes kinds 1 and 10 start their fall only once and run it only while state 1 also holds.
     */
    private boolean activated;
    /**
     * Set from outside to ask for a reaction. Kinds 4, 5 and 7 clear it every time they handle it;
     * kind 3 clears it only when a charge completes.
     */
    boolean requested;

    /**
     * Picks which half of the tip image to show on each draw: the first half for three calls, then
     * the second half for six.
     */
    static int[] blinkFrames = {0, 0, 0, 1, 1, 1, 1, 1, 1};
    static int blinkIndex;
    static boolean nearPlayer = false;
    /**
     * Half-width of the kind 11 shadow ellipse; it starts at 0 and is kept between 10 and
     * arcMaxWidth / 2 once the trap moves.
     */
    private int arcWidth;
    private int arcMaxWidth = 50;
    private int arcHeight = 20;
    /**
     * Sequence of drawList indices for the current state; frame indexes into it. States -1 and -2
     * leave the previous sequence in place.
     */
    private short[] currentFrames;

    /**
     * Per kind, source rectangles {x, y, width, height} within a trap image; drawLists refers to
     * them with 1-based indices.
     */
    private static short[][][] frameRects = {
            {{0, 0, 32, 27}, {0, 27, 15, 3}, {15, 27, 15, 3}},
            {{0, 0, 23, 24}},
            {{0, 0, 32, 26}, {32, 0, 32, 26}, {64, 0, 32, 26}},
            {{0, 0, 60, 72}},
            {{0, 0, 51, 88}, {51, 25, 51, 63}},
            {{0, 0, 22, 80}, {22, 0, 22, 80}, {44, 0, 22, 80}},
            {{0, 0, 34, 72}, {34, 0, 34, 72}, {68, 0, 34, 72}, {102, 0, 34, 72}},
            {{0, 0, 11, 16}, {11, 0, 11, 16}},
            {{21, 78, 25, 9}, {46, 49, 11, 38}, {11, 78, 6, 9}, {0, 0, 29, 78}, {31, 0, 25, 48}, {29, 54, 17, 14}},
            {{0, 0, 30, 30}, {34, 3, 6, 25}, {0, 31, 13, 10}, {13, 30, 16, 12}, {0, 42, 15, 11}, {15, 43, 15, 12}, {30, 37, 13, 11}},
            {{0, 0, 20, 13}, {20, 0, 17, 15}, {37, 0, 15, 16}},
            {{0, 0, 63, 52}, {63, 0, 39, 52}}
    };

    // Groups of four: image index, signed rect index (sign selects flip), x offset, y offset
    private static short[][][] drawLists = {
            {{7, 1, -16, -27, 7, 3, -8, -15}, {7, 1, -16, -27, 7, 2, -8, -15}},
            {{8, 1, -12, -24}},
            {{3, 1, -16, -26}, {3, 2, -16, -26}, {3, 3, -16, -26}},
            {{0, 1, -30, -72}},
            {{1, 1, -25, -88}, {1, 2, -25, -63}},
            {{2, 1, -11, -80}, {2, 2, -11, -80}, {2, 3, -11, -80}},
            {{3, 1, -17, -72}, {3, 2, -17, -72}, {3, 3, -17, -72}, {3, 4, -17, -72}},
            {{4, 1, -6, -16}, {4, 2, -6, -16}},
            {{5, 1, -12, -9}, {5, 1, -12, -9, 5, 2, -5, -45}, {5, 1, -12, -9, 5, 3, -2, -15, 5, 4, -13, -93}, {5, 1, -12, -9, 5, 5, -12, -97}, {5, 1, -12, -9, 5, 6, -8, -100}},
            {{6, 1, -15, -55, 6, 2, -3, -25, 6, 6, -19, -49, 6, 3, -8, -42, 6, 4, -1, -58}, {6, 1, -15, -55, 6, 2, -3, -25, 6, 4, -14, -57, 6, 6, -13, -40, 6, 5, 7, -62}, {6, 1, -15, -55, 6, 2, -3, -25, 6, 4, -20, -37, 6, 5, -10, -61, 6, 7, 16, -65}, {6, 1, -15, -55, 6, 2, -3, -25, 6, 5, -22, -28, 6, 3, -3, -46, 6, 7, -3, -62}, {6, 1, -15, -55, 6, 2, -3, -25, 6, 7, -19, -20, 6, 3, -14, -46, 6, 6, 0, -50}, {6, 1, -15, -55, 6, 2, -3, -25}},
            {{9, 1, -13, -13}, {9, 2, -10, -15}, {9, 3, -8, -16}},
            {{10, 1, -31, -51, 10, 2, -19, -276, 10, 2, -19, -178, 10, 2, -19, -227, 10, 2, -19, -128, 10, 2, -19, -103}},
    };
    /**
     * Per kind and state, the drawList indices shown frame by frame; draw loops over them.
     */
    private static short[][][] stateSequences = {
            {{0}, {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1}},
            {{0}, {0}},
            {{0}, {1}, {2}},
            {{0}, {0}, {0}},
            {{0}, {1}, {1}},
            {{2}, {1}, {0}},
            {{0, 1, 2, 3}},
            {{0}, {1}, {1}},
            {{0, 1, 2, 3, 4, 0, 0, 0, 0}},
            {{0, 1, 2, 3, 4, 5}},
            {{0}, {0, 1, 2}},
            {{0}},
    };

    public final int getDuration() {
        return durations[kind];
    }

    /**
     * Kinds 0 and 1 are done on the last frame of state 1, kind 10 once its fall reaches offsetY
     * -24 or lower on screen; the rest compare the current frame index with a target.
     */
    public final boolean isStateDone() {
        switch (kind) {
            case 0:
            case 1:
                if (state == 1 && frame >= currentFrames.length - 1) {
                    return true;
                }
                break;
            case 10:
                if (state == 1 && offsetY >= -24) {
                    return true;
                }
                break;
            default:
                // During the demo before step 8 the target comes from frameMap, otherwise from
                // expectedStates, so kinds 2 to 7 never report done here.
                if (currentFrame() == (GameCanvas.demoRunning && DemoController.step < 8 ? frameMap[currentFrame()] : expectedStates[kind])) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Starts inactive; isActive stays false until spawn sets state 0.
     */
    public Trap() {
        state = -1;
    }

    public final void spawn(int enemyType, int enemyKind, int zOrder, int spawnX, int spawnY, int playerY, int actionFlag) {
        type = enemyType;
        kind = enemyKind;
        state = 0;
        posX = spawnX;
        offsetY = spawnY;
        // Stages 6, 8 and 28 place the trap 40 above playerY, all others 70 above.
        if (GameCanvas.currentStage == 6 || GameCanvas.currentStage == 8 || GameCanvas.currentStage == 28) {
            posY = playerY - 40;
        } else {
            posY = playerY - 70;
        }
        frame = 0;
        chargeTime = 0;
        charging = false;
        velocity = 4;
        // Loads stateSequences[kind][0] into currentFrames; every later update and draw depends on
        // it.
        setState(0);
        activated = false;
    }

    /**
     * Resets frame so the new sequence starts from its first entry.
     */
    private void setState(int nextState) {
        frame = 0;
        state = nextState;
        // -1 and -2 have no row in stateSequences, so they keep the old sequence.
        if (state != -1 && state != -2) {
            short[] seq = stateSequences[kind][state];
            currentFrames = seq;
        }

        switch (kind) {
            case 2:
                // On deactivation a kind 2 trap puts an item into the first free goods slot,
                // choosing one of four values at random; 0 is twice as likely as 1 or 4.
                if (state == -1 && GameCanvas.goods != null) {
                    int[] values = new int[]{0, 1, 0, 4};
                    int slot = GameCanvas.findFreeSlot(GameCanvas.goods);
                    if (slot != -1) {
                        GameCanvas.goods[slot].setup(slot, values[GameUtils.randomPositive(values.length)], posX, offsetY, posY);
                    }
                }
                break;
        }
    }

    /**
     * Moves only vertically; a positive velocity raises offsetY, moving the sprite down the screen
     * toward offsetY 0.
     */
    private void advance() {
        offsetY += velocity;
        posX = posX;
        posY = posY;
    }

    public final void update() {
        try {
            switch (kind) {
                case 3:
                case 7:
                    // nearPlayer is true only when the player stands at or right of posX, is not
                    // in hit stop, and lies within 40 (kind 3) or 30 (kind 7) across and 5
                    // vertically. Being static, it holds whichever kind 3 or 7 trap updated last.
                    if (GameCanvas.player.posX >= posX && GameCanvas.player.hitStop == 0) {
                        int span = kind == 3 ? 40 : 30;
                        if (Math.abs(GameCanvas.player.posX - posX) > span || Math.abs(GameCanvas.player.posY - posY) > 5) {
                            nearPlayer = false;
                        } else {
                            nearPlayer = true;
                        }
                    } else {
                        nearPlayer = false;
                    }
                    break;
            }
            switch (kind) {
                case 0:
                    // Waits for the player within 70 across and 30 vertically, then plays the
                    // state 1 sequence.
                    if (state == 0) {
                        if (Math.abs(GameCanvas.player.posX - posX) <= 70 && Math.abs(GameCanvas.player.posY - posY) <= 30) {
                            setState(1);
                            break;
                        }
                        return;
                    }
                    // Must see frame on the last index before draw wraps it to 0; with 12 entries
                    // that is frame 11.
                    if (state == 1 && frame >= currentFrames.length - 1) {
                        effects.start(6, posX + 15, offsetY, posY + 15, 0, 0);
                        setState(-2);
                        break;
                    }
                    return;
                case 1:
                    // Triggers within 50 across and 30 vertically, then falls with velocity
                    // growing by 2 per update.
                    if (state == 0 && !activated && Math.abs(GameCanvas.player.posX - posX) <= 50 && Math.abs(GameCanvas.player.posY - posY) <= 30) {
                        effects.start(9, posX, 0, posY, 0, 0);
                        setState(1);
                        activated = true;
                    }
                    if (state == 1 && activated) {
                        // From offsetY -220 and velocity 4 the steps are 6, 8, 10…; after 12
                        // updates offsetY is -16 and the 13th clamps it to 0 and lands.
                        velocity += 2;
                        advance();
                        if (offsetY >= 0) {
                            offsetY = 0;
                            // The kind 1 state 1 sequence has one entry, so this holds as soon as
                            // the trap lands.
                            if (frame >= currentFrames.length - 1) {
                                GameCanvas.shake(2, 6);
                                effects.start(8, posX + 10, offsetY, posY + 10, 0, 0);
                                activated = false;
                                setState(-2);
                                break;
                            }
                            return;
                        }
                    }
                    return;
                case 3:
                    // A request in state 0 starts one charge; further requests are ignored until
                    // it ends.
                    if (state == 0 && requested && !charging) {
                        charging = true;
                        chargeTime = 0;
                        setState(1);
                    }
                    if (charging) {
                        chargeTime++;
                        // Ends after 150 updates, leaving chargeTime at 50.
                        if (chargeTime / 3 >= 50) {
                            chargeTime = 50;
                            charging = false;
                            requested = false;
                            break;
                        }
                    }
                    return;
                case 4:
                case 5:
                    if (requested) {
                        // Post-increment compares the old count, so counts 0 to 2 pass and the
                        // fourth request changes stage: 0 to 1 to 2 to -2, 12 requests in all.
                        if (state != -2 && retryCount++ > 2) {
                            retryCount = 0;
                            if (state == 2) {
                                setState(-2);
                                effects.start(6, posX, offsetY, posY, 0, 0);
                                finished = true;
                            } else if (state == 1) {
                                setState(2);
                            } else {
                                setState(1);
                            }
                        }
                        // Each request that leaves the trap standing plays effect 0.
                        if (state != -2) {
                            effects.start(0, posX, offsetY, posY, 0, 0);
                        }
                        requested = false;
                    }
                    // State -2 waits for the destruction effect to finish before the trap becomes
                    // inactive.
                    if (!effects.isActive() && state == -2) {
                        setState(-1);
                        break;
                    }
                    return;
                case 7:
                    if (requested) {
                        // The first request releases the shared flag and moves to state 1, the
                        // second to state 2; later ones only clear the flag.
                        if (state != 2) {
                            if (state == 1) {
                                setState(2);
                            } else {
                                released = true;
                                setState(1);
                            }
                        }
                        requested = false;
                        break;
                    }
                    return;
                case 8:
                    // Stays idle, with draw animating it, until released is set or stage 0's demo
                    // reaches step 8; then every update pins the sequence to its first entry.
                    if (!released && (GameCanvas.currentStage != 0 || !GameCanvas.demoRunning || DemoController.step < 8)) {
                        return;
                    }
                    frame = 0;
                    break;
                case 9:
                    // Once released, holds sequence entry 5, whose draw list has only the two base
                    // parts.
                    if (released) {
                        frame = 5;
                        break;
                    }
                    return;
                case 10:
                    // Same fall as kind 1 with a 30 pixel trigger, but it lands without waiting
                    // for an animation frame.
                    if (state == 0 && !activated && Math.abs(GameCanvas.player.posX - posX) <= 30 && Math.abs(GameCanvas.player.posY - posY) <= 30) {
                        effects.start(9, posX, 0, posY, 0, 0);
                        setState(1);
                        activated = true;
                    }
                    if (state == 1 && activated) {
                        velocity += 2;
                        advance();
                        if (offsetY >= 0) {
                            offsetY = 0;
                            GameCanvas.shake(2, 6);
                            effects.start(6, posX + 10, offsetY, posY + 10, 0, 0);
                            activated = false;
                            setState(-2);
                        }
                    }
                    // spawnFlag also starts the fall of every kind 10 trap still in state 0.
                    if (GameCanvas.spawnFlag && state == 0) {
                        effects.start(9, posX + 10, 0, posY + 10, 0, 0);
                        activated = true;
                        setState(1);
                        break;
                    }
                    return;
                case 11:
                    // Starting at -120 with velocity 4, offsetY steps down to -28, reverses, rises
                    // to -124, reverses again, and so bobs between -124 and -28.
                    if (offsetY >= -28) {
                        velocity = -velocity;
                    } else if (offsetY < -120) {
                        velocity = -velocity;
                    }
                    advance();
                    return;
            }
        } catch (Exception ex) {
            // Any exception raised in the update is reported with error text 31 and logged; the
            // trap keeps its state.
            GameCanvas.showBugReport(GameCanvas.errorCodeText(31), ex);
            System.out.println("update error = " + ex);
        }
    }

    public final void draw(Graphics g) {
        if (state != -2 && state != -1) {
            // Each group of four in the draw list is one part; a group count of parts.length >> 2
            // ignores any leftover values.
            if (frame >= 0) {
                int idx = currentFrame();
                short[] parts = drawLists[kind][idx];
                for (int i = 0; i < parts.length >> 2; i++) {
                    short mirror = parts[(i << 2) + 1];
                    short[] rect = frameRects[kind][Math.abs(mirror) - 1];
                    // A positive rect index draws unflipped (0), a negative one mirrored (1).
                    int flip = parts[(i << 2) + 1] > 0 ? 0 : (parts[(i << 2) + 1] < 0 ? 1 : -1);
                    Image sprite = GameCanvas.trapImages[parts[i << 2]];
                    if (sprite != null) {
                        // x subtracts both the part's offset and the rectangle width from posX; y
                        // adds offsetY and the part's y offset to posY, both relative to the
                        // camera.
                        GameUtils.drawRegionMirrored(g, rect, posX - GameCanvas.cameraX - parts[(i << 2) + 2] - rect[2], posY + offsetY - GameCanvas.cameraY + parts[(i << 2) + 3], flip, sprite);
                    } else {
                        System.out.println("PIC NOT EXIST ERROR = " + parts[i << 2]);
                    }
                }
            }
            // The animation pauses in game states 2 and 7 and during a blackout; otherwise it
            // loops back to entry 0.
            if (GameCanvas.gameState != 2 && GameCanvas.gameState != 7 && !GameCanvas.blackoutOn) {
                frame++;
                if (frame >= currentFrames.length) {
                    frame = 0;
                }
            }
            // Kinds 3 and 7 show a tip while idle, kind 3's shifted 15 left and 60 up.
            if (kind == 7 || kind == 3) {
                if (state == 0) {
                    int tipOffset = 0;
                    int tipYOffset = 0;
                    if (kind == 3) {
                        tipOffset = 15;
                        tipYOffset = 60;
                    }
                    GameUtils.drawTip(g, posX - tipOffset, offsetY, posY - tipYOffset, 0);
                    if (nearPlayer) {
                        // The blinking half of tipImages[2] uses blinkIndex, which is static, so
                        // every near trap drawn in a frame moves it on.
                        GameUtils.drawRegion(g, blinkFrames[blinkIndex] * (GameUtils.getWidth(GameCanvas.tipImages[2]) >> 1), 0, GameUtils.getWidth(GameCanvas.tipImages[2]) >> 1, GameUtils.getHeight(GameCanvas.tipImages[2]), posX - GameCanvas.cameraX - 8 - tipOffset, offsetY + posY - GameCanvas.cameraY - 60, 0, GameCanvas.tipImages[2]);
                        blinkIndex++;
                        if (blinkIndex >= blinkFrames.length) {
                            blinkIndex = 0;
                        }
                    }
                }
            }
        }
        // Draws a white 50 by 10 outline above the trap and a red fill inside it, one pixel in,
        // growing with chargeTime.
        if (charging) {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(16777215);
            g.drawRect(posX - GameCanvas.cameraX - 40, offsetY + posY - GameCanvas.cameraY - 110, 50, 10);
            g.setColor(16711680);
            g.fillRect(posX + 1 - GameCanvas.cameraX - 40, offsetY + 1 + posY - GameCanvas.cameraY - 110, chargeTime / 3, 9);
        }
        if (effects.isActive()) {
            effects.render(g);
        }
        // Draws the shadow ellipse of kind 11 on the posY line, independent of offsetY.
        if (kind == 11) {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(1250067);
            // The ellipse widens by one per draw while the trap descends, up to 25, and narrows
            // while it rises, down to 10; at offsetY 0 or below it is drawn at full width.
            if (offsetY < 0) {
                if (velocity > 0) {
                    arcWidth++;
                    if (arcWidth > arcMaxWidth / 2) {
                        arcWidth = arcMaxWidth / 2;
                    }
                } else {
                    arcWidth--;
                    if (arcWidth < 10) {
                        arcWidth = 10;
                    }
                }
                g.fillArc(posX - GameCanvas.cameraX - arcWidth, posY - arcHeight / 2 - GameCanvas.cameraY, arcWidth * 2, arcHeight, 0, 360);
            } else {
                g.fillArc(posX - arcMaxWidth / 2 - GameCanvas.cameraX, posY - arcHeight / 2 - GameCanvas.cameraY, arcMaxWidth, arcHeight, 0, 360);
            }
        }
    }

    private int currentFrame() {
        return currentFrames[frame];
    }

    /**
     * Returns {left, top, width, height, posY}. For kind 11 at posX 211, posY 205, offsetY -120
     * this gives {179, 58, 64, 27, 205}.
     */
    public final int[] getHitBox() {
        int[] hb = hitBoxes[kind];
        return new int[]{posX + hb[0], posY + offsetY + hb[1], hb[2], hb[3], posY};
    }

    /**
     * Slots 0 to 2 hold posX, offsetY and posY, slot 3 is always 0, slots 4 to 7 come from
     * spriteInfo.
     */
    public final int[] getRenderData() {
        int[] arr = new int[8];
        arr[0] = posX;
        arr[1] = offsetY;
        arr[2] = posY;
        arr[3] = 0;
        arr[4] = spriteInfo[kind][0];
        arr[5] = spriteInfo[kind][1];
        arr[6] = spriteInfo[kind][2];
        arr[7] = spriteInfo[kind][3];
        return arr;
    }

    /**
     * State -2 still counts as active, so the trap keeps being drawn until its effect ends.
     */
    public final boolean isActive() {
        if (state != -1) {
            return true;
        }
        return false;
    }

    static {
        short[][] resourceBounds = {
                {0, 0, 15, 15}, {15, 0, 15, 15}, {30, 0, 15, 15},
                {45, 0, 15, 15}, {60, 0, 15, 15}, {75, 0, 15, 15}
        };
        short[][] unused1 = {
                {7, 1, -7, -15}, {7, 2, -7, -15}, {7, 3, -7, -15},
                {7, 4, -7, -15}, {7, 5, -7, -15}, {7, 6, -7, -15}
        };
        short[] edgeSizes = new short[]{0, 1, 2, 3, 4, 5};
    }

    /**
     * Every non-null row is a run of five-value groups; the fourth value of each group lies in
     * 0..11, the row range of the per-kind tables above.
     */
    static final short[][] spawnTable = {
        {570, 0, 207, 8, 0, 595, 0, 250, 8, 0},
        {434, -218, 218, 10, 0, 440, -249, 249, 10, 0, 448, -280, 280, 10, 0, 1108, 0, 211, 8, 10, 1118, 0, 232, 8, 10, 1129, 0, 255, 8, 10, 1142, 0, 279, 8, 10},
        null,
        {1078, -30, 186, 7, 0, 978, 0, 197, 8, 0, 1004, 0, 257, 8, 0, 1130, 0, 202, 8, 0, 1156, 0, 253, 8, 0},
        {272, 0, 233, 5, 0, 211, -120, 205, 11, 0, 250, -120, 253, 11, 0},
        null,
        {262, -208, 208, 10, 0, 272, -258, 258, 10, 0, 475, 0, 237, 0, 1, 531, 0, 204, 0, 2, 768, -208, 208, 10, 0, 784, -256, 256, 10, 0},
        {192, -192, 192, 10, 0, 208, -224, 224, 10, 0, 192, -256, 256, 10, 0, 884, -199, 199, 10, 0, 892, -234, 234, 10, 0, 899, -270, 270, 10, 0},
        {320, 0, 204, 0, 1, 338, 0, 239, 0, 1, 358, 0, 278, 0, 1, 1051, -202, 202, 1, 0, 1062, -232, 232, 1, 0, 1073, -264, 264, 1, 0},
        null,
        null,
        {470, -214, 214, 10, 0, 481, -265, 265, 10, 0, 870, -120, 206, 11, 0, 908, -120, 255, 11, 0, 436, 0, 179, 6, 0, 529, 0, 179, 6, 0, 579, 0, 179, 6, 0, 1167, 0, 179, 6, 0},
        null,
        {241, 0, 210, 0, 3, 241, 0, 210, 0, 0, 253, 0, 269, 0, 0, 665, -222, 222, 10, 0, 678, -263, 263, 10, 0},
        {517, -30, 186, 7, 0, 236, 0, 174, 9, 0},
        {270, 0, 189, 8, 1, 640, 0, 180, 3, 0, 780, 0, 203, 0, 1, 787, 0, 260, 0, 1, 837, 0, 227, 0, 1},
        null,
        {522, 0, 203, 8, 2, 1232, -120, 200, 11, 0, 1270, -120, 250, 11, 0},
        {314, -208, 208, 10, 0, 324, -259, 259, 10, 0, 669, -211, 211, 10, 0},
        null,
        {321, -220, 220, 1, 0, 364, -242, 242, 1, 0, 332, -272, 272, 1, 0},
        null,
        {655, 0, 189, 8, 3, 1472, 0, 189, 8, 4},
        null,
        null,
        null,
        null,
        {252, 0, 188, 8, 5, 1033, 0, 180, 3, 0},
        {1317, 0, 238, 0, 4, 1072, -230, 230, 1, 0, 1072, -269, 269, 1, 0, 1130, -228, 228, 1, 0, 1130, -269, 269, 1, 0},
        null,
        {246, -210, 210, 10, 0, 256, -261, 261, 10, 0, 576, -120, 224, 11, 0, 665, -120, 199, 11, 0, 693, -120, 260, 11, 0},
        null,
        null,
        null,
        null,
        null,
        {562, 0, 180, 8, 6},
        null,
        null,
        {313, 0, 180, 6, 1, 1060, 0, 192, 8, 7},
        {604, 0, 189, 4, 0},
        null,
        {404, 0, 214, 8, 9, 448, -225, 225, 10, 0, 459, -274, 274, 10, 0, 490, -246, 246, 10, 0},
        {395, -225, 225, 10, 0, 405, -275, 275, 10, 0, 827, -224, 224, 1, 0, 849, -272, 272, 1, 0, 886, -240, 240, 1, 0, 1340, 0, 205, 8, 7},
        null,
        {418, -223, 223, 10, 0, 417, -277, 277, 10, 0, 482, 0, 205, 0, 0, 1162, -249, 249, 1, 0, 1199, -215, 215, 1, 0, 1209, -248, 248, 1, 0, 1221, -280, 280, 1, 0},
        {807, 0, 206, 8, 8, 969, 0, 204, 8, 8, 1237, -218, 218, 10, 0, 1260, -246, 246, 10, 0, 1248, -276, 276, 10, 0}
    };
    /**
     * Twelve rows, the two of index 2 and 8 empty; every inner array holds a whole number of
     * three-int groups.
     */
    static final int[][][] spawnOffsets = {
        {{0, 0, 0, 0, 0, 30, 0, 0, 60}, {0, 0, 0}, {0, 0, 0, 3, 0, 71}, {0, 0, 0, 12, 0, 59}, {0, 0, -30, 0, 0, 30}},
        {{0, 0, 0}},
        new int[0][],
        {{0, 0, 0}},
        {{0, 0, 0}},
        {{0, 0, 0}},
        {{0, 0, 0}, {0, 0, 0, 99, 0, 0, 223, 0, 0, 672, 0, 0, 783, 0, 0}},
        {{0, 0, 0}},
        new int[0][],
        {{0, 0, 0, 300, 0, 0, 537, 0, 0}},
        {{0, 0, 0}},
        {{0, 0, 0}, {0, 0, 0, 15, 0, 30, -15, 0, -30}}
    };

}
