/*
 * Loads every map's layout tables from one binary resource into static arrays, loads the images
 * for the selected map, and draws that map each frame in camera-relative screen space. loadMap
 * must run first: it sets currentMap, fills the tables, and then loadImages builds the image
 * arrays that every draw and lookup method indexes by currentMap. drawMap paints background,
 * ground, still props and black blocker rectangles in that order. drawLights paints a separate
 * layer of props and looped animations. In the two vertically tiled layouts, drawMap also advances
 * scrollOffset and calls into GameCanvas to release wave enemies. An instance stands for one
 * object record of the current map and plays its own animation in drawObject.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap {
    // -1: parallax background layers; 0 or 1: vertically tiled background, scrolling in opposite directions
    private static byte layoutMode = -1;
    /**
     * Indexed by map number; loadMap copies the entry into layoutMode. Every entry other than -1
     * sits at a map index listed in mapIndexes, so each such map receives a scrollLimit.
     */
    static byte[] mapFlags = {-1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, -1, 1, -1, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Paired by position with mapIndexes. loadMap copies the value for the current map into
     * scrollLimit, and drawMap stops raising scrollOffset once it reaches that limit; for example,
     * map 31 stops at 300.
     */
    private static int[] thresholds = {332, 332, 300, 332};
    static int scrollLimit;
    /**
     * Map numbers that use a vertically tiled layout, in the same order as thresholds.
     */
    private static byte[] mapIndexes = {2, 29, 31, 33};
    /**
     * Per-map flat list of rectangles, four shorts each (x, y, width, height) in world
     * coordinates, which drawMap fills in black. A null entry means the map has none.
     */
    private static short[][] blockers;
    /**
     * Per-map flat list of object records, five shorts each: signed sprite id, x, y, type, state.
     * A negative id selects mirrored drawing, and state is -1 for a still image or an index into
     * the animation tables.
     */
    static short[][] objectData;
    /**
     * Per-map flat list of four-short records: signed sprite id, x, y, and an animation index, or
     * -1 for a still image. drawLights reads them.
     */
    private static short[][] lightData;
    /**
     * Per-map sorted list of object sprite ids. Its order fixes the index of each image in
     * objectImages, and findIndex depends on that sort order.
     */
    private static short[][] spriteIds;
    static short[][] extraData;
    /**
     * Per-map list of ground image ids. The final entry is not an image id: it is an index into
     * groundObjects that names the placement list for that map.
     */
    private static short[][] groundTiles;
    /**
     * Per-map list of background image ids; position k becomes background layer k.
     */
    private static short[][] backIds;
    /**
     * Placement lists for ground pieces, three shorts per piece: signed ground id, x, y. They are
     * selected through the last entry of a groundTiles row.
     */
    private static short[][] groundObjects;
    /**
     * Spawn coordinates stored as consecutive (x, y) pairs, one pair per map, read by getSpawnX
     * and getSpawnY.
     */
    static short[] spawnPoints;
    private static Image[] objectImages;
    private static Image[] backImages;
    private static Image[] groundImages;
    /**
     * Holds 0 while loadMap runs and is set to the map's height from mapHeights only after
     * everything else has loaded.
     */
    private static int mapLimit;
    /**
     * Row index into every per-map table; set at the start of loadMap.
     */
    static int currentMap;
    /**
     * Advanced by tick and wrapped to 0 after it passes 1000, so it stays within 0..1000.
     */
    private static int frameCounter;
    /**
     * World coordinates of the object's top-left corner, taken from its record.
     */
    private int posX;
    private int posY;
    /**
     * Size of the whole sprite image. drawObject uses it for culling, even when only parts of the
     * image are drawn.
     */
    private int spriteWidth;
    private int spriteHeight;
    private int imageIndex;
    /**
     * -1 draws the whole image once. Any other value selects the row in frameRects, animFrames and
     * frameSeqs that this object plays.
     */
    private int state;
    int type;
    /**
     * Per-map height values; loadMap copies the current map's entry into mapLimit.
     */
    static short[] mapHeights;
    /**
     * Set by loadImages to -1 for levels 6 to 10 and to 0 otherwise. A nonzero value makes
     * drawBackLayers scroll by a fixed step each call instead of following the camera.
     */
    private static byte autoScroll;
    /**
     * Horizontal scroll amount per background layer; drawBackLayers turns it into a start position
     * modulo the layer width.
     */
    private static int[] backOffsets;
    private static int[] backPos;
    /**
     * Right-shift applied to cameraX per layer: 5 for layer 0, 1 for layer 1, 5 for layer 2, 9 for
     * layer 3. Layer 1 therefore moves at half the camera speed and layer 0 at one thirty-second.
     */
    private static byte[] backShift;
    private static int[] backWidths;
    private static int[] backHeights;
    /**
     * Vertical world position per layer. Only layers 0 and 1 get a value in loadImages; any
     * further layer stays at 0.
     */
    private static int[] backY;
    /**
     * Source rectangles per animation as {x, y, width, height} inside the sprite image. Parts
     * refer to them by 1-based number.
     */
    private static short[][][] frameRects;
    /**
     * Frames per animation; each frame is a run of four-short parts: image tag, signed 1-based
     * rectangle number, x offset, y offset. getFlip reads the signs of the first two values. Every
     * image tag in this table is positive, so only the rectangle sign can change the flip code
     * here.
     */
    private static short[][][] animFrames;
    /**
     * Playback order per animation, one frame index per draw call. Doubled values such as {0, 0,
     * 1, 1} hold each frame for two calls.
     */
    private static byte[][] frameSeqs;
    /**
     * Current frame and position in frameSeqs for this object; frameStep advances by one on every
     * drawObject call that animates.
     */
    private int frameIndex;
    private int frameStep;
    /**
     * Step counter per light record, indexed by the record's position in the current map's
     * lightData. loadMap does not reset the counters, so a step carries over when the map changes.
     */
    private static int[] cartoonSteps = new int[50];
    /**
     * Scratch frame index shared by all light animations while they are drawn.
     */
    private static int cartoonFrame;
    /**
     * Vertical scroll distance of the tiled layouts. drawMap raises it by 2 per call until it
     * reaches scrollLimit; loadMap does not reset it.
     */
    static int scrollOffset;

    static {
        // For every animation row, each frameSeqs value must be a valid frame index in animFrames,
        // and each part's rectangle number without its sign must lie between 1 and the length of
        // the matching frameRects row.
        GameMap.frameRects = new short[][][]{{{0, 0, 16, 10}, {16, 0, 40, 88}, {0, 10, 16, 11}, {0, 21, 16, 11}, {0, 32, 16, 10}}, {{0, 0, 14, 3}, {14, 0, 15, 3}}, {{0, 0, 3, 45}, {3, 0, 4, 30}, {7, 0, 3, 29}, {3, 30, 6, 2}, {3, 32, 3, 10}}, {{0, 0, 14, 7}, {14, 0, 14, 7}}, {{0, 0, 32, 13}, {32, 0, 37, 13}, {69, 0, 48, 13}, {0, 13, 33, 16}, {33, 13, 35, 13}, {68, 13, 43, 13}}, {{0, 0, 16, 12}, {16, 0, 15, 12}, {31, 0, 15, 11}, {0, 12, 13, 11}, {13, 12, 13, 10}}, {{0, 0, 31, 23}, {31, 0, 1, 46}, {32, 0, 21, 51}, {0, 23, 31, 20}, {0, 43, 27, 23}, {27, 43, 1, 6}, {32, 51, 11, 6}, {43, 51, 8, 5}, {32, 57, 6, 5}}, {{0, 0, 12, 7}, {12, 0, 12, 7}, {24, 0, 12, 7}}, {{0, 0, 4, 22}, {4, 0, 4, 22}, {8, 0, 4, 22}}, {{0, 0, 8, 12}, {8, 0, 8, 12}, {16, 0, 8, 12}}, {{0, 0, 7, 5}, {7, 0, 7, 5}, {14, 0, 7, 5}}, {{0, 0, 31, 23}, {31, 0, 1, 46}, {32, 0, 21, 51}, {0, 23, 31, 20}, {0, 43, 27, 23}, {27, 43, 1, 6}, {32, 51, 11, 6}, {43, 51, 8, 5}, {32, 57, 6, 5}}, {{0, 0, 26, 18}, {26, 0, 26, 18}, {52, 0, 26, 18}, {78, 0, 26, 18}, {0, 18, 26, 17}, {26, 18, 26, 17}, {52, 18, 26, 17}, {78, 18, 26, 17}, {0, 35, 94, 79}}, {{0, 0, 14, 13}, {14, 0, 3, 12}, {17, 0, 3, 11}, {20, 0, 48, 132}, {17, 11, 3, 9}, {14, 12, 3, 12}, {0, 13, 14, 13}, {17, 20, 3, 9}, {14, 24, 3, 12}, {0, 26, 14, 13}, {17, 29, 3, 11}, {14, 36, 3, 12}, {0, 39, 14, 13}, {0, 52, 5, 18}, {5, 52, 5, 18}, {10, 52, 5, 18}, {15, 52, 5, 18}}, {{0, 0, 240, 95}, {0, 95, 82, 16}, {82, 95, 81, 16}, {163, 95, 57, 16}, {220, 95, 12, 8}, {232, 95, 6, 7}, {232, 102, 6, 7}, {220, 103, 12, 8}, {0, 111, 47, 16}, {47, 111, 9, 10}, {56, 111, 9, 10}, {65, 111, 6, 2}, {65, 113, 6, 2}}, {{0, 0, 124, 62}, {124, 0, 38, 1}, {124, 1, 38, 10}, {124, 11, 38, 15}, {124, 26, 38, 26}}, {{0, 0, 9, 15}, {9, 0, 9, 15}}, {{0, 0, 14, 97}, {14, 0, 14, 97}, {28, 0, 14, 97}, {42, 0, 14, 97}, {56, 0, 14, 97}, {70, 0, 30, 29}, {100, 0, 30, 29}, {70, 29, 30, 29}, {100, 29, 30, 29}, {70, 58, 30, 29}, {100, 58, 17, 13}, {100, 71, 17, 13}, {70, 87, 17, 13}, {87, 87, 17, 13}, {104, 87, 17, 13}}, {{0, 0, 7, 12}, {7, 0, 7, 12}, {14, 0, 7, 12}}, {{0, 0, 81, 16}, {0, 16, 82, 16}, {81, 0, 56, 16}, {82, 16, 47, 16}}, {{0, 0, 31, 81}, {31, 0, 32, 81}}, {{0, 0, 32, 25}, {32, 0, 32, 26}}, {{0, 0, 618, 93}}, {{0, 0, 256, 272}}};
        GameMap.animFrames = new short[][][]{{{62, 2, 0, 0, 62, 1, 11, 6}, {62, 2, 0, 0, 62, 3, 11, 6}, {62, 2, 0, 0, 62, 4, 11, 6}, {62, 2, 0, 0, 62, 5, 11, 6}}, {{63, 2, 0, 0}, {63, 1, 1, 0}}, {{64, 4, -2, 50}, {64, 4, -2, 50, 64, 3, 0, 0}, {64, 4, -2, 50, 64, 1, 0, 0}, {64, 4, -2, 50, 64, 2, 0, 0}, {64, 4, -2, 50, 64, 5, 0, 0}}, {{65, 1, 0, 0}, {65, 2, 0, 0}}, {{66, 4, 6, 0}, {66, 5, 7, 3}, {66, 6, 4, 3}, {66, 3, 0, 3}, {66, 2, 0, 3}, {66, 1, 4, 3}}, {{67, 5, 2, 36, 67, 1, 0, 18}, {67, 3, 1, 9, 67, 2, 1, 28}, {67, 1, 0, 18, 67, 4, 3, 0}, {67, 5, 2, 36, 67, 3, 1, 9}, {67, 2, 1, 28, 67, 4, 3, 0}}, {{68, 7, 9, 0}, {68, 8, 13, 2}, {68, 9, 14, 4}, {68, 6, 17, 7}, {68, 2, 17, 14}, {68, 3, 7, 96}, {68, 5, 2, 133}, {68, 4, 0, 134}, {68, 1, 1, 130}}, {{69, 2, 0, 0}, {69, 1, 0, 0}, {69, 3, 0, 0}}, {{70, 2, 0, 0}, {70, 3, 0, 0}, {70, 1, 0, 0}}, {{71, 2, 0, 0}, {71, 3, 0, 0}, {71, 1, 0, 0}}, {{72, 1, 0, 0}, {72, 2, 0, 0}, {72, 3, 0, 0}}, {{68, 7, 9, 0}, {68, 8, 13, 2}, {68, 9, 14, 4}, {68, 6, 17, 7}, {68, 2, 17, 14}, {68, 3, 7, 79}, {68, 5, 2, 116}, {68, 4, 0, 117}, {68, 1, 1, 113}}, {{73, 9, 0, 0, 73, 1, 6, 26, 73, 4, 6, 58, 73, 5, 6, 59, 73, 4, 62, 26, 73, 2, 62, 58}, {73, 9, 0, 0, 73, 4, 6, 58, 73, 4, 62, 26, 73, 3, 62, 26, 73, 2, 62, 58, 73, 2, 6, 26, 73, 6, 6, 59}, {73, 9, 0, 0, 73, 4, 6, 58, 73, 4, 62, 26, 73, 2, 62, 58, 73, 1, 6, 26, 73, 7, 6, 59}, {73, 4, 6, 58, 73, 4, 62, 26, 73, 2, 62, 58, 73, 2, 6, 26, 73, 3, 62, 26, 73, 8, 6, 59, 73, 9, 0, 0}}, {{74, 4, 0, 0, 74, 1, 26, 57, 74, 2, 32, 92, 74, 3, 29, 37, 74, 14, 1, 42}, {74, 4, 0, 0, 74, 7, 26, 57, 74, 6, 32, 92, 74, 5, 29, 37, 74, 15, 1, 42}, {74, 4, 0, 0, 74, 9, 32, 92, 74, 8, 30, 37, 74, 16, 2, 42, 74, 10, 26, 57}, {74, 4, 0, 0, 74, 13, 26, 57, 74, 17, 1, 42, 74, 12, 32, 92, 74, 11, 29, 37}}, {{75, 1, 0, 1}, {75, 1, 0, 1, 75, 13, -34, 256, 75, 13, 137, 47, 75, 10, 131, 19, 75, 5, 100, 6, 75, 7, 96, 20}, {75, 1, 0, 1, 75, 13, -34, 256, 75, 6, 96, 20, 75, 8, 100, 6, 75, 11, 131, 19, 75, 12, 137, 47}, {75, 1, 0, 1, 75, 3, 84, 83}, {75, 1, 0, 1, 75, 7, 96, 20, 75, 5, 100, 6, 75, 10, 131, 19, 75, 13, 137, 47, 75, 2, 80, 63}, {75, 1, 0, 1, 75, 11, 131, 19, 75, 12, 137, 47, 75, 8, 100, 6, 75, 6, 96, 20, 75, 4, 93, 41}, {75, 1, 0, 1, 75, 11, 131, 19, 75, 12, 137, 47, 75, 8, 100, 6, 75, 6, 96, 20, 75, 9, 97, 20}}, {{76, 1, 0, 0, 76, 2, 15, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15, 76, 4, 15, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15, 76, 4, 15, 15, 76, 5, 15, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15, 76, 4, 15, 15, 76, 5, 15, 15, 76, 2, 71, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15, 76, 4, 15, 15, 76, 5, 15, 15, 76, 2, 71, 15, 76, 3, 71, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15, 76, 4, 15, 15, 76, 5, 15, 15, 76, 2, 71, 15, 76, 3, 71, 15, 76, 4, 71, 15}, {76, 1, 0, 0, 76, 2, 15, 15, 76, 3, 15, 15, 76, 4, 15, 15, 76, 5, 15, 15, 76, 2, 71, 15, 76, 3, 71, 15, 76, 4, 71, 15, 76, 5, 71, 15}}, {{77, 1, 6, 118, 77, 1, 3, 87, 77, 1, 6, 55, 77, 1, 3, 24}, {77, 2, 8, 110, 77, 2, 5, 79, 77, 2, 8, 47, 77, 2, 5, 16}, {77, 1, 6, 102, 77, 1, 3, 71, 77, 1, 6, 39, 77, 1, 3, 8}, {77, 2, 8, 94, 77, 2, 5, 63, 77, 2, 8, 31, 77, 2, 5, 0}}, {{78, 1, 3, 29, 78, -1, 83, 29, 78, 6, 3, 0, 78, -6, 67, 0, 78, 11, 33, 0, 78, 11, 50, 0, 78, 2, 3, 29, 78, -2, 83, 29, 78, 8, 3, 0, 78, -8, 67, 0, 78, 12, 33, 0, 78, -12, 50, 0}, {78, 1, 3, 29, 78, -1, 83, 29, 78, 6, 3, 0, 78, -6, 67, 0, 78, 11, 33, 0, 78, 11, 50, 0, 78, 3, 3, 29, 78, -3, 83, 29, 78, 10, 3, 0, 78, -10, 67, 0, 78, 13, 33, 0, 78, -13, 50, 0}, {78, 1, 3, 29, 78, -1, 83, 29, 78, 6, 3, 0, 78, -6, 67, 0, 78, 11, 33, 0, 78, 11, 50, 0, 78, 4, 3, 29, 78, -4, 83, 29, 78, 7, 3, 0, 78, -7, 67, 0, 78, 14, 33, 0, 78, -14, 50, 0}, {78, 1, 3, 29, 78, -1, 83, 29, 78, 6, 3, 0, 78, -6, 67, 0, 78, 11, 33, 0, 78, 11, 50, 0, 78, 5, 3, 29, 78, -5, 83, 29, 78, 9, 3, 0, 78, -9, 67, 0, 78, 15, 33, 0, 78, -15, 50, 0}}, {{79, 1, 0, 0}, {79, 2, 0, 0}, {79, 2, 0, 0}}, {{80, 1, 7, 63}, {80, 2, 3, 43}, {80, 3, 16, 21}, {80, 4, 20, 0}}, {{81, 1, 0, 0}, {81, 2, 0, 0}}, {{82, 1, 0, 0}, {82, 2, 0, 0}}, {{83, 1, 0, 0}}, {{83, 1, 0, 0}}};
        GameMap.frameSeqs = new byte[][]{{0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1}, {0, 0, 1, 1, 2, 2, 3, 3, 4, 4}, {0, 0, 1, 1}, {0, 1, 2, 3, 4, 5}, {0, 1, 2, 3, 4}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 1, 2, 3}, {0, 1, 2, 3, 4, 5, 6}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1}, {0, 0, 1, 1}, {0}, {0}};
        scrollOffset = 0;
    }

    /**
     * Skips the object when it is off screen or when type is -1. A state of -1 draws the whole
     * image at the object's position; otherwise one animation frame is drawn per call and the step
     * advances.
     */
    public final void drawObject(final Graphics graphics) {
        if (!isVisible(this.posX, this.posY, this.spriteWidth, this.spriteHeight) || this.type == -1) {
            return;
        }
        if (this.state == -1) {
            graphics.drawImage(GameMap.objectImages[this.imageIndex], this.posX - GameCanvas.cameraX, this.posY - GameCanvas.cameraY, 20);
        }
        final int state = this.state;
        final int imageIndex = this.imageIndex;
        final int posX = this.posX;
        final int posY = this.posY;
        if (state == -1) {
            return;
        }
        // Wraps the step once it runs past the sequence. For animation 0, whose sequence has 8
        // entries, step 8 becomes 0.
        if (this.frameStep > GameMap.frameSeqs[state].length - 1) {
            this.frameStep = 0;
        }
        this.frameIndex = GameMap.frameSeqs[state][this.frameStep];
        // Each part spans four shorts, so part i begins at i << 2. Example for state 2, frame 0,
        // part {64, 4, -2, 50}: it uses rectangle frameRects[2][3] = {3, 30, 6, 2}, drawn 2 pixels
        // left of and 50 below the object's screen position with flip code 0.
        final short[] array = GameMap.animFrames[state][this.frameIndex];
        for (int i = 0; i < array.length / 4; ++i) {
            final short[] array2 = GameMap.frameRects[state][Math.abs(array[(i << 2) + 1]) - 1];
            // Combines the signs of the image tag and the rectangle number into a flip code 0 to
            // 3, which is passed on to GameUtils.drawRegion.
            final byte flip = getFlip(array[i << 2], array[(i << 2) + 1]);
            final Image image;
            if ((image = GameMap.objectImages[imageIndex]) != null) {
                GameUtils.drawRegion(graphics, array2, posX - GameCanvas.cameraX + array[(i << 2) + 2], posY - GameCanvas.cameraY + array[(i << 2) + 3], flip, image);
            }
        }
        // Advances even when the image is null, so the animation timing does not depend on whether
        // anything was drawn.
        ++this.frameStep;
    }

    /**
     * Builds the object for record n of the current map's objectData, so loadMap and loadImages
     * must already have run. The sprite id without its sign is looked up in spriteIds; an id that
     * is absent gives -1, and indexing objectImages with -1 throws.
     */
    public GameMap(final int n) {
        final short[] array = GameMap.objectData[GameMap.currentMap];
        this.posX = array[n * 5 + 1];
        this.posY = array[n * 5 + 2];
        this.imageIndex = findIndex(GameMap.spriteIds[GameMap.currentMap], Math.abs(GameMap.objectData[GameMap.currentMap][n * 5]));
        this.spriteWidth = GameMap.objectImages[this.imageIndex].getWidth();
        this.spriteHeight = GameMap.objectImages[this.imageIndex].getHeight();
        this.type = array[n * 5 + 3];
        this.state = array[n * 5 + 4];
    }

    /**
     * Returns 0 while a load is in progress and the current map's height afterwards.
     */
    public static int getMapLimit() {
        return mapLimit;
    }

    /**
     * Reads the whole mapbase resource, which holds the tables for every map, then releases the
     * previous map's images, loads the images for map n, and picks the layout and scroll limit.
     * The resource must hold its sections in exactly the order read below, because the stream has
     * no section markers.
     */
    public static void loadMap(final int n) throws IOException {
        GameMap.currentMap = n;
        // Uses an absolute path, so the resource is resolved from the root of the application's
        // resources.
        final DataInputStream dataInputStream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/res/data/mapbase"));
        // Each jagged section is laid out as an int row count, then for each row a short length
        // followed by that many shorts.
        GameMap.groundTiles = new short[dataInputStream.readInt()][];
        for (int i = 0; i < GameMap.groundTiles.length; ++i) {
            GameMap.groundTiles[i] = new short[dataInputStream.readShort()];
            for (int j = 0; j < GameMap.groundTiles[i].length; ++j) {
                GameMap.groundTiles[i][j] = dataInputStream.readShort();
            }
        }
        GameMap.backIds = new short[dataInputStream.readInt()][];
        for (int k = 0; k < GameMap.backIds.length; ++k) {
            GameMap.backIds[k] = new short[dataInputStream.readShort()];
            for (int l = 0; l < GameMap.backIds[k].length; ++l) {
                GameMap.backIds[k][l] = dataInputStream.readShort();
            }
        }
        GameMap.groundObjects = new short[dataInputStream.readInt()][];
        for (int n2 = 0; n2 < GameMap.groundObjects.length; ++n2) {
            GameMap.groundObjects[n2] = new short[dataInputStream.readShort()];
            for (int n3 = 0; n3 < GameMap.groundObjects[n2].length; ++n3) {
                GameMap.groundObjects[n2][n3] = dataInputStream.readShort();
            }
        }
        // Flat sections are laid out as an int count followed by that many shorts.
        GameMap.spawnPoints = new short[dataInputStream.readInt()];
        for (int n4 = 0; n4 < GameMap.spawnPoints.length; ++n4) {
            GameMap.spawnPoints[n4] = dataInputStream.readShort();
        }
        GameMap.mapHeights = new short[dataInputStream.readInt()];
        for (int n5 = 0; n5 < GameMap.mapHeights.length; ++n5) {
            GameMap.mapHeights[n5] = dataInputStream.readShort();
        }
        GameMap.extraData = new short[dataInputStream.readInt()][];
        for (int n6 = 0; n6 < GameMap.extraData.length; ++n6) {
            GameMap.extraData[n6] = new short[dataInputStream.readShort()];
            for (int n7 = 0; n7 < GameMap.extraData[n6].length; ++n7) {
                GameMap.extraData[n6][n7] = dataInputStream.readShort();
            }
        }
        // The last four sections begin with an int count and one flag byte per row. A flag of 1
        // stores a null row and reads no data for it; any other flag is followed by a short length
        // and its shorts, as in the jagged sections.
        final int[] array = new int[dataInputStream.readInt()];
        for (int n8 = 0; n8 < array.length; ++n8) {
            array[n8] = dataInputStream.readByte();
        }
        GameMap.spriteIds = new short[array.length][];
        for (int n9 = 0; n9 < GameMap.spriteIds.length; ++n9) {
            if (array[n9] == 1) {
                GameMap.spriteIds[n9] = null;
            }
            else {
                GameMap.spriteIds[n9] = new short[dataInputStream.readShort()];
                for (int n10 = 0; n10 < GameMap.spriteIds[n9].length; ++n10) {
                    GameMap.spriteIds[n9][n10] = dataInputStream.readShort();
                }
            }
        }
        final int[] array2 = new int[dataInputStream.readInt()];
        for (int n11 = 0; n11 < array2.length; ++n11) {
            array2[n11] = dataInputStream.readByte();
        }
        GameMap.lightData = new short[array2.length][];
        for (int n12 = 0; n12 < GameMap.lightData.length; ++n12) {
            if (array2[n12] == 1) {
                GameMap.lightData[n12] = null;
            }
            else {
                GameMap.lightData[n12] = new short[dataInputStream.readShort()];
                for (int n13 = 0; n13 < GameMap.lightData[n12].length; ++n13) {
                    GameMap.lightData[n12][n13] = dataInputStream.readShort();
                }
            }
        }
        final int[] array3 = new int[dataInputStream.readInt()];
        for (int n14 = 0; n14 < array3.length; ++n14) {
            array3[n14] = dataInputStream.readByte();
        }
        GameMap.objectData = new short[array3.length][];
        for (int n15 = 0; n15 < GameMap.objectData.length; ++n15) {
            if (array3[n15] == 1) {
                GameMap.objectData[n15] = null;
            }
            else {
                GameMap.objectData[n15] = new short[dataInputStream.readShort()];
                for (int n16 = 0; n16 < GameMap.objectData[n15].length; ++n16) {
                    GameMap.objectData[n15][n16] = dataInputStream.readShort();
                }
            }
        }
        final int[] array4 = new int[dataInputStream.readInt()];
        for (int n17 = 0; n17 < array4.length; ++n17) {
            array4[n17] = dataInputStream.readByte();
        }
        GameMap.blockers = new short[array4.length][];
        for (int n18 = 0; n18 < GameMap.blockers.length; ++n18) {
            if (array4[n18] == 1) {
                GameMap.blockers[n18] = null;
            }
            else {
                GameMap.blockers[n18] = new short[dataInputStream.readShort()];
                for (int n19 = 0; n19 < GameMap.blockers[n18].length; ++n19) {
                    GameMap.blockers[n18][n19] = dataInputStream.readShort();
                }
            }
        }
        // The old images are dropped and System.gc is requested before loadImages, so the previous
        // map's images can be reclaimed before the new set is created.
        dataInputStream.close();
        GameMap.mapLimit = 0;
        GameMap.objectImages = null;
        GameMap.backImages = null;
        GameMap.groundImages = null;
        System.gc();
        loadImages();
        // Layout -1 uses parallax layers. Any other flag selects the tiled layout, and the loop
        // then copies that map's scroll threshold.
        if ((GameMap.layoutMode = GameMap.mapFlags[GameMap.currentMap]) != -1) {
            for (int n20 = 0; n20 < GameMap.thresholds.length; ++n20) {
                if (GameMap.mapIndexes[n20] == GameMap.currentMap) {
                    GameMap.scrollLimit = GameMap.thresholds[n20];
                }
            }
        }
        // Set last, so getMapLimit only reports the new height after all tables and images are in
        // place.
        GameMap.mapLimit = GameMap.mapHeights[GameMap.currentMap];
    }

    /**
     * Loads the current map's object, ground and background images from /map/, naming each file
     * from its id. n records the stage reached so that the printed message shows which group
     * failed; an exception stops the remaining stages.
     */
    private static void loadImages() {
        int n = 0;
        try {
            if (GameMap.spriteIds[GameMap.currentMap] != null) {
                GameMap.objectImages = new Image[GameMap.spriteIds[GameMap.currentMap].length];
                for (int i = 0; i < GameMap.spriteIds[GameMap.currentMap].length; ++i) {
                    GameMap.objectImages[i] = GameUtils.createImage(new StringBuffer().append("/map/").append(GameMap.spriteIds[GameMap.currentMap][i]).append(".png").toString());
                }
            }
            n = 1;
            if (GameMap.groundTiles[GameMap.currentMap] != null) {
                // The final groundTiles entry is a placement index rather than an image, so one
                // fewer image is loaded than the row length.
                GameMap.groundImages = new Image[GameMap.groundTiles[GameMap.currentMap].length - 1];
                for (int j = 0; j < GameMap.groundTiles[GameMap.currentMap].length - 1; ++j) {
                    GameMap.groundImages[j] = GameUtils.createImage(new StringBuffer().append("/map/ground").append(GameMap.groundTiles[GameMap.currentMap][j]).append(".png").toString());
                }
            }
            n = 2;
            if (GameMap.backIds[GameMap.currentMap] != null) {
                GameMap.backImages = new Image[GameMap.backIds[GameMap.currentMap].length];
                GameMap.backWidths = new int[GameMap.backIds[GameMap.currentMap].length];
                GameMap.backHeights = new int[GameMap.backIds[GameMap.currentMap].length];
                GameMap.backPos = new int[GameMap.backIds[GameMap.currentMap].length];
                GameMap.backY = new int[GameMap.backIds[GameMap.currentMap].length];
                GameMap.backShift = new byte[GameMap.backIds[GameMap.currentMap].length];
                GameMap.backOffsets = new int[GameMap.backIds[GameMap.currentMap].length];
                for (int k = 0; k < GameMap.backIds[GameMap.currentMap].length; ++k) {
                    GameMap.backImages[k] = GameUtils.createImage(new StringBuffer().append("/map/back").append(GameMap.backIds[GameMap.currentMap][k]).append(".png").toString());
                    GameMap.backWidths[k] = GameUtils.getWidth(GameMap.backImages[k]);
                    GameMap.backHeights[k] = GameUtils.getHeight(GameMap.backImages[k]);
                    GameMap.backPos[k] = 0;
                    // Layer 0 sits at y 32 and layer 1 directly below it. Level 6 adds a 12-pixel
                    // gap. These values are written again on each pass, so the last pass decides
                    // them.
                    GameMap.backY[0] = 32;
                    if (k > 0) {
                        GameMap.backY[1] = GameMap.backHeights[0];
                    }
                    if (GameCanvas.currentLevel == 6) {
                        GameMap.backY[1] = GameMap.backHeights[0] + 12;
                    }
                    // Worked values: k=0 gives (1 << 2) + 1 = 5, k=1 gives 1, k=2 gives 5.
                    GameMap.backShift[k] = (byte)((Math.abs(k - 1) << 2) + 1);
                }
            }
            if (GameCanvas.currentLevel >= 6 && GameCanvas.currentLevel <= 10) {
                GameMap.autoScroll = -1;
            }
            else {
                GameMap.autoScroll = 0;
            }
        }
        catch (Exception ex) {
            System.out.println("loadMap1 = " + ex + "debug=  " + n);
        }
    }

    /**
     * Advances the shared frame counter once per call and wraps it after 1000.
     */
    public static void tick() {
        ++GameMap.frameCounter;
        if (GameMap.frameCounter > 1000) {
            GameMap.frameCounter = 0;
        }
    }

    /**
     * Draws the current map in four stages: background, ground, still objects, then blockers. n
     * tracks the stage so that a caught RuntimeException reports where it happened. In the tiled
     * layouts this method also moves game state forward, so it should be called once per frame.
     */
    public static void drawMap(final Graphics graphics) {
        int n = 0;
        try {
            n = 1;
            final Graphics graphics2 = graphics;
            final Graphics graphics3 = graphics2;
            final Graphics graphics4 = graphics2;
            switch (GameMap.layoutMode) {
                case -1: {
                    if (GameMap.backImages != null) {
                        drawBackLayers(graphics3);
                        break;
                    }
                    break;
                }
                default: {
                    // Needs at least two background images; image 0 and image 1 are stacked in
                    // each tiled row.
                    if (GameMap.backImages != null) {
                        final int width = GameMap.backImages[0].getWidth();
                        final int height = GameMap.backImages[0].getHeight();
                        final int height2 = GameMap.backImages[1].getHeight();
                        // Number of rows needed to cover the screen plus one spare for the scroll
                        // offset. Example: screen height 320 and tile height 100 give 4; 400 - 320
                        // = 80 is below 100, so it becomes 5. A screen height of 300 gives 4 and
                        // no extra row.
                        int i = GameCanvas.screenHeight / height + 1;
                        if (i * height - GameCanvas.screenHeight < height) {
                            ++i;
                        }
                        // While a spawn cooldown runs or enemies remain, waves are released and
                        // the scroll holds still. Only in game state 0 with no enemies left does
                        // it scroll, 2 pixels per call. Going from 0 to a limit of 332 takes 166
                        // calls.
                        if (GameCanvas.spawnCooldown > 0 || GameCanvas.enemiesLeft()) {
                            GameCanvas.dropWaveEnemy();
                        }
                        else if (GameCanvas.gameState == 0 && GameMap.scrollOffset < GameMap.scrollLimit) {
                            GameMap.scrollOffset += 2;
                        }
                        // Wrapped scroll offset. In layout 0 the rows stack upward and move down
                        // as scrollOffset grows; in layout 1 the sign is flipped, so they stack
                        // downward and move up.
                        final int n2 = (GameMap.layoutMode == 1) ? (-GameMap.scrollOffset % height) : (GameMap.scrollOffset % height);
                        final int n3 = GameCanvas.cameraX % width;
                        // Fixed layout offsets. In layout 0 image 1 sits its own height above
                        // image 0 and both are raised 104 pixels; in layout 1 image 0 sits 92
                        // pixels below image 1 and both are lowered 30 pixels. Example, layout 0,
                        // scrollOffset 150, tile height 100: image 0 of row 0 is drawn at y 50 -
                        // 104 - 92 = -146.
                        final int n4 = (GameMap.layoutMode == 1) ? 0 : 104;
                        final int n5 = (GameMap.layoutMode == 1) ? -92 : 92;
                        final int n6 = (GameMap.layoutMode == 1) ? 30 : 0;
                        final int n7 = (GameMap.layoutMode == 1) ? 0 : height2;
                        GameUtils.clearScreen(graphics4);
                        // Rows are drawn from the farthest to row 0, with image 1 before image 0
                        // in each row, so image 0 and nearer rows paint over the others.
                        for (int n8 = i - 1; n8 >= 0; --n8) {
                            graphics4.drawImage(GameMap.backImages[1], -n3, n2 + ((GameMap.layoutMode == 1) ? n8 : (-n8)) * height - n7 - n4 + n6, 20);
                            graphics4.drawImage(GameMap.backImages[0], -n3, n2 + ((GameMap.layoutMode == 1) ? n8 : (-n8)) * height - n4 - n5 + n6, 20);
                        }
                        break;
                    }
                    break;
                }
            }
            n = 2;
            final Graphics graphics5 = graphics;
            // The clip is reset before each stage so that clipping left by a previous draw call
            // cannot hide this stage.
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            switch (GameMap.layoutMode) {
                case -1: {
                    drawGround: {
                        if (GameMap.groundImages == null) {
                            break;
                        }
                        // A single ground image is tiled across the bottom of the screen, shifted
                        // by cameraX modulo its width and raised by cameraY. With more than one
                        // image, each piece is placed from the map's placement list.
                        if (GameMap.groundImages.length <= 1) {
                            final int width2 = GameMap.groundImages[0].getWidth();
                            GameMap.groundImages[0].getHeight();
                            int j = GameCanvas.screenWidth / width2 + 1;
                            if (j * width2 - GameCanvas.screenWidth < width2) {
                                ++j;
                            }
                            final int n9 = GameCanvas.cameraX % width2;
                            --j;
                            while (j >= 0) {
                                graphics5.drawImage(GameMap.groundImages[0], j * width2 - n9, GameCanvas.screenHeight - GameMap.groundImages[0].getHeight() - GameCanvas.cameraY, 20);
                                --j;
                            }
                            break drawGround;
                        }
                        // The placement list index is stored in the last groundTiles entry.
                        final short[] array = GameMap.groundObjects[GameMap.groundTiles[GameMap.currentMap][GameMap.groundTiles[GameMap.currentMap].length - 1]];
                        // The copy leaves out that final placement index, so the binary search
                        // only sees image ids and its positions match groundImages.
                        final short[] array2 = new short[GameMap.groundTiles[GameMap.currentMap].length - 1];
                        System.arraycopy(GameMap.groundTiles[GameMap.currentMap], 0, array2, 0, GameMap.groundTiles[GameMap.currentMap].length - 1);
                        for (int k = 0; k < array.length / 3; ++k) {
                            final short sx = array[k * 3 + 1];
                            final short sy = array[k * 3 + 2];
                            final int index = findIndex(array2, array[k * 3]);
                            final int width3 = GameMap.groundImages[index].getWidth();
                            final int height3 = GameMap.groundImages[index].getHeight();
                            if (isVisible(sx, sy, width3, height3)) {
                                // A non-negative id is drawn as is; a negative one goes through
                                // drawRegion with transform 2, the MIDP mirror transform.
                                if (array[k * 3] >= 0) {
                                    graphics5.drawImage(GameMap.groundImages[index], sx - GameCanvas.cameraX, sy - GameCanvas.cameraY, 20);
                                }
                                else {
                                    graphics5.drawRegion(GameMap.groundImages[index], 0, 0, width3, height3, 2, sx - GameCanvas.cameraX, sy - GameCanvas.cameraY, 20);
                                }
                            }
                        }
                        break;
                    }
                    break;
                }
                default: {
                    if (GameMap.groundImages != null) {
                        // The tiled layouts draw only the first ground image, centred horizontally
                        // at the bottom of the screen with TOP|HCENTER anchoring. Its position
                        // does not depend on the camera.
                        graphics5.drawImage(GameMap.groundImages[0], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - GameMap.groundImages[0].getHeight(), 17);
                        break;
                    }
                    break;
                }
            }
            n = 3;
            final Graphics graphics6 = graphics;
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (GameMap.objectData[GameMap.currentMap] != null && GameMap.objectImages != null) {
                for (int l = 0; l < GameMap.objectData[GameMap.currentMap].length / 5; ++l) {
                    final short sx2 = GameMap.objectData[GameMap.currentMap][l * 5 + 1];
                    final short sy2 = GameMap.objectData[GameMap.currentMap][l * 5 + 2];
                    final int index2 = findIndex(GameMap.spriteIds[GameMap.currentMap], Math.abs(GameMap.objectData[GameMap.currentMap][l * 5]));
                    final int width4 = GameMap.objectImages[index2].getWidth();
                    final int height4 = GameMap.objectImages[index2].getHeight();
                    final short n10 = GameMap.objectData[GameMap.currentMap][l * 5 + 4];
                    // Only records with state -1 and a type other than 0 are drawn here; records
                    // that carry an animation state are skipped. A negative sprite id selects the
                    // mirrored drawRegion call.
                    if (isVisible(sx2, sy2, width4, height4) && n10 == -1 && GameMap.objectData[GameMap.currentMap][l * 5 + 3] != 0) {
                        if (GameMap.objectData[GameMap.currentMap][l * 5] >= 0) {
                            graphics6.drawImage(GameMap.objectImages[index2], sx2 - GameCanvas.cameraX, sy2 - GameCanvas.cameraY, 20);
                        }
                        else {
                            graphics6.drawRegion(GameMap.objectImages[index2], 0, 0, width4, height4, 2, sx2 - GameCanvas.cameraX, sy2 - GameCanvas.cameraY, 20);
                        }
                    }
                }
            }
            n = 4;
            final Graphics graphics7 = graphics;
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Blockers are solid black rectangles and end the pass. A map whose blockers row is
            // null returns here without drawing them.
            graphics7.setColor(0);
            if (GameMap.blockers[GameMap.currentMap] == null) {
                return;
            }
            for (int n11 = 0; n11 < GameMap.blockers[GameMap.currentMap].length >> 2; ++n11) {
                final short n12 = GameMap.blockers[GameMap.currentMap][n11 << 2];
                final short n13 = GameMap.blockers[GameMap.currentMap][(n11 << 2) + 1];
                final short n14 = GameMap.blockers[GameMap.currentMap][(n11 << 2) + 2];
                final short n15 = GameMap.blockers[GameMap.currentMap][(n11 << 2) + 3];
                if (isVisible(n12, n13, n14, n15)) {
                    graphics7.fillRect(n12 - GameCanvas.cameraX, n13 - GameCanvas.cameraY, n14, n15);
                }
            }
        }
        catch (RuntimeException ex) {
            System.out.println(new StringBuffer().append("draw map error debug:").append(n).toString());
            ex.printStackTrace();
        }
    }

    /**
     * Draws the current map's lightData records. A record with animation -1 is drawn as a whole
     * image, and the sign of its id selects drawing mode 1 in GameUtils.drawRegion. Any other
     * record plays one step of that animation from the shared tables, using its own counter in
     * cartoonSteps.
     */
    public static void drawLights(final Graphics graphics) {
        try {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Nothing is drawn unless object images are loaded and the map has light records.
            if (GameMap.objectImages == null || GameMap.lightData[GameMap.currentMap] == null) {
                return;
            }
            for (int i = 0; i < GameMap.lightData[GameMap.currentMap].length / 4; ++i) {
                final short sx = GameMap.lightData[GameMap.currentMap][(i << 2) + 1];
                final short sy = GameMap.lightData[GameMap.currentMap][(i << 2) + 2];
                final short ln = GameMap.lightData[GameMap.currentMap][(i << 2) + 3];
                final boolean b = GameMap.lightData[GameMap.currentMap][i << 2] < 0;
                final int index = findIndex(GameMap.spriteIds[GameMap.currentMap], Math.abs(GameMap.lightData[GameMap.currentMap][i << 2]));
                final int width = GameMap.objectImages[index].getWidth();
                final int height = GameMap.objectImages[index].getHeight();
                if (isVisible(sx, sy, width, height)) {
                    if (ln != -1) {
                        if (isVisible(sx, sy, width, height)) {
                            final int n = i;
                            final short n2 = sy;
                            final short n3 = sx;
                            final int n4 = index;
                            final short n5 = ln;
                            final Graphics graphics2 = graphics;
                            try {
                                // The same wrap-and-draw steps as drawObject, except that the step
                                // is kept per record in cartoonSteps instead of per instance. A
                                // failure in one animation is caught here, so the remaining
                                // records are still drawn.
                                if (GameMap.cartoonSteps[n] > GameMap.frameSeqs[n5].length - 1) {
                                    GameMap.cartoonSteps[n] = 0;
                                }
                                GameMap.cartoonFrame = GameMap.frameSeqs[n5][GameMap.cartoonSteps[n]];
                                final short[] array = GameMap.animFrames[n5][GameMap.cartoonFrame];
                                for (int j = 0; j < array.length / 4; ++j) {
                                    final short[] array2 = GameMap.frameRects[n5][Math.abs(array[(j << 2) + 1]) - 1];
                                    final byte flip = getFlip(array[j << 2], array[(j << 2) + 1]);
                                    final Image image;
                                    if ((image = GameMap.objectImages[n4]) != null) {
                                        GameUtils.drawRegion(graphics2, array2, n3 - GameCanvas.cameraX + array[(j << 2) + 2], n2 - GameCanvas.cameraY + array[(j << 2) + 3], flip, image);
                                    }
                                }
                                final int[] array3 = GameMap.cartoonSteps;
                                final int n6 = n;
                                ++array3[n6];
                            }
                            catch (Exception ex) {
                                System.out.println(new StringBuffer().append("draw cartoon error = ").append(ex).toString());
                            }
                        }
                    }
                    else {
                        // Draws the full image. Mode 1 is passed for a negative id and 0
                        // otherwise.
                        GameUtils.drawRegion(graphics, 0, 0, width, height, sx - GameCanvas.cameraX, sy - GameCanvas.cameraY, b ? 1 : 0, GameMap.objectImages[index]);
                    }
                }
            }
        }
        catch (Exception ex2) {
            System.out.println(new StringBuffer().append("draw light  error = ").append(ex2).toString());
        }
    }

    // binary search in a sorted id list; returns -1 if the id is absent
    private static int findIndex(final short[] array, final int n) {
        // The array must be sorted in ascending order. Example with {3, 7, 9} and target 8: mid 1
        // holds 7 < 8, so lo becomes 2; mid 2 holds 9 > 8, so hi becomes 1; the loop ends and the
        // method returns -1. Callers use the result directly as an array index.
        int n2 = 0;
        int n3 = array.length - 1;
        while (n2 <= n3) {
            final int n4 = (n2 + n3) / 2;
            if (array[n4] > n) {
                n3 = n4 - 1;
            }
            else {
                if (array[n4] >= n) {
                    return n4;
                }
                n2 = n4 + 1;
            }
        }
        return -1;
    }

    /**
     * Maps the signs to a code: both non-negative give 0, only the second negative gives 1, only
     * the first negative gives 2, both negative give 3.
     */
    private static byte getFlip(final int n, final int n2) {
        if (n >= 0 && n2 >= 0) {
            return 0;
        }
        if (n >= 0 && n2 < 0) {
            return 1;
        }
        if (n < 0 && n2 >= 0) {
            return 2;
        }
        return 3;
    }

    /**
     * Computes each layer's horizontal offset, then tiles the layer from its wrapped start until
     * it passes the right edge of the screen. Exceptions are caught and printed so that the frame
     * continues.
     */
    private static void drawBackLayers(final Graphics graphics) {
        try {
            if (GameMap.backImages != null) {
                for (int i = 0; i < GameMap.backImages.length; ++i) {
                    // In auto-scroll mode the offsets grow on every call, whatever the camera
                    // does. Map 6 moves layer 0 by 1 and the others by 8; every other map moves
                    // all layers by 15. Otherwise each layer follows cameraX scaled down by its
                    // shift.
                    if (GameMap.autoScroll != 0) {
                        if (GameMap.currentMap == 6) {
                            GameMap.backOffsets[i] += ((i == 0) ? 1 : 8);
                        }
                        else {
                            GameMap.backOffsets[i] += 15;
                        }
                    }
                    else {
                        GameMap.backOffsets[i] = GameCanvas.cameraX >> GameMap.backShift[i];
                    }
                }
            }
            for (int j = 0; j < GameMap.backImages.length; ++j) {
                // Example: width 240, screen width 240, offset 100. The start is -100, so copies
                // are drawn at x -100 and 140; the next position, 380, is not below 240, so the
                // loop ends.
                GameMap.backPos[j] = -(GameMap.backOffsets[j] % GameMap.backWidths[j]);
                while (GameMap.backPos[j] < GameCanvas.screenWidth) {
                    graphics.drawImage(GameMap.backImages[j], GameMap.backPos[j], GameMap.backY[j] - GameCanvas.cameraY, 20);
                    final int[] backPos = GameMap.backPos;
                    final int n = j;
                    backPos[n] += GameMap.backWidths[j];
                }
            }
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("==============>draw ex=  ").append(ex).toString());
        }
    }

    /**
     * Each map has an (x, y) pair in spawnPoints; map 3, for example, reads indices 6 and 7.
     */
    public static int getSpawnX() {
        return GameMap.spawnPoints[GameMap.currentMap << 1];
    }

    public static int getSpawnY() {
        return GameMap.spawnPoints[(GameMap.currentMap << 1) + 1];
    }

    /**
     * Tests whether the box x, y, width, height overlaps the camera rectangle. Edges count as
     * touching: a box at x -20 with width 20 is visible when cameraX is 0.
     */
    public static boolean isVisible(final int n, final int n2, final int n3, final int n4) {
        return n + n3 >= GameCanvas.cameraX && n2 + n4 >= GameCanvas.cameraY && n <= GameCanvas.cameraX + GameCanvas.screenWidth && n2 <= GameCanvas.cameraY + GameCanvas.screenHeight;
    }
}
