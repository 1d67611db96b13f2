import javax.microedition.lcdui.Graphics;

/**
 * An enemy: walks to the player, attacks in range, takes hits, dies and drops goods.
 * Under a demo, DemoController drives it through setAction, setMotion and advance.
 */
public final class Foe extends Actor2 {

    // the scene's enemy records, stride shorts each:
    // kind, variant, facing, level, x, offsetY, y, hp, drop, camera x at which it appears
    static short[] records;
    /**
     * Shorts per record; record r starts at r * stride.
     */
    static int stride;
    // per kind: the shot (Bullet kind) it fires as it attacks, -1 none, and the shot's vertical speed
    static final int[][] shots = {{-1, 0}, {1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}, {2, 0}, {3, 2}, {4, -8}, {8, 0}, {0, 0}, {-1, 0}, {7, 0}};

    private int attackDelay; 	//frames before the next attack
    private int blink; 			//frames of blinking once defeated

    public Foe() {
        state = -1;
    }

    /**
     * Places the enemy of the given record.
     */
    final void init(int record) {
        int base = record * stride;
        // type keeps the record index so that die can find its drop.
        type = record;
        kind = records[base];
        variant = records[base + 1];
        posX = records[base + 4];
        offsetY = records[base + 5];
        posY = records[base + 6];
        // sizeTable holds a width, height pair per kind; kind 2 reads entries 4 and 5.
        width = Actor2.sizeTable[kind << 1];
        height = Actor2.sizeTable[(kind << 1) + 1];
        setMaxHp(records[base + 7]);
        // Max hp is set first because setHp follows getMaxHp.
        setHp(getMaxHp());
        state = 0;
        // The first attack comes at least 20 frames after the enemy appears.
        attackDelay = 20;
        setVisible(true);
        setRenderMode(0, true);
        setAction(0);
    }

    public final boolean canAttack() {
        return state != -1;
    }

    /**
     * Switches to the given action state and its animation.
     */
    public final void setAction(int aIndex) {
        attackPhase = aIndex;
        frame = 0;
        // A new action starts with no pending hit.
        pendingHit = false;
        setFrames(Actor2.frameSequences[kind], Actor2.skillLists[kind][attackPhase]);
        // These actions stop the enemy. Callers that want motion call setMotion after setAction.
        switch (attackPhase) {
        case 0: //stand
            setMotion(0, 0, 0);
            break;
        case 2: //defeated
            setMotion(0, 0, 0);
            blink = 16;
            break;
        case 3: //hurt
        case 5: //down
        case 6: //attacks
        case 8:
            setMotion(0, 0, 0);
            break;
        }
    }

    /**
     * Whether the enemy can be hit now.
     */
    public final boolean isHittable() {
        // Defeated and downed enemies cannot be hit.
        return state != -1 && attackPhase != 2 && attackPhase != 5;
    }

    /**
     * Chases and attacks the player, then moves one frame.
     */
    final void update() {
        if (state == -1) {
            return;
        }
        FighterActor player = GameCanvas.player;
        int dx = player.posX - posX;
        int dy = player.posY - posY;
        if (attackPhase == 0 && player.isVisible()) {
            // turns on the player; medal 18 keeps unhurt enemies blind
            if (!isProvoked() && FighterActor.stats[18] == 0) {
                provoke();
            }
            if (isProvoked()) {
                int shot = shots[kind][0];
                // Melee reach is half the width plus 40, so a 60 wide enemy reaches 70. Shooters
                // fire from 120.
                int reach = shot == -1 ? (width >> 1) + 40 : 120;
                setRenderMode(dx < 0 ? 0 : 1, true);
                // Attacks only within 4 of the player's lane; otherwise it walks.
                if (Math.abs(dx) <= reach && Math.abs(dy) <= 4) {
                    if (attackDelay <= 0) {
                        attackDelay = shot == -1 ? 30 : 60; // a shooter gives the time to close in
                        setAction(6);
                        // A shooter with no free bullet still attacks, but without a shot.
                        int slot = shot == -1 ? -1 : GameCanvas.findFreeSlot(GameCanvas.bullets);
                        if (slot != -1) {
                            GameCanvas.bullets[slot].launch(slot, shot, 0, posX, offsetY, posY, 6, shots[kind][1], 0, facing, 1);
                        }
                    }
                } else {
                    setAction(1);
                    // The vertical chase has a dead band of ±2, inside the ±4 attack band, so it
                    // stops only where it can attack.
                    setMotion(Math.abs(dx) > reach ? 3 : 0, 0, dy > 2 ? 2 : (dy < -2 ? -2 : 0));
                }
            }
        }
        // Counts down every frame, whether in range or not.
        if (attackDelay > 0) {
            attackDelay--;
        }
        advance();
    }

    /**
     * One frame of movement and animation; takes the hit GameUpdater handed over.
     */
    public final void advance() {
        // The hit is taken before moving, so its knockback acts in this frame.
        if (isHitPending()) {
            takeHit();
        }
        offsetY += velOffset;
        if (GameCanvas.canMoveBy(posX, velX)) {
            posX += velX;
        }
        if (GameCanvas.isInRange(posY + velY)) {
            posY += velY;
        }
        switch (attackPhase) {
        case 4: //knocked into the air
        case 21:
        case 20: //dropping in
            // Gravity is added each frame. Landing sets offsetY to 0: a drop-in stands, a knocked
            // enemy goes down.
            setMotion(velX, velOffset + getGravity(), velY);
            if (offsetY >= 0) {
                offsetY = 0;
                setAction(attackPhase == 20 ? 0 : 5);
            }
            break;
        case 2:
            // Visible on even counts. blink starts at 16, so the enemy dies after 16 frames. The
            // return skips the animation.
            setVisible(blink % 2 == 0);
            if (--blink <= 0) {
                die();
            }
            return;
        }
        advanceFrame();
        if (reachedEnd()) {
            switch (attackPhase) {
            case 4:
            case 21:
            case 20:
                break;
            case 5: //gets up, or stays down
                // A downed enemy with no hp goes to defeated rather than standing up.
                setAction(getHp() <= 0 ? 2 : 0);
                break;
            default:
                setAction(0);
                break;
            }
        }
    }

    /**
     * Reads hitInfo as the hitter's x [0], damage [4], knock [5], effect [6] and direction [7]. An
     * equal x keeps the current render mode.
     */
    private void takeHit() {
        setHitPending(false);
        int hitX = hitInfo[0];
        int dmg = hitInfo[4];
        int knock = hitInfo[5];
        int effectIndex = hitInfo[6];
        int dir = hitInfo[7];
        if (posX < hitX) {
            setRenderMode(0, false);
        } else if (posX > hitX) {
            setRenderMode(1, false);
        }
        anim.start(effectIndex, posX, offsetY, posY, renderMode, 0);
        applyDamage(dmg);
        provoke();
        int hitFrame = (dir == 0) ? 4 : 21;
        switch (knock) {
        case 0:
            // Knock 0 makes a living enemy on the ground flinch; a defeated or airborne one is
            // knocked up lightly.
            if (getHp() > 0 && offsetY >= 0) {
                setAction(3);
            } else {
                setAction(hitFrame);
                setGravity(1);
                setMotion(2, computeSpeedSteps(getGravity(), 5), 0);
            }
            break;
        case 1:
            setAction(hitFrame);
            setGravity(1);
            setMotion(3, computeSpeedSteps(getGravity(), 5), 0);
            break;
        case 2:
            setAction(hitFrame);
            setGravity(2);
            setMotion(4, computeSpeedSteps(getGravity(), 10), 0);
            break;
        default:
            setAction(hitFrame);
            setGravity(2);
            setMotion(10, computeSpeedSteps(getGravity(), 20), 0);
            break;
        }
    }

    /**
     * Leaves the scene: drops its record's goods and coins, gives the player exp and reports the kill.
     */
    private void die() {
        state = -1;
        // A drop of -1 means none. With no free goods slot, the drop is lost.
        int drop = records[type * stride + 8];
        int slot = GameCanvas.findFreeSlot(GameCanvas.goods);
        if (drop != -1 && slot != -1) {
            GameCanvas.goods[slot].setup(slot, drop, posX, 0, posY);
        }
        Goods.spawnParticles(posX, 0, posY);
        GameCanvas.player.addExp(20 + FighterActor.stats[9]);
        GameCanvas.missions.recordProgress(2, kind);
    }

    final void draw(Graphics g) {
        if (state == -1) {
            return;
        }
        if (isVisible()) {
            drawShadow(g, width);
            paint(g);
        }
        // The effect renders even while the enemy blinks or is hidden.
        anim.render(g);
    }
}
