/*
 * Tracks a chain of ten missions, each moving through missionState from 0 (not started) to 1
 * (running) to 2 (done). Gameplay events reach recordProgress, which counts matches against the
 * current mission's finish goal in goodsCount and calls updateMission. updateMission starts or
 * completes currentMission by testing goalTable rows through isGoalMet and, on completion, picks a
 * reward that applyReward later adds to the player. Missions are chained by start goals of type 7,
 * which wait for the previous mission to be done. Mission indices, the cursor and the pending
 * reward are static and shared, while goodsCount and completedCount belong to the instance.
 */
import java.util.Vector;

public final class MissionManager {

    private static int currentMission = 0;
    private static int lastMission = 0;
    private static int missionCursor = 0;
    /**
     * Mission ids stored as decimal strings, newest last; activateMission drops earlier copies
     * before appending.
     */
    private static Vector activeMissions = new Vector();
    /**
     * Per-mission state indexed by mission id: 0 not started, 1 running, 2 done; its length also
     * bounds the cursor.
     */
    public static int[] missionState = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int completedCount = 0;

    /**
     * Marks the mission not started and points both the cursor and lastMission at it, so
     * updateMission does not move the cursor past it until it is done again.
     */
    public final void restartMission(int from, int to) {
        missionState[from] = 0;
        setMissionCursor(from);
        lastMission = from;
        return;
    }

    public static void activateMission(int num, int from) {
        if (activeMissions.size() <= 0) {
            activeMissions.addElement(num + "");
            missionState[num] = 1;
        } else {
            // Earlier copies of num are removed, so activating a mission again moves it to the end
            // instead of adding a second entry.
            for (int i = 0; i < activeMissions.size(); i++) {
                if (Integer.parseInt(activeMissions.elementAt(i).toString()) == num) {
                    activeMissions.removeElementAt(i);
                }
            }
            activeMissions.addElement(num + "");
            missionState[num] = 1;
        }
        System.out.print("initMinorMission()----missionState[]={");
        for (int i = 0; i < missionState.length; i++) {
            System.out.print(missionState[i] + ",");
        }
        System.out.println("}");
        for (int i = 0; i < activeMissions.size(); i++) {
            System.out.print(activeMissions.elementAt(i).toString() + ",");
        }
        System.out.println();
    }

    /**
     * Advances currentMission one step per call: a mission whose start goal is -1 starts at once,
     * otherwise when that goal is met; a running mission ends at once if its finish goal is -1,
     * otherwise when isGoalMet agrees. For mission 1, goal 0 waits for mission 0 to reach state 2,
     * and goal 10 then needs 17 matching pickups.
     */
    public final void updateMission() {
        if (missionState[currentMission] == 0) {
            if (missionTable[currentMission][1] != -1) {
                if (isGoalMet(missionTable[currentMission][1])) {
                    missionState[currentMission] = 1;
                    System.out.println("--<mission " + currentMission + " started>--");
                    logCurrentTask(currentMission);
                }
            } else {
                missionState[currentMission] = 1;
                System.out.println("--<mission " + currentMission + " started>--");
                logCurrentTask(currentMission);
            }
        } else if (missionState[currentMission] == 1) {
            if (missionTable[currentMission][2] == -1) {
                missionState[currentMission] = 2;
                completedCount++;
                System.out.println("++<mission " + currentMission + " ended>==");

                // Only the first matching entry is removed before the reward is chosen.
                for (int i = 0; i < activeMissions.size(); i++) {
                    if (currentMission == Integer.parseInt(activeMissions.elementAt(i).toString())) {
                        activeMissions.removeElementAt(i);
                        break;
                    }
                }
                pickReward(currentMission);
            } else if (isGoalMet(missionTable[currentMission][2])) {
                missionState[currentMission] = 2;
                completedCount++;
                System.out.println("==<mission " + currentMission + " ended>==");

                for (int i = 0; i < activeMissions.size(); i++) {
                    if (currentMission == Integer.parseInt(activeMissions.elementAt(i).toString())) {
                        activeMissions.removeElementAt(i);
                        break;
                    }
                }

                pickReward(currentMission);
            }
        }
        // The cursor moves on only when lastMission is done; setMissionCursor ignores 10 or more,
        // so after mission 9 the cursor stays at 9.
        if (missionState[lastMission] == 2) {
            setMissionCursor(lastMission + 1);
        }
    }

    /**
     * Clears the goal counter and the pending reward; pickReward calls it first, so goodsCount
     * starts from zero for the next mission.
     */
    public final void reset() {
        goodsCount = 0;
        pending = false;
        counter = 0;
        rewardType = null;
        rewardAmount = null;
    }

    /**
     * Adds the pending amount to hp, gold or mp depending on the type string; for mission 3,
     * reward row 3 takes the gold branch and adds 1000. The reward stays set, so a second call
     * before reset adds it again, and a non-numeric amount makes parseInt throw.
     */
    public static void applyReward() {
        if (rewardType == null || rewardAmount == null) {
            return;
        }
        int amount = Integer.parseInt(rewardAmount);
        if (rewardType.equals("生命")) {
            int hp = GameCanvas.player.getHp();
            GameCanvas.player.setHp(hp + amount);
        } else if (rewardType.equals("金币")) {
            int gold = GameCanvas.player.getGold();
            GameCanvas.player.setGold(gold + amount);
        } else if (rewardType.equals("怒气")) {
            int mp = GameCanvas.player.getMp();
            GameCanvas.player.setMp(mp + amount);
        }
    }

    /**
     * Shows the start banner of the mission under the cursor: column 5 gives the message id, so
     * cursor 2 shows missionMessages[6]; an id of -1 shows nothing.
     */
    public final void showStartMessage() {
        if (missionTable[missionCursor][5] != -1) {
            GameCanvas.setBanner(missionTable[missionCursor][5], missionMessages[missionTable[missionCursor][5]]);
        }
    }
    /**
     * The end banner comes from column 6 of lastMission's row.
     */
    public final void showEndMessage() {
        if (missionTable[lastMission][6] != -1) {
            GameCanvas.setBanner(missionTable[lastMission][6], missionMessages[missionTable[lastMission][6]]);
        }
    }

    private void logCurrentTask(int id) {
        System.out.println("task id  -------------- > = " + lastMission);
    }

    /**
     * Uses currentMission's column 9 as a rewardTable index, or a random row when it is -1; an
     * empty row leaves no reward, and because reset already ran, any unclaimed earlier reward is
     * dropped.
     */
    private void pickReward(int fromMission) {
        reset();

        String[] reward = null;

        if (missionTable[currentMission][9] != -1) {
            reward = new String[2];
            reward[0] = rewardTable[missionTable[currentMission][9]][0];
            reward[1] = rewardTable[missionTable[currentMission][9]][1];

        } else {
            int id = GameUtils.randomPositive(rewardTable.length);
            if (rewardTable[id].length <= 0) {
                reward = null;
            } else {
                reward = new String[2];
                reward[0] = rewardTable[id][0];
                reward[1] = rewardTable[id][1];
            }
        }

        if (reward != null) {
            rewardType = reward[0];
            rewardAmount = reward[1];
        }
    }

    /**
     * Counts an event only when both its type and param match the type and target id of the
     * current mission's finish goal; each match adds one to goodsCount and re-checks the mission.
     * Mission 3's goal {8, 300, 0} therefore completes after 300 calls of recordProgress(8, 0)
     * while it is running.
     */
    public final void recordProgress(int taskType, int param) {
        int goalIndex = missionTable[currentMission][2];
        switch (taskType) {
            case 1:
                if (goalTable[goalIndex][0] == taskType && param == goalTable[goalIndex][2]) {
                    goodsCount++;
                    updateMission();
                    System.out.println("GET_GOODS--goodsNum:" + goodsCount);
                }
                break;
            case 2:
                if (goalTable[goalIndex][0] == taskType && param == goalTable[goalIndex][2]) {
                    goodsCount++;
                    updateMission();
                    System.out.println("KILL_ENEMY--goodsNum:" + goodsCount);
                }
                break;
            case 8:
                if (goalTable[goalIndex][0] == taskType && param == goalTable[goalIndex][2]) {
                    goodsCount++;
                    updateMission();
                    System.out.println("HIT_ENEMY--goodsNum:" + goodsCount);
                }
                break;
            case 0:
                if (goalTable[goalIndex][0] == taskType && param == goalTable[goalIndex][2]) {
                    goodsCount++;
                    updateMission();
                    System.out.println("TALK_TO_NPC--goodsNum:" + goodsCount);
                }
        }
    }

    /**
     * Type 7 checks that the mission named in column 1 is done; the counting types compare
     * goodsCount against column 1 and, when met, also cancel enemy waves through GameCanvas. Any
     * other type is never met.
     */
    private boolean isGoalMet(int goalIndex) {
        boolean met = false;

        switch (goalTable[goalIndex][0]) {
            case 7:
                if (missionState[goalTable[goalIndex][1]] == 2) {
                    met = true;
                }
                break;
            case 8:
            case 2:
            case 1:
            case 0:
                if (goodsCount >= goalTable[goalIndex][1]) {
                    GameCanvas.cancelWaves();
                    met = true;
                }
        }

        return met;
    }

    public static int getCurrentMission() {
        return currentMission;
    }

    public static void setCurrentMission(int current) {
        currentMission = current;
    }

    public static int getLastMission() {
        return lastMission;
    }

    //获取任务游标
    public static int getMissionCursor() {
        return missionCursor;
    }

    /**
     * Values of missionState.length or more are ignored, leaving the cursor unchanged.
     */
    private static void setMissionCursor(int i) {
        if (i < missionState.length) {
            missionCursor = i;
        }
    }

    /**
     * These three read a mission's finish goal: its type, required count and target id.
     */
    public static int goalTypeOf(int mission) {
        return goalTable[missionTable[mission][2]][0];
    }

    public static int goalCountOf(int mission) {
        return goalTable[missionTable[mission][2]][1];
    }

    public static int goalTargetOf(int mission) {
        return goalTable[missionTable[mission][2]][2];
    }

    public final int getCompletedCount() {
        return completedCount;
    }
    private static boolean pending;
    private static int counter;
    /**
     * Pending reward type and amount as strings; applyReward does nothing while either is null.
     */
    private static String rewardType;
    private static String rewardAmount;
    /**
     * Matches counted toward the current finish goal, held per instance unlike the static mission
     * indices.
     */
    public int goodsCount;
    final static int[] requiredCounts = {0, 3, 3, 4, 5, 7, 8, 5};
    private static int[][] missionTable = {
        //{任务id, 开始条件目标, 完成条件目标, -, -, 开始消息id, 结束消息id, -, -, 奖励id}
        {0, -1, 9, -1, -1, 0, 1, 2, -1, 0},
        {1, 0, 10, -1, -1, 3, 4, 5, -1, 1},
        {2, 1, 11, -1, -1, 6, 7, 8, -1, 2},
        {3, 2, 12, -1, -1, 9, 10, 11, -1, 3},
        {4, 3, 13, -1, -1, 12, 13, 14, -1, 4},
        {5, 4, 14, -1, -1, 15, 16, 17, -1, 5},
        {6, 5, 15, -1, -1, 18, 19, 20, -1, 6},
        {7, 6, 16, -1, -1, 21, 22, 23, -1, 7},
        {8, 7, 17, -1, -1, 24, 25, 26, -1, 8},
        {9, 8, 18, -1, -1, 27, 28, 29, -1, 9}};
    private static int[][] goalTable = {
        //{条件类型（0-与NPC对话；1-获取物品；2-杀死敌人；7-指定任务完成；8-击中敌人），数量（类型7为任务id），目标ID}
        {7, 0, 0},
        {7, 1, 0},
        {7, 2, 0},
        {7, 3, 0},
        {7, 4, 0},
        {7, 5, 0},
        {7, 6, 0},
        {7, 7, 0},
        {7, 8, 0},
        {2, 40, 2},
        {1, 17, 2},
        {2, 1, 10},
        {8, 300, 0},
        {0, 1, 2},
        {2, 15, 6},
        {1, 20, 3},
        {0, 1, 3},
        {8, 300, 0},
        {2, 1, 12}
    };
    /**
     * Rows of type and amount, the amount parsed with parseInt; missionTable column 9 picks row n
     * for mission n.
     */
    private static String[][] rewardTable = {
        {"金币", "500"}, {"生命", "100"}, {"怒气", "100"}, {"金币", "1000"}, {"生命", "200"},
        {"怒气", "200"}, {"金币", "2000"}, {"生命", "300"}, {"怒气", "300"}, {"金币", "5000"}
    };
    static final String[][] missionTexts = {
        {"击倒40名打手", "街头的打手越来越多，击倒他们中的40人。"},
        {"收集17个能量块", "收集敌人掉落的17个能量块。"},
        {"击败头目", "找到并击败这一带的头目。"},
        {"300次攻击", "用300次攻击证明你的实力。"},
        {"与威廉交谈", "找到威廉，听听他知道些什么。"},
        {"击倒15名重装兵", "击倒15名重装兵。"},
        {"收集20个补给箱", "收集20个补给箱。"},
        {"与哈根交谈", "找到哈根，和他谈一谈。"},
        {"300次攻击", "再用300次攻击证明你的实力。"},
        {"击败最终头目", "击败赛因城的罪恶根源。"}
    };
    static final String[] missionLabels = {
        "任务：", "进度：", "奖励："
    };
    /**
     * Three messages per mission at 3n, 3n+1 and 3n+2; columns 5 and 6 select the first two, so
     * mission 4 shows 12 and 13.
     */
    private static String[] missionMessages = {
        "新任务：击倒40名打手", "任务完成：击倒40名打手", "打手们暂时退去了。",
        "新任务：收集17个能量块", "任务完成：收集17个能量块", "能量块已经收集齐了。",
        "新任务：击败头目", "任务完成：击败头目", "头目倒下了。",
        "新任务：300次攻击", "任务完成：300次攻击", "你的实力得到了证明。",
        "新任务：与威廉交谈", "任务完成：与威廉交谈", "威廉告诉了你下一步的去向。",
        "新任务：击倒15名重装兵", "任务完成：击倒15名重装兵", "重装兵被击退了。",
        "新任务：收集20个补给箱", "任务完成：收集20个补给箱", "补给充足了。",
        "新任务：与哈根交谈", "任务完成：与哈根交谈", "哈根指明了方向。",
        "新任务：300次攻击", "任务完成：300次攻击", "你的实力再次得到了证明。",
        "新任务：击败最终头目", "任务完成：击败最终头目", "城市又恢复了往日的繁华喧嚣。"
    };
}
