/*
 * Drives the player-controlled fighter: handleKeys turns key input into action states through
 * setAction, update advances timers, movement, incoming hits, the combo meter and passive effects,
 * and draw paints the actor and switches to the queued next action when an animation ends. The
 * shared static stats array holds upgrade values that handleKeys, update and consumeMp read for
 * walk speed, regeneration, meter decay and stagger length. Combo chaining is split across the
 * three methods: handleKeys queues the next hit only while attackWindow is open, update opens or
 * re-opens that window after a hit lands, and draw performs the queued switch at the end of the
 * animation.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class FighterActor extends Actor2 {

    /**
     * Per-stance MP cost of action 17, indexed by animIndex; half of it is the HP threshold that
     * allows the move when MP runs short.
     */
    private static final int[] hitRanges = new int[] { 100, 100, 30, 50 };


    /**
     * Armed to 5 by pressing the direction the actor already faces, and counted down by one in
     * update; holding that direction again while it is above zero starts dash action 10.
     */
    private int guardTimer; 			//double-tap dash window
    /**
     * Reaching 10 consecutive standing calls with key 16 held enters charge action 28; releasing
     * the key resets it to zero.
     */
    private int holdCounter; 		//count attack key hold time 
    /**
     * Grows by 4 per update during action 28 and is capped at 30, so a full charge takes 8 updates
     * (7 give 28, the 8th clamps 32 to 30); releasing at 30 fires action 29.
     */
    private int powerGauge; 		//power attack gauge 
    int comboCount2; 					//for combo calculation 
    int comboStep; 					//for combo calculation
    boolean comboActive; 			//if in combo calclulation state 
    private boolean hasPending; 		//attack key handle 
    private int delayTimer; 			//attack key handle timer 
    private boolean attackReady; 		//attack key handle
    /**
     * Stage of the four-hit ground chain (0 to 3), read by the standing attack press to pick
     * action 6, 7, 8 or 9.
     */
    private int attackPhase2; 		//distinguish 4 combos
    /**
     * Updates left to chain the next hit; update sets it to 10 and, when it expires, drops
     * attackPhase2 back to 0 and clears attackReady.
     */
    private int attackWindow; 		//attack key handle
    private boolean attackQueued; 	//attack key handle
    private int resetCounter;
    boolean walkingIn;
    boolean ready2;
    boolean attacking;
    /**
     * Capped at 61; decays in update while comboActive and ends the combo at zero.
     */
    int hitMeter; 				//combo meter
    private int maxCombo;
    public int lastCombo;
    private int killXp; 			//count for upgrade
    private int frameIndex;
    static int frameTick;
    int stance; 					//weapon chosen for the scene
    boolean skillActive; 			//gun attack in progress
    static int[] skillSlots = { -1, -1, -1, -1 }; //equipped medals
    int savedIndex;
    int savedExp;

    static byte[] damageTable = new byte[] { (byte) 15, (byte) 20, (byte) 10, (byte) 20, (byte) 30 };
    static byte[][] spawnOffsets = new byte[][] { { 0, 3, 12, 21 }, { 0, 4, 10, 25 }, { 0, 5, 14, 24 }, { 0, 6, 16, 27 }, { 0, 7, 19, 29 } };
    /**
     * Per-stance value copied into baseAttack by init.
     */
    private static byte[] costs = new byte[] { (byte) 10, (byte) 20, (byte) 30, (byte) 10, (byte) 19 };
    /**
     * Three proficiency thresholds per stance; addExp compares timers[animIndex] with the entry at
     * index cooldowns[animIndex].
     */
    private static short[][] levelThresholds = new short[][] { { 1500, 3000, 5000 }, { 2000, 3000, 5000 }, { 1500, 3000, 5000 }, { 1800, 3000, 5000 }, { 2200, 3000, 5000 } };

    //passive magic
    static int regenTick = 0;
    /**
     * Static counters shared by every instance; the post-increment test ">= 5" fires when the
     * counter was 5, so regeneration and healing apply on every sixth update and the drain (">=
     * 10") on every eleventh.
     */
    static int healTick = 0;
    static int drainTick = 0;
    //upgrade
    private int textOffset;
    /**
     * Set by addExp on level-up; draw then shows the level text rising 4 pixels per draw, 13 draws
     * from offset 0 to 48, before clearing it.
     */
    static boolean showBanner = false;
    //passive count,data
    static int[] stats = new int[20];

	/**
	 * Switches to the given action state and its animation.
	 */
    public final void setAction(int aIndex) {
        // Clears per-action state before the new action so a hit or queued attack from the
        // previous action does not carry over.
        pendingHit = false;
        frame = 0;
        attackPhase = aIndex;
        if (Actor2.skillLists != null) {
            // The frame row comes from skillLists by actor kind and action number.
            frameIndex = (Actor2.skillLists[kind][attackPhase]);
        }
        //trans to hurt frame
        if (Actor2.rollTable[animIndex][frameIndex] != -1) {
            // rollTable remaps the row per stance; -1 means the row is used unchanged.
            frameIndex = Actor2.rollTable[animIndex][frameIndex];
        }
        setFrames(Actor2.frameSequences[kind], frameIndex);
        lastHit = 0;
        prevFrame = (0);
        attackQueued = (false);
        // Each case sets up state for the new action; cases not listed only get the animation.
        switch (attackPhase) {
        case 0: //stand status
        	attacking = false;
        	hitStop = (0);
        	active = true;
        	setMotion(0, 0, 0);
            setGravity(0);
            return;
        case 2: //defeated
        	setVisible(false);
            GameCanvas.onPlayerDefeated();
            return;            
        case 3:
        case 4:
        case 21:
            // A hit state wipes dash, charge and chain state and clears the queued action, so the
            // actor returns to standing instead of resuming an interrupted combo.
            guardTimer = 0;
            holdCounter = 0;
            powerGauge = 0;
            attackPhase2 = 0;
            attackWindow = 0;
            attackReady = false;
            setNextAction(0);
            return;
        case 6:
        case 7:
        case 8:
        case 11:
        	attacking = true;
            return;
        case 9:
            attacking = true;
            // Stances 0 and 1 turn the finisher into a leap: gravity 5, active false so draw will
            // not end the action early, and update lands it; stances 2 and 3 mark skillActive,
            // which draw clears at the end of the animation.
            switch (animIndex) {
            case 0:
            case 1:
                setGravity(5);
                active = false;
                facing = renderMode;
                setMotion(4, computeSpeedSteps(getGravity(), 60), 0);
                return;
            case 2:
            case 3:
                skillActive = true;
                return;
            }
            return;
        case 13:
            active = false;
            attacking = true;
            return;

        case 18:
        	// Pays the cost up front, flags the special on the canvas and starts effect 7 drawn 33
        	// units above the actor.
        	consumeMp(18);
            GameCanvas.specialActive = true;
            anim.start(7, posX, offsetY, posY - 33, 0, 0);
            return;

        case 17:
            consumeMp(17);
            switch (animIndex) {
            case 2:
            case 3:
                skillActive = true;
                return;
            }
            return;

        case 26:
            // Landing recovery also ends the ground chain and clears the queued action.
            attackPhase2 = 0;
            setNextAction(0);
            return;

        case 32:
            active = false;
            return;  
            
        case 28: //charging
        	return;

        case 20:
            return;
        }
    }

    /**
	 * Initialises the player actor.
	 */
    public final void init(int originX, int originY, int state, int offsetX, int offsetY, int offsetZ, int rootRow) {
    	// Any exception is printed and swallowed, leaving the actor with whatever fields were set
    	// before it.
    	try
        {
            variant = 0;
            this.kind = 0;
            frame = 0;
            
            // New actors face render mode 1.
            setRenderMode(1, true);
            posX = offsetX;
            this.offsetY = offsetY;
            posY = offsetZ;
            // sizeTable holds two entries per kind, width at 2*kind and height at 2*kind+1; kind 0
            // uses entries 0 and 1.
            width = Actor2.sizeTable[this.kind << 1];
            height = Actor2.sizeTable[(this.kind << 1) + 1];
            // Stored stats are fed back through their own setters so they are re-applied on the
            // new actor.
            setMaxHp(getMaxHp());
            setHp(getHp());
            setMaxMp(getMaxMp());
            setMp(getMp());
            
            
            setDefence(getDefence());
            setGold(getGold());
            setLevel(getLevel());
            setVisible(true);
            lastAttack = 10;
            combo = (5);
            hitStop = (0);
            active = true;
            
            // animIndex must take the scene's stance before costs is indexed below and before
            // setAction looks up the frame row.
            animIndex = stance;
            for (int g = 0; g < cooldowns.length; g++) {
                setAttackCooldown(getAttackCooldown(g), g);
            }

            for (int g = 0; g < timers.length; g++) {
                setTimer(getTimer(g), g);
            }

            baseAttack = costs[animIndex];
            setDamageBonus(getAttackValue());
            walkingIn = false;
            ready2 = false;
            resetCounter = 0;
            setNextAction(0);
            velY = (0);
            velOffset = (0);
            velX = (0);
            // Called last so the frame lookup and state setup see the kind, stance and cleared
            // velocities assigned above.
            setAction(state);
        }
        catch (Exception e)
        {
        	System.out.println("init actor error = "+e);
        }
    }

    /**
	 * Resets base stats.
	 */
    public final void initStats() {
        // HP starts full but MP starts empty; MP is then refilled by landed hits and passives.
        setMaxHp(300);
        setHp(getMaxHp());
        setMaxMp(300);
        setMp(0);
        setDamageBonus(0);
        setDefence(0);
        setGold(0);
        setLevel(1);
        maxCombo = 0;
        killXp = 0;
    }

    private void applyVelocity() {
        // The height offset always changes; posX and posY only move when GameCanvas accepts the
        // new value, so a blocked axis keeps its old position while the other still moves.
        offsetY += velOffset;
        if (GameCanvas.canMoveBy(posX, velX)) {
            posX += velX;
        }
        if (GameCanvas.isInRange(posY+velY)) {
            posY += velY;
        }
    }

    /**
     * Starts the walk into the scene.
     */
    public final void startWalkIn() {
        walkingIn = true;
    }

    /**
     * With entryMode 0 the actor is set walking until posX passes 30 beyond the left map limit;
     * otherwise posY grows by 4 per call until it passes 30 beyond entryY, after which entryMode
     * is reset to 0. The walk action is queued on every call.
     */
    public final void updateWalkIn() {
    	//2 dir
        setRenderMode(1, true);
        if (GameCanvas.entryMode == 0) {
        	setMotion(4, 0, 0);
            if (posX > GameCanvas.mapLeftLimit + 30) {
                walkingIn = false;
            }
        } else {
            posY += 4;
            if (posY > GameCanvas.entryY + 30) {
                walkingIn = false;
                GameCanvas.entryMode = 0;
            }
        }
        setNextAction(1);
    }

    /*
     * attack keyhandle
     */
    public final void handleKeys() {
        // Keys are bit masks: 1 and 2 give negative and positive velY, 4 and 8 negative and
        // positive velX, 16 attacks, 64 and 128 jump backward and forward, 256 starts action 17
        // and 512 action 18.
        switch (attackPhase) { 
        case 0: //standing
        	if (GameCanvas.isKeyHeld(1)) {
            	setMotion(0, 0, -7);
                setAction(1);
            } else if (GameCanvas.isKeyHeld(2)) {
            	setMotion(0, 0, 7);
                setAction(1);
            } else if (GameCanvas.isKeyHeld(4)) {
   				// Dash only when the window armed by a recent press of this key is still open;
   				// otherwise a plain walk.
   				if (guardTimer > 0) {
                    setMotion(10, 0, 0);
                    setAction(10);
                } else {
                    setMotion(-6, 0, 0);
                    setAction(1);
                }
                setRenderMode(0, true);
            } else if (GameCanvas.isKeyHeld(8)) {
                if (guardTimer > 0) {
                    setMotion(10, 0, 0);
                    setAction(10);
                } else {
            	setMotion(6, 0, 0);
                    setAction(1);
                }
                setRenderMode(1, true);
            }
            // Hold counting runs after movement, so a long attack hold overrides a walk started in
            // the same call.
            if (GameCanvas.isKeyHeld(16)) {
            	holdCounter++;
                if (holdCounter >= 10) {
                    holdCounter = 0;
                    setAction(28);
                }
            } else {
            	holdCounter = 0;
            }
            // Stage 0 always starts action 6; stages 1 to 3 need an open attackWindow, otherwise
            // the press is ignored.
            if (GameCanvas.isKeyPressed(16)) {
                switch (attackPhase2) {
                case 0:
                    setAction(6);
                    break;
                case 1:
                    if (attackWindow > 0) {
                        attackWindow = 0;
                        setAction(7);
                    }
                    break;
                case 2:
                    if (attackWindow > 0) {
                        attackWindow = 0;
                        setAction(8);
                    }
                    break;
                case 3:
                    if (attackWindow > 0) {
                        attackWindow = 0;
                        setAction(9);
                    }
                    break;
                }
            } else if (GameCanvas.isKeyPressed(256)) {
                // Allowed when HP stays above half the cost or MP above the cost; for stance 2
                // (cost 30) that means HP above 15 or MP above 30.
                if (hp - hitRanges[animIndex] / 2 > 0 || getMp() - hitRanges[animIndex] > 0) {
                    attackPhase2 = 0;
                    attackWindow = 0;
                    attackReady = false;
                    setNextAction(0);
                    setAction(17);
                }
            } else if (GameCanvas.isKeyPressed(512)) {
                // Same test as above with the fixed cost of 50 used by consumeMp for action 18, so
                // the HP bound is 25.
                if (hp - 25 > 0 || getMp() - 50 > 0) {
                    attackPhase2 = 0;
                    attackWindow = 0;
                    attackReady = false;
                    // Landing recovery 26 is queued so the leap ends in it; the leap itself is
                    // active false with gravity 2 until update lands it.
                    setNextAction(26);
                    setAction(18);
                    active = false;
                    setGravity(2);
                    facing = renderMode;
                    setMotion(2, computeSpeedSteps(getGravity(), 80), 0);
                }
            } else if (GameCanvas.isKeyPressed(64)) {
                // Key 64 and key 128 jump backward and forward as action 12, with gravity 4 and an
                // upward speed from computeSpeedSteps; update lands the jump.
                setAction(12);
                setRenderMode(0, true);
                active = (false);
                setGravity(4);
                setMotion(-5, computeSpeedSteps(getGravity(), 60), 0);
            } else if (GameCanvas.isKeyPressed(128)) {
            	setAction(12);
                setRenderMode(1, true);
                active = false;
                setGravity(4);
                setMotion(5, computeSpeedSteps(getGravity(), 60), 0);
            } else if (GameCanvas.isKeyPressed(4)) {
            	// setRenderMode runs earlier in the same call when the key is also held, so a
            	// press that just turned the actor this way arms the dash window too.
            	if (renderMode == 1) {
                    guardTimer = 0;
                } else {
                    guardTimer = 5;
                }
            } else if (GameCanvas.isKeyPressed(8)) {
                if (renderMode == 0) {
                    guardTimer = 0;
                } else {
                    guardTimer = 5;
                }
            }
        	break;
        // Walk speed is 6 plus the stats[5] upgrade; when no direction is held the actor stands.
        case 1: //walking
        	if (GameCanvas.isKeyHeld(1)) {
            	setMotion(0, 0, -6 - FighterActor.stats[5]);
            } else if (GameCanvas.isKeyHeld(2)) {
            	setMotion(0, 0, 6 + FighterActor.stats[5]);
            } else if (GameCanvas.isKeyHeld(4)) {
            	setMotion(-6 - FighterActor.stats[5], 0, 0);
                setRenderMode(0, true);
            } else if (GameCanvas.isKeyHeld(8)) {
            	setMotion(6 + FighterActor.stats[5], 0, 0);
                setRenderMode(1, true);
            } else {
                setAction(0);
            }
            if (GameCanvas.isKeyPressed(16)) {
                setAction(6);
            }
        	break;
        // Dash keeps its current velX; the queued action is renewed on every call so the dash
        // keeps looping while input continues.
        case 10:
        	if (GameCanvas.isKeyHeld(1)) {
            	setMotion(velX, 0, -5 - FighterActor.stats[5]);
                setNextAction(10);
            } else if (GameCanvas.isKeyHeld(2)) {
            	setMotion(velX, 0, 5 + FighterActor.stats[5]);
                setNextAction(10);
            } else if (GameCanvas.isKeyPressed(16)) {
            	// An attack from a dash becomes dash strike 11 and then standing.
            	setMotion(6, 0, 0);
                setAction(11);
                setNextAction(0);
            } else if (GameCanvas.isKeyPressed(64)) {
                setAction(12);
                setNextAction(0);
                setRenderMode(0, true);
                active = false;
                setGravity(4);
                setMotion(-7, computeSpeedSteps(getGravity(), 60), 0);
            } else if (GameCanvas.isKeyPressed(128)) {
            	setAction(12);
            	setNextAction(0);
            	setRenderMode(1, true);
                active = false;
                setGravity(4);
                setMotion(7, computeSpeedSteps(getGravity(), 60), 0);
            } else if (GameCanvas.isKeyPressed(512)) {
                if (hp - 25 > 0 || getMp() - 50 > 0) {
                    attackPhase2 = 0;
                    attackWindow = 0;
                    attackReady = false;
                    setNextAction(26);
                    setAction(18);
                    active = false;
                    setGravity(2);
                    facing = renderMode;
                    setMotion(4, computeSpeedSteps(getGravity(), 80), 0);
                }
            } else if (GameCanvas.allKeysReleased()) {
            	setNextAction(0);
                setAction(0);
            } else {
            	setMotion(velX, 0, 0);
                setNextAction(10);
            }
            return;
            
        case 28:
        	// The gauge is zeroed on release either way; only a full gauge of 30 fires action 29.
        	if (GameCanvas.isKeyHeld(16)) {
        		setNextAction(28);
            } else {
            	setNextAction(0);
                if (powerGauge >= 30) {
                	powerGauge = 0;
                    setAction(29);
                } else {
                	powerGauge = 0;
                    setAction(0);
                }
            }
        	break;

        case 12:
            // Attacking while airborne switches to air attack 13, which update lands into recovery
            // 26.
            if (GameCanvas.isKeyPressed(16)) {
                setAction(13);
            }
            break;
        case 7:
        case 14:
            // The next hit is only queued as nextAction; draw switches to it when the current
            // animation ends.
            if (GameCanvas.isKeyPressed(16)) {
                if (attackWindow > 0) {
                    attackWindow = 0;
                    setNextAction(8);
                } else {
                	return;
                }
            }
            break;

        case 8:
        case 15:
            // Specials 17 and 18 below cancel the current hit at once rather than being queued.
            if (GameCanvas.isKeyPressed(16)) {
                if (attackWindow > 0) {
                    attackWindow = 0;
                    setNextAction(9);
                } else {
                	return;
                }
            } else if (GameCanvas.isKeyPressed(256)) {
                if (hp - hitRanges[animIndex] / 2 > 0 || getMp() - hitRanges[animIndex] > 0) {
                	attackPhase2 = 0;
                    attackWindow = 0;
                    attackReady = false;
                    setNextAction(0);
                    setAction(17);
                } else {
                	return;
                }
            } else if (GameCanvas.isKeyPressed(512)) {
                if (hp - 25 > 0 || getMp() - 50 > 0) {
                	attackPhase2 = 0;
                    attackWindow = 0;
                    attackReady = false;
                    setNextAction(26);
                    setAction(18);
                    active = false;
                    setGravity(2);
                    facing = renderMode;
                    setMotion(2, computeSpeedSteps(getGravity(), 80), 0);
                } else {
                	return;
                }
            }
            break;

        case 6:
            if (GameCanvas.isKeyPressed(16)) {
                if (attackWindow > 0) {
                	attackWindow = 0;
                    setNextAction(7);
                } else {
                	return;
                }
            }
            break;

        case 3:
            break;

        case 4:
            break;
        }
    }

    public final void update() {
        // While lastHit is positive the actor is in hit-stop: lastHit and frame are decremented
        // and the rest of update is skipped.
        boolean hitPause;
        if (lastHit <= 0) {
        	lastHit = 0;
            hitPause = false;
        } else {
        	lastHit--;
        	frame--;
            hitPause = true;
        }
        if (!hitPause) {
            if (isHitPending()) {
                // hitInfo fields used here: 0 attacker x, 4 damage, 5 reaction kind, 6 effect
                // index, 7 direction.
                int hitX = hitInfo[0];
                int dmg = hitInfo[4];
                int kind = hitInfo[5];
                int effectIndex = hitInfo[6];
                int dir = hitInfo[7];
                // Turns to face the attacker; an equal x keeps the current facing.
                if (posX < hitX) {
                	setRenderMode(0, false);
                } else if (posX > hitX) {
                	setRenderMode(1, false);
                }
                anim.start(effectIndex, posX, offsetY, posY, renderMode, 0);
                // Seeds the alternating one-pixel shake done in action 3.
                prevFrame = (2);

                // Vibrates for 50 ms on a hit of 20 or more, only while the shared flag is unset.
                if (!GameUtils.strongHitVibrated && dmg >= 20) {
                	GameUtils.strongHitVibrated = true;
                    if (GameCanvas.vibrationEnabled) {
                    	Display.getDisplay(FightMIDlet.midlet).vibrate(50);
                    }
                }

                applyDamage(dmg);
                // Direction 0 knocks down as action 4, any other as action 21.
                int hitFrame = (dir == 0) ? 4 : 21;
                
                // Reaction kind 0 staggers for stats[16] + 5 updates unless it kills or lands in
                // the air, which knock down instead; kinds 1 and 2 always knock down with growing
                // force; kind 4 launches hard only while in view.
                switch (kind) {
                case 0:
                    if (hp <= 0) {
                    	setAction(hitFrame);
                    	setGravity(1);
                        setMotion(2, computeSpeedSteps(getGravity(), 5), 0);
                        active = false;
                    } else {
                        setAction(3);
                        hitStop = (FighterActor.stats[16] + 5);
                        active = false;
                    }
                    
                    if (offsetY < 0) {
                        setAction(hitFrame);
                        setGravity(2);
                        setMotion(10, computeSpeedSteps(getGravity(), 5), 0);
                        active = false;
                    }
                    break;
                case 1:
                    setAction(hitFrame);
                    setGravity(1);
                    setMotion(3, computeSpeedSteps(getGravity(), 5), 0);
                    active = false;
                    break;
                case 2:
                    setAction(hitFrame);
                    setGravity(2);
                    setMotion(4, computeSpeedSteps(getGravity(), 10), 0);
                    active = false;
                    break;
                case 4:
                    if (isInView()) {
                    	setGravity(2);
                        setAction(hitFrame);
                        setMotion(30, computeSpeedSteps(getGravity(), 20), 0);
                        active = false;
                    } else {
                        // Off-view, kind 4 is rewritten to 1 and no new action is started.
                        hitInfo[5] = (1);
                    }
                    break;
                }
                // Cleared here so each hit is handled once.
                setHitPending(false);
            }
            if (isHitLanded()) {
                if (attackPhase == 17) {
                    GameCanvas.onSpecialHit(2);
                }

                if (attackPhase == 18) {
                    GameCanvas.onSpecialHit(1);
                }

                // The second consecutive hit starts the meter at 61; later hits add 5, clamped at
                // 61, so at step 2 the meter goes 61, then 66, and is clamped back to 61.
                comboStep++;
                if (comboStep == 2) {
                    GameCanvas.comboTextTimer = 0;
                    hitMeter = (61);
                    comboActive = true;
                }
                hitMeter += 5;
                if (hitMeter >= 61) {
                    hitMeter = 61;
                }
                lastCombo = comboStep;
                if (comboStep > maxCombo) {
                    maxCombo = comboStep;
                }
                // Each landed hit adds 5 MP, capped at the maximum.
                mp += 5;
                if (mp >= getMaxMp()) {
                    mp = getMaxMp();
                }
                // Consumed by action 6 in the switch below to open the chain window.
                attackQueued = true;
                setHitLanded(false);
                // Hit-stop length: 2 updates for stances 2 and 3 except on actions 9 and 17,
                // otherwise 1.
                if (animIndex == 2 || animIndex == 3) {
                    if (attackPhase == 9 || attackPhase == 17) {
                    	lastHit = 1;
                    } else {
                    	lastHit = 2;
                    }
                } else {
                	lastHit = 1;
                }
            } else if (comboActive) {
                // With stats[11] set the meter drops only every second call, via the static
                // frameTick; otherwise it drops each call unless a skill is being cast.
                if (FighterActor.stats[11] != 0) {
                    if (frameTick++ > 0) {
                        hitMeter--;
                        frameTick = 0;
                    }
                } else if (!SkillCast.casting) {
                    hitMeter--;
                }
                // Meter run out: the combo ends and pays 10 gold per hit, so a 7-hit combo gives
                // 70.
                if (hitMeter <= 0) {
                    hitMeter = 0;
                    comboActive = false;
                    gold += lastCombo * 10;
                    comboCount2 = 0;
                    comboStep = 0;
                }
            }
            // After the actor leaves a chain action, the window runs down here and the chain
            // resets to stage 0 when it expires.
            if (attackWindow > 0) {
                attackWindow--;
                if (attackWindow <= 0) {
                    attackWindow = 0;
                    attackPhase2 = 0;
                    attackReady = false;
                }
            }
            if (guardTimer > 0) {
                guardTimer--;
                if (guardTimer <= 0) {
                    guardTimer = 0;
                }
            }

            // isHittable refuses hits while this is nonzero; getting up sets it to combo.
            if (comboCount > 0) {
                comboCount--;
                if (comboCount <= 0) {
                	comboCount = 0;
                }
            }

            Actor2 c2 = this;
            // Passives only tick while HP is nonzero.
            if (c2.hp != 0) {
                if (FighterActor.stats[10] != 0) {
                    if (regenTick++ >= 5) {
                        c2.mp += FighterActor.stats[10];
                        c2.setMp(c2.mp);
                        regenTick = 0;
                    }
                }

                if (FighterActor.stats[12] != 0) {
                    if (healTick++ >= 5) {
                        c2.hp += FighterActor.stats[12];
                        c2.setHp(c2.hp);
                        healTick = 0;
                    }
                }

                if (FighterActor.stats[14] != 0) {
                    if (drainTick++ >= 10) {
                        // The drain takes 2 HP only when HP is at least 4, so it never brings HP
                        // below 2.
                        if (c2.getHp() >= 4) {
                            c2.hp -= 2;
                            c2.setHp(c2.hp);
                        }
                        drainTick = 0;
                    }
                }
            }

            FighterActor c3 = this;
            // When the delay expires the chain window opens for 10 updates.
            if (delayTimer > 0) {
                c3.delayTimer--;
                if (c3.delayTimer <= 0) {
                    c3.delayTimer = 0;
                    c3.attackWindow = (10);
                    c3.hasPending = (false);
                }
            }
            FighterActor c = this;
            // Per-action movement and state progress for the current action.
            switch (c.attackPhase) {
            case 0:
                break;
            case 18:
            	// Horizontal motion runs every update; height only from frame 4, with velOffset
            	// growing by gravity each update.
            	if (GameCanvas.canMoveBy(c.posX, c.velX))
                {
                 c.posX += c.velX;
                }	
                if (c.frame >= 4) {
                	c.offsetY += c.velOffset;
                	c.setMotion(c.velX, c.velOffset+c.getGravity(), c.velY);
                    // Rising to -80 or above while pendingHit is set becomes fall 32; reaching the
                    // ground gives recovery 26.
                    if (c.offsetY <= -80 && c.pendingHit) {
                    	c.setAction(32);
                        c.active = false;
                    } else if (c.offsetY >= 0) {
                        c.offsetY = 0;
                        c.velOffset = (0);
                        c.setAction(26);
                        c.active = true;
                    }
                }
                break;
            case 1:
            	c.applyVelocity();
                break;
            case 26:
            	c.applyVelocity();
            	c.setMotion(c.velX, c.velOffset+c.getGravity(), c.velY);
                break;
            case 28:
            	c.powerGauge += 4;
                if (c.powerGauge >= 30) {
                	c.powerGauge = 30;
                }
                break;
            case 5:
                // Rises one unit per update until back on the ground, then offsetY is held at 0.
                c.offsetY++;
                if (c.offsetY >= 0) {
                    if (c.hp <= 0) {
                        // A defeated actor blinks: lastAttack counts down from 10, and the actor
                        // is hidden on even values and shown on odd ones; at 0 it goes to defeated
                        // action 2.
                        c.lastAttack--;
                        c.setVisible(true);
                        if (c.lastAttack % 2 == 0) {
                            c.setVisible(false);
                        }
                        if (c.lastAttack <= 0) {
                            c.lastAttack = 0;
                            c.setAction(2);
                        }
                    } else {
                        // Getting up grants a grace period equal to combo during which isHittable
                        // is false.
                        c.comboCount = c.combo;
                        c.active = true;
                    }
                    c.offsetY = 0;
                }
                break;
            case 13:
            	c.applyVelocity();
            	c.setMotion(c.velX, c.velOffset+c.getGravity(), c.velY);
                if (c.offsetY >= 0) {
                    c.offsetY = 0;
                    c.velOffset = (0);
                    c.setAction(26);
                    c.active = true;
                }
                break;
            case 12:
            	// The jump freezes in place while movement is locked or a skill is cast.
            	if (!GameCanvas.movementLocked&&!SkillCast.casting) {
                	c.applyVelocity();
                	c.setMotion(c.velX, c.velOffset+c.getGravity(), c.velY);
                    if (c.offsetY >= 0) {
                        c.offsetY = 0;
                        c.velOffset = (0);
                        c.setAction(26);
                        c.active = true;
                    }
                }
                break;
            case 11:
            	c.applyVelocity();
                break;
            case 8:
            	// While attackReady holds, the window is reset to 10 on every update, so it only
            	// starts counting down after the actor leaves the action.
            	if (c.attackReady) {
                	c.attackPhase2 = (3);
                	c.attackWindow = (10);
                }
                break;
            case 15:
            	if (c.attackReady) {
                	c.attackPhase2 = (3);
                	c.attackWindow = (10);
                }
            	break;
            case 14:
            	if (c.attackReady) {
                	c.attackPhase2 = (2);
                	c.attackWindow = (10);
                }
                break;
            case 9:
                // Stance 0 and 1 finisher leap: moves horizontally every update, falls from frame
                // 4, and on landing clears the chain and enters recovery.
                switch (c.animIndex) {
                case 0:
                case 1:
                	if(GameCanvas.canMoveBy(c.posX, c.velX))
                     c.posX += c.velX;	
                    if (c.frame >= 4) {
                    	c.offsetY += c.velOffset;
                    	c.setMotion(c.velX, c.velOffset+c.getGravity(), c.velY);
                        if (c.offsetY >= 0) {
                            c.offsetY = 0;
                            c.velOffset = (0);
                            c.attackPhase2 = (0);
                            c.attackWindow = 0;
                            c.attackReady = false;
                            c.setAction(26);
                            c.active = true;
                        }
                    }
                    break;
                case 2:
                case 3:
                    if (c.attackReady) {
                        c.attackPhase2 = (0);
                        c.attackWindow = 0;
                        c.attackReady = false;
                        c.active = true;
                    }
                    break;
                }
                break;
            case 2:
                break;
            case 16:
            	c.attackPhase2 = (0);
            	c.attackWindow = 0;
            	c.attackReady = false;
                break;
            case 7:
            	if (c.attackReady) {
                	c.attackPhase2 = (2);
                	c.attackWindow = (10);
                }
            	break;
            case 6:
            	// The chain only opens once a hit from action 6 lands (attackQueued); that sets
            	// attackReady, stage 1 and the window, and later stages follow from actions 7 and
            	// 8.
            	if (c.attackQueued) {
                	c.attackReady = true;
                	c.attackPhase2 = (1);
                	c.attackWindow = (10);
                    c.attackQueued = (false);
                }
                break;
            case 32:
            	c.applyVelocity();
            	c.setMotion(c.velX, c.velOffset+c.getGravity(), c.velY);
                if (c.offsetY >= 0) {
                    c.offsetY = 0;
                    c.velOffset = (0);
                    c.setAction(26);
                    c.active = true;
                }
                break;
            case 3:
                // Stagger: when hitStop runs out the actor becomes active again, so draw can end
                // the action.
                c.hitStop--;
                if (c.hitStop <= 0) {
                    c.hitStop = 0;
                    c.active = true;
                }
                int dir = 0;
                // posX moves one unit per update, alternating direction with the parity of
                // prevFrame; in render mode 0, starting from 2, it goes +1, -1, +1 and so on.
                switch (c.renderMode) {
                case 0:
                    if (c.prevFrame % 2 != 0) {
                        dir = -1;
                    } else {
                        dir = 1;
                    }
                    break;
                case 1:
                    if (c.prevFrame % 2 != 0) {
                        dir = 1;
                    } else {
                        dir = -1;
                    }
                    break;
                }
                c.posX += dir;
                c.prevFrame--;
                break;
            case 4:
            	// Knockdowns use the shared fall-and-land routine.
            	c.updateLanding();
                break;
            case 10:
            	c.applyVelocity();
                break;
            case 30:
            	break;
            case 21:
            	c.updateLanding();
            	break;
            case 17:
            	break;
            case 20:
                break;
            case 19:
            	break;
            }

        }
    }

    public final void draw(Graphics g) {
        // Shadow and sprite are drawn only when visible; effects and frame advance always run, so
        // an action still ends while the actor is hidden.
        if (isVisible()) {
        	drawShadow(g, width);
            paint(g);
        }
        anim.render(g);
        advanceFrame();
        switch (attackPhase) {
            case 28:
            	g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            	g.setColor(0xffff00); //yellow
            	if(powerGauge>=30&&GameCanvas.getTick()%3==0)
            	{
            	g.setColor(0xff0000); //红色
            	}
            	// The bar is powerGauge pixels wide and 1 high, 10 pixels above the head, and
            	// flashes on every third tick once full.
            	g.fillRect((posX - 15) - GameCanvas.cameraX, (posY + offsetY) - GameCanvas.cameraY-height-10, powerGauge, 1);
            	break;
        }
        // Actions with active false wait for update to land them before any switch here.
        if (GameCanvas.frozen) {
            freezeFrame();
        } else if (reachedEnd() && !pendingHit) {
        	skillActive=false;

            if (active) {
                if (nextAction != 0) {
                    // The queued action is taken once and cleared; without one the actor stands.
                    setAction(nextAction);
                    setNextAction(0);
                } else {
                    setAction(0);
                }
            }
        }

        if (showBanner) 
        {
            // bannerBlink alternates the colour on each draw.
            if (GameCanvas.bannerBlink++ % 2 == 0) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0xffffff);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setFont(GameCanvas.font);
            // Anchor 20 is the MIDP TOP|LEFT combination, so the text's top-left corner rises by
            // textOffset.
            g.drawString(GameCanvas.getText(46), (posX - width - GameCanvas.cameraX),
                    ((posY + offsetY) - GameCanvas.cameraY - height-textOffset),20);
            if (textOffset >= 45) 
            {
                showBanner = false;
                textOffset = (0);
                GameCanvas.bannerBlink = (0);
            } else {
                textOffset += 4;
            }
        }


        if (GameCanvas.frozen && SkillCast.casting) 
        {
            // The casting sheet holds two frames side by side (half the image width each);
            // castFrames picks the column, and the sequence restarts when castTimer is 10.
            if (SkillCast.castTimer == 10) {
            	AnimData.castFrameIndex = 0;
            }
            GameUtils.drawRegion(g, AnimData.castFrames[AnimData.castFrameIndex] * (GameUtils.getWidth(GameCanvas.effectImages[SkillCast.skillIndex]) >> 1), 0, GameUtils.getWidth(GameCanvas.effectImages[SkillCast.skillIndex]) >> 1, GameUtils
                    .getHeight(GameCanvas.effectImages[SkillCast.skillIndex]), (posX - 10) - GameCanvas.cameraX, (offsetY + posY - GameCanvas.cameraY-height-14), 0, GameCanvas.effectImages[SkillCast.skillIndex]);
            if (++AnimData.castFrameIndex >= AnimData.castFrames.length) {
            	AnimData.castFrameIndex = 0;
            }
        } 
    }

    /**
     * Knockdown flight: applies velocity, adds gravity while airborne, and lands into getting-up
     * action 5 when offsetY reaches 0.
     */
    private void updateLanding() {
    	applyVelocity();
        if (offsetY < 0) {
        	velOffset += getGravity();
        }
        setMotion(velX, velOffset, velY);
            // Reaction kinds 0 to 3 stop at the view edges; kind 4 bounces back off them instead.
            switch (hitInfo[5]) {
            case 0:
            	if (posX > Actor2.viewMaxX) {
                    posX = Actor2.viewMaxX;
                } else if (posX < Actor2.viewMinX) {
                	posX = Actor2.viewMinX;
                }
                if (offsetY >= 0) {
                    offsetY = 0;
                    setAction(5);
                }
                break;
            case 1:
            	if (posX > Actor2.viewMaxX) {
                    posX = Actor2.viewMaxX;
                } else if (posX < Actor2.viewMinX) {
                	posX = Actor2.viewMinX;
                }
                if (offsetY >= 0) {
                	offsetY = 0;
                	setAction(5);
                }
                break;
            case 2:
            	if (posX > Actor2.viewMaxX) {
                    posX = Actor2.viewMaxX;
                } else if (posX < Actor2.viewMinX) {
                	posX = Actor2.viewMinX;
                }
                if (offsetY >= 0) {
                	offsetY = 0;
                	setAction(5);
                }
                break;
            case 3:
            	if (posX > Actor2.viewMaxX) {
                    posX = Actor2.viewMaxX;
                } else if (posX < Actor2.viewMinX) {
                	posX = Actor2.viewMinX;
                }
                if (offsetY >= 0) {
                	offsetY = 0;
                	setAction(5);
                }
            	break;
            //bounces back off the view edges
            case 4:
                if (posX > Actor2.viewMaxX) {
                	setGravity(1);
                    setRenderMode(0, false);
                    // The bounce reverses facing and speed to 6 with a fresh low upward impulse
                    // under gravity 1.
                    setMotion(-6, computeSpeedSteps(getGravity(), 5), velY);
                    posX = Actor2.viewMaxX;
                } else if (posX < Actor2.viewMinX) {
                	setGravity(1);
                	setRenderMode(1, false);
                	setMotion(6, computeSpeedSteps(getGravity(), 5), velY);
                	posX = Actor2.viewMinX;
                }
                if (offsetY >= 0) {
                	offsetY = 0;
                	setAction(5);
                }
                break;   
        	}
    }

    /**
     * Pays the MP cost of a special; missing MP is taken from HP at half rate.
     */
    private void consumeMp(int flag) {
        // Action 17 costs the stance's hitRanges value and anything else 50; for stance 0 with 60
        // MP the remainder is -40, so HP drops by 20 and MP is set to 0.
        int cost = (flag == 17) ? hitRanges[animIndex] : 50;
        int remaining = getMp() - cost;
        // With stats[19] at -1, MP is set to 0 whatever the remainder, while the HP charge below
        // still applies.
        setMp((FighterActor.stats[19] == -1) ? 0 : remaining);
        if (remaining <= 0) {
        	setHp(getHp() - (Math.abs(remaining) >> 1));
            setMp(0);
        }
    }

    public final int getExp() {
        return killXp;
    }

    public final void setExp(int xp) {
        killXp = xp;
    }

    public final int getMaxCombo() {
        return maxCombo;
    }

    public final void resetMaxCombo(int attack) 
    {
        maxCombo = 0;
    }

    public final void addExp(int xp) {
        // killXp is the running total; each stance's own counter gains the same amount until its
        // level in cooldowns reaches 3.
        killXp += xp;
        if (cooldowns[animIndex] < 3) {
            timers[animIndex] += xp;
            // At most one level per call: for stance 0 at level 0, reaching 1500 raises it to 1,
            // and 3000 is checked only on a later call.
            if (timers[animIndex] >= (levelThresholds[animIndex][cooldowns[animIndex]])) {
            	cooldowns[animIndex]++;
            }
        }
        // A level needs level * 200 total XP (200 for level 2, 400 for level 3), adds 5 max HP and
        // triggers the banner; only one level is gained per call.
        if (killXp >= (getLevel() * 200)) {
            setLevel(level + 1);
            maxHp += 5;
            setMaxHp(maxHp);
            showBanner = true;
        }
    }

    /*
     * Whether the actor can currently take a hit
     */
    public final boolean isHittable() {
        // Hits are refused during the getting-up grace period and in the listed defeated,
        // knockdown, landing and special actions; for stances 0 and 1 the leaping finisher 9 is
        // also immune.
        if ((comboCount == 0 && attackPhase != 20)
                && attackPhase != 2 && attackPhase != 4
                && attackPhase != 21 && attackPhase != 5 && attackPhase != 17
                && attackPhase != 18 && attackPhase != 32
                && (animIndex != 0 && animIndex != 1 || attackPhase != 9)) {
            return true;
        }
        return false;
    }

    /**
     * Applies an upgrade value.
     */
    final void applyUpgrade(int selection, int value) {
        // The value is stored first; selections 0 and 8 replace defence, 3 and 7 add to max HP and
        // MP, and 6 and 14 add to the damage bonus. Selections 5, 10, 11, 12, 16 and 19 take
        // effect only where handleKeys, update and consumeMp read stats, and 14 also drives the
        // drain in update.
        FighterActor.stats[selection] = value;
        switch (selection) {
        case 0:
            setDefence(FighterActor.stats[selection]);
            break;
        case 1:
            break;
        case 3:
            maxHp += FighterActor.stats[selection];
            break;
        case 2:
            break;
        case 5:
        	break;
        case 4:
        	break;
        case 6:
            setDamageBonus(damageBonus + FighterActor.stats[selection]);
            break;
        case 7:
            maxMp += FighterActor.stats[selection];
            break;
        case 8:
            setDefence(FighterActor.stats[selection]);
            break;
        case 9:
        	break;
        case 10:
        	break;
        case 11:
        	break;
        case 12:
        	break;
        case 14:
            setDamageBonus(damageBonus + FighterActor.stats[selection]);
        case 13:
        	break;
        }
    }
}
