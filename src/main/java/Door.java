/*
 * Places a door-style object from a doorTable row and decides, tick by tick, whether it animates,
 * closes as the camera advances, or shows a tip. A caller fills the door with setup from one row
 * and an index. After that, update advances the frame counter and may close the door once the
 * camera's right edge passes triggerDistance, and draw blits the picture list for the current
 * frame and loops the animation. Sprite data comes from three tables indexed by kind: frameTable
 * gives picture-list indices per frame, pictureLists gives image slots and offsets, and imageInfo
 * gives source regions. The constructor leaves the door closed until setup reopens it through
 * resetFrame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Door extends Actor {

    /**
     * Picture-list indices, one per animation frame, taken from frameTable[kind][state]; draw
     * indexes it with frame, and it stays null for kinds resetFrame does not load.
     */
    private byte[] frames;
    private boolean paused;
    int triggerDistance;
    /**
     * Selects the blit in draw: 1 draws from posX plus the list's x offset, 0 draws mirrored to
     * the left of posX; setup always sets 1.
     */
    private byte drawMode;
    byte variant;
    /**
     * Only kind-0 doors can be conditional; when true, the tip also waits for
     * GameCanvas.firedDoors[type] to be 0.
     */
    boolean conditional;
    /**
     * One array of rows per stage, each row read by setup as posX, offsetY, posY, kind,
     * triggerDistance, width, boxHeight, variant and, for kind 0 only, a ninth flag where -1 means
     * unconditional. Kind-3 rows are 1 pixel wide and the screen height tall, and neither draw nor
     * update acts on kind 3 here. The last stage entry is null.
     */
    static final int[][][] doorTable = {
            {
                    {80, 104, 182, 1, 100000, 40, 76, 0},
                    {272, 104, 182, 1, 100000, 40, 76, 0},
                    {892, 0, 0, 3, 1, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {80, 72, 150, 1, 100000, 40, 76, 0},
                    {272, 72, 150, 1, 318, 40, 76, 0},
                    {1133, 73, 150, 1, 1258, 40, 76, 0},
                    {1258, 0, 0, 3, 2, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {239, -332, 0, 3, 3, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {532, 69, 186, 0, 4, 48, 110, 0, -1},
                    {1583, 0, 0, 3, 5, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {479, 0, 0, 3, 3, 1, GameCanvas.screenHeight, 1}
            },
            {
                    {319, 0, 0, 3, 6, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {999, 0, 0, 3, 7, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1025, 0, 0, 3, 8, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1299, 0, 0, 3, 9, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1092, 0, 0, 3, 10, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {319, 0, 0, 3, 11, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1439, -70, -70, 3, 12, 1, GameCanvas.screenHeight, 0},
                    {1185, -5, 106, 5, 1288, 64, 112, 0}
            },
            {
                    {830, -64, -64, 3, 13, 1, GameCanvas.screenHeight, 0},
                    {574, 1, 117, 5, 618, 64, 112, 0}
            },
            {
                    {825, 0, 0, 3, 14, 1, GameCanvas.screenHeight, 0},
                    {648, 242, 290, 0, 15, 127, 48, 1, -1}
            },
            {
                    {948, -64, -64, 3, 16, 1, GameCanvas.screenHeight, 0},
                    {410, 45, 114, 6, 128, 44, 107, 0},
                    {654, 45, 114, 6, 128, 44, 107, 0}
            },
            {
                    {1067, 120, 180, 0, 16, 64, 60, 0, -1}
            },
            {
                    {319, 0, 0, 3, 17, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1415, -50, -50, 3, 18, 1, GameCanvas.screenHeight, 0},
                    {1271, -50, 246, 0, 19, 135, 79, 0, -1},
                    {1299, 14, 126, 7, 1380, 65, 112, 0},
                    {521, 14, 126, 7, 10000, 69, 114, 0}
            },
            {
                    {1479, 0, 208, 0, 21, 70, 70, 1, -1},
                    {494, 14, 126, 7, 548, 69, 114, 0},
                    {621, 14, 126, 7, 684, 69, 114, 0},
                    {1166, 14, 126, 7, 1360, 69, 114, 0},
                    {1294, 14, 126, 7, 10000, 69, 114, 0}
            },
            {
                    {832, 0, 0, 3, 20, 1, GameCanvas.screenHeight, 0},
                    {23, 71, 144, 1, 10000, 64, 112, 0},
                    {672, 71, 144, 1, 799, 64, 112, 0}
            },
            {
                    {676, -30, 152, 0, 21, 40, 76, 0, -1},
                    {530, 73, 146, 1, 583, 40, 76, 0}
            },
            {
                    {319, 0, 0, 3, 22, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {2047, 0, 0, 3, 23, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {114, 0, 130, 0, 24, 48, 105, 0, 1},
                    {218, 0, 130, 0, 25, 48, 105, 0, 1},
                    {323, 0, 130, 0, 26, 48, 105, 0, -1},
                    {399, 0, -50, 3, 27, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {399, 0, 0, 3, 23, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {383, 0, 0, 3, 23, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {383, 0, 0, 3, 23, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {2047, 0, 0, 3, 28, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1431, 0, 0, 3, 29, 1, GameCanvas.screenHeight, 0},
                    {78, 71, 144, 1, 10000, 64, 112, 0},
                    {272, 71, 144, 1, 10000, 64, 112, 0},
                    {1133, 72, 144, 1, 10000, 64, 112, 0},
                    {1327, 74, 144, 1, 10000, 64, 112, 0}
            },
            {
                    {239, -332, 0, 3, 30, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1151, -50, -50, 3, 31, 1, GameCanvas.screenHeight, 0},
                    {233, 14, 126, 7, 10000, 69, 114, 0},
                    {707, 14, 126, 7, 770, 69, 114, 0}
            },
            {
                    {239, -300, 0, 3, 32, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1023, 0, 0, 3, 33, 1, GameCanvas.screenHeight, 0},
                    {214, 0, 178, 6, 100, 44, 107, 0},
                    {320, 0, 178, 6, 100, 44, 107, 0},
                    {730, 0, 178, 6, 100, 44, 107, 0},
                    {836, 0, 178, 6, 100, 44, 107, 0}
            },
            {
                    {239, -332, 0, 3, 34, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {399, 0, 0, 3, 35, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1125, -70, -70, 3, 36, 1, GameCanvas.screenHeight, 0},
                    {443, -70, 220, 0, 39, 94, 57, 0, -1},
                    {770, -70, 114, 0, 37, 45, 100, 0, -1},
                    {302, -70, 108, 6, 50, 44, 107, 0},
                    {768, -70, 108, 6, 50, 44, 107, 0}
            },
            {
                    {1983, 0, 0, 3, 41, 1, GameCanvas.screenHeight, 1}
            },
            {
                    {1151, -50, -50, 3, 38, 1, GameCanvas.screenHeight, 0},
                    {48, 14, 126, 7, 10000, 69, 114, 0},
                    {494, 14, 126, 7, 579, 69, 114, 0}
            },
            {
                    {1173, 0, 208, 0, 41, 88, 49, 1, -1},
                    {307, 14, 126, 7, 10000, 69, 114, 0},
                    {434, 14, 126, 7, 548, 69, 114, 0},
                    {836, 14, 126, 7, 916, 69, 114, 0},
                    {964, 14, 126, 7, 10000, 69, 114, 0}
            },
            {
                    {1535, 0, 0, 3, 40, 1, GameCanvas.screenHeight, 0},
                    {96, -4, 106, 5, 10000, 64, 112, 0}
            },
            {
                    {979, 0, 184, 0, 41, 40, 80, 1, -1},
                    {351, -4, 106, 5, 413, 64, 112, 0},
                    {711, -4, 106, 5, 10000, 64, 112, 0}
            },
            {
                    {319, 0, 0, 3, 41, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {767, 0, 0, 3, 43, 1, GameCanvas.screenHeight, 0}
            },
            {
                    {1535, 0, 0, 3, 45, 1, GameCanvas.screenHeight, 0},
                    {1444, 0, 200, 0, 44, 40, 80, 0, -1}
            },
            {
                    {319, 0, 0, 3, 45, 1, GameCanvas.screenHeight, 1}
            },
            {
                    {1535, 0, 0, 3, 46, 1, GameCanvas.screenHeight, 0}
            },
            null
    };
    /**
     * Source regions per kind as x, y, width, height; draw picks one by the absolute value of a
     * picture entry's second field minus one, and uses the width to shift mirrored draws.
     */
    private static short[][][] imageInfo = new short[][][]{
            null,
            {{0, 0, 42, 77}},
            null,
            null,
            {{0, 0, 27, 105}},
            {{0, 0, 64, 112}},
            {{0, 0, 64, 112}},
            {{0, 0, 64, 112}},
            null,
            null,
            null,
            {{0, 0, 64, 112}}
    };
    /**
     * Per kind, each picture list is a run of four shorts: index into GameCanvas.doorImages,
     * signed region number whose sign chooses the flip, x offset, y offset. For kind 5, {5, 1, 0,
     * 0} draws doorImages[5] with region 0 unflipped at the door's screen position.
     */
    private static short[][][] pictureLists = new short[][][]{
            null,
            {{2, 1, 0, 0}},
            null,
            null,
            {{3, 1, 0, 0}},
            {{5, 1, 0, 0}},
            {{5, 1, 0, 0}},
            {{6, 1, 0, 0}},
            null,
            null,
            null,
            {{5, 1, 0, 0}}
    };
    /**
     * Per kind and state, the picture-list index for each frame; every present entry has three
     * frames that all show list 0, so the loop repeats one picture.
     */
    private static byte[][][] frameTable = new byte[][][]{
            null,
            {{0, 0, 0}},
            null,
            null,
            {{0, 0, 0}},
            {{0, 0, 0}},
            {{0, 0, 0}},
            {{0, 0, 0}},
            null,
            null,
            null,
            {{0, 0, 0}}
    };
    /**
     * Set by update for animated kinds; when draw finds frame past the last entry it calls
     * resetFrame only if this is set, which restarts the loop.
     */
    private boolean pendingReset;

    /**
     * Copies one doorTable row into the fields and reopens the door via resetFrame. A row too
     * short for its kind throws inside the try; the error is printed and the fields already copied
     * keep their new values while the rest keep their old ones.
     */
    public final void setup(int[] data, int type) {
        try {
            this.type = type;
            posX = data[0];
            offsetY = data[1];
            posY = data[2];
            kind = data[3];
            triggerDistance = data[4];
            frame = 0;
            drawMode = 1;
            width = data[5];
            boxHeight = data[6];
            variant = (byte) data[7];
            // Only kind-0 rows carry the ninth field, so it is read for that kind alone; row {532,
            // 69, 186, 0, 4, 48, 110, 0, -1} gives conditional false.
            if (kind == 0) {
                conditional = data[8] != -1;
            } else {
                conditional = false;
            }

            paused = false;
            resetFrame((byte) 0);
        } catch (Exception ex) {
            System.out.println("  init door " + ex);
            return;
        }
    }

    /**
     * A new door starts closed, so it neither animates nor draws before setup.
     */
    public Door() {
        close();
    }

    /**
     * Setting state to 0 also reopens a closed door, since isOpen only tests state against -1.
     * Kinds other than 1 and 4 to 7 keep whatever frames array they already had.
     */
    private void resetFrame(byte newState) {
        state = 0;
        frame = 0;
        if (kind == 1 || kind == 4 || kind == 5 || kind == 6 || kind == 7) {
            byte[][] kindFrames = frameTable[kind];
            if (kindFrames != null) {
                frames = kindFrames[state];
            }
        }
    }

    public final void draw(Graphics g) {
        int debug = 0;
        // Kind 6 is updated but not blitted by this branch; drawing needs the box (posX, offsetY,
        // width, boxHeight) on screen and the door open.
        if (kind == 1 || kind == 4 || kind == 5 || kind == 7) {
            try {
                if (GameMap.isVisible(posX, offsetY, width, boxHeight) && isOpen()) {
                    debug = 30;
                    // drawStep records the last step reached, so the caught exception message
                    // shows where drawing failed.
                    int drawStep = 0;
                    try {
                        if (frame >= 0) {
                            drawStep = 440;
                            byte picIndex = frames[frame];
                            drawStep = 550;
                            short[] pictrueList = pictureLists[kind] != null ? pictureLists[kind][picIndex] : null;
                            drawStep = 40;

                            for (int i = 0; i < pictrueList.length >> 2; ++i) {
                                drawStep = 330;
                                // Region number n selects imageInfo[kind][|n| - 1], so 1 and -1
                                // both use the first region.
                                short[] pictureInfo = imageInfo[kind] != null ? imageInfo[kind][(Math.abs(pictrueList[(i << 2) + 1])) - 1] : null;
                                drawStep = 30;
                                // A positive region number draws unflipped (0), a negative one
                                // flipped (1), and zero gives -1.
                                int flipMode = (pictrueList[(i << 2) + 1]) > 0 ? 0 : ((pictrueList[(i << 2) + 1]) < 0 ? 1 : -1);
                                drawStep = 220;
                                int pictrueID = pictrueList[i << 2];
                                Image img = GameCanvas.doorImages[pictrueID];
                                drawStep = 20;
                                if (img != null) {
                                    switch (drawMode) {
                                        case 0:
                                            drawStep = 10;
                                            // Mirrored placement subtracts the x offset and the
                                            // region width so the image extends left of posX;
                                            // region width 64, offset 0, posX 1185 and cameraX
                                            // 1000 start it at x 121.
                                            GameUtils.drawRegionMirrored(g, pictureInfo, posX - GameCanvas.cameraX - pictrueList[(i << 2) + 2] - pictureInfo[2],
                                                    offsetY - GameCanvas.cameraY + pictrueList[(i << 2) + 3], flipMode, img);
                                            break;
                                        case 1:
                                            drawStep = 110;
                                            // World to screen by subtracting the camera: posX 574,
                                            // cameraX 500 and offset 0 give x 74; offsetY 1 with
                                            // cameraY 0 gives y 1.
                                            GameUtils.drawRegion(g, pictureInfo, posX - GameCanvas.cameraX + pictrueList[(i << 2) + 2],
                                                    offsetY - GameCanvas.cameraY + pictrueList[(i << 2) + 3], flipMode, img);
                                    }
                                } else {
                                    System.out.println("PIC NOT EXIST ERROR = " + pictrueList[i << 2]);
                                }
                            }
                        }
                    } catch (RuntimeException ex) {
                        // Drawing errors are reported with code 30 and swallowed, so one bad door
                        // does not abort the rest of draw.
                        GameCanvas.showBugReport(GameCanvas.errorCodeText(30), ex);
                        ex.printStackTrace();
                        System.out.println(ex + " debug  = " + drawStep);
                    }
                }

                byte reachedEnd = 0;
                // Runs even when nothing was drawn, keeping frame inside frames; with three
                // entries, frame 3 is clamped to 2.
                if (frame >= frames.length) {
                    frame = frames.length - 1;
                    reachedEnd = 1;
                }

                if (reachedEnd == 1) {
                    debug = 1000;
                    // When the loop is armed, resetFrame sends frame back to 0 and sets state to
                    // 0, which also reopens a door that update had closed.
                    if (pendingReset) {
                        debug = 0;
                        resetFrame((byte) 0);
                    }
                }
            } catch (Exception ex) {
                System.out.println("door draw = " + ex + " bug = " + debug);
            }
        }

        // A kind-0 door draws a tip above its box centre once the spawn cooldown is over and no
        // enemies are left; row {532, 69, 186, 0, 4, 48, 110, 0, -1} puts it at (556, 131).
        if (kind == 0) {
            if (!conditional) {
                if (GameCanvas.spawnCooldown <= 0 && !GameCanvas.enemiesLeft()) {
                    GameUtils.drawTip(g, posX + width / 2, posY - boxHeight / 2, 0, 1);
                }
            } else {
                // A conditional door also needs firedDoors at its type index to be 0.
                if (GameCanvas.firedDoors[type] == 0 && GameCanvas.spawnCooldown <= 0 && !GameCanvas.enemiesLeft()) {
                    GameUtils.drawTip(g, posX + width / 2, posY - boxHeight / 2, 0, 1);
                }
            }
        }
    }

    /**
     * In state 0 the animated kinds arm pendingReset, then test the camera: once cameraX +
     * screenWidth + |cameraDx| reaches triggerDistance the door closes, otherwise the frame
     * restarts at 0. A row with triggerDistance 318 closes when that sum is 318 or more; rows
     * using 10000 or 100000 stay open while the sum is below those values.
     */
    public final void update() {
        switch (state) {
            case 0:
                switch (kind) {
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                        pendingReset = true;
                        if (GameCanvas.cameraX + GameCanvas.screenWidth + Math.abs(GameCanvas.cameraDx) >= triggerDistance) {
                            close();
                            break;
                        }

                        resetFrame((byte) 0);
                        break;
                    case 4:
                        pendingReset = true;
                        if (GameCanvas.cameraX + GameCanvas.screenWidth + Math.abs(GameCanvas.cameraDx) >= triggerDistance) {
                            close();
                            break;
                        }

                        resetFrame((byte) 0);
                        break;
                }
            default:
        }

        // Frame advances in every state, including closed, so draw can reach the end of frames
        // and, with pendingReset set, loop the door back to state 0.
        ++frame;
    }

    // state -1 marks a closed door
    public final void close() {
        paused = false;
        state = -1;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isOpen() {
        return state != -1;
    }

    public final boolean isPaused() {
        return paused;
    }
}
