/*
 * Drives a non-player sprite through a few actions. setup places it and starts an action, update
 * moves it each tick and ends the moving actions, and render paints it with a shadow while it is
 * live. The state field doubles as a liveness flag, where -1 means hidden or finished. setAction
 * resets the frame counter and picks frame data from the static tables by kind and action. Under
 * action 12, offsetY is driven by gravity until it reaches -240 and the sprite is retired; under
 * action 20 it runs until offsetY reaches 0 and the sprite settles into action 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterSprite extends Actor2 {    

    public CharacterSprite()
    {
        // -1 marks the sprite as unused, so canAttack returns false and render draws nothing until
        // setup runs.
        state = -1;
    }

    /**
     * The third argument is ignored. Clearing active first lets the chosen action decide it:
     * action 0 sets it, 12 clears it, and 20 leaves it false.
     */
    public final void setup(int type, int kind, int unused, int posX, int offsetY, int posY, int phase)
    {
        this.type = type;
        this.kind = kind;
        state = 0;
        this.posX = posX;
        this.offsetY = offsetY;
        this.posY = posY;
        active = false;
        setAction(phase);
    }

    public final boolean canAttack()
    {
        return state != -1;
    }

    public final void update()
    {
        advanceFrame();
        offsetY += velOffset;
        posX += velX;
        // Only the vertical position is checked with GameCanvas.isInRange before moving; posX and
        // offsetY move unchecked.
        if(GameCanvas.isInRange(posY + velY))
            posY += velY;
        switch(attackPhase)
        {
        default:
            break;

        case 12: // '\f'
            // Adding gravity to the offset velocity each tick accelerates the sprite from the
            // speed set in setAction.
            setMotion(velX, velOffset + getGravity(), velY);
            if(offsetY <= -240)
                state = -1;
            break;

        case 20: // '\024'
            setMotion(velX, velOffset + getGravity(), velY);
            // Clamping to 0 and zeroing the velocity removes any overshoot before the sprite
            // returns to idle action 0.
            if(offsetY >= 0)
            {
                offsetY = 0;
                velOffset = 0;
                setAction(0);
                active = true;
            }
            break;
        }
        // Each update clears one GameCanvas flag chosen by kind: kind 0 clears pendingAction, kind
        // 1 clears menuBlock, and other kinds clear neither.
        switch(kind) {
            case 0: GameCanvas.pendingAction = false; break;
            case 1: GameCanvas.menuBlock = false; break;
            case 2:
            case 3:
            default:  break;
        }
    }

    public final void advanceFrame()
    {
        frame++;
        // When the frame list is used up and active is set, the sprite loops back to action 0,
        // which also resets frame to 0.
        if(reachedEnd() && active)
            setAction(0);
    }

    public final void setAction(int num)
    {
        state = num;
        attackPhase = num;
        frame = 0;
        // stateToSeq turns the action number into an index within sequenceGroups[kind]; only
        // actions 0, 12 and 20 map to non-negative indices (0, 1 and 2).
        setFrames(sequenceGroups[kind], stateToSeq[attackPhase]);
        switch(attackPhase)
        {
        default:
            break;

        case 0: // '\0'
            setMotion(0, 0, 0);
            active = true;
            break;

        case 12: // '\f'
            setGravity(2);
            // The starting offset speed comes from computeSpeedSteps with gravity 2 and distance
            // 240, the same distance as the -240 limit in update.
            setMotion(0, computeSpeedSteps(getGravity(), 240), 0);
            active = false;
            break;

        case 20: // '\024'
            setGravity(2);
            setMotion(0, 4, 0);
            break;
        }
    }

    public final void render(Graphics graphics)
    {
        if(state != -1)
        {
            paint(graphics);
            drawShadow(graphics, 16);
        }
    }    

    public final short[] getHitboxFrame(int num)
    {
        // Indexed by kind, then sequence number; every row holds a whole number of four-short
        // groups.
        return sequences[kind][num];
    }

    public final short[] getImageFrame(int num)
    {
        // Frame references are 1-based and may be negative, so a reference of -3 or 3 both select
        // row 2 of frameRects[kind].
        return frameRects[kind][Math.abs(num) - 1];
    }

    public final Image getImage(int i)
    {
        return GameCanvas.npcImages[i];
    }

    private static short sequences[][][] = {{
        {0, 1, -15, -40}
    }, {
        {1, 1, -17, -47}
    }, {
        {2, 1, -17, -33}
    }, {
        {3, 1, -17, -47}
    }, {
        {0, 8, -7, -61, 0, 23, -12, -47, 0, 6, -7, -34, 0, 10, -6, -24, 0, 19, -11, -14, 0, 5, 1, -16}, {
        0, 8, -7, -60, 0, 23, -12, -46, 0, 16, -7, -33, 0, 13, -11, -16, 0, 5, 1, -16}, {
        0, 2, -7, -43, 0, 1, 3, -43, 0, 20, -23, -45, 0, 14, -8, -25, 0, 3, -6, -18}, {
        0, 22, -7, -71, 0, 17, -8, -57, 0, 9, -17, -56, 0, 15, 5, -42, 0, 11, -11, -42, 0, 21, -10, -31, 
        0, 4, -11, -17}
    }
    };

    private static short sequenceGroups[][][] = {{
        {0}
    }, {
        {0}
    }, {
        {0}
    }, {
        {0}
    }, {
        {0, 0, 1, 1}, {2}, {3}
    }
    };

    private static short frameRects[][][] = {{
        {0, 0, 24, 42}
    }, {
        {0, 0, 79, 49}
    }, {
        {0, 0, 29, 33}
    }, {
        {0, 0, 39, 47}
    }, {
        {0, 0, 9, 16}, {
        9, 0, 10, 18}, {
        19, 0, 12, 18}, {
        31, 0, 7, 17}, {
        38, 0, 7, 16}, {
        45, 0, 15, 10}, {
        60, 0, 5, 54}, {
        45, 10, 13, 14}, {
        0, 16, 9, 14}, {
        32, 17, 12, 10}, {
        9, 18, 16, 11}, {
        25, 18, 7, 14}, {
        44, 24, 11, 16}, {
        0, 30, 14, 7}, {
        17, 30, 6, 5}, {
        29, 32, 15, 17}, {
        0, 37, 16, 15}, {
        16, 37, 13, 14}, {
        44, 40, 9, 14}, {
        0, 52, 16, 16}, {
        35, 54, 17, 14}, {
        52, 54, 13, 14}, {
        16, 55, 19, 13}
        
    }
    };

    // Rows selected through stateToIndex
    static short stateParams[][] = {
        {4, 140, 0, 150, 2}, {4, 150, 0, 150, 2}, {4, 150, 0, 150, 2}, {4, 163, 0, 160, 2},
        {4, 163, 0, 150, 2}, {4, 141, 0, 150, 2}, {4, 146, 0, 150, 2}, {4, 146, 0, 150, 2}
    };

    /**
     * Has 47 entries mapping a state number to a row of stateParams, with -1 where there is none;
     * entry 4 selects row 0 and entry 28 selects row 7.
     */
    static byte stateToIndex[] = {
        -1, -1, -1, -1, 0, -1, -1, 1, -1, -1, 
        -1, -1, -1, 2, -1, -1, -1, -1, -1, -1, 
        3, -1, 4, -1, 5, 6, -1, -1, 7, -1, 
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
        -1, -1, -1, -1, -1, -1, -1
    };

    /**
     * Has 33 entries; only positions 0, 12 and 20 hold sequence indices, which are the actions
     * setAction handles.
     */
    private static byte stateToSeq[] = {
        0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
        -1, -1, 1, -1, -1, -1, -1, -1, -1, -1, 
        2, -1, -1, -1, -1, -1, -1, -1, -1, -1, 
        -1, -1, -1
    };
}
