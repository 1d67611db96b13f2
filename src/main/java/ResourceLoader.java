/**
 * Loads game assets on a background thread and reports progress through static fields. startLoad
 * records the requested step and starts a new thread running run, and only step 4 loads anything.
 * The demo path always loads map 0, while the normal path loads stage data and the map for
 * GameCanvas.currentStage. progress rises as each group finishes, and done turns true once the
 * attempt ends, even after a load error.
 */
public final class ResourceLoader implements Runnable {

    public static boolean done;
    public static int step;
    static int progress = 0;

    /**
     * Each call starts a separate thread; step is static and is read only when run reaches the
     * switch.
     */
    public final void startLoad(int step) {
        ResourceLoader.step = step;
        new Thread(this).start();
    }

    public final void run() {
        try {
            // Cleared first, so anything polling done sees false until this attempt ends.
            done = false;
            try {
                switch (step) {
                    case 4:/*
                         * 加载游戏资源
                         */
                        progress = 1;
                        GameUtils.loadStateBarImages();
                        progress = 2;
                        GameUtils.loadSkillImages();
                        progress = 3;
                        System.out.println("GameScreen.demoFlag = " + GameCanvas.demoRunning);
                        // The demo path loads fixed map 0 and every image group, then jumps
                        // progress from 3 to 30.
                        if (GameCanvas.demoRunning) {
                            Actor2.loadActorData();//1
                            Actor2.loadOtherData();//2
                            DemoController.applySettings();//3
                            GameMap.loadMap(0);//4
                            Actor2.loadImages();//5
                            GameUtils.loadTrapImages();//6
                            GameUtils.loadDoorImages();//7
                            GameUtils.loadGoodsImages();//8
                            GameUtils.loadEffects();//9
                            GameUtils.loadBulletImages(GameCanvas.currentStage);//10

                            progress = 30;
                        } else {
                            progress = 4;
                            // Stage data and the stage's map load first, then the image groups,
                            // moving progress from 4 to 16.
                            StageData.loadStage(GameCanvas.currentStage);
                            GameMap.loadMap(GameCanvas.currentStage);
                            progress = 8;
                            Actor2.loadImages();//5
                            progress = 9;
                            GameUtils.loadEffects();//9

                            progress = 10;
                            GameUtils.loadTrapImages();//6
                            progress = 11;
                            GameUtils.loadGoodsImages();//8
                            progress = 12;
                            GameUtils.loadNpcImages();
                            progress = 13;
                            GameUtils.loadBulletImages(GameCanvas.currentStage);//10
                            progress = 14;
                            GameUtils.loadDialogImages();
                            progress = 15;
                            GameUtils.loadDoorImages();//7
                            progress = 16;

                        }
                }
            } catch (Exception ex) {
                System.out.println("load ex = " + ex);
            }

            // Reached even when a loader threw, since that exception is caught and printed above;
            // done marks completion, not success.
            done = true;
        } catch (Exception ex) {
            GameCanvas.showBugReport(GameCanvas.errorCodeText(34), ex);
            ex.printStackTrace();
        }
    }
}
