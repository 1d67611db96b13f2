/*
 * Runs a pickup item that pops out at a spot, arcs up, falls back under gravity, lands and
 * animates in place. After it is collected, it shows a rising, blinking label. setup places and
 * launches an instance. update moves it, lifts the label and counts down its lifetime each tick.
 * paint draws the ground shadow, the frame's sprite parts and the label, and onAction marks the
 * item collected. State -1 means the slot is free, 0 means shown, and -2 means collected, which is
 * no longer drawn or moved. Every per-kind table below is indexed by kind and holds nine entries
 * in the same order.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Goods extends Actor {
    /**
     * Copied from prices for the kind; a positive value lets onAction start the label animation.
     */
    private int duration;
    /**
     * State value meaning collected; paint and update skip sprite drawing and movement while state
     * equals it.
     */
    private int stateHidden = -2;
    /**
     * Ticks left before the item frees its slot; it only counts down while FighterActor.stats[2]
     * is not -1.
     */
    private int lifetime;
    /**
     * Gravity added to velOffset on every update tick; setup sets it to 4.
     */
    private int speed;
    private EffectPlayer effect = new EffectPlayer();
    /**
     * Grows by 2 for each step of the rise search in setup.
     */
    private int offsetCount;
    /**
     * Pixels the collected label has risen; update adds 4 per tick and ends the label at 50.
     */
    private int fadeOffset;
    /**
     * Ticks the label has been shown; its parity picks red or white text.
     */
    private int blinkCounter;
    private boolean fading;
    /**
     * Label prefixes per kind, drawn before the kind's price; an empty entry shows the number
     * alone.
     */
    private String[] typeNames = new String[]{
            "", "", "", "",
            "金币+", "", "金币+",
            "生命值+", "生命值+"};

    /**
     * Frame sequence of the current state, taken from frameSets; its entries index this kind's
     * spriteOps.
     */
    private short[] frames;
    /**
     * Per kind, source rectangles {x, y, width, height} in the goods image; spriteOps refers to
     * them by 1-based index.
     */
    private static short[][][] spriteRects = new short[][][]{
            {{0, 0, 16, 16}},
            {{0, 0, 15, 13}},
            {{0, 0, 14, 14}},
            {{0, 0, 16, 16}},
            {{0, 0, 7, 12}, {7, 0, 11, 12}, {18, 0, 13, 12}, {31, 0, 11, 12}},
            {{0, 0, 25, 24}},
            {{0, 0, 23, 12}, {23, 0, 23, 12}},
            {{0, 0, 15, 12}, {15, 0, 15, 12}},
            {{0, 0, 16, 12}, {16, 0, 16, 12}}
    };
    /**
     * Per kind and frame, groups of four shorts: image index, signed 1-based rect index, x offset
     * and y offset, as read by drawSprites.
     */
    private static short[][][] spriteOps = new short[][][]{
            {{0, 1, -9, -17}},
            {{1, 1, -9, -15}},
            {{2, 1, -9, -15}},
            {{3, 1, -9, -17}},
            {{0, 1, -3, -12}, {0, 2, -5, -12}, {0, 3, -6, -12}, {0, 4, -5, -12}},
            {{5, 1, -13, -24}},
            {{1, 1, -12, -12}, {1, 2, -12, -12}},
            {{2, 1, -8, -12}, {2, 2, -8, -12}},
            {{3, 1, -8, -12}, {3, 2, -8, -12}}
    };
    /**
     * Per kind, one frame sequence per non-negative state; kind 4 cycles four frames and kinds 6
     * to 8 alternate two.
     */
    private static short[][][] frameSets = new short[][][]{
            {{0}}, {{0}}, {{0}}, {{0}},
            {{0, 1, 2, 3}}, {{0}},
            {{0, 1}}, {{0, 1}}, {{0, 1}}
    };
    /**
     * Per kind, {x offset, y offset, width, height} relative to posX and the raised height posY +
     * offsetY, as read by getBounds.
     */
    private static int[][] hitBoxes = new int[][]{
            {-9, -17, 18, 17},
            {-9, -15, 18, 15},
            {-9, -15, 18, 15},
            {-9, -17, 18, 17},
            {-7, -16, 14, 16},
            {-13, -24, 20, 24},
            {-13, -24, 20, 24},
            {-13, -24, 20, 24},
            {-13, -24, 20, 24}
    };

    static byte[] weaponStates = new byte[9];
    /**
     * Per-kind amount used both as duration and as the number shown in the collected label.
     */
    static final int[] prices = new int[]{45, 30, 1, 1, 50, 60, 100, 50, 100};

    static {
        int[][] table = new int[1][];
        table[0] = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1};
    }

    /**
     * Starts in state -1 so a new instance counts as a free slot.
     */
    public Goods() {
        this.state = -1;
    }

    /**
     * Activates the item and launches it upward fast enough to rise 50 pixels plus a random extra.
     * The search adds gravity 4 to the velocity and the velocity to the height until the target is
     * met. With an extra of 0, the height goes 4, 12, 24, 40, 60, so the launch speed is 20 and
     * offsetCount ends at 10.
     */
    public final void setup(int type, int kind, int x, int offsetY, int y) {
        int gravity = 4;
        int minRise = 50;
        this.type = type;
        this.kind = kind;
        this.state = 0;
        this.posX = x;
        // Clamps x to the visible span from cameraX to cameraX + screenWidth so the item does not
        // start off screen.
        if (this.posX > GameCanvas.cameraX + GameCanvas.screenWidth) {
            this.posX = GameCanvas.cameraX + GameCanvas.screenWidth;
        } else if (this.posX < GameCanvas.cameraX) {
            this.posX = GameCanvas.cameraX;
        }

        this.offsetY = offsetY;
        this.posY = y;
        this.duration = Goods.prices[this.kind];
        this.lifetime = 50;
        this.speed = gravity;
        this.fading = false;
        this.blinkCounter = 0;
        this.fadeOffset = 0;
        int dirX = GameUtils.randomSigned(3);
        gravity = this.speed;
        int extraRise = GameUtils.randomSigned(11);
        int velocity = 0;
        this.offsetCount = velocity;
        int height = 0;
        // Find the upward velocity needed to rise at least minRise + extraRise pixels
        while (height < minRise + extraRise) {
            velocity += gravity;
            height += velocity;
            this.offsetCount += 2;
        }

        // The negated speed makes offsetY go negative, raising the item; update then adds speed
        // each tick until it is back at 0.
        this.setPosition(dirX, -velocity, GameUtils.randomSigned(2));
        // State was set to 0 above, so frames becomes the first sequence for this kind.
        this.setFrames(Goods.frameSets[this.kind], this.state);
        System.out.println("create goods");
    }

    /**
     * Launches up to eight items at one spot, each in a free slot of GameCanvas.goods; an attempt
     * that finds no free slot (-1) is skipped. Every entry of weightClasses is 4, so every item
     * spawned here is kind 4, and each item's type is its slot index.
     */
    public static void spawnParticles(int x, int offsetY, int y) {
        int[] weightClasses = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        if(GameCanvas.goods != null) {
            for(int i = 0; i < 8; ++i) {
                int slot = GameCanvas.findFreeSlot(GameCanvas.goods);
                if(slot != -1) {
                    GameCanvas.goods[slot].setup(slot, weightClasses[GameUtils.randomPositive(weightClasses.length)], x, offsetY, y);
                }
            }
        }
    }

    /**
     * Marks the item collected. State becomes -2, which equals stateHidden, so mission progress
     * for the kind is recorded and, when duration is positive, the rising label starts. setFrames
     * ignores the negative index, so the last frame sequence stays. Exceptions are printed and
     * swallowed.
     */
    public final void onAction(int action) {
        try {
            this.frame = 0;
            this.state = -2;
            this.setFrames(Goods.frameSets[this.kind], this.state);
            if (this.state == this.stateHidden) {
                GameCanvas.missions.recordProgress(1, this.kind);
                if (this.duration <= 0) {
                    return;
                }
                this.fading = true;
                return;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("changeAction  goods").append(e).toString());
            return;
        }
    }

    private void setPosition(int velX, int velOffset, int velY) {
        this.velX = velX;
        this.velOffset = velOffset;
        this.velY = velY;
    }

    /**
     * Switches to the frame sequence of the given state; a negative state keeps the current
     * sequence.
     */
    private void setFrames(short[][] frameSet, int index) {
        if (index >= 0) {
            this.frames = frameSet[index];
            return;
        } else {
            return;
        }
    }

    /**
     * While not collected, draws the shadow and sprite, then steps the frame and wraps it to 0 at
     * the end of the sequence. Frames hold still while GameCanvas.blackoutOn is set. The debug
     * value records the last step reached so the error message shows where drawing failed.
     */
    public final void paint(Graphics g) {
        int debug = 0;
        try {
            debug = 1;
            if (this.state != this.stateHidden) {
                if (this.offsetY >= 0) {
                    debug = 2;
                    this.drawShadow(g);
                    debug = 3;
                    this.drawSprites(g);
                } else {
                    debug = 4;
                    this.drawShadow(g);
                    debug = 5;
                    this.drawSprites(g);
                }

                debug = 6;
                if (!GameCanvas.blackoutOn) {
                    this.frame++;
                    if (this.frame >= this.frames.length) {
                        this.frame = 0;
                    }
                }
            }

            if (this.state != -1) {
                if (this.fading) {
                    debug = 7;
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (this.blinkCounter % 2 == 0) {
                        g.setColor(0xff0000);
                    } else {
                        g.setColor(0xffffff);
                    }

                    g.setFont(GameCanvas.font);
                    int textX = this.posX - GameCanvas.cameraX;
                    // The label starts 30 pixels above the item's drawn position and climbs by
                    // fadeOffset as update raises it.
                    int textY = this.offsetY + this.posY - 30 - this.fadeOffset - GameCanvas.cameraY;
                    StringBuffer text = new StringBuffer();
                    text.append(this.typeNames[this.kind]).append(Goods.prices[this.kind]);
                    // Anchor 17 is HCENTER | TOP, centring the label on the item's x.
                    g.drawString(text.toString(), textX, textY, 17);
                }
            }
            return;
        } catch (Exception e) {
            GameCanvas.showBugReport(GameCanvas.errorCodeText(33), e);
            System.out.println(new StringBuffer().append(" goods draw").append(e).append("debug = ").append(debug).toString());
            return;
        }
    }

    /**
     * Advances one tick. The item moves sideways only when GameCanvas.canMoveBy allows it and
     * drifts vertically only when the new posY is in range, so it stops at edges instead of
     * leaving the play area.
     */
    public final void update() {
        int debug = 0;
        try {
            if (this.state != this.stateHidden) {
                this.offsetY += this.velOffset;
                if (GameCanvas.canMoveBy(this.posX, this.velX)) {
                    this.posX += this.velX;
                }
                if (GameCanvas.isInRange(this.posY + this.velY)) {
                    this.posY += this.velY;
                }
                // With a launch speed of 20, offsetY changes by -20, -16, -12, -8 and -4 on
                // successive ticks, then 0, and then the item falls.
                this.setPosition(this.velX, this.velOffset + this.speed, this.velY);
                // Landed: stop all movement
                if (this.offsetY >= 0) {
                    this.offsetY = 0;
                    this.velX = 0;
                    this.velY = 0;
                }
            }

            if (this.state != -1) {
                if (this.effect.state != -1) {
                    debug = 2;
                    EffectPlayer effect = this.effect;
                    // A type-5 effect whose state differs from prevState climbs 2 pixels per tick
                    // until offsetY reaches speed - 20. It then resets offsetY and speed and
                    // returns to prevState.
                    if (effect.state != effect.prevState && effect.effectType == 5) {
                        effect.offsetY -= 2;
                        if (effect.offsetY <= effect.speed - 20) {
                            effect.offsetY = 0;
                            effect.speed = 0;
                            effect.state = effect.prevState;
                        }
                    }
                }

                if (this.fading) {
                    this.blinkCounter++;
                    this.fadeOffset += 4;
                    // At 4 pixels per tick the label lasts 13 ticks (52 reaches 50), after which
                    // the slot is freed.
                    if (this.fadeOffset >= 50) {
                        this.state = -1;
                        this.fadeOffset = 0;
                        this.fading = false;
                    }
                }
            }

            // After 50 counted ticks the item frees its slot even if it was never collected.
            if (FighterActor.stats[2] != -1) {
                this.lifetime--;
                if (this.lifetime <= 0) {
                    this.lifetime = 0;
                    this.state = -1;
                }
            }
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("goods ").append(e).append(" debug = ").append(debug).toString());
            return;
        }
    }

    /**
     * Draws each part of the current frame. The rect index is 1-based, and its sign picks the
     * mirroring: positive gives 0, negative gives 1. The x offset is subtracted and the rect width
     * removed. For kind 4 frame 0 ({0, 1, -3, -12}, rect width 7), the left edge is posX - cameraX
     * + 3 - 7, which is 4 pixels left of posX, and the top is 12 above posY + offsetY.
     */
    private void drawSprites(Graphics g) {
        int debug = 0;
        try {
            if (this.frame >= 0) {
                debug = 1;
                short frameIndex = this.frames[this.frame];
                debug = 2;
                short[] ops = Goods.spriteOps[this.kind][frameIndex];
                debug = 3;
                // Each sprite part is 4 shorts: image index, signed rect index (sign = flip), x offset, y offset
                for (int i = 0; i < ops.length >> 2; i++) {
                    debug = 3;
                    short rectIndex = ops[(i << 2) + 1];
                    short[] rect = Goods.spriteRects[this.kind][Math.abs(rectIndex) - 1];
                    debug = 4;
                    short part = ops[(i << 2) + 1];
                    int flip = part > 0 ? 0 : part < 0 ? 1 : -1;
                    debug = 5;
                    short imageIndex = ops[i << 2];
                    Image image = GameCanvas.goodsImages[imageIndex];
                    debug = 6;
                    // A missing image is reported and skipped so the remaining parts still draw.
                    if (image != null) {
                        debug = 8;
                        GameUtils.drawRegionMirrored(g, rect, this.posX - GameCanvas.cameraX - ops[(i << 2) + 2] - rect[2],
                                this.posY + this.offsetY - GameCanvas.cameraY + ops[(i << 2) + 3], flip, image);
                    } else {
                        System.out.println(new StringBuffer().append("PIC NOT EXIST ERROR = ").append(ops[i << 2])
                                .append(" type = ").append(this.kind).toString());
                    }
                }
            }
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("drawprize error =  ").append(e).append(" debug = ").append(debug).append(" type = ").append(this.kind).toString());
            return;
        }
    }

    /**
     * Fills a black 20 by 6 ellipse centred on posX just above posY; offsetY is ignored so the
     * shadow stays on the ground while the item arcs.
     */
    private void drawShadow(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        g.fillArc(this.posX - 10 - GameCanvas.cameraX, this.posY - 6 - GameCanvas.cameraY, 20, 6, 0, 360);
    }

    /**
     * Returns {x, y, width, height, posY}, with the box following the raised position. For kind 4
     * at posX 100, posY 200 and offsetY -20, the result is {93, 164, 14, 16, 200}.
     */
    public final int[] getBounds() {
        int[] box = Goods.hitBoxes[this.kind];
        return new int[]{this.posX + box[0], this.posY + this.offsetY + box[1], box[2], box[3], this.posY};
    }

    /**
     * Only state -1 counts as free; a collected item stays active until update sets its state to
     * -1.
     */
    public final boolean isActive() {
        if (this.state != -1) {
            return true;
        } else {
            return false;
        }
    }
}
