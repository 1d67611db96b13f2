/**
 * The enemies of each scene, as Foe records of Foe.stride shorts:
 * kind, variant, facing, level, x, offsetY, y, hp, drop, camera x at which it appears
 * (in the vertical scenes: the scroll offset at which its wave drops in).
 */
public final class StageData {

    // the goods (Goods kinds) the records drop beside their coins, in turn
    private static final short[] drops = {2, 3, 7, 2, 3, 6, 2, 3, 8};

    static void loadStage(int scene) {
        int length = 0;
        for (int i = 0; Door.doorTable[scene] != null && i < Door.doorTable[scene].length; i++) {
            length = Math.max(length, Door.doorTable[scene][i][0]);
        }
        int count;
        if (scene == 42) {
            count = 4; // the key tutorial's cues
        } else if (GameMap.mapFlags[scene] != -1) {
            count = 6; // three waves of two
        } else {
            // Length is the farthest door position; e.g. 1440 gives (1440 - 240) / 200 = 6
            // enemies, capped at 12.
            count = Math.min(12, (length - 240) / 200);
        }
        // Below 240 the division goes negative (0 gives -1), so such scenes get no enemies.
        if (count < 0) {
            count = 0;
        }
        Foe.stride = 10;
        short[] records = new short[count * Foe.stride];
        for (int k = 0; k < count; k++) {
            int base = k * Foe.stride;
            records[base] = (short) (k % 3 == 2 ? 1 + (scene + k) % 9 : 2);
            records[base + 1] = 1;
            records[base + 2] = 1;
            records[base + 3] = 1;
            records[base + 7] = (short) (60 + scene * 4);
            records[base + 8] = drops[k % drops.length];
            if (scene == 42) {
                records[base + 4] = (short) (220 + k * 20);
                records[base + 6] = 245;
                records[base + 9] = Short.MAX_VALUE;
            } else if (GameMap.mapFlags[scene] != -1) {
                records[base + 4] = (short) (60 + (k & 1) * 120);
                records[base + 6] = (short) (190 + (k & 1) * 40);
                records[base + 9] = (short) ((k >> 1) * 40); // due by scroll 80: no vertical exit opens before scroll 82
            } else {
                records[base + 4] = (short) (400 + k * 200);
                records[base + 6] = (short) (k % 2 == 0 ? 180 : 240);
                // It appears once the camera is 60 short of its x: the first enemy, at x 400,
                // appears at camera 340.
                records[base + 9] = (short) (records[base + 4] - 60);
            }
        }
        if (scene == 13 || scene == 40) { // the last enemy is the boss of mission 2, or of mission 9
            // Scenes 13 and 40 must yield at least one record. The boss keeps its drop and gets
            // four times the hp, e.g. 112 becomes 448 in scene 13.
            records[(count - 1) * Foe.stride] = (short) (scene == 13 ? 10 : 12);
            records[(count - 1) * Foe.stride + 7] *= 4;
        }
        Foe.records = records;
    }
}
