/*
 * Runs pooled projectile and effect sprites: launch places one in world space and picks its
 * motion, update advances it once per tick by its kind, and draw renders it and steps its
 * animation. Position is split into a ground point (posX, posY) and a height offset offsetY, so
 * the shadow stays on the ground while the sprite rises or falls. A bullet is free while state is
 * -1, and launch reuses it. Kind selects a row in every static table, and state selects the frame
 * sequence. Frames advance in draw, not update, so timed exits depend on draw being called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bullet extends Actor {
    /**
     * Current frame sequence, which is frameSeqs[kind][state], reassigned by setState.
     */
    private short[] frames;
    /**
     * 0 means facing left with negative velX; launch treats any other value as right, but draw
     * only renders 0 and 1.
     */
    private int facing;
    /**
     * Set from outside through setFlag; kind 2 ends on it, and kind 3 uses it to skip its ending
     * animation.
     */
    private boolean flag;
    /**
     * Caller-supplied id kept from launch; -1 means none, and most exits reset it to -1.
     */
    int actionId = -1;
    static final int[][] targetPoints = {{60, -200, 0, 100, -200, 0, -60, -200, 0, -100, -200, 0},
            {60, -200, 0, 0, -200, -30, -60, -200, 0, 0, -200, 30}, {60, -200, -30, 60, -200, 0, 60, -200, 30},
            {-60, -200, -30, -60, -200, 0, -60, -200, 30}};
    /**
     * Per kind, source regions {x, y, width, height} inside that kind's bullet image, addressed by
     * 1-based index from frameParts.
     */
    private static short[][][] frameRects = {{{0, 0, 34, 60}, {0, 60, 34, 65}, {0, 125, 34, 64}, {0, 189, 33, 68}},
            {{0, 0, 15, 34}, {15, 0, 14, 33}, {30, 5, 9, 23}}, {{0, 0, 15, 3}},
            {{5, 20, 16, 12}, {0, 0, 26, 20}, {26, 1, 31, 29}, {0, 0, 51, 11}, {51, 0, 43, 11}, {94, 0, 37, 11},
            {131, 0, 24, 13}, {0, 11, 80, 18}, {80, 13, 75, 16}, {0, 29, 75, 21}, {75, 33, 12, 13}, {87, 29, 68, 17},
            {0, 50, 34, 30}, {34, 51, 31, 29}, {65, 51, 20, 29}, {85, 53, 13, 13}, {99, 46, 56, 14}, {99, 60, 30, 8},
            {87, 68, 37, 11}, {0, 80, 11, 25}, {11, 81, 16, 24}, {27, 82, 12, 23}, {39, 88, 11, 17}, {39, 81, 52, 5},
            {91, 79, 22, 6}, {113, 79, 16, 5}, {50, 87, 30, 18}, {80, 86, 15, 6}, {96, 85, 7, 6}, {104, 85, 10, 8},
            {115, 84, 14, 9}, {81, 92, 5, 13}, {90, 92, 13, 13}, {104, 95, 4, 10}, {109, 93, 20, 12}, {129, 63, 26, 42}},
            {{0, 0, 50, 40}, {50, 1, 48, 38}, {98, 0, 50, 37}, {148, 1, 48, 38}}, {{0, 0, 13, 55}, {0, 0, 13, 42}},
            {{0, 0, 11, 6}},
            {{0, 0, 22, 18}, {22, 0, 32, 18}, {54, 0, 30, 20}, {84, 0, 27, 25}, {111, 0, 16, 13}, {111, 13, 14, 17},
            {0, 18, 34, 15}, {34, 18, 20, 11}, {54, 20, 27, 9}, {81, 25, 29, 9}, {34, 29, 36, 4}, {111, 30, 12, 13},
            {0, 33, 39, 15}, {39, 33, 33, 10}, {72, 34, 39, 12}, {39, 43, 28, 7}, {73, 46, 31, 6}, {104, 46, 20, 7},
            {0, 48, 37, 4}},
            {{0, 0, 55, 44}, {55, 0, 73, 36}, {56, 36, 48, 24}, {104, 36, 24, 37}, {0, 44, 47, 62}, {47, 44, 8, 9},
            {47, 53, 9, 7}, {47, 60, 3, 7}, {50, 60, 32, 23}, {82, 60, 21, 27}, {47, 67, 3, 8}, {103, 73, 25, 28},
            {48, 75, 1, 8}, {47, 83, 21, 26}, {68, 83, 14, 26}, {82, 87, 20, 22}, {102, 101, 10, 8}, {112, 101, 12, 7},
            {124, 101, 3, 8}, {0, 106, 5, 3}, {5, 106, 4, 3}}};
    /**
     * Per kind and frame, flat groups of four: image index into game.bulletImages, signed 1-based
     * region index whose sign picks the flip, then x and y offsets from the anchor. For example,
     * {0, 2, -17, -65} draws region 2 of image 0 unflipped, 17 left of and 65 above the anchor.
     */
    private static short[][][] frameParts = {{{0, 1, -17, -60}, {0, 2, -17, -65}, {0, 3, -17, -64}, {0, 4, -16, -68}},
            {{1, 1, -7, -34}, {1, 2, -7, -33}, {1, 3, 7, -26}}, {{0, 1, -14, -11}},
            {{4, 1, -8, -20}, {4, 2, -13, -24}, {4, 3, -16, -29}, {5, 36, -26, -42, 5, -36, 0, -42},
            {5, 6, -17, -13, 5, 17, -28, -27}, {5, 24, -26, -6, 5, 19, -20, -17, 5, 12, -39, -34},
            {5, 26, -7, -8, 5, 5, -22, -19, 5, 10, -40, -40},
            {5, 25, -11, -8, 5, 7, -25, -21, 5, 11, -1, -21, 5, 16, 11, -21, 5, 9, -38, -37},
            {5, 18, -14, -10, 5, 4, -26, -21, 5, 8, -42, -39},
            {5, 13, -22, -32, 5, 22, 12, -36, 5, 21, -38, -40, 5, 34, 6, -43, 5, 31, 25, -35},
            {5, 28, -5, -8, 5, 14, -16, -37, 5, 20, -27, -37, 5, 23, -17, -32},
            {5, 35, -6, -15, 5, 27, -16, -33, 5, 32, 19, -29, 5, 30, -25, -34},
            {5, 15, -6, -34, 5, 29, 20, -31, 5, 33, -19, -33}},
            {{3, 1, -25, -40}, {3, 2, -24, -39}, {3, 3, -25, -39}, {3, 4, -24, -39}},
            {{6, 1, -7, -55}, {6, 2, -7, -42}}, {{7, 1, 0, 0}},
            {{1, 4, -6, -77, 1, 5, -21, -62, 1, 12, -15, -29, 1, 1, -4, -34, 1, 16, -8, -41, 1, 18, 0, -52, 1, 11, -16,
            -45, 1, 14, -32, -10, 1, 17, -23, -16, 1, 13, -28, -92, 1, 8, -25, -77},
            {1, 9, -28, -93, 1, 15, -27, -84, 1, 2, -12, -44, 1, 6, -28, -17, 1, 19, -17, -57, 1, 7, -14, -72, 1, 10,
            -8, -53, 1, 3, -14, -26}},
            {{2, 5, -20, -50, 2, 10, 6, 12, 2, 4, -39, 14, 2, 14, -15, 12, 2, 7, -15, 38, 2, 9, -52, -14, 2, 16, -40,
            -36, 2, 13, 27, -12, 2, 19, 9, 42, 2, 6, 12, 39, 2, 8, 6, 48, 2, 21, 2, 38},
            {2, 1, -18, -13, 2, 2, -40, -49, 2, 3, -18, 31, 2, 12, -43, -12, 2, 15, -32, 18, 2, 20, -23, 50, 2, 18, -43,
            40, 2, 17, -42, 32}}};
    /**
     * Per kind, one sequence of frameParts indices for each state; kinds 3 and 5 have a second
     * sequence that plays after landing.
     */
    private static short[][][] frameSeqs = {{{0, 1, 2, 3}}, {{0, 1}}, {{0}}, {{0, 1, 2}, {3, 4, 5, 6, 7, 8, 9, 10, 11, 12}},
            {{0, 1, 2, 3}, {0, 1, 2, 3}}, {{0}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}}, {{0}}, {{0, 1, 0, 1, 0, 1, 0}},
            {{0, 1, 0, 1, 0, 1, 0}}};
    /**
     * Per kind {dx, dy, width, height}, relative to posX and posY + offsetY.
     */
    private static int[][] hitboxes = {{-14, -60, 28, 60}, {-15, -26, 26, 26}, {-3, -11, 15, 3}, {-15, -25, 30, 25},
            {-7, -55, 14, 55}, {-14, -3, 28, 6}, {-14, -60, 28, 60}, {-14, -80, 35, 70}, {-30, -50, 60, 100}};
    /**
     * Four values per kind, copied as they are into slots 4 to 7 of getData.
     */
    private static int[][] hitInfo = {{15, 1, 0, 0}, {30, 1, 0, 0}, {20, 1, 0, 0}, {30, 1, 0, 0}, {25, 1, 0, 0},
            {12, 1, 0, 0}, {15, 1, 0, 0}, {30, 4, 0, 0}, {40, 4, 0, 0}};
    /**
     * Per kind {forward distance, height shift}; the forward part is mirrored by facing.
     */
    private static int[][] spawnOffsets = {{30, 0}, {21, -9}, {31, -33}, {50, -25}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

    /**
     * State -1 marks the bullet as free until launch is called.
     */
    public Bullet() {
        this.state = -1;
    }

    /**
     * For example, kind 1 facing left, launched at x=200 with offsetY=0, gets posX=179 and
     * offsetY=-9, and velX is forced negative whatever the sign of speedX.
     */
    public final void launch(int type, int kind, int reserved, int x, int offsetY, int y, int speedX, int speedOffset, int extra, int facing, int actionId) {
        this.frame = 0;
        this.type = type;
        this.kind = kind;
        this.state = 0;
        this.facing = facing;
        if (this.facing == 0) {
            this.posX = x - spawnOffsets[kind][0];
            this.velX = -Math.abs(speedX);
        } else {
            this.posX = x + spawnOffsets[kind][0];
            this.velX = Math.abs(speedX);
        }
        this.velOffset = speedOffset;
        this.velY = 0;
        this.offsetY = offsetY + spawnOffsets[kind][1];
        this.posY = y;
        this.actionId = actionId;
        // Resets the frame and loads sequence 0; state was already set above, so this mainly picks
        // the frames.
        setState(0);
    }

    private void setState(int i) {
        this.frame = 0;
        this.state = i;
        this.frames = frameSeqs[this.kind][this.state];
    }

    public final void update() {
        // Freezes motion while a banner or demo cue is showing, so the bullet resumes exactly
        // where it stopped.
        if (game.bannerShowing || DemoController.cueActive) {
            return;
        }
        switch (this.kind) {
            case 0:
                // Speed grows by one unit per tick away from zero, so the shot speeds up along its
                // direction.
                this.velX += this.velX > 0 ? 1 : -1;
                // Leaving the visible range frees the bullet, but move still runs once more this
                // tick.
                if (this.posX < game.cameraX || this.posX > game.cameraX + game.screenWidth) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                move();
                return;
            case 1:
                this.velX += this.velX > 0 ? 1 : -1;
                if (this.posX < game.cameraX || this.posX > game.cameraX + game.screenWidth) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                move();
                return;
            case 2:
                // Also ends when something has set the flag, so this kind disappears on contact.
                if (this.posX < game.cameraX || this.posX > game.cameraX + game.screenWidth || this.flag) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                move();
                return;
            case 3:
                if (this.posX < game.cameraX || this.posX > game.cameraX + game.screenWidth) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                // Inner switch on state: 0 is flight, 1 is the ending animation. If the off-screen
                // check above set -1, it falls to default.
                switch (this.state) {
                    case 0:
                        // Moves only while above the ground, where negative offsetY means height.
                        if (this.offsetY < 0) {
                            move();
                            return;
                        }
                        // A flagged landing ends at once without playing sequence 1.
                        if (this.flag) {
                            this.offsetY = 0;
                            this.state = -1;
                            this.actionId = -1;
                            this.flag = false;
                            return;
                        }
                        setState(1);
                        return;
                    case 1:
                        // The last frame is reached through draw's frame counter, so the ending
                        // lasts one pass of sequence 1.
                        if (this.frame >= this.frames.length - 1) {
                            this.offsetY = 0;
                            this.state = -1;
                            this.actionId = -1;
                            this.flag = false;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 4:
                // Gravity adds 1 per tick to the downward speed before moving.
                this.velOffset++;
                move();
                if (this.offsetY >= 0) {
                    // On touching the ground, the speed reverses and is cut to a quarter by an
                    // arithmetic shift; for example, 8 becomes -8 >> 2 = -2, a small bounce up. A
                    // result of 0 ends the bounce with a short shake.
                    this.velOffset = -this.velOffset >> 2;
                    if (this.velOffset == 0) {
                        game.shake(2, 6);
                        this.state = -1;
                        this.flag = false;
                        return;
                    }
                    return;
                }
                return;
            case 5:
                move();
                switch (this.state) {
                    case 0:
                        // Falls with gravity 2 per tick; move already ran above with the old
                        // speed.
                        this.velOffset += 2;
                        // Landing snaps to the ground, shakes, clears the flag, and starts the
                        // ten-frame impact sequence.
                        if (this.offsetY >= 0) {
                            this.offsetY = 0;
                            this.velOffset = 0;
                            game.shake(2, 4);
                            this.flag = false;
                            setState(1);
                            return;
                        }
                        return;
                    case 1:
                        // After the impact animation, spawns an enemy at the landing point via
                        // landWaveEnemy. An exception from it is printed, and the bullet is freed
                        // anyway.
                        if (this.frame >= this.frames.length - 1) {
                            this.offsetY = 0;
                            try {
                                game.landWaveEnemy(this.posX, 0, this.posY);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            this.state = -1;
                            this.flag = false;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 6:
                // Accelerates by 20 per tick, much faster than the kinds that add 1.
                this.velX += this.velX > 0 ? 20 : -20;
                if (this.posX < game.cameraX || this.posX > game.cameraX + game.screenWidth) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                move();
                return;
            case 7:
                this.velX += this.velX > 0 ? 1 : -1;
                // These kinds get a 100-unit margin past each screen edge before being freed.
                if (this.posX < game.cameraX - 100 || this.posX > game.cameraX + game.screenWidth + 100) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                move();
                return;
            case 8:
                this.velX += this.velX > 0 ? 1 : -1;
                if (this.posX < game.cameraX - 100 || this.posX > game.cameraX + game.screenWidth + 100) {
                    this.state = -1;
                    this.actionId = -1;
                    this.flag = false;
                }
                move();
                return;
        }
    }

    /**
     * Advances height, horizontal, and depth position by their velocities; update calls it after
     * changing speed.
     */
    private void move() {
        this.offsetY += this.velOffset;
        this.posX += this.velX;
        this.posY += this.velY;
    }

    public final void draw(Graphics g) {
        // Resets the clip to the whole screen, since drawing regions may narrow it.
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
        g.setColor(0);
        // Ground shadow, a 20 by 6 ellipse centred on (posX, posY) in screen space, unaffected by
        // offsetY.
        g.fillArc((this.posX - 10) - game.cameraX, (this.posY - 3) - game.cameraY, 20, 6, 0, 360);
        if (this.frame >= 0) {
            short frame = this.frames[this.frame];
            short[] part = frameParts[this.kind][frame];
            // Each part uses four shorts, so the group count is length >> 2.
            for (int i = 0; i < part.length >> 2; i++) {
                short partflip = part[(i << 2) + 1];
                // The region index is stored 1-based and signed, so abs - 1 gives the row in
                // frameRects.
                short[] rgn = frameRects[this.kind][Math.abs(partflip) - 1];
                // sign of the region index selects the flip mode
                int flip = part[(i << 2) + 1];
                if (flip > 0) {
                    flip = 0;
                } else if (flip < 0) {
                    flip = 1;
                } else {
                    flip = -1;
                }
                short index = part[i << 2];
                Image image = game.bulletImages[index];
                // Parts whose image is not loaded are skipped, and the rest of the frame still
                // draws.
                if (image != null) {
                    switch (this.facing) {
                        case 0:
                            // Facing left mirrors the x offset about the anchor. For example,
                            // anchor at screen x 100 with dx -17 and width 34 gives 100 + 17 - 34
                            // = 83, which covers the same span as the right-facing 100 - 17.
                            GameUtils.drawRegionMirrored(g, rgn, ((this.posX - game.cameraX) - part[(i << 2) + 2] - rgn[2]), ((this.posY + this.offsetY) - game.cameraY + part[(i << 2) + 3]), flip, image);
                            break;
                        case 1:
                            GameUtils.drawRegion(g, rgn, (this.posX - game.cameraX) + part[(i << 2) + 2], ((this.posY + this.offsetY) - game.cameraY) + part[(i << 2) + 3], flip, image);
                            break;
                    }

                }
            }
        }
        // The animation holds during blackout, banner, or demo cue, and otherwise loops back to
        // the start of the sequence.
        if (!(game.blackoutOn || game.bannerShowing || DemoController.cueActive)) {
            this.frame++;
            if (this.frame >= this.frames.length) {
                this.frame = 0;
            }
        }
    }

    /**
     * Returns {x, y, width, height, posY} in world space, or null when free; the fifth value gives
     * the ground depth for depth checks.
     */
    public final int[] getHitbox() {
        int[] trect = hitboxes[this.kind];
        if (isActive()) {
            return new int[]{this.posX + trect[0], (this.posY + this.offsetY) + trect[1], trect[2], trect[3], this.posY};
        }
        return null;
    }

    /**
     * Layout: posX, offsetY, posY, facing, then hitInfo[kind][0..3]; a new array is built on each
     * call.
     */
    public final int[] getData() {
        int[] i = new int[8];
        i[0] = this.posX;
        i[1] = this.offsetY;
        i[2] = this.posY;
        int value = this.facing;
        i[3] = value;
        int[] is = hitInfo[this.kind];
        i[4] = is[0];
        int secondValue = hitInfo[this.kind][1];
        i[5] = secondValue;
        int thirdValue = hitInfo[this.kind][2];
        i[6] = thirdValue;
        int fourthValue = hitInfo[this.kind][3];
        i[7] = fourthValue;
        return i;
    }

    /**
     * Frees the bullet without clearing actionId or flag.
     */
    public final void deactivate() {
        this.state = -1;
    }

    public final boolean isActive() {
        if (this.state != -1) {
            return true;
        }
        return false;
    }

    /**
     * Only kinds 2 and 3 read the flag in update; kinds 4 and 5 clear it on their exits.
     */
    public final void setFlag(boolean f) {
        this.flag = f;
    }
}
