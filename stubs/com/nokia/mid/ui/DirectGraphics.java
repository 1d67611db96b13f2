package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI DirectGraphics, which no registry serves: only the
 * flips that GameUtils asks for, drawn through MIDP 2.0 Graphics.drawRegion.
 */
public class DirectGraphics {

    /**
     * These flags are 1, 2 and 3 in this stub, whereas Nokia's DirectGraphics defines
     * FLIP_HORIZONTAL as 0x2000, FLIP_VERTICAL as 0x4000 and ROTATE_180 as 180.
     */
    public static final int FLIP_HORIZONTAL = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int ROTATE_180 = 3;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform = Sprite.TRANS_NONE;
        switch (manipulation) {
        case FLIP_HORIZONTAL:
            transform = Sprite.TRANS_MIRROR;
            break;
        case FLIP_VERTICAL:
            transform = Sprite.TRANS_MIRROR_ROT180;
            break;
        case ROTATE_180:
            transform = Sprite.TRANS_ROT180;
            break;
        }
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
