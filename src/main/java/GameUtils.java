/*
 * Static helpers for a MIDP game: fixed level, stage and text tables, clipped and mirrored sprite
 * drawing, digit and arrow drawing, particle, fade and mask overlays, a tip animation, RecordStore
 * save and load, and image and effect loaders. Most shared state is in static fields of
 * GameCanvas. These methods read its screen size, camera, current stage and game state, and they
 * fill its image slots and saved fields, so a loader must run before the draw call that uses its
 * slots. Every image goes through createImage, which rebuilds the PNG bytes in readEncryptedImage
 * before Image.createImage decodes them. saveGame and loadGame must handle the same fields in the
 * same order and width, because the record stores no tags or array lengths.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Everything here is static except the constructor, loadMusic and createColoredImage, which need
 * an instance; loadMusic also resolves its resource through getClass().
 */
public final class GameUtils {

	// 地图地形块
	static int[][][] blockRects = { 
		{// 地图0
				// 横逆区域
			{69, 217, 20, 93, 223, 3}, 
			{99, 217, 20, 123, 223, 3,109,211,0},
			{99, 195, 20, 123, 203, 3}, 
			{129, 207, 20, 153, 213, 3},
			{157, 207, 20} // 斜区域
		}, 
		{// 地图1
			{49, 222, 20, 83, 228, 3}, 
			{89, 222, 20, 123, 228, 3},
			{129, 222, 20, 163, 228, 3,138,217,0}, 
			{129, 202, 20},
			{169, 222, 20} // 斜区域
		},
		{// 地图2
			{49, 217, 20, 73, 223, 3},
			{79, 217, 20, 103, 223, 3},
			{109, 217, 20, 133, 223, 3},
			{139, 217, 20, 163, 223, 3},
			{169, 217, 20} // 斜区域
		},
		{ 	//地图3
			{49, 202, 20, 73, 208, 3},
			{79, 202, 20, 103, 208, 3},
			{109, 202, 20, 133, 208, 3,120,219,1},
			{139, 202, 20, 160, 212, 3},
			{109, 227, 80, 180, 218, 0},
			{169, 202, 20} // 斜区域
		},
		{ 	//地图4
			{49, 202, 50, 71, 223, 1},
			{109, 202, 80, 103, 208, 3},
			{49, 227, 50, 103, 233, 3},
			{109, 227, 50, 163, 233, 3},
			
			{169,227,20,178,223,1}
			
		},
		{	// 地图5
			{49, 227, 20, 73, 233, 3},
			{79, 227, 80, 163, 233, 3,87,218,0,
				117,218,0,147,218,0},
			{79, 202, 20},
			{109, 202, 20},
			{139, 202, 20},
			{169, 227, 20}
		},
		
		{
			{49, 227, 50, 87, 220, 0},
			{79,202,20,103,208,3},
			{109, 202, 20, 120, 220, 1},
			{109, 227, 20, 133, 235, 3},
			{139, 227,20,150,220,0},
			{139, 202,20,165,208,3},
			{169,202,20}
		},
		{
			{69, 220, 50, 93, 214, 0,123,208,3,93,236,1},
			{129, 220, 20, 153, 228, 3},
			{69, 200, 50, 169, 228, 3},
			{129, 200, 50, 123, 228, 3},
			{69, 240, 50, 169, 235,0},
			{129,240,50,123,248,3},
			{159,220,20}
			
		}
	};

	/**
	 * Rows are {scene index, reward cap, level index}. Several rows use -1 as the cap. Rows follow
	 * the order of their trailing labels, not ascending scene index.
	 */
	static int[][] stageConfig = {// 场景顺序
	// 场景索引， 奖赏上限，关卡索引
			{ 7, 10000, 3 }, // 1-1
			{ 13, 300, 5 }, // 2-1
			{ 18, 30000, 9 }, // 2-2-1
			{ 20, 300, 10 }, // 3-1
			{ 24, 50000, 12 }, // 4-1
			{ 25, -1, 13 }, // 4-2-1
			{ 32, 70000, 15 }, // 5-1-2
			{ 38, -1, 17 }, // 5-1-3
			{ 27, -1, 14 }, // 4-2-2
			{ 40, -1, 18 }, // 6-1-3 vip
			{ 3, -1, 0 }, // 1-2
			{ 4, -1, 1 }, // 1-3
			{ 14, -1, 6 }, // 2-3-1
			{ 15, -1, 7 }, // 2-3-2
	};

	/**
	 * Rows are small signed-byte tuples, indexed by row number; -1 appears in the first, third and
	 * fourth columns of several rows.
	 */
	final static byte[][] stateTable = { 
		{ 1, 0, 5, 0 }, 
		{ 1, 1, -1, 1 }, 
		{ -1, 2, -1, -1 }, 
		{ 1, 3, 100, 2 },
		{ -1, 4, 50, -1 }, 
		{ 1, 5, 1, 4 }, 
		{ 1, 6, 5, 3 }, 
			{ 1, 7, 50, 5 }, // 能量槽状态机
			{ -1, 8, 5, -1 }, { 1, 9, 3, 6 }, { 1, 10, 1, 7 }, { -1, 11, 2, -1 },
			{ 1, 12, 1, 8 }, { 1, 13, 10, 9 }, { 1, 14, 5, -1 }, { 1, 15, 10, 10 },
		{ -1, 14, -1 }, { 1, 17, 100, 11 }, { 1, 18, -1, 12 }, { -1, 19, -1, -1 },
		{ -1, 20, -1, -1 }, { -1, 21, -1, -1 } 
		};

		// 定身点解析
		final static short[][][] sceneEntryPoints = {
				{
					// 000
					{ 240, 0, 235 } },
				
				null,
				
				{ 
					// 002
					{ -28, 0, 162 } },
					
				{ 
					// 003
					{ -28, 0, 170 },
					{ 1440, 0, 186 } 
				},
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				{ 
					// 010
					{ 10, 0, 170 } },
					
				null,
				
				null,
				
				null,
				
				null,
				
				{ // 015
						{ -28, 0, 220 },
						{ 50, 0, 180 }
						 },
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				{ // 021
						{ -28, 0, 220 },
						{ 60, 0, 180 }
				},
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				{ 
					// 029
					{ -28, 0, 170 } },
					
				null,
				
				{ 
					// 031
					{ -28, 0, 170 } },
					
				null,
				
				{ 
					// 033
					{ -28, 0, 170 } },
					
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				null,
				
				{ 
					// 041
					{ -28, 0, 150 },
						{ 60, 0, 150 } },
						
				{ 
					// 042
					{ -28, 0, 245 } },
					
				null,
				null,
				{ 
					// 045
					{ -28, 0, 170 },
						{ 1000, 0, 135 } },
						
				null,
				
		};

	/*
	 * flip = 1 水平翻转 flip = 2 竖直翻转 flip = 3 竖直且水平翻转
	 * 
	 * 状态机矩形 x,y,width, height
	 */
	private static short[][][] frameRects =

	{
			//事件站立段 
			{
				{ 0, 0, 15, 15 },
				{ 15, 0, 15, 15 }, 
				{ 30, 0, 15, 15 }, 
				{ 45, 0, 15, 15 }, 
				{ 60, 0, 15, 15 },
				{ 75, 0, 15, 15 } 
			},
			//升级段	
			{ 
				{ 0, 0, 27, 13 }, 
				{ 27, 0, 14, 14 },
				{ 0, 13, 12, 14 }, 
				{ 12, 13, 10, 14 },
				{ 22, 13, 2, 14 }, 
				{ 24, 14, 6, 14 }, 
			}, 
	};

	// 图片索引, 矩形索引, x偏移, y偏移
	private static short[][][] tipFrameParts = {
			// tip动画1
			{
					// 000
					{ 0, 1, -7, -15 },
					{ 0, 2, -7, -15 },
					{ 0, 3, -7, -15 },
					{ 0, 4, -7, -15 },
					{ 0, 5, -7, -15 },
					{ 0, 6, -7, -15 },
			},
			// tip动画2
			{ { 1, 1, -14, -33, 1, 5, -1, -13 }, 
				{ 1, 1, -14, -32, 1, 6, -3, -12 },
				{ 1, 1, -14, -31, 1, 4, -5, -11 }, 
				{ 1, 1, -14, -30, 1, 3, -6, -10 },
				{ 1, 1, -14, -29, 1, 2, -7, -9 } 
			}, };

	// 动画序列
	private static byte[][] tipFrameSequences = {
			// 00
			{ 0, 1, 2, 3, 4, 5 },
			// 01
			{ 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 2, 2, 1, 1 }, };

	// ..........................................System
	public static final String[] sceneTitles = { "场景选择", "武器选择", "技能选择", "技能选择" };
	/**
	 * Four weapon names, looked up by position; weaponHelpText also holds four entries.
	 */
	public static final String[] weaponNames = { "短刀", "长刀", "手枪", "机枪" };
	public static final String[] startMenuItems = { "开始游戏", "勋章选择" };
	public static final String[] mainMenuItems = { "新的游戏", "继续游戏", "音乐设置", "帮助信息", "关于信息", "退出游戏" };
	public static final String[] pauseMenuItems = { "继续游戏", "游戏设置", "帮助内容", "结束游戏" };
	/**
	 * The first column of every row is an empty string, so the whole text sits in the second
	 * column; skillNameDescriptions holds the same twenty skills split into name and text.
	 */
	public static final String[][] skillDescriptions = {
		{ "", "防御强化 增加防御力+5" },
		{ "", "狙击之目 可以看到敌人属性" },
		{ "", "物品保留 掉落物品不会消失" },
		{ "", "生命强化 增加生命上限+100" },
		{ "", "增加金币 敌人掉落金币数量增加+50" },
		{ "", "快速奔跑 增加跑动速度+1" },
		{ "", "攻击强化 增加攻击力+5" },
		{ "", "怒气强化 增加怒气上限+50" },
		{ "", "攻击衰减 降低主角周围敌人的攻击力" },
		{ "", "增加经验 增加消灭敌人后获得的经验值+5" },
		{ "", "怒气回复 缓慢恢复怒气值" },
		{ "", "连续打击 增加连击槽持续时间" },
		{ "", "生命回复 缓慢恢复生命值" },
		{ "", "致命一击 一定概率出现暴击+10%" },
		{ "", "死亡契约 增加攻击力但是缓慢损失生命值" },
		{ "", "背水一战 生命值越低攻击力越高" },
		{ "", "野蛮力量 减少主角受伤动作持续时间" },
		{ "", "时间机器 减缓时间消耗" },
		{ "", "遁入黑暗 未被攻击过的敌人无法看见你" },
		{ "", "怒气无限 怒气值无限" }, };
	/**
	 * The name and effect text are stored apart so a caller can draw or style them separately; the
	 * effect text starts with a space so that concatenating the two columns reads naturally.
	 */
	public static final String[][] skillNameDescriptions = {
		{ "防御强化", " 增加防御力+5" },
		{ "狙击之目", " 可以看到敌人属性" },
		{ "物品保留", " 掉落物品不会消失" },
		{ "生命强化", " 增加生命上限+100" },
		{ "增加金币", " 敌人掉落金币数量增加+50" },
		{ "快速奔跑", " 增加跑动速度+1" },
		{ "攻击强化", " 增加攻击力+5" },
		{ "怒气强化", " 增加怒气上限+50" },
		{ "攻击衰减", " 降低主角周围敌人的攻击力" },
		{ "增加经验", " 增加消灭敌人后获得的经验值+5" },
		{ "怒气回复", " 缓慢恢复怒气值" },
		{ "连续打击", " 增加连击槽持续时间" },
		{ "生命回复", " 缓慢恢复生命值" },
		{ "致命一击", " 一定概率出现暴击+10%" },
		{ "死亡契约", " 增加攻击力但是缓慢损失生命值" },
		{ "背水一战", " 生命值越低攻击力越高" },
		{ "野蛮力量", " 减少主角受伤动作持续时间" },
		{ "时间机器", " 减缓时间消耗" },
		{ "遁入黑暗", " 未被攻击过的敌人无法看见你" },
		{ "怒气无限", " 怒气值无限" }, };

		/**
		 * Line breaks are written into the strings, so the text is drawn line by line as given,
		 * with no wrapping at run time.
		 */
		public static final String[] sceneHelpText = {
				"你需要选择希望进入的目标\n"
						+ "场景，第一次游戏时只有第\n"
						+ "一关可以进入，每当您通过\n"
						+ "一个场景后，下一个场景就\n"
						+ "会开启。下方显示的是该场\n"
						+ "景的探索度，有的场景里包\n"
						+ "含一些具有挑战性的任务，\n"
						+ "如果当时未能完成该任务，\n"
						+ "可以通过反复挑战该场景的\n"
						+ "方式来完成任务。\n",
				"主角共有四种武器可以选择\n"
						+ "，每种武器都有明显的优点\n"
						+ "和缺陷。下方显示的是武器\n"
						+ "的等级，随着使用次数的增\n"
						+ "加，武器的熟练度也会逐渐\n"
						+ "提高，带来的好处就是该武\n"
						+ "器的攻击力越来越强。\n",
				"技能勋章是游戏中的核心系\n"
						+ "统，要想获得这些技能勋章\n"
						+ "需要完成各种支线任务。玩\n"
						+ "家可以同时装备最多四个技\n"
						+ "能勋章，灵活搭配勋章可以\n"
						+ "获得意想不到的效果。\n",
				};

		/**
		 * Fourteen mission names, looked up by index; stageConfig also has fourteen rows.
		 */
		public static final String[] missionNames = {// 01
			"关闭毒气机关", "破坏蓄电瓶", "目标：赏金10000",
			"关闭燃气阀门", "音速行动－试练", "关闭警报开关",
			"目标：赏金30000", "音速行动－考核", "目标：赏金50000",
			"拒绝受伤", "目标：赏金70000", "再度拒绝受伤", "破坏核熔炉", "关闭大型电脑", };
	/**
	 * One-line hints looked up by index; the seventh and ninth entries hold the same text.
	 */
	public static final String[] comboHelpText = {// 01
		"连击槽分为黄、绿、红、满值四个阶段。",
			"在地图上标示星号的是支线任务。",
			"让连击槽达到黄色阶段会得到一些金币。",
			"让连击槽达到绿色阶段会恢复大量怒气。",
			"让连击槽达到红色阶段会恢复少量生命。",
			"连击槽满时会进入武器附火的狂暴状态。",
			"怒气不足时使用绝技会损失生命值。",
			"高等级铠甲可以令受到的伤害大幅降低。",
			"怒气不足时使用绝技会损失生命值。",
			"跑动中按9键可以施展滑行空斩。", };

	/**
	 * Four one-line weapon descriptions, looked up by position.
	 */
	public static final String[] weaponHelpText = {
			"攻击速度超快，埋身战的最佳选择",
			"中距离格斗时可以发挥巨大的威力",
			"射速很快且移动灵活的远程武器",
			"使用这把武器可以让远处的敌人无法近身"
	};

	/**
	 * UI strings are looked up by position, so inserting or removing an entry shifts every later
	 * index that callers use; append new entries at the end.
	 */
	public static final String[] uiStrings = { "得到",
			"徽章",
			"接受",
			"任务",
			"音乐设置",
			"背景音乐" ,
			"开启", "关闭" ,"震动设置",
			"返回",
			"按键说明",
			"关于信息", 
			"菜单",
			"地图",
			"结局欣赏",
			"跳过",
			"赛因城的罪恶根源被全部剿灭",
			"城市又恢复了往日的繁华喧嚣",
			"--分数统计--",
			"合计：",
			"按键说明",
			"结束当前任务?",
			"右软键返回菜单",
			"是",
			"否",
			"%",
			"攻击力:",
			"+",
			"刘",
			"确定",
			"按任意键继续",
			"情节提要",
			"跳过",
			"赛因城"
		   ,
			"一座充满暴力和",
			"犯罪的混乱之城"
		   ,
			"暴力和犯罪",
			"充斥着城市的每一个角落"
		   ,
			"政府决定重金雇佣有能力",
			"制止那些恶棍的赏金猎人"
		   ,
			"加载中",
			"按任意键返回"
		   ,
			"是否开启音乐"
		   ,
			"无记录" ,
			"按5键攻击",
			"长按5键蓄力攻击",
			"等级提升"
	};

	/**
	 * Row labels for the end-of-stage bonus lines, looked up by index 0 to 3.
	 */
	public static final String[] rewardLabels = { 
			"生命奖励：", 
			"能量奖励：", 
			"时间奖励：", 
			"连击奖励：" 
	};

	/**
	 * The instance methods loadMusic and createColoredImage are reached through an object of this
	 * class.
	 */
	public GameUtils() {
	}

	// ......................................图片相关
	/**
	 * 加载音乐
	 */
	public final void loadMusic() {
		// Each of the two players is created only while its slot is null, so a second call reuses
		// them. realize followed by prefetch moves each player to the PREFETCHED state, so a later
		// start has less work to do.
		try {
			if (GameUtils.musicPlayers[0] == null) {
				GameUtils.musicPlayers[0] = Manager.createPlayer(getClass()
						.getResourceAsStream("/res/game2.mid"), "audio/midi");
				GameUtils.musicPlayers[0].realize();
				GameUtils.musicPlayers[0].prefetch();
			}

			if (GameUtils.musicPlayers[1] == null) {
				GameUtils.musicPlayers[1] = Manager.createPlayer(getClass()
						.getResourceAsStream("/res/game2.mid"), "audio/midi");
				GameUtils.musicPlayers[1].realize();
				GameUtils.musicPlayers[1].prefetch();
			}
		} catch (Exception e) {
			// A failure here is only printed, so a player slot can stay null; playMusic and
			// stopMusic use musicPlayers[1] directly and need loadMusic to have filled it first.
			System.out.println("load music = " + e);
		}
	}

	public static void playMusic(int index) {
		try {
			// prefetch has no effect on a player that is already prefetched. A loop count of -1
			// makes the track repeat indefinitely until stopMusic stops it.
			musicPlayers[1].prefetch();
			musicPlayers[1].setLoopCount(-1);
			musicPlayers[1].start();
			// musicPlaying[1] mirrors whether player 1 was last started or stopped; stopMusic
			// clears it again.
			musicPlaying[1] = true;

		} catch (MediaException e) {
			System.err.println("music err: " + e + " " + 1);
		}
	}

	public static void stopMusic(int index, boolean reset) {
		try {
			musicPlayers[1].prefetch();
			// stop leaves the player prefetched, so a later playMusic can start it again without
			// rebuilding it.
			musicPlayers[1].stop();
			musicPlaying[1] = false;
		} catch (MediaException e) {
			System.out.println("stopMusic error = " + e);
		}
	}

	/**
	 * A single shared generator serves every random helper and the particle code.
	 */
	private static Random random = new Random();

	// 音乐资源句柄
	private static Player[] musicPlayers = new Player[2];

	/**
	 * One flag per player slot, set by playMusic and cleared by stopMusic.
	 */
	static boolean[] musicPlaying = new boolean[2];

	/**
	 * Set by loadGame from the saved music choice, true when currentMusic is 1.
	 */
	static boolean musicOn = false;

	// ......................................优化相关

	public static int randomPositive(int bound) {
		// Masking off the sign bit makes any int non-negative, so the result lies in 0..bound-1.
		// bound must be positive; a zero bound makes % throw ArithmeticException.
		return (GameUtils.random.nextInt() & 0x7fffffff) % bound;
	}

	public static int randomRange(int min, int max) {
		// The result lies in min+1..max, not min..max-1. Example: min 2, max 5 gives a remainder
		// of 0..2 from % 3, plus 3, so 3 to 5.
		return Math.abs(GameUtils.random.nextInt()) % (max - min) + min + 1;
	}

	public static int randomSigned(int bound) {
		// Java's % keeps the sign of the dividend, so the result ranges from -(bound-1) to
		// bound-1, with 0 in the middle.
		return GameUtils.random.nextInt() % bound;
	}

	/*
	 * 优化成N RECT绘画
	 */
	static void drawRegion(Graphics g, short[] rect, int x, int y, int flip, Image img,
			short[] clip) {
		// Unpacks a {x, y, width, height} source rectangle and intersects the drawing with clip.
		drawRegion(g, rect[0], rect[1], rect[2], rect[3], x, y, flip, img, clip);
	}

	static void drawRegion(Graphics g, short[] rect, int x, int y, int flip, Image img) {
		// Unpacks a {x, y, width, height} source rectangle; flip follows the four cases of the
		// nine-argument drawRegion.
		drawRegion(g, rect[0], rect[1], rect[2], rect[3], x, y, flip, img);

	}

	static void drawRegionMirrored(Graphics g, short[] rect, int x, int y, int flip, Image img) {
		// The table swaps 0 with 1 and 2 with 3, which toggles only the horizontal mirror:
		// unflipped becomes mirrored, and vertical becomes rotated 180, and back.
		byte[] newFlip = { 1, 0, 3, 2 };
		drawRegion(g, rect[0], rect[1], rect[2], rect[3], x, y, newFlip[flip], img);

	}

	/**
	 * 根据矩形绘画图像 int x,int y,int width,int height ,矩形数组 Graphics g Image imgae图像
	 * 
	 * @param flip
	 */
	// X,Y,W,H,screenX,screenY,flip
	static void drawRegion(Graphics g, int x, int y, int width, int height,
			int screenX, int screenY, int flip, Image img) {
		// The whole image is drawn, but the clip set to the destination rectangle lets only the
		// chosen source region show through.
		g.setClip(screenX, screenY, width, height);

		switch (flip) {
		case 0:
			// The image is shifted so that source point (x, y) lands on (screenX, screenY).
			// Example: source x 30 drawn at screenX 100 puts the image's left edge at 70.
			g.drawImage(img, screenX - x, screenY - y, Graphics.TOP
					| Graphics.LEFT);
			break;

		case 1:// 水平背向
			DirectGraphics dg1 = DirectUtils.getDirectGraphics(g);
			// In a horizontally mirrored image, the region that began at x now begins at
			// imageWidth - x - width. Example: image width 100, x 10, width 20 gives 70, so the
			// image is drawn at screenX - 70.
			dg1.drawImage(img, screenX - (img.getWidth() - x - width), screenY
					- y, Graphics.TOP | Graphics.LEFT,
					DirectGraphics.FLIP_HORIZONTAL);

			break;

		case 2:// 竖直翻转（倒像不正像）
			DirectGraphics dg2 = DirectUtils.getDirectGraphics(g);
			// Same idea on the vertical axis: after a vertical flip the region starts at
			// imageHeight - y - height, so that row is lined up with screenY.
			dg2.drawImage(img, screenX - x, screenY
					- (img.getHeight() - y - height), Graphics.TOP
					| Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
			g.clipRect(screenX, screenY, width, height);
			break;

		case 3:
			DirectGraphics dg3 = DirectUtils.getDirectGraphics(g);
			// A 180 degree rotation mirrors both axes, so both the horizontal and the vertical
			// offsets use the mirrored start.
			dg3.drawImage(img, screenX - (img.getWidth() - x - width), screenY
					- (img.getHeight() - y - height), Graphics.TOP
					| Graphics.LEFT, DirectGraphics.ROTATE_180);
			break;

		}// switch end
		// The clip is restored to the full screen so later drawing is not confined to this
		// sprite's rectangle.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	static void drawRegion(Graphics g, int x, int y, int width, int height,
			int screenX, int screenY, int flip, Image img, short[] clip) {
		// uClipRect
		int clipWidth = Math.min(clip[0] + clip[2], screenX + width)
				- Math.max(clip[0], screenX);
		// Same overlap on the vertical axis; when the rectangles do not overlap, the width or
		// height comes out zero or negative.
		int clipHeight = Math.min(clip[1] + clip[3], screenY + height)
				- Math.max(clip[1], screenY);
		short newClip[] = { (short) Math.max(clip[0], screenX),
				(short) Math.max(clip[1], screenY), (short) clipWidth, (short) clipHeight };
		g.setClip(newClip[0], newClip[1], newClip[2], newClip[3]);

		switch (flip) {
		case 0:
			g
					.drawImage(img, screenX - x, screenY - y, Graphics.TOP
							| Graphics.LEFT);
			break;

		case 1:// 水平翻转
			DirectGraphics dg2 = DirectUtils.getDirectGraphics(g);
			g.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			dg2.drawImage(img, screenX - (img.getWidth() - x - width), screenY
					- y, Graphics.TOP | Graphics.LEFT,
					DirectGraphics.FLIP_HORIZONTAL);
			break;
		}// swtich end

	}

	/**
	 * 对话框文件输入流
	 * 
	 * @return
	 */
	// ......................................文件读取相关
	static String[] loadStrings() {
		try {
			// The resource holds a signed 16-bit count followed by that many modified-UTF-8
			// strings, as written by DataOutputStream.writeUTF.
			DataInputStream dis = new DataInputStream(Runtime.getRuntime()
					.getClass().getResourceAsStream("/res/data/string"));

			// The count is read as a short, so the table can hold at most 32767 strings.
			String[] string = new String[dis.readShort()];

			for (int i = 0; i < string.length; i++) {
				string[i] = dis.readUTF();
			}

			dis.close();
			return string;
		} catch (IOException e) {
			System.out.println("loaddialog = " + e);
		}
		// null is returned on any read error, so callers must check it before indexing.
		return null;
	}

	/**
	 * dir = 0 下 dir=1 上 dir=2 右 dir=3 左
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param dir
	 *            箭头方向
	 * @param color
	 *            颜色
	 */
	// ......................................菜单相关
	static void drawArrow(Graphics g, int x, int y, int dir, int color) {
		// The clip is reset first, so a clip left by an earlier sprite draw cannot cut the arrow
		// off.
		resetClip(g);
		g.setColor(color);

		// Three passes draw lines spanning 1, 3 and 5 pixels, forming a small triangle whose
		// single-pixel tip is at (x, y).
		for (int i = 0; i < 3; i++) {

			// dir 0 and 1 draw horizontal rows below and above the tip. dir 2 and 3 draw vertical
			// columns to its right and left. Any other value draws nothing.
			switch (dir) {

			case 0:
				g.drawLine(x - i, y + i, x + i, y + i);
				break;

			case 1:
				g.drawLine(x - i, y - i, x + i, y - i);
				break;

			case 2:
				g.drawLine(x + i, y - i, x + i, y + i);
				break;

			case 3:
				g.drawLine(x - i, y - i, x - i, y + i);
				break;
			} // switch end
		}// for end
	}

	static final void drawDigits(Graphics g, String number, int width, int height,
			int screenX, int screenY, Image img) {
		// number must contain only decimal digits; a sign or any other character makes
		// Integer.parseInt throw NumberFormatException.
		int index = 0;
		index = number.length();
		byte[] scoreIndex = new byte[index];

		for (int i = 0; i < index; i++) {
			// Each digit value picks its glyph from a horizontal strip in which glyph d starts at
			// d * width.
			scoreIndex[i] = (byte) Integer.parseInt(number.substring(i, i + 1));
		}

		for (int i = 0; i <= index - 1; i++)
			drawRegion(g, scoreIndex[i] * width, 0, width, height, screenX + i * width,
					40, 0, img);
	}

	/**
	 * 
	 * @param g
	 * @param img
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param number
	 * @param format
	 *            格式：0(默认)右对齐 1居中 2，左对齐
	 */
	static final void drawNumber(Graphics g, Image img, int x, int y, int width,
			int height, int number, int format) {
		// The string form is used only to count digits for the alignment offsets; the drawing
		// below works on the int itself.
		String string = number + "";
		int j = x;

		// Format 1 moves the start so the digits are roughly centred on x. Example: 3 digits of
		// width 8 give x + 12 - 1 - 8 = x + 3 for the rightmost digit.
		if (format == 1)// 居中方式
			j = x + width * string.length() / 2 - 1 - width;
		else if (format == 2)// 左对齐
			j = x + width * (string.length() - 1);
		else if (format == 3)// 右对齐
			j = x;

		// Digits are drawn from the least significant one leftwards. The do-while makes 0 still
		// draw a single "0".
		do {
			g.setClip(j, y, width, height);
			// Shifting the glyph strip left by digit * width puts that digit's glyph inside the
			// one-cell clip at column j.
			g.drawImage(img, j - number % 10 * width, y, Graphics.TOP
					| Graphics.LEFT);
			number /= 10;
			j -= width;
		} while (number != 0);

		// The clip is restored so the last digit cell does not confine later drawing.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	static boolean strongHitVibrated = false;

	/**
	 * Fills the whole screen with black after widening the clip to the full screen.
	 */
	static void clearScreen(Graphics g) {
		resetClip(g);
		g.setColor(0x000000);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	static final void resetClip(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	// ......................................对话框相关函数
	// x 起始位置
	static void drawDialogFrame(Graphics g, int x, int y, int width, int height,
			int rgbOut, int rgbIn) {
		// The outer outline covers a 130 by 86 pixel box from (x, 37). The fill starts one pixel
		// inside it, and a second outline is inset by two pixels.
		g.setColor(0x000000);
		g.drawRect(x, 37, 129, 85);// 边框1
		g.setColor(0x84a0bc);
		g.fillRect(x + 1, 38, 128, 84);

		g.setColor(0x000000);
		g.drawRect(x + 2, 39, 125, 81);// 边框2
	}

	// .....................................粒子效果
	private static int particleCount = 30;

	/**
	 * Acts both as the per-frame change in particle velocity and as the step used to build the
	 * starting velocities.
	 */
	private static int particleSpeed = 3;

	/**
	 * These three arrays stay null until initParticles runs; drawParticles indexes them without
	 * checking.
	 */
	private static int[] particleX = null;

	private static int[] particleY = null;

	private static int[] particleVelocityY = null;

	static void initParticles() {
		// 初始化粒子位置

		particleX = new int[particleCount];
		particleY = new int[particleCount];
		particleVelocityY = new int[particleCount];

		// Column and row are snapped to one of 30 evenly spaced positions. Example: a random 15 on
		// a width-of-240 screen gives x = 15 * 240 / 30 = 120.
		for (int i = 0; i < particleCount; i++) {

			particleX[i] = Math.abs(random.nextInt()) % 30 * GameCanvas.screenWidth / 30;

			particleY[i] = Math.abs(random.nextInt()) % 30 * GameCanvas.screenHeight / 30;

			int speed = 0;

			// The speed grows by particleSpeed while its running total stays below the start row,
			// so lower particles start faster. Example: y 10 gives speed 3 (sum 3), then 6 (sum
			// 9), then 9 (sum 18, stop), so the speed is 9.
			for (int j = 0, step = particleSpeed; j < particleY[i]; j += speed)
				speed += step;

			particleVelocityY[i] = speed;
		}
	}

	/**
	 * Rain is drawn only in stage 6 and stages 43 to 46. initParticles must have run first,
	 * because the arrays are indexed without a null check.
	 */
	static void drawParticles(Graphics g) {
		// 教官房
		if (GameCanvas.currentStage != 6 && (GameCanvas.currentStage < 43 || GameCanvas.currentStage > 46))
			return;

		for (int i = 0; i < particleCount; i++) {

			// Positions only change while gameState is 0. In any other state the streaks are still
			// drawn, frozen in place.
			if (GameCanvas.gameState == 0) {
				// 根据当前位置进行插值计算速度

				particleVelocityY[i] += (particleY[i] > (GameCanvas.screenHeight >> 1) + 10 ? -particleSpeed
						: particleSpeed);
				// 根据当前速度进行插值计算下一帧的物体位置

				particleY[i] += particleVelocityY[i];

				// A streak that leaves the bottom restarts 30 pixels above the screen in a new
				// random column, with a fixed downward speed of 4.
				if (particleY[i] > GameCanvas.screenHeight) {
					particleY[i] = -30;
					particleX[i] = Math.abs(random.nextInt()) % 30 * GameCanvas.screenWidth / 30;
					particleVelocityY[i] = 4;
				}
			}
			//颜色数组 随机取值
			int[] col={0x777777,0xbbbbbb,0xdbdbdb,0xb5adad};
			
			// The color is picked again for every streak on every frame, so the rain flickers
			// between the four greys.
			int t=randomPositive(col.length);
			g.setColor(col[t]);
			// Each streak is a 15-pixel line slanting one pixel to the left as it goes down.
			g.drawLine(particleX[i], particleY[i], particleX[i] - 1,particleY[i] + 15);
		
		}
		

	}

	// ......................................整体画面变化
	/**
	 * isOut true = 进入动画 false = 退出动画 speed 进入/退出的速度
	 */
	static int fadeAlpha = 255;

	/**
	 * fadeAlpha is shared between calls. Fading in lowers it toward 0; fading out raises it toward
	 * 255. The black overlay is drawn with the new alpha each frame.
	 */
	static void drawFade(Graphics g, boolean isOut, int speed) {

		// At 0 the method returns without drawing, so a fade-out must set fadeAlpha above 0 before
		// its first call.
		if (fadeAlpha == 0)
			return;
		else if (isOut) {
			// Values up to 230 rise by speed, and anything above 230 jumps straight to 255, where
			// the value then stays. Example: speed 20 from 220 gives 240, and the next call gives
			// 255.
			if (fadeAlpha <= 230)
				fadeAlpha += speed;
			else
				fadeAlpha = 255;
		} else {
			// The value never drops below 0. Example: 10 with speed 20 becomes 0 on that frame;
			// the overlay is drawn fully transparent once, and later calls return early.
			if (fadeAlpha >= speed)
				fadeAlpha -= speed;
			else
				fadeAlpha = 0;
		}

		resetClip(g);
		// A fresh full-screen pixel array is built on every call and drawn with alpha processing
		// on, so the overlay darkens the whole scene evenly.
		g.drawRGB(GameUtils.createAlphaPixels(GameCanvas.screenWidth, GameCanvas.screenHeight, fadeAlpha), 0, GameCanvas.screenWidth, 0, 0,
				GameCanvas.screenWidth, GameCanvas.screenHeight, true);

	}

	static int[] createAlphaPixels(int width, int height, int alpha) {
		// A new int array starts at all zeros, so clearing the RGB bits leaves black, and only the
		// alpha byte is set.
		int[] colors = new int[width * height];

		for (int i = 0; i < colors.length; i++) {
			colors[i] &= 0xffffff;
			// alpha goes into the top byte of each ARGB pixel. Example: 128 gives 0x80000000,
			// half-transparent black.
			colors[i] |= (alpha << 24);
		}

		return colors;
	}

	// ......................................半遮罩相关函数
	static int[] backgroundPixels = null;

	static void createMask(int width, int height, int type) {
		// The buffer is kept in backgroundPixels until clearMask drops it; drawMask reads it.
		backgroundPixels = new int[width * height];
		Image imge = Image.createImage(width, height);
		Graphics g = imge.getGraphics();
		// An offscreen image filled with red is read back to get pixels in the platform's ARGB
		// form.
		g.setColor(0xff0000);
		g.fillRect(0, 0, width, height);
		imge.getRGB(backgroundPixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < backgroundPixels.length; i++) {
			// ANDing the alpha byte with 0x33 turns an opaque pixel's 0xFF alpha into 0x33,
			// roughly 20 percent, while keeping the red RGB.
			backgroundPixels[i] = backgroundPixels[i] & 0X33FFFFFF;
		}

	}

	/*
	 * width , height 宽，高
	 */
	static void drawMask(Graphics g, int width, int height, int screenX, int screenY) {
		// The buffer must hold at least width * height pixels from an earlier createMask with the
		// same width, or drawRGB reads past its end.
		g.drawRGB(backgroundPixels, 0, width, 0, 0, width, height, true);
	}

	static void clearMask() {
		backgroundPixels = null;
		// The reference is dropped before asking for a collection, so the pixel buffer can be
		// reclaimed at once.
		System.gc();
	}

	// ......................................tip相关函数
	// x y为画面偏移量
	static int[] tipFrames = new int[2];

	/**
	 * tipFrames[type] is the current step in tipFrameSequences[type]. That step names a frame of
	 * tipFrameParts[type], whose parts come in groups of four shorts: image index, 1-based rect
	 * index into frameRects[type], x offset and y offset.
	 */
	static void drawTip(Graphics g, int screenX, int screenY, int speed, int type) {

		// debug records how far the draw got, so the error print shows which lookup failed.
		int debug = 0;
		try {
			debug = 1;
			byte frameIndex = tipFrameSequences[type][tipFrames[type]];
			short[] parts = tipFrameParts[type][frameIndex];
			debug = 2;

			// parts.length >> 2 is the number of four-short groups. Type 1 frames hold two groups,
			// so two pieces are drawn per frame.
			for (int j = 0; j < parts.length >> 2; j++) {
				debug = 20;
				// The stored rect index is 1-based, hence the - 1.
				short[] rect = frameRects[type][parts[(j << 2) + 1] - 1];
				debug = 21;
				int flip = parts[(j << 2) + 1] > 0 ? 0 : 1;
				debug = 3;
				Image img = GameCanvas.tipImages[parts[(j << 2)]];

				if (img != null) {

					debug = 4;
					// 下落量
					drawRegion(g, rect, screenX - GameCanvas.cameraX + parts[(j << 2) + 2] + 1,
							speed + screenY - GameCanvas.cameraY
									+ parts[(j << 2) + 3] - 20, flip, img);
				} // if
			} // for

			// In gameState 2 or 7 the step is not advanced, so the tip holds its current frame.
			if (GameCanvas.gameState == 2 || GameCanvas.gameState == 7) {// 硬直不停动画
			} else {
				// The step advances once per call and wraps to 0 at the end of the sequence. Type
				// 1 therefore plays frames 0 to 4 and back, each held for two calls.
				tipFrames[type]++;
				if (tipFrames[type] >= tipFrameSequences[type].length) {
					tipFrames[type] = 0;
				}
			}
		} catch (Exception e) {
			// Any failure in the lookups or the draw is reported as error code 3 and printed, so
			// one bad frame does not stop the game loop.
			GameCanvas.showBugReport(GameCanvas.errorCodeText(3), e);
			System.out.println("drawtip =  " + e + " debug = " + debug
					+ "INDEX= " + type + "tipFrame   = " + tipFrames
					+ "tipListData[index].length ="
					+ tipFrameSequences[type].length);
		}
	}

	// ......................................存档相关函数
	// 角色存档
	static boolean saveGame(FighterActor role) {
		System.out.println("<saveGame>");

		try {
			// The whole save is built in memory first, so the record store is written in a single
			// call.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			{// 角色信息
			
			// The order and width of every write below must match the reads in loadGame exactly,
			// because the record holds raw values with no tags.
			dos.writeInt(GameCanvas.currentLevel); //当前关卡
			
				dos.writeInt(role.getHp()); // 生命值
				dos.writeInt(role.getMaxHp()); // 生命上限值
				dos.writeInt(role.getMp()); // 怒气
				dos.writeInt(role.getMaxMp()); // 怒气上限
				dos.writeInt(role.getLevel()); // 能级
				dos.writeInt(role.getExp()); // 准备经验值
				dos.writeInt(role.getDefence()); // 防御
				dos.writeInt(role.getGold()); // 金币
				
				// Array lengths are not written, so every array must have the same length at load
				// time as it had when saved.
				for (int j = 0; j < role.cooldowns.length; j++)
					dos.writeInt(role.cooldowns[j]); 	// 各个技能等级
				for (int j = 0; j < role.timers.length; j++)
					dos.writeInt(role.timers[j]); 	// 各个技能时间值
			
				for (int j = 0; j < FighterActor.skillSlots.length; j++)
				dos.writeInt(FighterActor.skillSlots[j]); 	//技能栏
				}

			
				// 掉落物品信息
				for (int j = 0; j < GameCanvas.dropWeaponTypes.length; j++)
					dos.writeByte(GameCanvas.dropWeaponTypes[j]); 	//掉落武器类型
				
				for (int j = 0; j < GameCanvas.dropGold.length; j++)
					dos.writeInt(GameCanvas.dropGold[j]); 		//掉落物品金币值
			
				for (int j = 0; j < GameCanvas.dropWeaponValues.length; j++)
					dos.writeByte(GameCanvas.dropWeaponValues[j]); 	//掉落物品武器值

				for (int j = 0; j < Goods.weaponStates.length; j++)
					dos.writeByte(Goods.weaponStates[j]); 		//掉落物品武器状态
	
				for(int j=0; j < GameCanvas.weaponLevels.length; j++)
					dos.writeInt(GameCanvas.weaponLevels[j]);  //武器初始等级数组
			
			// 游戏当前类型
				{
				// The progress block: playthrough, scene, story flag, music choice, saved index,
				// then the scene, bounty, drop-limit, target and reward arrays.
				dos.writeInt(GameCanvas.playthrough);
				dos.writeInt(GameCanvas.currentStage);
								
				dos.writeBoolean(GameCanvas.hasStory); // 0 没情节 1 有情节
				
				dos.writeInt(GameCanvas.currentMusic);//当前音乐
				
				dos.writeInt(role.savedIndex);
				
			
				// The loop bounds come from GameCanvas.scenes, but the values come from
				// sceneProgress, so sceneProgress must be at least as large as scenes in both
				// dimensions.
				for (int i = 0; i < GameCanvas.scenes.length; i++)// 场景
					for (int j = 0; j < GameCanvas.scenes[i].length; j++)
						dos.writeInt(GameCanvas.sceneProgress[i][j]); //当前场景 
			
				for (int i = 0; i < GameCanvas.bounties.length; i++)// 赏金
					dos.writeByte(GameCanvas.bounties[i]);
				
				for (int i = 0; i < GameCanvas.dropLimits.length; i++)//怪物掉落上限
				dos.writeInt(GameCanvas.dropLimits[i]);
			
				for (int i = 0; i < GameCanvas.mapTargets.length; i++)// 地图当前行动目标
					dos.writeByte(GameCanvas.mapTargets[i]);
				
				for (int i = 0; i < GameCanvas.mapRewards.length; i++)// 地图过关奖励
					dos.writeByte(GameCanvas.mapRewards[i]);
				
		}
				byte[] data = bos.toByteArray();
			   bos.close();
				dos.close();
				// The store is created on first use. Only record 1 holds the save.
				RecordStore rs = RecordStore.openRecordStore("3win",true);
				
				// In a new, empty store the first added record gets ID 1, which is why later saves
				// overwrite record 1.
				if (rs.getNumRecords() == 0)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(1, data, 0, data.length);
				rs.closeRecordStore();
				// Any exception, from a getter or from the record store, is printed and reported
				// as false.
				return true;
			}catch (Exception e) {
			System.out.println("save game err--------" + e);
		}
		return false;

	}

	static boolean loadGame(FighterActor role) {
		System.out.println("<readGame>");
		int debug = 0;
		try {
			// With create set to false, a missing store raises an exception, which ends in the
			// catch and returns false.
			RecordStore rs = RecordStore.openRecordStore("3win", false);

			if (rs == null)
				return false;

			// Record 1 is the single record written by saveGame.
			ByteArrayInputStream bis = new ByteArrayInputStream(rs
					.getRecord(1));
			DataInputStream dis = new DataInputStream(bis);

			{// 角色信息

				debug = 10;
				// The first int must still be read so that every later read stays aligned with the
				// order saveGame wrote.
				GameCanvas.currentLevel = dis.readInt();
				
				debug = 11;
				GameCanvas.currentLevel = 0;

				debug = 2;// 1
				// Current HP is held in a local while the maximum is set first. The stream order
				// is current then maximum, but the setters are called maximum then current. The
				// same applies to MP.
				int hp = dis.readInt(); // 生命值
				role.setMaxHp(dis.readInt()); // 生命上限值
				role.setHp(hp);
				int mp = dis.readInt(); // 怒气
				role.setMaxMp(dis.readInt()); // 怒气上限
				role.setMp(mp);
				role.setLevel(dis.readInt()); // 能级
				role.setExp(dis.readInt()); // 准备经验值
				role.setDefence(dis.readInt()); //防御

				debug = 3;// 2
				role.setGold(dis.readInt()); // 金币
				// Each loop reads as many values as the live array holds, so array sizes must
				// match the ones used when saving.
				for (int j = 0; j < role.cooldowns.length; j++)
					role.setAttackCooldown(dis.readInt(), j); // 技能等级
				for (int j = 0; j < role.timers.length; j++)
					role.setTimer(dis.readInt(), j); // 技能时间
				for (int j = 0; j < FighterActor.skillSlots.length; j++)
					FighterActor.skillSlots[j]=dis.readInt(); // 技能栏

				// 掉落物品信息
				for (int j = 0; j < GameCanvas.dropWeaponTypes.length; j++)
					GameCanvas.dropWeaponTypes[j] = dis.readByte();
				debug = 4;
				for (int j = 0; j < GameCanvas.dropGold.length; j++)
					GameCanvas.dropGold[j] = dis.readInt();
				for (int j = 0; j < GameCanvas.dropWeaponValues.length; j++)
					GameCanvas.dropWeaponValues[j] = dis.readByte();
				for (int j = 0; j < Goods.weaponStates.length; j++)
					Goods.weaponStates[j] = dis.readByte();
				for (int j = 0; j < GameCanvas.weaponLevels.length; j++)
					GameCanvas.weaponLevels[j] = dis.readInt();				

				// 游戏当前状态
				{
					GameCanvas.playthrough = dis.readInt(); // 当前周目
					GameCanvas.currentStage = dis.readInt(); // 当前场景
					GameCanvas.hasStory = dis.readBoolean(); // 当前情节
					GameCanvas.currentMusic=dis.readInt();//当前音乐
					// Music is switched on only when the saved choice is 1.
					musicOn = GameCanvas.currentMusic == 1;
					
					// The one saved int fills both savedIndex and savedExp.
					role.savedIndex=role.savedExp=dis.readInt();	
						
					for (int i = 0; i < GameCanvas.scenes.length; i++)// 场景
						for (int j = 0; j < GameCanvas.scenes[i].length; j++)
						GameCanvas.sceneProgress[i][j] = dis.readInt();

					for (int i = 0; i < GameCanvas.bounties.length; i++)// 赏金
						GameCanvas.bounties[i] = dis.readByte();
						
					for(int i=0;i<GameCanvas.dropLimits.length;i++)
						GameCanvas.dropLimits[i]=dis.readInt();//怪物隐藏经验值上限

					debug = 13;
					for (int i = 0; i < GameCanvas.mapTargets.length; i++)// 行动目标
						GameCanvas.mapTargets[i] = dis.readByte();

					for (int i = 0; i < GameCanvas.mapRewards.length; i++)// 地图过关奖励
						GameCanvas.mapRewards[i] = dis.readByte();
					debug = 14;
				}

			}

			bis.close();
			dis.close();
			// The record store is closed only on success. On an exception, control goes to the
			// catch with debug showing the last stage reached.
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			System.err.println("readGame error " + e + " debug=" + debug);
		}
		return false;
	}

	// 线索存档函数
	static boolean saveRoute() {
		System.out.println("<saveGame>");

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			{
				// The route save is a separate store holding one boolean in record 1, so it
				// survives independently of the main save.
				dos.writeBoolean(GameCanvas.routeChosen); // 选择路线
				byte[] data = bos.toByteArray();
				bos.close();
				dos.close();

				// The same record-1 scheme as saveGame: add on first use, overwrite afterwards.
				RecordStore rs = RecordStore.openRecordStore("boss", true);

				if (rs.getNumRecords() == 0)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(1, data, 0, data.length);

				rs.closeRecordStore();
				return true;
			}

		} catch (Exception e) {
			System.out.println("saveLine err--------" + e);
		}
		return false;
	}

	// 读取线索存档函数
	static boolean loadRoute() {

		try {
			// A missing store raises an exception, caught below, so the method returns false.
			RecordStore rs = RecordStore.openRecordStore("boss", false);

			if (rs == null)
				return false;

			ByteArrayInputStream bis = new ByteArrayInputStream(rs
					.getRecord(1));
			DataInputStream dis = new DataInputStream(bis);
			{// 章节奖励信息
				GameCanvas.routeChosen = dis.readBoolean(); // 选择路线
				bis.close();
				dis.close();
				rs.closeRecordStore();
				// The return value is the stored flag itself, so a missing store and a stored
				// false both give false; GameCanvas.routeChosen is updated only when the read
				// succeeds.
				return GameCanvas.routeChosen;
			}

		} catch (Exception e) {
			System.err.println("findLine: " + e + " debug=" + 0);
		}
		return false;
	}

	// ......................................图片获取宽高相关
	static int getWidth(Image img) {
		return img.getWidth();

	}

	static int getHeight(Image img) {
		return img.getHeight();

	}

	/**
	 * Measures text in the small, plain, proportional system font. Text drawn in any other font
	 * will not match this width.
	 */
	static int stringWidth(String s) {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		return font.stringWidth(s);
	}

	// ......................................创建
	/**
	 * 创建主菜单背景图片
	 */
	public static void loadMenuImage() {
		// Loaded only when the slot is empty, so repeated calls reuse the image.
		if (GameCanvas.menuImage == null) {
			GameCanvas.menuImage = createImage("/menu.png");
		}
	}

	/**
	 * 删除logo图片
	 *
	 * 删除演示图片
	 */
	static void clearImages(int type) {
		// Only types 1 (logo) and 9 (demo) release anything; any other value does nothing.
		switch (type) {

		case 1:// 清除logo图像
			GameCanvas.logoImages = null;
			System.out.println("clearlogo");
			break;
		case 9:
			// 清除游戏demo图像
			for (int i = 0; i < GameCanvas.demoImages.length; i++) {
				GameCanvas.demoImages[i] = null;
			}
			System.out.println("cleardemo");

			break;
		}
	}

	/**
	 * References are dropped so the images can be garbage collected. The loaded flags are cleared
	 * so the matching loaders run again, missions are reset and the game state returns to 0.
	 */
	public static void clearGameImages() {
		for (int i = 0; i < GameCanvas.stateBarImages.length; i++)
			GameCanvas.stateBarImages[i] = null;
		for (int i = 0; i < GameCanvas.dialogImages.length; i++)
			GameCanvas.dialogImages[i] = null;
		GameCanvas.gameMenuImage = null;
		for(int i=0;i<GameCanvas.tipImages.length;i++)
			GameCanvas.tipImages[i] = null;
		
		GameCanvas.menuImage = null;
		for (int i = 0; i < GameCanvas.goodsImages.length; i++)
			GameCanvas.goodsImages[i] = null; // 商店
		for (int i = 0; i < GameCanvas.trapImages.length; i++)
			GameCanvas.trapImages[i] = null; // 障碍物
		for (int i = 0; i < GameCanvas.doorImages.length; i++)
			GameCanvas.doorImages[i] = null; // 门
		for (int i = 0; i < GameCanvas.effectImages.length; i++)
			GameCanvas.effectImages[i] = null; // 范围攻击
		for (int i = 0; i < GameCanvas.bulletImages.length; i++)
			GameCanvas.bulletImages[i] = null; // 投射
		GameCanvas.bigMapImage = null;
		GameCanvas.bigPointImage = null;
		GameCanvas.frameImage = null;
		GameCanvas.selectImage = null;
		GameCanvas.skipImage = null;
		GameCanvas.smallPointImage = null;
		GameCanvas.roleImage = null;
		GameCanvas.blackImage = null;
		GameCanvas.gameImagesLoaded = false;
		GameCanvas.sceneImagesLoaded = false;
		GameCanvas.effectImagesLoaded = false;
		GameCanvas.itemImagesLoaded = false;
		GameCanvas.missions.reset();

		GameCanvas.gameState = 0;
	}

	/**
	 * Releases the menu-side images, including the weapon, skill and map sets, after the same
	 * group of slot arrays cleared by clearGameImages.
	 */
	static void clearMenuImages() {
		for (int i = 0; i < GameCanvas.stateBarImages.length; i++)
			GameCanvas.stateBarImages[i] = null;
		for (int i = 0; i < GameCanvas.weaponLevelImages.length; i++)
			GameCanvas.weaponLevelImages[i] = null;
		for (int i = 0; i < GameCanvas.skillSignImages.length; i++)
			GameCanvas.skillSignImages[i] = null;
		for (int i = 0; i < GameCanvas.goodsImages.length; i++)
			GameCanvas.goodsImages[i] = null; // 商店
		for (int i = 0; i < GameCanvas.trapImages.length; i++)
			GameCanvas.trapImages[i] = null; // 障碍物
		for (int i = 0; i < GameCanvas.doorImages.length; i++)
			GameCanvas.doorImages[i] = null; // 门
		for (int i = 0; i < GameCanvas.effectImages.length; i++)
			GameCanvas.effectImages[i] = null; // 范围攻击
		for (int i = 0; i < GameCanvas.bulletImages.length; i++)
			GameCanvas.bulletImages[i] = null; // 投射
		GameCanvas.arrowImage = null;
		GameCanvas.stateBarImages[6] = null;
		GameCanvas.halfToneImage = null;
		GameCanvas.skillBlackImage = null;
		GameCanvas.skillModeImage = null;
		GameCanvas.skillSelectImage = null;
		GameCanvas.skillBarImage = null;
		GameCanvas.bigMapImage = null;
		GameCanvas.bigPointImage = null;
		GameCanvas.frameImage = null;
		GameCanvas.selectImage = null;
		GameCanvas.skipImage = null;
		GameCanvas.smallPointImage = null;
		GameCanvas.roleImage = null;
		GameCanvas.blackImage = null;
		System.out.println("menuDefaultClear");
	}

	/**
	 * 加载图片
	 */

	public static void loadLoadingImage() {
		// Only slot 1 of loadingImages is filled here.
		GameCanvas.loadingImages[1] = createImage("/loading.png");
	}

	public static void loadDialogImages() {
		// Every dialog slot receives its own decode of the same file, and filled slots are
		// skipped.
		for (int i = 0; i < GameCanvas.dialogImages.length; i++)
			if (GameCanvas.dialogImages[i] == null)
				GameCanvas.dialogImages[i] = createImage("/dialog.png");
		for (int i = 0; i < GameCanvas.tipImages.length; i++) {
			if (GameCanvas.tipImages[i] == null) {
				// In stage 42 each empty slot i loads tip/i. In any other stage, an empty slot
				// reloads the fixed files 0, 1 and 2, so tipImages needs at least three slots.
				if (GameCanvas.currentStage == 42) {
					GameCanvas.tipImages[i] = createImage("/tip/" + i + ".png");
				} else {
					GameCanvas.tipImages[0] = createImage("/tip/0.png");
					GameCanvas.tipImages[1] = createImage("/tip/1.png");
					GameCanvas.tipImages[2] = createImage("/tip/2.png");
				}
			}
		}
	}

	public static void loadStateBarImages() {
		// Slot i loads statebar/S i, and slots that are already filled are kept.
		for (int i = 0; i < GameCanvas.stateBarImages.length; i++)
			if (GameCanvas.stateBarImages[i] == null)
				GameCanvas.stateBarImages[i] = createImage("/statebar/S" + i + ".png");
	}

	/**
	 * 创建赢的画面
	 */
	public static void loadWinImage() {
		if (GameCanvas.winImage == null)
			GameCanvas.winImage = createImage("/win.png");
	}

	/**
	 * 创建输的画面
	 */

	public static void loadFailImage() {
		if (GameCanvas.failImage == null)
			GameCanvas.failImage = createImage("/fail.png");
	}

	public static void loadGameMenuImage() {
		if (GameCanvas.gameMenuImage == null)
			GameCanvas.gameMenuImage = createImage("/gamemenu.png");
	}

	public static void loadLogoImage() {
		GameCanvas.logoImages[0] = createImage("/logo1.png"); // 第一个logo
	}

	public static void loadMapImages() {
		if (GameCanvas.stateBarImages[6] == null)
			GameCanvas.stateBarImages[6] = createImage("/statebar/S6.png");
		// bigMapImage alone guards the whole map set, so the eight images are always loaded
		// together.
		if (GameCanvas.bigMapImage == null) {
			GameCanvas.bigMapImage = createImage("/role/bigMap.png");
			GameCanvas.bigPointImage = createImage("/role/bigPoint.png");
			GameCanvas.frameImage = createImage("/role/frame.png");
			GameCanvas.selectImage = createImage("/role/select.png");
			GameCanvas.skipImage = createImage("/role/skip.png");
			GameCanvas.smallPointImage = createImage("/role/smallPoint.png");
			GameCanvas.roleImage = createImage("/role/role.png");
			GameCanvas.blackImage = createImage("/role/black.png");
		}
	}

	public static void loadWeaponImages() {
		if (GameCanvas.weaponLevelImages[0] == null)
			GameCanvas.weaponLevelImages[0] = createImage("/role/WeaponLevelBar.png");
		if (GameCanvas.weaponLevelImages[1] == null)
			GameCanvas.weaponLevelImages[1] = createImage("/role/WeaponLevelPoint.png");
		if (GameCanvas.arrowImage == null)
			GameCanvas.arrowImage = createImage("/role/Arrow.png");
	}

	// 加载技能图片
	public static void loadSkillImages() {
		// Files are numbered from 1, so slot 0 loads SkillSign1. The five images after the loop
		// are loaded again on every call.
		for (int i = 0; i < GameCanvas.skillSignImages.length; i++)
			if (GameCanvas.skillSignImages[i] == null)
				GameCanvas.skillSignImages[i] = createImage("/skill/SkillSign" + (i + 1) + ".png");

		GameCanvas.halfToneImage = createImage("/skill/halfToneImage.png");
		GameCanvas.skillBlackImage = createImage("/skill/SkillBlack.png");
		GameCanvas.skillModeImage = createImage("/skill/SkillMode.png");
		GameCanvas.skillSelectImage = createImage("/skill/SkillSelect.png");
		GameCanvas.skillBarImage = createImage("/skill/SkillBar.png");
	}

	public static void loadBulletImages(int stage) {
		for (int i = 0; i < GameCanvas.bulletImages.length; i++) {
			if (stage == 5 || stage == 41) {
				GameCanvas.bulletImages[i] = createImage("/bullet/B2.png"); // 喷火炮
			} else if (stage == 10) {
				GameCanvas.bulletImages[i] = createImage("/bullet/B1.png");
			}
			GameCanvas.bulletImages[i] = createImage("/bullet/B" + i + ".png");
		}
	}

	/**
	 * 加载门
	 */
	static void loadDoorImages() {
		// Slots 0 and 1 are never loaded here and keep whatever they already hold.
		for (int i = 0; i < GameCanvas.doorImages.length; i++)
			if (i != 0 && i != 1)
				GameCanvas.doorImages[i] = createImage("/door/" + i + ".png");
	}

	// 加载特效
	static void loadEffects() throws IOException {
		// The resource holds three tables of the same nested shape. For each: an int count of
		// groups; per group, an int count of rows; per row, an int length followed by that many
		// shorts.
		DataInputStream dis = new DataInputStream(Runtime.getRuntime()
				.getClass().getResourceAsStream("/res/data/effect"));

		// The arrays are sized from the counts in the stream, so the data file alone sets the
		// table sizes.
		EffectPlayer.sprites = new short[dis.readInt()][][]; // 范围特效

		for (int i = 0; i < EffectPlayer.sprites.length; i++) {
			EffectPlayer.sprites[i] = new short[dis.readInt()][];
			for (int j = 0; j < EffectPlayer.sprites[i].length; j++) {
				EffectPlayer.sprites[i][j] = new short[dis.readInt()];

				for (int k = 0; k < EffectPlayer.sprites[i][j].length; k++) {
					EffectPlayer.sprites[i][j][k] = dis.readShort();
				}
			}
		}

		EffectPlayer.frames = new short[dis.readInt()][][]; // 单一特效

		for (int i = 0; i < EffectPlayer.frames.length; i++) {
			EffectPlayer.frames[i] = new short[dis.readInt()][];
			for (int j = 0; j < EffectPlayer.frames[i].length; j++) {
				EffectPlayer.frames[i][j] = new short[dis.readInt()];
				for (int k = 0; k < EffectPlayer.frames[i][j].length; k++) {
					EffectPlayer.frames[i][j][k] = dis.readShort();
				}
			}
		}

		EffectPlayer.effectSteps = new short[dis.readInt()][][]; // 场景效果
		for (int i = 0; i < EffectPlayer.effectSteps.length; i++) {
			EffectPlayer.effectSteps[i] = new short[dis.readInt()][];
			for (int j = 0; j < EffectPlayer.effectSteps[i].length; j++) {
				EffectPlayer.effectSteps[i][j] = new short[dis.readInt()];
				for (int k = 0; k < EffectPlayer.effectSteps[i][j].length; k++) {
					EffectPlayer.effectSteps[i][j][k] = dis.readShort();
				}
			}
		}
		dis.close();

		// After the tables, effect image i is loaded from effects/i for each slot. A read error
		// before this point is thrown to the caller.
		for (int i = 0; i < GameCanvas.effectImages.length; i++)
			GameCanvas.effectImages[i] = createImage("/effects/" + i + ".png");
	}

	// 加载场景环境
	static void loadTrapImages() {
				// The first entry of each stepIds row is a trap type and the rest are stage
				// numbers. A type is loaded when the current stage appears in its row, except for
				// type 5.
				for (int i = 0; i < Trap.stepIds.length; i++) {
					for (int j = 1; j < Trap.stepIds[i].length; j++) {
						if (Trap.stepIds[i][j] == GameCanvas.currentStage
								&& Trap.stepIds[i][0] != 5)
							GameCanvas.trapImages[Trap.stepIds[i][0]] = createImage("/trap/T"+ Trap.stepIds[i][0] + ".png");
					}
				}		
				// The fixed traps load afterwards and skip any type already loaded above.
				loadFixedTrapImages();
	}

	/**
	 * 加载锁住不动的图片
	 */
	private static void loadFixedTrapImages() {
		// Each type listed in typeIds is loaded once, only while its slot is null.
		for (int i = 0; i < Trap.typeIds.length; i++)
			if (GameCanvas.trapImages[Trap.typeIds[i]] == null)
				GameCanvas.trapImages[Trap.typeIds[i]] = createImage("/trap/T" + Trap.typeIds[i] + ".png");
	}

	// 加载商店
	static void loadGoodsImages() {
		// Goods image i comes from goods/i for every slot, reloaded on every call.
		for (int i = 0; i < GameCanvas.goodsImages.length; i++)
			GameCanvas.goodsImages[i] = createImage("/goods/" + i + ".png");
	}

	// 加载角色
	static void loadNpcImages() {
		// Each NPC slot gets its own decode of the same file.
		for (int i = 0; i < GameCanvas.npcImages.length; i++)
			GameCanvas.npcImages[i] = createImage("/npc.png");
	}

	/**
	 * 创建图片
	 */
	public static Image createImage(String path) {
		byte[] imageData = null;
		int imageLength = 0;
		try {
			// Every path is looked up under /res. Any failure, including a null from
			// readEncryptedImage, is caught and returns null, so callers must check the result.
			imageData = readEncryptedImage("/res" + path);
			imageLength = readEncryptedImage("/res" + path).length;
			return Image.createImage(imageData, 0, imageLength);
		} catch (Exception e) {
			System.out.println("createImage error = " + e + "name=  " + path
					+ ",imageData=" + imageData + ",imageLength ="
					+ imageLength);
		}
		return null;
	}

	/**
	 * 转换图片颜色 使用crc32算法
	 */
	final Image createColoredImage(String file, int[] colorInput, int[] colorOutput) {
		try {
			// The file name is used as given, with no /res prefix added, unlike createImage.
			byte[] imageData = readEncryptedImage(file);
			int[] colorOutput2 = colorOutput;
			int[] colorInput2 = colorInput;
			byte imgData[] = imageData;
			try {

				int chunkTag = 0;
				int crc = -1;
				// The scan stops at the first palette chunk tag. chunkTag is the index of that
				// tag, with the four-byte chunk length just before it.
				for (int i = 0; i < imgData.length; i++) {
					if (imgData[i] == 0x50 && imgData[i + 1] == 0x4c
							&& imgData[i + 2] == 0x54 && imgData[i + 3] == 0x45) {// PLTE
						chunkTag = i;
						break;
					}
				}

				// The big-endian length sits in the four bytes before the tag. Example: bytes 00
				// 00 00 0C give 12 bytes, which is four RGB entries.
				int temp_length = (((imgData[chunkTag - 4]) & 0xff) << 24)
						| (((imgData[chunkTag - 3]) & 0xff) << 16)
						| (((imgData[chunkTag - 2]) & 0xff) << 8)
						| (imgData[chunkTag - 1]) & 0xff;

				// Each input color is matched against every palette entry and replaced by the
				// output at the same index. Pairs run in order, so a color written by an earlier
				// pair can be matched by a later one: inputs {A, B} with outputs {B, C} turn A
				// into C.
				for (int i = 0; i < colorInput2.length; i++) {
					// 取得调色板颜色

					for (int j = 0; j < temp_length / 3; j++) {

						int colorIndex = chunkTag + 4 + j * 3;

						int r = (imgData[colorIndex]) & 0xff;

						int g = (imgData[colorIndex + 1]) & 0xff;

						int b = (imgData[colorIndex + 2]) & 0xff;

						if (r == (colorInput2[i] >> 16 & 0xff)
								&& g == (colorInput2[i] >> 8 & 0xff)
								&& b == (colorInput2[i] & 0xff)) {

							imgData[colorIndex] = (byte) (colorOutput2[i] >> 16);

							imgData[colorIndex + 1] = (byte) (colorOutput2[i] >> 8);

							imgData[colorIndex + 2] = (byte) (colorOutput2[i]);

						}
					}
				}

				int i;

				// The PNG chunk CRC covers the tag and the data, temp_length + 4 bytes from
				// chunkTag. It is computed bit by bit with the reflected CRC-32 polynomial,
				// starting from all ones and inverted at the end.
				for (i = chunkTag; i < chunkTag + temp_length + 4; i++) {

					int temp = (crc ^ (imgData[i]) & 0xff);

					int j;

					for (j = 0; j < 8; j++) {

						if ((temp & 1) != 0) {

							temp = ((temp >>> 1) ^ 0xEDB88320);

						} else {

							temp = (temp >>> 1);

						}

					}

					crc = temp;

				}

				crc = ~crc;

				// The CRC is written big-endian into the four bytes that follow the data, the
				// place where PNG keeps a chunk's checksum, so the decoder accepts the edited
				// palette.
				imgData[chunkTag + 4 + temp_length] = (byte) (crc >> 24);

				imgData[chunkTag + 4 + temp_length + 1] = (byte) (crc >> 16);

				imgData[chunkTag + 4 + temp_length + 2] = (byte) (crc >> 8);

				imgData[chunkTag + 4 + temp_length + 3] = (byte) crc;

			} catch (Exception e) {

				System.out.println("imgConvert error " + e);

			}
			// Errors in the palette step are only printed, so decoding still runs on whatever
			// bytes were edited by then.
			Image i = Image.createImage(imgData, 0, imgData.length);

			return i;
		} catch (Exception e) {
			System.out.println("getColoredImage error " + e);
		}
		return null;
	}

	// PNG文件标识 (89 50 4E 47 0D 0A 1A 0A)
	// 数据块包括
	// IHDR 图像头部数据块
	// PLTE 调色板数据块
	// IDAT 图像数据块
	// IEND 图像尾部数据块

	/**
	 * 创建加密图片（关键函数）
	 */
	private static byte[] pngHeader = { -119, 80, 78, 71,
			13, 10, 26, 10 };

	/**
	 * The resource starts with an int giving the full image length. The stored bytes after it fill
	 * positions 8 onward, and the first eight positions are filled from pngHeader at the end.
	 */
	private static byte[] readEncryptedImage(String filename) {
		byte[] imageData;
		int offset;
		try {
			DataInputStream dis = new DataInputStream(Runtime.getRuntime()
					.getClass().getResourceAsStream(filename));
			imageData = new byte[dis.readInt()]; // 获得长度
			dis.readFully(imageData, 8, imageData.length - 8);
			dis.close();
			System.gc();
			offset = imageData.length;
			// Four bytes starting at index length / 4 are XORed with the big-endian bytes of the
			// length. Example: length 1000 touches indices 250 to 253 with 0, 0, 3 and 232. The
			// fixed header is then copied into positions 0 to 7.
			imageData[offset >> 2] ^= (offset >>> 24); // 以四个字节为一组进行异或
			imageData[(offset >> 2) + 1] ^= (offset >>> 16);
			imageData[(offset >> 2) + 2] ^= (offset >>> 8);
			imageData[(offset >> 2) + 3] ^= (offset);
			// 将PNG的文件头放回文件头中
			System.arraycopy(pngHeader, 0, imageData, 0, 8);
			return imageData;
		} catch (IOException e) {
			System.out.println("createEncryptImage error = " + e
					+ "filename = " + filename);
		}
		return null;
	}

}// class end
