/*
 * Holds an actor's animation, drawing, combat stats and hit boxes, all looked up in static tables
 * read from bundled binary resources. loadActorData and loadOtherData fill the shared arrays, and
 * loadImages or loadBasicImages fill the image caches; the instance methods index these arrays
 * directly, so the loads come first. For each tick, the entry of frames at frame selects a part
 * list from hitboxData, and each part names an image, a sprite region from spriteData and an
 * offset that paint or drawActor place relative to the camera. getAttackArea and getAttackProperty
 * turn kind, animIndex and attackPhase into an attack id, then read per-frame entries from
 * attackFrameData, attackAreaData and attackPropData. updateView writes static view bounds that
 * every instance reads in isInView.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor2 extends Actor {

    int resetTimer = 0;
    boolean rolling;
    /**
     * When true, reachedLoopEnd wraps frame back to 0; when false it holds the last frame.
     */
    boolean loopAnim = true; // 循環動畫
    /**
     * One row per value of i passed to advanceRoll; each column maps a value from rollSequence to
     * an index into frameSequences[0]. Only columns 0 and 17 are read, since rollSequence holds
     * just those values: row 0 gives sequences 0 and 34, row 1 gives 0 and 17.
     */
    final static byte[][] rollTable = {{0, 1, 2, 3, 4, 5, 6, 31, 8, 9, 10, 11, 12, 13, -1, -1, -1, 34, 18, -1, 20, -1, -1, -1, -1, -1, -1, -1, 28, 29, -1, -1, 37},
    {0, 1, 2, 3, 4, 5, 6, 8, 30, 9, 10, 11, 12, 13, -1, -1, -1, 17, 18, -1, 20, -1, -1, -1, -1, -1, -1, -1, 28, 29, -1, -1, 37},
    {0, 1, 2, 3, 4, 5, 6, 7, 8, 32, 10, 11, 12, 13, -1, -1, -1, 35, 18, -1, 20, -1, -1, -1, -1, -1, -1, -1, 28, 29, -1, -1, 37},
    {0, 1, 2, 3, 4, 5, 6, 7, 8, 33, 10, 11, 12, 13, -1, -1, -1, 36, 18, -1, 20, -1, -1, -1, -1, -1, -1, -1, 28, 29, -1, -1, 37} //滾動表
    };

    /**
     * Rows are picked by animIndex and columns by attackPhase, for kind 0 only; a value is an
     * attack id into attackFrameData[0] and attackAreaData[0], and -1 means that phase has no
     * attack. Example: animIndex 1 with attackPhase 8 gives id 12, while animIndex 0 gives 2.
     */
    private static byte attackIndexTable[][] = {
        {-1, -1, -1, -1, -1, -1, 0, 13, 2, 3, -1, 4, -1, 5, 6, 7, 8, 16, 10, -1, -1, -1, -1, -1, 11, -1, -1, -1, -1, 19, -1, -1, 20},
        {-1, -1, -1, -1, -1, -1, 0, 2, 12, 3, -1, 4, -1, 5, 6, 7, 8, 9, 10, -1, -1, -1, -1, -1, 11, -1, -1, -1, -1, 19, -1, -1, 20},
        {-1, -1, -1, -1, -1, -1, 0, 1, 2, 14, -1, 4, -1, 5, 6, 7, 8, 17, 10, -1, -1, -1, -1, -1, 11, -1, -1, -1, -1, 19, -1, -1, 20},
        {-1, -1, -1, -1, -1, -1, 0, 1, 2, 15, -1, 4, -1, 5, 6, 7, 8, 18, 10, -1, -1, -1, -1, -1, 11, -1, -1, -1, -1, 19, -1, -1, 20}
    };
    /**
     * advanceRoll walks these column indices in order and wraps, so three passes through column
     * 0's sequence are followed by one through column 17's.
     */
    private short[] rollSequence = {0, 0, 0, 17};
    /**
     * Position in rollSequence, kept across calls so the roll resumes where it left off.
     */
    private int rollStep;

    /**
     * Advances rolling frame by frame.
     */
    final void advanceRoll(final int i) {
        try {
            // The sequence is looked up again on every call and replaces frames, so a sequence set
            // elsewhere is overwritten while rolling.
            short shTemp = (short) rollTable[i][rollSequence[rollStep]];
            frames = frameSequences[0][shTemp];
            // Once frame reaches the last index, it restarts at 0 and moves to the next step,
            // loading that step's sequence at once so the next draw uses it; otherwise frame just
            // advances. Example: a 4-entry sequence shows frames 0 to 3, and the call that finds
            // frame 3 switches steps.
            if (frame >= (frames.length - 1)) {
                frame = 0;
                rollStep++;
                if (rollStep > rollSequence.length - 1) {
                    rollStep = 0;
                }
                shTemp = (short) rollTable[i][rollSequence[rollStep]];
                frames = frameSequences[0][shTemp];
            } else {
                frame++;
            }
        } catch (Exception e) {
            System.out.println("actorRoll " + e);
        }
    }

    /**
     * Draws the actor at the given x position with a clip.
     */
    final void drawActor(final Graphics g, final int i, final int j, final short[] shClip) {
        // A negative frame means nothing is drawn.
        if (this.frame >= 0) {
            // The part list holds four shorts per part: image number, 1-based sprite region, x
            // offset and y offset, and the signs of the first two choose the flip; hence the loop
            // runs length >> 2 times.
            final short[] shParts = getHitboxFrame(getCurrentFrame());// 打击框
            for (int k = 0; k < (shParts.length >> 2); k++) {
                final short[] shImage = getImageFrame(shParts[(k << 2) + 1]);// 图片
                // Combines the two signs into a transform from 0 to 3 for the draw call.
                byte b = getDirection(shParts[k << 2], shParts[(k << 2) + 1]);
                Image image = getImage(Math.abs(shParts[k << 2])/*pic number*/);//image
                renderMode = 1;
                if (image != null) {
                    switch (renderMode) {
                        case 0:
                            break;
                        case 1:
                            // Placement uses the given x i instead of posX and the camera, posY
                            // shifted by a fixed 155, and each offset reduced by 40; shClip goes
                            // through to the draw call.
                            GameUtils.drawRegion(g, shImage, i + shParts[(k << 2) + 2] - 20 - 20, posY + 155 + shParts[(k << 2) + 3] - 20 - 20, b, image, shClip);
                            break;
                    }
                } else {
                    // A missing image is reported and skipped, so the remaining parts still draw.
                    System.out.println("PIC NOT EXIST ERROR = " + shParts[k << 2]);
                }
            }
        }
    }

    /**
     * Sets view bounds based on camera.
     */
    public static void updateView() {
        // Copies the camera rectangle into the static bounds; every instance reads these same
        // values in isInView, so they are set once per camera move, not per actor.
        viewMinX = GameCanvas.cameraX;
        viewMaxX = GameCanvas.cameraX + GameCanvas.screenWidth;
        viewMinY = GameCanvas.cameraY;
        viewMaxY = GameCanvas.cameraY + GameCanvas.screenHeight;
    }
    EffectPlayer anim = new EffectPlayer();
    /**
     * Current frame sequence; each entry is a row index into the part lists, and frame indexes
     * this array.
     */
    short[] frames;
    /**
     * Keeps the mode given to setRenderMode before any flip; setMotion gives velX a positive sign
     * only when this is 1.
     */
    int facing;
    /**
     * Also chooses which side of posX getAttackArea places the hit box.
     */
    int renderMode; // 1 draws unflipped, 0 draws mirrored
    /**
     * Camera bounds written by updateView and shared by all instances.
     */
    protected static int viewMinX;
    protected static int viewMaxX;
    private static int viewMinY;
    private static int viewMaxY;
    /**
     * Column into attackIndexTable or typeAttackIndex; the value 2 makes canAttack return false.
     */
    int attackPhase;
    int nextAction;
    /**
     * Indexed by image number from the part lists; loadImages sizes it to the largest id plus one,
     * loadBasicImages to 21.
     */
    private static Image[] normalImages;
    /**
     * Recoloured images, one slot per negative entry found in actorImageIds; imageOwnerMap holds a
     * (kind, image number) pair per slot so getImage can find them.
     */
    private static Image[] specialImages;
    private static int[] imageOwnerMap;
    int maxHp;
    int hp;
    int maxMp;
    int mp;
    int damageBonus;
    int baseAttack;
    /**
     * Subtracted from incoming damage in applyDamage.
     */
    private int defence;
    int gold;
    /**
     * Half-width of the shadow while airborne; drawShadow grows and shrinks it one step per call.
     */
    private int shakeAmount;
    int level;
    /**
     * getAttackValue reads cooldowns[animIndex] as a column index, so animIndex has to stay below
     * 5 there.
     */
    int[] cooldowns = new int[5];
    int[] timers = new int[5];
    int lastAttack;
    int combo;
    int comboCount;
    private boolean provoked;
    private boolean hitLanded;
    private boolean hitPending;
    int[] attackHits;
    int lastHit;
    int prevFrame;
    boolean active = true;
    int hitStop;
    private boolean visible;
    private int gravity;
    /**
     * Picks the row of attackIndexTable for kind 0 and the entries of the FighterActor tables in
     * getAttackValue.
     */
    int animIndex;
    /**
     * Vertical extent used by getBodyBox and isInView, measured from posY + offsetY.
     */
    int height;
    int variant;
    boolean pendingHit;
    int[] hitInfo;

    /**
     * Takes a hit: the attacker's x, offsetY, y, facing, damage, knock kind, effect and direction.
     */
    public final void setHitInfo(final int[] info) {
        // Holds the caller's array by reference, so later writes by the caller show here.
        hitInfo = info;
    }

    /**
     * Holds the current frame while the world is frozen.
     */
    final void freezeFrame() {
        // Stepping back one cancels one advance; at 0 nothing changes, so frame is never made
        // negative here.
        if (frame > 0) {
            frame--;
        }
    }

    /**
     * Advances animation if not paused.
     */
    protected void advanceFrame() {
        // The frame holds while gameState is 2 or 7, a blackout or banner is shown, or a demo cue
        // is active.
        if (GameCanvas.gameState == 2 || GameCanvas.gameState == 7 || GameCanvas.blackoutOn || GameCanvas.bannerShowing || DemoController.cueActive) {
            return;
        }
        // No clamping here; reachedEnd or reachedLoopEnd must bring frame back in range before
        // drawing, since getCurrentFrame reads frames[frame] directly.
        frame++;
    }

    /**
     * Draws actor with appropriate flip.
     */
    protected final void paint(final Graphics g) {
        if (this.frame >= 0) {
            final short[] shParts = getHitboxFrame(getCurrentFrame());// 打击框
            for (int i = 0; i < (shParts.length >> 2); i++) {
                final short[] shImage = getImageFrame(shParts[(i << 2) + 1]);// 图片
                byte b = getDirection(shParts[i << 2], shParts[(i << 2) + 1]);
                Image image = getImage(Math.abs(shParts[i << 2])/*pic number*/);//image
                if (image != null) {
                    switch (renderMode) {
                        case 0:
                            // Mirrored: the x offset is subtracted and so is the region width
                            // shImage[2], reflecting the part around posX. Example: posX minus
                            // camera 100, offset 10, width 30 gives screen x 60, spanning 60 to
                            // 90, the mirror of 110 to 140.
                            GameUtils.drawRegionMirrored(g, shImage, ((posX - GameCanvas.cameraX) - shParts[(i << 2) + 2]) - shImage[2], (((posY + offsetY) - GameCanvas.cameraY) + shParts[(i << 2) + 3]), b, image);
                            break;
                        case 1:
                            // Unflipped: world position minus camera plus the part offset; a
                            // negative offsetY lifts the part above the ground line posY.
                            GameUtils.drawRegion(g, shImage, (posX - GameCanvas.cameraX) + shParts[(i << 2) + 2], ((posY + offsetY) - GameCanvas.cameraY) + shParts[(i << 2) + 3], b, image);
                            break;
                    }
                } else {
                    System.out.println("PIC NOT EXIST ERROR = " + shParts[i << 2]);
                }
            }
        }
    }

    /**
     * Selects a frame sequence by index.
     */
    public final void setFrames(final short[][] shFrames, final int i) {
        // A negative index leaves the current sequence in place; frame is not reset, so the caller
        // resets it when the new sequence is shorter.
        if (i >= 0) {
            frames = shFrames[i];
        }
    }

    /**
     * Draws simple shadow under actor.
     */
    protected final void drawShadow(final Graphics g, final int i) {
        // The clip is reset to the whole screen so an earlier clip cannot cut the shadow.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        // While airborne, the half-width grows by one per call when velOffset is positive, capped
        // at i/2, and shrinks by one otherwise, floored at 10, on an ellipse 4 high; on the ground
        // the ellipse is i wide and 6 high. Example: i of 40 caps the airborne width at 40.
        if (offsetY < 0) {
            if (velOffset > 0) {
                shakeAmount++;
                if (shakeAmount > (i >> 1)) {
                    shakeAmount = (i >> 1);
                }
            } else {
                shakeAmount--;
                if (shakeAmount < 10) {
                    shakeAmount = 10;
                }
            }
            g.fillArc((posX - shakeAmount) - GameCanvas.cameraX, (posY - 3) - GameCanvas.cameraY, shakeAmount << 1, 4, 0, 360);
        } else {
            g.fillArc((posX - i / 2) - GameCanvas.cameraX, (posY - 3) - GameCanvas.cameraY, i, 6, 0, 360);
        }
    }

    /**
     * Sets orientation based on mode and flip flag.
     */
    public final void setRenderMode(final int i, final boolean facingRight) {
        // facing keeps i as given; renderMode becomes i, swapped when facingRight is false, where
        // any value other than 1 turns into 1. Example: (1, false) gives 0 and (0, false) gives 1.
        facing = i;
        renderMode = i;
        if (!facingRight) {
            if (renderMode == 1) {
                renderMode = 0;
            } else {
                renderMode = 1;
            }
        }
    }

    /**
     * Returns true if the end was passed, clamping to the last frame.
     */
    public final boolean reachedEnd() {
        // Clamps frame to the last index so frames[frame] stays valid. Example: length 5 and frame
        // 5 gives frame 4 and true.
        if (frame >= frames.length) {
            frame = frames.length - 1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if frame looped or ended.
     */
    public final boolean reachedLoopEnd() {
        // Same test as reachedEnd, but a looping actor restarts at 0 instead of holding.
        if (frame >= frames.length) {
            if (loopAnim) {
                frame = 0;
            } else {
                frame = frames.length - 1;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets initial motion.
     */
    public final void setMotion(final int i, final int j, final int k) {
        // The sign of i is dropped and direction comes from facing. Example: i of -3 gives velX 3
        // when facing is 1 and -3 for any other facing.
        if (facing == 1) {
            velX = Math.abs(i);
        } else {
            velX = -Math.abs(i);
        }
        velOffset = j;
        velY = k;
    }

    /**
     * Returns true if horizontal velocity is zero.
     */
    public final boolean isStill() {
        if (velX == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the action that follows when the current one ends.
     */
    public final void setNextAction(final int i) {
        nextAction = i;
    }

    /**
     * Controls drawing visible.
     */
    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final void setAttackCooldown(final int i, final int j) {
        cooldowns[j] = i;
    }

    public final void setTimer(final int i, final int j) {
        timers[j] = i;
    }

    public final int getAttackCooldown(final int i) {
        return cooldowns[i];
    }

    public final int getTimer(final int i) {
        return timers[i];
    }

    /**
     * Provokes the actor: it turns on the player.
     */
    public final void provoke() {
        provoked = true;
    }

    /**
     * Sets whether the actor's attack landed, and remembers that one did.
     */
    public final void setHitLanded(final boolean hitLanded) {
        // hitLandedOnce latches true and is never cleared here; passing false clears only
        // hitLanded.
        this.hitLanded = hitLanded;
        if (this.hitLanded) {
            hitLandedOnce = this.hitLanded;
        }
    }
    boolean hitLandedOnce;

    /**
     * Sets whether a hit waits to be taken.
     */
    public final void setHitPending(final boolean hitPending) {
        this.hitPending = hitPending;
    }

    /**
     * Sets the gravity: what the vertical speed gains each frame.
     */
    public final void setGravity(final int i) {
        gravity = i;
    }

    public final int getGravity() {
        return gravity;
    }

    /**
     * Applies damage and clamps health.
     */
    public final void applyDamage(final int i) {
        int damage = 0;
        // Defence is subtracted, and a hit below defence still deals 1. Example with defence 5: 12
        // deals 7, 3 deals 1, and exactly 5 deals 0.
        if (i >= this.defence) {
            damage = i - this.defence;
        } else {
            damage = 1;
        }
        setHp(hp - damage);
        // setHp caps at maxHp but does not floor, so hp is floored at 0 here.
        if (hp >= maxHp) {
            setHp(maxHp);
        } else if (hp <= 0) {
            setHp(0);
        }
    }

    public final int getHp() {
        return hp;
    }

    public final void setHp(final int i) {
        // Negative values are kept; only applyDamage floors at 0.
        hp = i;
        if (hp >= maxHp) {
            hp = maxHp;
        }
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final void setMaxHp(final int i) {
        maxHp = i;
    }

    /**
     * Gets current magic points.
     */
    public final int getMp() {
        return mp;
    }

    public final void setMp(final int i) {
        mp = i;
        // Capped at maxMp with no lower bound.
        if (mp >= maxMp) {
            mp = maxMp;
        }
    }

    public final int getMaxMp() {
        return maxMp;
    }

    public final void setMaxMp(final int i) {
        maxMp = i;
    }

    public final int getGold() {
        return gold;
    }

    public final void setGold(final int i) {
        gold = i;
        // Capped at 99999 with no lower bound.
        if (gold >= 99999) {
            gold = 99999;
        }
    }

    /**
     * Returns current attack value for the active animation set.
     */
    public final int getAttackValue() {
        // Sum of baseAttack, FighterActor.damageTable[animIndex] and spawnOffsets[animIndex] at
        // the column given by the cooldown slot of animIndex; damageBonus is left out here and
        // added in getAttackProperty.
        return baseAttack + FighterActor.damageTable[animIndex] + FighterActor.spawnOffsets[animIndex][cooldowns[animIndex]];
    }

    public final void setDamageBonus(final int i) {
        damageBonus = i;
    }

    public final int getDefence() {
        return defence;
    }

    public final void setDefence(final int defence) {
        this.defence = defence;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(final int i) {
        level = i;
        // Capped at 99 with no lower bound.
        if (level >= 99) {
            level = 99;
        }
    }

    private static int[][][] attackFrameData;
    static int[] sizeTable = {35, 63, 32, 63, 32, 63, 32, 63, 80, 50, 32, 63, 46, 67, 46, 67, 46, 67, 46, 67, 46, 67, 46, 67, 46, 67};

    /**
     * Reads attackFrameData[kind][id][frame], the per-frame entry of an attack; a negative entry
     * means the frame has no active hit box. Any index error is printed and 0 comes back.
     */
    private int getAttackFrame(final int id) {
        int frameIndex = 0;
        try {
            frameIndex = attackFrameData[kind][id][frame];
        } catch (Exception e) {
            System.out.println("==============>?getAttackFrameIndex error = " + e + "type = " + kind + " skill = " + id + "frame = " + frame);
        }
        return frameIndex;
    }
    /**
     * Sprite regions per part-list row, indexed by region number minus one.
     */
    private static short[][][] spriteData;
    /**
     * Part lists per row, indexed by frame sequence entries.
     */
    private static short[][][] hitboxData;
    /**
     * Frame sequences; advanceRoll reads row 0.
     */
    static short[][][] frameSequences;

    /**
     * Checks if the actor has turned on the player.
     */
    public final boolean isProvoked() {
        return provoked;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Checks if the actor's attack landed.
     */
    public final boolean isHitLanded() {
        return hitLanded;
    }

    /**
     * Checks if a hit waits to be taken.
     */
    public final boolean isHitPending() {
        return hitPending;
    }

    /**
     * Checks if the actor's bounds overlap the view.
     */
    public final boolean isInView() {
        // The horizontal extent is width centred on posX; the vertical extent is height both above
        // and below posY + offsetY. Example: width 40 at posX 100 spans 80 to 120 and counts if
        // any of it lies between viewMinX and viewMaxX.
        if (posX + (width >> 1) >= viewMinX && posX - (width >> 1) <= viewMaxX && offsetY + posY + height >= viewMinY && offsetY + posY - height <= viewMaxY) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canAttack() {
        // Only attackPhase 2 blocks an attack.
        if (attackPhase != 2) {
            return true;
        } else {
            return false;
        }
    }

    public final void setAttackHits(final int[] attackHits) {
        this.attackHits = attackHits;
    }
    private static int[][][] attackAreaData; //打击框
    private static int[][][] attackPropData; //attack property
    static int[][] skillLists;

    /**
     * Returns current hitbox if exists.
     */
    public final int[] getAttackArea() {
        // angle records the last step reached and is printed on an exception.
        int angle = 0;
        try {
            angle = 1;
            int id;
            // Kind 0 uses the per-animIndex table; other kinds use their row of typeAttackIndex
            // from the data file.
            if (kind == 0) {
                id = attackIndexTable[animIndex][attackPhase];
            } else {
                id = typeAttackIndex[kind][attackPhase];
            }


            angle = 2;
            // A phase with no attack has id -1.
            if (id < 0) {
                return null;
            }

            angle = 6;
            // A negative per-frame entry marks an inactive frame, so there is no hit box.
            if (getAttackFrame(id) < 0) {
                return null;
            }

            angle = 7;
            // Holds x offset, y offset, width and height of the attack box.
            final int[] attacks = attackAreaData[kind][id];
            // Result layout is x, y, width, height, posY. Unflipped x is posX plus the offset;
            // mirrored x is posX minus width minus offset. Example: posX 100, offset 10, width 30
            // gives 110 or 60.
            if (renderMode == 1) {
                angle = 8;
                return new int[]{posX + attacks[0],
                            posY + offsetY + attacks[1], attacks[2], attacks[3], posY};
            } else {
                angle = 4;
                return new int[]{(posX - attacks[2]) - attacks[0], posY + offsetY + attacks[1], attacks[2], attacks[3], posY};
            }
        } catch (Exception e) {
            System.out.println("getAttackArea  = " + e + " debug =  " + angle);
        }
        return null;
    }

    public final int[] getBodyBox() {
        // Same five-value layout as getAttackArea: a box centred on posX that spans height upward
        // from posY + offsetY, with posY last. Example: posX 100, posY 200, offsetY 0, width 20,
        // height 50 gives 90, 150, 20, 50, 200.
        final int[] bodyBox = new int[5];
        bodyBox[0] = posX - (width >> 1);
        bodyBox[1] = posY + offsetY - height;
        bodyBox[2] = width;
        bodyBox[3] = height;
        bodyBox[4] = posY;
        return bodyBox;
    }
    private static int[][] typeAttackIndex;
    private static int[] typeIndexMap;

    /**
     * Returns position, facing and attack properties of the current frame.
     */
    public final int[] getAttackProperty() {
        // id records the step reached and is printed on an exception.
        int id = 0;
        int attackType = 0;
        int id3 = 0;
        try {
            int[] property = new int[8];



            // The attack id is chosen as in getAttackArea.
            if (kind == 0) {
                attackType = attackIndexTable[animIndex][attackPhase];
            } else {
                attackType = typeAttackIndex[kind][attackPhase];
            }



            // Slots 0 to 3 hold posX, offsetY, posY and renderMode; slot 4 is the attack value
            // plus damageBonus, or 0 when the phase has no attack; slots 5 to 7 are copied from
            // attackPropData.
            property[0] = posX;
            property[1] = offsetY;
            property[2] = posY;
            property[3] = renderMode;
            id = 1;
            // attackPropData is indexed by this per-frame entry, not by the attack id.
            id3 = getAttackFrame(attackType);
            id = 2;
            if (attackType < 0) {
                property[4] = 0;
            } else {
                id = 10;
                property[4] = attackPropData[kind][id3][0] + (damageBonus);
            }
            id = 3;
            property[5] = attackPropData[kind][id3][1];
            property[6] = attackPropData[kind][id3][2];
            id = 4;
            property[7] = attackPropData[kind][id3][3];
            return property;
        } catch (Exception e) {
            System.out.println("getAttackProperty error =  " + e + " debug = " + id);
        }
        return null;
    }

    /**
     * Accumulates speed by the given step until the distance is covered;
     * returns the negated final speed and records the step count.
     */
    protected final int computeSpeedSteps(final int i, final int j) {
        // Each pass raises speed by i and adds it to distance until j is reached, adding 2 to
        // hitCount per pass. Example: i 2, j 10 gives speeds 2, 4, 6 and distances 2, 6, 12,
        // returning -6 with hitCount 6. If j is positive, i must be positive, or the loop does not
        // end.
        int count = 0;
        int addSpeed = 0;
        hitCount = 0;
        while (count < j) {
            count += (addSpeed += i);
            hitCount += 2;
        }
        return -addSpeed;
    }

    /**
     * Returns the count recorded by the last computeSpeedSteps call.
     */
    protected final int getStepCount() {
        return hitCount;
    }
    private int hitCount;
    int skillEdge = -1;
    boolean ready = true;
    int tick;
    int tickCount;
    static int[] skillTypeIndex = {-1, 0, 2, 7, 6, 8, 3, 4, 5, 9};
    static int[][] skillLinks = {{}, {6, 7, 8}, {8}, {13, 6}, {24}, {24}, {6, 7}, {6, 8}, {6, 8, 9}, {6, 7, 31}};
    static int[] slotMap = {0, -1, 2, -1, -1, -1, -1, 7, 8, -1};
    static int[] slotMapB = {-1, -1, -1, -1, -1, -1, 3, 4, 5, 6};
    static int[][] comboMoves = {{2}, {2}, {1}, {2}, {2}, {2}, {2}};
    static int[][] comboMoveGroups = {{5, 2}, {5, 2}, {5}, {5, 2}, {5, 2}, {5, 2}, {5, 2}};

    /**
     * Returns the current entry of the frame sequence.
     */
    private int getCurrentFrame() {
        // Throws if frame is past the end, so reachedEnd or reachedLoopEnd runs first.
        return frames[frame];
    }

    /**
     * Returns the part list of the given frame.
     */
    public short[] getHitboxFrame(int index) {
        int temp = 0;
        // typeIndexMap maps kind to a row of hitboxData; before loadOtherData it is null and row 0
        // is used.
        if (typeIndexMap != null) {
            temp = typeIndexMap[kind];
        }
        return hitboxData[temp][index];
    }

    public short[] getImageFrame(int index) {
        int temp = 0;
        if (typeIndexMap != null) {
            temp = typeIndexMap[kind];
        }
        // Region numbers are 1-based and their sign only picks the flip, hence the absolute value
        // minus one.
        return spriteData[temp][Math.abs(index) - 1];
    }
    private static int[][] actorImageIds;
    private static int[][] imageSlotIndex;
    private static int[][] imageSizes;

    public Image getImage(final int index) {
        if (imageOwnerMap != null) {
            // imageOwnerMap holds (kind, image number) pairs; a special image is returned only
            // when both match and the kind is nonzero, otherwise the shared normalImages entry is
            // used.
            for (int t = 0; t < imageOwnerMap.length >> 1; t++) {
                if (imageOwnerMap[t << 1] == kind) {
                    if (imageOwnerMap[(t << 1) + 1] == index) {
                        if (imageOwnerMap[t << 1] == 0) {
                        } else {
                            return specialImages[t];
                        }
                    }
                }
            }
        }
        return normalImages[index];
    }

    /**
     * Returns frame flip type based on signs.
     */
    private static byte getDirection(final int iSign, final int jSign) {
        // Both non-negative gives 0, only the region negative gives 1, only the image negative
        // gives 2, both negative give 3. Example: (-4, 7) gives 2.
        if (iSign >= 0 && jSign >= 0) {
            return 0;
        }
        if (iSign >= 0 && jSign < 0) {
            return 1;
        }
        if (iSign < 0 && jSign >= 0) {
            return 2;
        }
        return 3;
    }

    protected final void resetState() {
        skillEdge = -1;
        ready = true;
        tick = 0;
        tickCount = 0;
    }

    /**
     * Reads three tables in order, sprite regions, part lists and frame sequences, each stored as
     * an int count, then per row an int count, then per entry an int count and that many shorts,
     * all big-endian as DataInputStream reads them.
     */
    public static void loadActorData() throws IOException {
        final DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/actor"));
        spriteData = new short[in.readInt()][][];
        for (int i = 0; i < spriteData.length; i++) {
            spriteData[i] = new short[in.readInt()][];
            for (int j = 0; j < spriteData[i].length; j++) {
                spriteData[i][j] = new short[in.readInt()];
                for (int k = 0; k < spriteData[i][j].length; k++) {
                    spriteData[i][j][k] = in.readShort();
                }
            }
        }
        hitboxData = new short[in.readInt()][][];
        for (int i = 0; i < hitboxData.length; i++) {
            hitboxData[i] = new short[in.readInt()][];
            for (int j = 0; j < hitboxData[i].length; j++) {
                hitboxData[i][j] = new short[in.readInt()];
                for (int k = 0; k < hitboxData[i][j].length; k++) {
                    hitboxData[i][j][k] = in.readShort();
                }
            }
        }
        frameSequences = new short[in.readInt()][][];
        for (int i = 0; i < frameSequences.length; i++) {
            frameSequences[i] = new short[in.readInt()][];
            for (int j = 0; j < frameSequences[i].length; j++) {
                frameSequences[i][j] = new short[in.readInt()];
                for (int k = 0; k < frameSequences[i][j].length; k++) {
                    frameSequences[i][j][k] = in.readShort();
                }
            }
        }
        in.close();
    }

    /**
     * Reads, in this order: three int tables of three levels, skillLists, typeAttackIndex,
     * typeIndexMap, then the three image tables; each level starts with an int count, so the file
     * must follow the same order.
     */
    public static void loadOtherData() throws IOException {
        final DataInputStream in = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/otherData"));
        attackFrameData = new int[in.readInt()][][];
        for (int i = 0; i < attackFrameData.length; i++) {
            attackFrameData[i] = new int[in.readInt()][];
            for (int j = 0; j < attackFrameData[i].length; j++) {
                attackFrameData[i][j] = new int[in.readInt()];
                for (int k = 0; k < attackFrameData[i][j].length; k++) {
                    attackFrameData[i][j][k] = in.readInt();
                }
            }
        }

        attackAreaData = new int[in.readInt()][][];
        for (int i = 0; i < attackAreaData.length; i++) {
            attackAreaData[i] = new int[in.readInt()][];
            for (int j = 0; j < attackAreaData[i].length; j++) {
                attackAreaData[i][j] = new int[in.readInt()];
                for (int k = 0; k < attackAreaData[i][j].length; k++) {
                    attackAreaData[i][j][k] = in.readInt();
                }
            }
        }

        attackPropData = new int[in.readInt()][][];
        for (int i = 0; i < attackPropData.length; i++) {
            attackPropData[i] = new int[in.readInt()][];
            for (int j = 0; j < attackPropData[i].length; j++) {
                attackPropData[i][j] = new int[in.readInt()];
                for (int k = 0; k < attackPropData[i][j].length; k++) {
                    attackPropData[i][j][k] = in.readInt();
                }
            }
        }

        skillLists = new int[in.readInt()][];
        for (int i = 0; i < skillLists.length; i++) {
            skillLists[i] = new int[in.readInt()];
            for (int j = 0; j < skillLists[i].length; j++) {
                skillLists[i][j] = in.readInt();
            }
        }

        typeAttackIndex = new int[in.readInt()][];
        for (int i = 0; i < typeAttackIndex.length; i++) {
            typeAttackIndex[i] = new int[in.readInt()];
            for (int j = 0; j < typeAttackIndex[i].length; j++) {
                typeAttackIndex[i][j] = in.readInt();
            }
        }
        typeIndexMap = new int[in.readInt()];
        for (int i = 0; i < typeIndexMap.length; i++) {
            typeIndexMap[i] = in.readInt();
        }

        ////////////////////////////////////////圖

        actorImageIds = new int[in.readInt()][];
        for (int i = 0; i < actorImageIds.length; i++) {
            actorImageIds[i] = new int[in.readInt()];
            for (int j = 0; j < actorImageIds[i].length; j++) {
                actorImageIds[i][j] = in.readInt();
            }
        }

        imageSlotIndex = new int[in.readInt()][];
        for (int i = 0; i < imageSlotIndex.length; i++) {
            imageSlotIndex[i] = new int[in.readInt()];
            for (int j = 0; j < imageSlotIndex[i].length; j++) {
                imageSlotIndex[i][j] = in.readInt();
            }
        }

        imageSizes = new int[in.readInt()][];
        for (int i = 0; i < imageSizes.length; i++) {
            imageSizes[i] = new int[in.readInt()];
            for (int j = 0; j < imageSizes[i].length; j++) {
                imageSizes[i][j] = in.readInt();
            }
        }
        in.close();
    }

    public static void loadImages() {
        int i = 0;
        try {
            i = 1;
            // A first pass over all kinds finds the largest image id and counts negative ids, to
            // size the caches. Example: ids 0, 3, -5, 7 give 8 normal slots and 1 special slot.
            int dif = 0;
            int a = 0;
            for (int index = 0; index < actorImageIds.length; index++) { //all Actor kind
                for (int singleIndex = 0; singleIndex < actorImageIds[index].length; singleIndex++) {
                    int current;
                    if ((current = actorImageIds[index][singleIndex]) > dif) {
                        dif = current;
                    }
                    if (current < 0) {
                        a++;
                    }
                }
            }
            i = 2;
            normalImages = new Image[dif + 1];
            specialImages = new Image[a];
            imageOwnerMap = new int[specialImages.length << 1]; //儲存是否已有重畫的image,有的話給那隻actor用
            i = 3;

            // Row 0 of actorImageIds is always loaded.
            for (int ia = 0; ia < actorImageIds[0].length; ia++) {//basic
                int t;
                normalImages[t = actorImageIds[0][ia]] = GameUtils.createImage("/actor/A" + t + ".png");
            }

            // The value at each stride offset of Foe.records is used as an actor kind, and only
            // those kinds get their images loaded.
            if (Foe.records != null) {
                for (int k = 0; k < Foe.records.length / Foe.stride; k++) {
                    i = 11;
                    short curActor = Foe.records[k * Foe.stride];
                    i = 10;
                    for (int j = 0; j < actorImageIds[curActor].length; j++) { //actor kind loop
                        i = 12;
                        int t = actorImageIds[curActor][j];
                        i = 13;
                        if (t >= 0) {
                            i = 5;
                            // An image already loaded for another kind is shared, not loaded
                            // again.
                            if (normalImages[t] == null) {
                                normalImages[t] = GameUtils.createImage("/actor/A" + t + ".png");
                            }
                        } else {//负数
                            i = 6;
                            int n;
                            // Each imageSlotIndex row holds (image number, special slot) pairs,
                            // and its last element selects rows 2m and 2m+1 of imageSizes for
                            // createColoredImage; the owner pair is recorded so getImage can find
                            // the slot.
                            for (int imageIndex = 0; imageIndex < imageSlotIndex[curActor].length >> 1; imageIndex++) {
                                int tempIndex = imageIndex << 1;
                                if ((n = Math.abs(t)) == imageSlotIndex[curActor][tempIndex]) {
                                    int temp = imageSlotIndex[curActor][tempIndex + 1];
                                    if (specialImages[temp] == null) {
                                        int mapIndex = imageSlotIndex[curActor][imageSlotIndex[curActor].length - 1];
                                        specialImages[temp] = Actor.renderer.createColoredImage("/res/actor/A" + n + ".png", imageSizes[mapIndex << 1], imageSizes[(mapIndex << 1) + 1]);
                                        imageOwnerMap[temp << 1] = curActor;
                                        imageOwnerMap[(temp << 1) + 1] = n;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The error prints i as the step reached, and any loads after the failure are skipped.
            System.out.println("load actor ex  =  " + e + " debug = " + i);
        }
    }

    /**
     * Replaces normalImages with 21 empty slots and loads four fixed ids, dropping any images
     * loaded before.
     */
    public static void loadBasicImages() {
        int i = 0;
        try {
            normalImages = new Image[21];
            i = 3;

            byte[] basicImgIndex = {0, 2, 3, 20};

            for (int in = 0; in < basicImgIndex.length; in++) {
                int temp;
                if (normalImages[(temp = basicImgIndex[in])] == null) {
                    normalImages[temp] = GameUtils.createImage("/actor/A" + temp + ".png");
                }
            }
        } catch (Exception e) {
            System.out.println("load actor ex  =  " + e + " debug = " + i);
        }
    }
}
