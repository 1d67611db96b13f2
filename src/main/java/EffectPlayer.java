/*
 * Plays a one-shot effect animation. start resets it with an effect type, position and draw mode,
 * and each render call draws the current step and advances one frame. The static tables chain
 * together: effectSteps[type][state] lists frame numbers, frames[type][n] holds four-short groups
 * (image reference, sprite reference, x offset, y offset), and sprites[type] holds source
 * rectangles. When the step list runs out, state becomes -1, which isActive reports.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectPlayer extends Actor {
    
    public EffectPlayer() {
        // -1 keeps render from drawing until start is called.
        state = -1;
    }

    public final void start(int effectType, int posX, int offsetY, int posY, int drawMode, int speed) {
        frame = 0;
        state = 0;
        this.effectType = effectType;
        this.posX = posX;
        this.offsetY = offsetY;
        this.posY = posY;
        this.drawMode = drawMode;
        this.speed = speed;
    }

    public final void render(Graphics graphics) {
        try {
            // i records the last checkpoint reached, so the inner handler can report where drawing
            // failed.
            int i = 0;
            try {
                if(state != -1) {
                    i = 1;
                    short stepFrame = effectSteps[effectType][state][frame];
                    i = 2;
                    short parts[] = frames[effectType][stepFrame];
                    for(int j = 0; j < parts.length>>2; j++) {
                        i = 3;
                        short spriteRef = parts[(j<<2)+1];
                        // Sprite references are 1-based and signed, so the absolute value minus
                        // one picks the rectangle.
                        short rect[] = sprites[effectType][Math.abs(spriteRef) - 1];
                        i = 4;
                        short imageRef = parts[j<<2];
                        short spriteSign = parts[(j<<2)+1];
                        // The signs select the transform: both non-negative gives 0, only the
                        // sprite reference negative gives 1, only the image reference negative
                        // gives 2, and both negative gives 3.
                        int transform = ((imageRef < 0) || (spriteSign < 0)) ? ((imageRef < 0) || (spriteSign >= 0)) ? ((imageRef >= 0) || (spriteSign < 0)) ? 3 : 2 : 1 : 0;
                        i = 5;
                        int imageIndex;
                        Image image;
                        if((image = GameCanvas.effectImages[imageIndex = Math.abs(parts[j<<2])]) != null) {
                            switch(drawMode) {
                            default:
                                break;
    
                            case 1: // '\001'
                                i = 6;
                                // Mode 1 adds the part offsets to the anchor position relative to
                                // the camera.
                                GameUtils.drawRegion(graphics, rect, (posX - GameCanvas.cameraX) + parts[(j<<2)+2], (posY + offsetY - GameCanvas.cameraY) + parts[(j<<2)+3], transform, image);
                                break;
    
                            case 0: // '\0'
                                i = 7;
                                // Mode 0 mirrors horizontally by subtracting the x offset and the
                                // rectangle width rect[2], so a part 5 right of the anchor and 10
                                // wide starts 15 left of it. Any other mode draws nothing.
                                GameUtils.drawRegionMirrored(graphics, rect, ((posX - GameCanvas.cameraX) - parts[(j<<2)+2]) - rect[2], (posY + offsetY - GameCanvas.cameraY) + parts[(j<<2)+3], transform, image);
                                break;
                            }
                        } else
                            System.out.println((new StringBuffer()).append("PIC NOT EXIST ERROR = ").append(parts[j<<2]).toString());
                    }
                    i = 8;
                    frame++;
                    // frame is clamped to the last step so its index stays valid after the effect
                    // retires; type 7 also clears GameCanvas.blackoutOn.
                    if(frame >= effectSteps[effectType][state].length) {
                        frame = effectSteps[effectType][state].length - 1;
                        state = -1;
                        switch(effectType)
                        {
                        default:
                            break;
    
                        case 7: // '\007'
                            GameCanvas.blackoutOn = false;
                            break;
                        }
                    }
                }
            }
            catch(Exception innerException) {
                // Errors while drawing are logged with the checkpoint and dropped; the outer
                // handler runs only if this logging throws.
                System.out.println((new StringBuffer()).append(" effect drawFrame ").append(innerException).append(" debug = ").append(i).toString());
            }
        }
        catch(Exception exception)
        {
            GameCanvas.showBugReport(GameCanvas.errorCodeText(29), exception);
            System.out.println((new StringBuffer()).append("effect draw").append(exception).toString());
        }
    }

    public final boolean isActive() {
        return state != -1;
    }

    int effectType;
    private int drawMode;
    int speed;
    int prevState = -2;
    /**
     * These tables are assigned nowhere in this class; render indexes them by each effectType
     * passed to start.
     */
    static short sprites[][][];
    static short frames[][][];
    static short effectSteps[][][];
}
