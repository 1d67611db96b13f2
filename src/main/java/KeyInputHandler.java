/*
 * Reads keypad presses to unlock hidden debug codes and draws their on-screen panels. A code is
 * typed as '#', its digits and '*'. A match switches to number entry, where digits and then '*'
 * apply the number to that code's action: HP, gold, damage bonus, extra lives, level unlocks or
 * flags. onKey keeps the typed text in buffer and the matched index in current. paint reads
 * current on every call, so a panel stays up after entry ends until another code replaces it or
 * index 8 clears it.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class KeyInputHandler {
    /**
     * Strings matched against the typed digits; the matching index selects the action in onKey and
     * the panel in paint.
     */
    private final String[] codes = {"4357", "636", "377", "53835", "25663", "66639", "288225", "5433",
            "6837", "284", "77333"};
    /**
     * Text shown in the entry bar: the prompt after a match, then the digits typed so far.
     */
    private String input = "";
    private boolean entering;
    /**
     * Index of the last matched code, or -1; it stays set after entry finishes.
     */
    private int current = -1;
    private StringBuffer buffer;
    private static GameCanvas canvas;
    /**
     * Set by code index 9 and cleared by index 8.
     */
    static boolean forceFlag = false;
    /**
     * Set by code index 10 and cleared by index 8.
     */
    static boolean autoFlag = false;
    private static int flash = 0;

    private static int count = 0;
    private static long value = 0L;
    private static long total = 0L;

    /**
     * Stores canvas in a static field, so every instance's paint uses the most recently passed
     * canvas.
     */
    public KeyInputHandler(GameCanvas canvas) {
        int[][] table = new int[1][];
        table[0] = new int[]{1, 2, 3};
        KeyInputHandler.canvas = canvas;
        buffer = new StringBuffer();
    }

    /**
     * A '#' (35) resets everything and then falls through to the buffering below, so it both
     * cancels number entry and starts the next code.
     */
    public final void onKey(int key) {
        // '#' cancels any pending number entry
        if (key == 35) {
            input = "";
            this.clearBuffer();
            entering = false;
        }

        if (entering) {
            // '*' confirms the typed number and applies it to the selected code
            if (key == 42) {
                // Each digit is multiplied by 10 to the power of its place from the right, so
                // "250" gives 2*100 + 5*10 + 0*1 = 250; an empty buffer gives 0.
                char[] chars = buffer.toString().toCharArray();
                int num = 0;
                for (int idx = 0; idx < chars.length; ++idx) {
                    int digit = chars[idx] - 48;
                    int place = chars.length - idx - 1;
                    int multiplier = 10;
                    if (place == 0) {
                        multiplier = 1;
                    } else {
                        for (int i = 1; i < place; ++i) {
                            multiplier *= 10;
                        }
                    }
                    num += digit * multiplier;
                }
                int length;
                // A negative result is clamped to 0 before it is applied.
                if (num < 0) {
                    length = 0;
                } else {
                    length = num;
                }

                // An index without a case changes nothing here; current still holds it, so paint
                // keeps that index's panel if it has one.
                switch (this.current) {
                    case 3:
                        // Index 3 zeroes every level unlock and ignores the typed number.
                        for (int i = 0; i < GameCanvas.levelUnlocks.length; i++) {
                            GameCanvas.levelUnlocks[i] = 0;
                        }
                        break;
                    case 4:
                        // Sets both the maximum and current HP so the player is at full health.
                        GameCanvas.player.setMaxHp(length);
                        GameCanvas.player.setHp(length);
                        break;
                    case 5:
                        GameCanvas.player.setGold(length);
                        break;
                    case 6:
                        GameCanvas.player.setDamageBonus(length);
                        break;
                    case 7:
                        GameCanvas.extraLives = length;
                        break;
                    case 10:
                        autoFlag = true;
                        break;
                    case 9:
                        forceFlag = true;
                        break;
                    case 8:
                        // Index 8 turns off every panel and both flags.
                        this.current = -1;
                        forceFlag = false;
                        autoFlag = false;
                        break;
                    default:
                        break;
                }

                input = "";
                this.clearBuffer();
                entering = false;
                return;
            }
            buffer.append((char) key);
            // Past 15 characters the whole buffer is discarded and typing starts again.
            if (buffer.length() > 15) {
                this.clearBuffer();
            }
            input = buffer.toString();
            return;
        }

        // Outside number entry every key is buffered so that a later '*' can inspect the whole
        // sequence.
        this.buffer.append((char) key);
        if (this.buffer.length() > 15) {
            this.clearBuffer();
        }

        // A code is typed as '#' + digits + '*'
        if (key == 42) {
            // Only a buffer starting with '#' can hold a code; stripping its first and last
            // characters turns "#4357*" into "4357", which matches index 0.
            if (this.buffer.length() > 0 && this.buffer.charAt(0) == 35) {
                this.input = this.buffer.toString().substring(1, this.buffer.length() - 1);
                for (int i = 0; i < this.codes.length; i++) {
                    if (this.input.equals(this.codes[i])) {
                        this.entering = true;
                        this.current = i;
                        this.input = "输入数字或按#键";
                        this.clearBuffer();
                        return;
                    }
                }
            }
            // With no leading '#' or no match, the buffer is discarded.
            this.input = "";
            this.clearBuffer();
        }
    }

    private void clearBuffer() {
        this.buffer.delete(0, this.buffer.length());
        this.buffer.ensureCapacity(0);
    }

    public final void paint(Graphics g) {
        g.setFont(GameCanvas.font);
        switch (this.current) {
            case 0:
                g.setColor(0);
                // Index 0 fills the screen inset by 3 pixels with black and lists every code, 20
                // pixels apart.
                g.fillRect(3, 3, ((Displayable) canvas).getWidth() - 6, ((Displayable) canvas).getHeight() - 6);
                g.setColor(16773120);
                g.drawString("功能键列表", ((Displayable) canvas).getWidth() >> 1, 20, 17);
                for (int i = 0; i < this.codes.length; i++) {
                    g.drawString(this.codes[i], 6, 30 + i * 20, 20);
                }
                break;
            case 1:
                // Memory figures are refreshed every 20 frames
                if ((count++) >= 20) {
                    total = Runtime.getRuntime().totalMemory();
                    value = Runtime.getRuntime().freeMemory();
                    count = 0;
                    System.gc();
                }
                g.setColor(16711680);
                GameUtils.resetClip(g);
                g.drawString(new StringBuffer().append("总内存 = ").append(total).toString(),
                        20, 20, 20);
                g.drawString(new StringBuffer().append("剩余内存 =").append(value).toString(),
                        20, 40, 20);
                break;
            case 9:
                g.setColor(16711680);
                // Index 9 draws a red REC label near the top right, with a dot drawn on one paint
                // in five.
                int x = GameCanvas.screenWidth - GameUtils.stringWidth("REC") - 8;
                g.drawString("REC ", x, 40, 20);
                if (flash++ % 5 == 0) {
                    g.fillArc((x - 8) - 5, 45, 8, 8, 0, 360);
                    if (flash >= 100) {
                        flash = 0;
                    }
                }
                break;
        }

        if (entering) {
            StringBuffer sb = new StringBuffer();
            // Shows the matched code in brackets followed by input, which is the prompt right
            // after a match.
            sb.append("[").append(codes[current]).append("] ").append(input);
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
            g.setColor(0xffffff);
            // A white strip the height of the font plus 5, with a black fill inset by 1 pixel,
            // leaves a white border around the text.
            g.fillRect(0, 0, canvas.getWidth(), GameCanvas.font.getHeight()+ 5);
            g.setColor(0);
            g.fillRect(1, 1, canvas.getWidth() - 2, (GameCanvas.font.getHeight() + 5)- 2);
            g.setColor(16773120);
            g.drawString(sb.toString(), 5, 5, Graphics.LEFT|Graphics.TOP);
        }
    }
}
