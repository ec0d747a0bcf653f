import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Core game canvas: menu flow, gameplay loop, rendering and input handling.
 */
public final class ShooterCanvas extends Canvas implements Runnable {
	/** Purchase screen shown before a new game starts. */
	public CrackCanvas screen;

	/** Sequenced intro animation frames shown before the title screen settles. */
	public Image[] titleImages;

	/** Current step inside the title animation. */
	public int titleStep;

	/** Whether background music is currently enabled. */
	public boolean musicOn = false;

	/** MIDI background player. */
	public Player bgmPlayer;

	public static short width = 240;
	public static short height = 320;

	/** Record ids of the stored ranking entries. */
	private Vector recordIds = new Vector();

	/** Top five scores loaded from persistent storage. */
	private int[] topScores = new int[5];

	/** Current score. */
	private int score = 0;

	private MainMidlet midlet;
	private Thread gameThread;
	private Random random = new Random();

	/** Boss currently active in the stage. */
	private BossEnemy boss;

	/** Whether a game is in progress. */
	private boolean started = false;

	/** Thread keep-running flag for the game loop. */
	public boolean running = true;

	/** Global animation frame counter. */
	private int frameCount = 0;

	/** Post-boss stage clear countdown. */
	private int stageEndTimer = 0;

	/**
	 * High-level scene value:
	 * 0 = initial loading, 1 = sound splash, 2 = title intro, 3 = main menu,
	 * 4 = character select, 5 = stage loading map, 6 = about, 7 = gameplay,
	 * 8 = help, 9 = ending, 10 = pause menu, 11 = ranking, 14 = pause screen
	 */
	public static byte state = 0;

	/** Secondary sub-state value used inside scenes. */
	public static byte subState = 0;

	/** Direction table used to scatter the shards of an exploding enemy shot. */
	private final byte[] waveX = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7,
			-6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };
	private final byte[] waveY = { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6,
			7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };

	/** Player sprite hitbox padding reused by collision checks. */
	private byte[] hitOffset = { 4, 5 };

	/** Delay counter between title animation steps. */
	private byte introTimer = 0;

	/** Y position of the main menu entry. */
	private int menuY = height - 35;

	private static Image[] menuImages = new Image[2];
	private static Image[] selectImages = new Image[4];

	/** Y positions of the two arrow images on the select screen. */
	private int arrow1Y = 244;
	private int arrow2Y = 244;

	/** X positions of the two selectable character cards. */
	private int slot1X = 63;
	private int slot2X = 243;

	/** Arrow bounce step. */
	private byte moveStep = 0;

	/** Selected character (1 or 2). */
	private byte playerSide = 1;

	private byte animFrame = 0;

	/** Demo shot animation on the select screen. */
	private byte attackState = 1;
	private byte attackX = 110;
	private byte attackY = 40;
	private byte attackSub = 0;
	private byte spread = 0;

	/** Card slide animations on the select screen. */
	private boolean slideOut = false;
	private boolean slideIn = false;
	private boolean keyLeft = false;
	private boolean keyRight = false;

	/** Stage map image. */
	private Image mapImage = null;

	private static Image[] weaponIcons = new Image[3];

	/** Charge effect frames. */
	private static Image[] saveImages = new Image[5];

	/** Number of background images per stage. */
	private static byte[] stageImageCounts = { 1, 1, 1, 1 };

	private static Image[] stageBg;
	private static Image[] playerImages = new Image[4];
	private static Image[] shotImages = new Image[1];
	private static Image[] shot2Images = new Image[5];
	private static Image[] subShotImages = new Image[1];
	private static Image subShotImage;
	private static Image[] subShotDanImages = new Image[4];
	private static Image[] hitImages = new Image[2];
	private static Image[] fireImages = new Image[3];
	private static Image[] shadowImages = new Image[1];
	private static Image[] sa3Images = new Image[1];
	private static Image numImage;
	private static Image switchImage;
	private static Image toggleImage;
	private static Image menuStrImage;

	public static Image dangerImage = null;
	public static Image uiImage;
	public static byte bossState = 0;
	private static Image mainMenuImage = null;
	public static boolean endFlag = false;
	private static Image overImage = null;
	private static Image endImage = null;

	private Image chooseImage = null;
	private Image chooseBgImage = null;

	/** Frames since a special attack was triggered. */
	private int flashTimer = 0;

	/** Special attack flags per weapon type. */
	private boolean[] specialActive = new boolean[3];

	/** 主角X轴坐标 */
	private int playerX;

	/** 主角y轴坐标 */
	private int playerY;

	/** 主角移动速度 */
	private int playerSpeed = 3;

	/** Extra damage of the next hit after a full charge. */
	private int bonusDamage;

	/** Charge gauge. */
	private int powerGauge = 160;
	private int chargeTime;
	private int gaugeTick;

	private boolean playerAlive = true;

	/** 是否处于蓄力状态 */
	private boolean charging = false;

	private int respawnTimer = 0;
	private int spawnTimer = 0;

	/** 无敌帧 */
	private int hitCooldown = 0;

	/** 主角命 */
	private int lives = 3;

	/** 主角大招数目 */
	private int bombs = 3;

	/** 主角血量 */
	private int health = 160;

	/** Whether the player is flying in at stage start. */
	private boolean entering = false;

	private boolean soundSwitchOn = false;
	private byte enterTimer = 0;

	/** 0 is not charged, 1 is charging, 2 is full power */
	private byte chargeState = 0;

	/** Health regeneration tick. */
	private byte regenTick = 0;
	private byte chargeFrame = 0;

	private int weaponType = 2;
	private int weaponLevel = 1;
	private int savedWeaponLevel;

	/** Player bullets, positions in tenths of a pixel. */
	private boolean[] bulletActive = new boolean[40];
	private int[] bulletKind = new int[40];
	private int[] bulletX = new int[40];
	private int[] bulletY = new int[40];
	private int[] bulletVx = new int[40];
	private int[] bulletVy = new int[40];

	private int fireCooldown;
	private int fireDelay = 8;
	private int burstTimer;
	private int tick;
	public int speedScale = 1;

	private boolean moveUp = false;
	private boolean moveDown = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;

	private static Image bombEnemyImage = null;
	private static Image[][] enemyImages = new Image[60][6];

	private boolean[] enemyAlive = new boolean[20];
	private int[] enemyType = new int[20];
	private int[] enemyX = new int[20];
	private int[] enemyY = new int[20];
	private int[] enemyState = new int[20];
	private int[] enemyVx = new int[20];
	private int[] enemyVy = new int[20];
	private int[] enemyW = new int[20];
	private int[] enemyH = new int[20];

	/** 敌人血量 */
	private int[] enemyHp = new int[20];
	private int[] enemyMaxHp = new int[20];

	/** Item dropped on death; values of 4 and above drop nothing. */
	private int[] enemyDrop = new int[20];
	private int[] enemyDeathTimer = new int[20];
	private int[] enemyAge = new int[20];
	private boolean[] enemyHit = new boolean[20];
	private boolean[] enemyFire = new boolean[20];

	private Image[][] enemyShotImages = new Image[5][4];
	private boolean[] enemyShotActive = new boolean[80];
	private int[] enemyShotKind = new int[80];
	private int[] enemyShotX = new int[80];
	private int[] enemyShotY = new int[80];
	private int[] enemyShotVx = new int[80];
	private int[] enemyShotVy = new int[80];
	private int[] enemyShotLife = new int[80];

	private int[] aimVector = new int[2];

	private static Image[][] itemImages = new Image[4][2];
	private boolean[] itemActive = new boolean[10];
	private int[] itemKind = new int[10];
	private int[] itemX = new int[10];
	private int[] itemY = new int[10];
	private int[] itemVx = new int[10];
	private int[] itemVy = new int[10];
	private int[] itemLife = new int[10];

	private int loadStep = 0;
	private int menuTimer = 0;
	private static Image[] logoImages = null;
	private static Image soundSplash = null;

	private byte stage = 1;
	private boolean patternBuilt = false;
	private int[] spawnSchedule = null;
	private boolean bossPhaseActive = false;
	private int deathTimer = 0;
	private boolean stageClear = false;

	private String[] stageTexts = { "贯通箭攻击力很强", "扩散箭范围广但威力稍弱", "按7键切换武器", "按5键蓄力后能发动强力攻击", "按0键可使用龙焰保命" };
	private Image cloudImage;
	private int scrollTick = 0;
	private int scoreOffset = 0;

	public boolean exiting;
	public boolean pausedByHide;

	private byte bossIndex = 0;
	private byte[][] bossOrder = { { 1 }, { 2 }, { 3 }, { 4 } };
	private BossEnemy[] bossList;
	private short[][] bossHitBox = { { 27, 27 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };

	private int menuCursor = 0;
	private byte animTick2 = 0;

	public int mapX = 0;
	public int mapY = 0;
	public int mapProgress = -1;
	public int loadProgress = 0;

	private int entryTick = 10;
	private int entryOffset = 0;

	public int charWidth = 6;
	public int charSpacing = 1;
	private byte wayFrame = 0;

	/** Boss hit area against player bullets. */
	private final short[][] collisionBox = { { 41, 20 }, { 50, 4 }, { 18, 14 }, { 15, 25 } };

	private boolean flickerPhase = false;
	private boolean progressDir = false;
	private byte extraLifeStage = 0;
	private final int[] extraLifeScores = { 200000, 800000, 1000000 };
	private int spawnIndex;

	/** Hit points per enemy type, indexed by type - 10. */
	public short[] enemyHpTable = { 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 0, 50, 50, 50, 50, 50, 50, 50, 50, 50,
			50, 50, 50, 50, 50, 50, 50, 50, 50, 500, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 50, 50, 50, 50, 50, 50,
			50, 50, 50, 50 };
	private byte[][] hitBoxes = { { 2, 2 }, { 2, 2 }, { 3, 3 }, { 3, 3 }, { 50, 4 } };

	/** Four directions used to scatter dropped items. */
	public byte[][] scatterDirs = { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };

	private int seedA = -12345;
	private int seedB = -54321;

	private String[] aboutLines;
	private String[] helpLines;

	private static final int textWidthLimit = width - 20;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final int charPixelWidth = font.charWidth('中') > 0 ? font.charWidth('中') : font.stringWidth("qn");
	public static final int lineHeight = font.getHeight() <= 0 ? (charPixelWidth + 2) : (font.getHeight() + 3);

	private int[] cloudPos = new int[2];
	private int cloudMode = 1;
	private int cloudTimer;

	/** Shows the purchase dialog inside CrackCanvas, or goes straight to character select. */
	private void showStartDialog() {
		if (screen.startCrack(1, 3, 0, -1, null, true, false)) {
			screen.loadAnimation(new String[] { "/001.png", "/002.png" }, 30);
			screen.showText(
					"想体验IMAX3D身临其境的影音效果吗？立刻化身阿凡达感受天神下凡的史诗冒险，仅需支付信息费6元，需破解3条短信，2元/条（不含通信费）。购买成功后游戏自动保存。客服电话 ：13800000000");
			keyReleased(0);
			screen.switchTo(screen);
			return;
		}
		setState((byte) 4);
	}

	public final void onScreenCommand(CrackCanvas screen) {
		switch (screen.state) {
		case 3:
			setState((byte) 4);
			break;
		case 4:
			setState((byte) 3);
			return;
		default:
			break;
		}
	}

	private static void fillBackground(Graphics graphics, int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, width, height);
	}

	private void fillTitleBand(Graphics graphics, int color) {
		graphics.setColor(color);
		graphics.fillRect(0, height / 3, width, titleImages[0].getHeight());
	}

	private void loadTitleImages() {
		titleImages = new Image[15];
		for (int index = 0; index < titleImages.length; index++) {
			titleImages[index] = loadImage("/title/" + index + ".png");
		}
	}

	private void drawTitle(Graphics graphics) {
		fillBackground(graphics, 0x000000);
		int bandY = height / 3;
		if (titleStep < 3) {
			graphics.drawImage(titleImages[0], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 15) {
			graphics.drawImage(titleImages[1], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 20) {
			graphics.drawImage(titleImages[2], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 22) {
			fillTitleBand(graphics, 0xFFFFFF);
			return;
		}
		if (titleStep < 32) {
			graphics.drawImage(titleImages[3], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 34) {
			fillTitleBand(graphics, 0xFFFFFF);
			return;
		}
		if (titleStep < 44) {
			graphics.drawImage(titleImages[4], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 49) {
			graphics.drawImage(titleImages[5], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 54) {
			graphics.drawImage(titleImages[6], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 59) {
			graphics.drawImage(titleImages[7], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 61) {
			fillTitleBand(graphics, 0xFFFFFF);
			return;
		}
		if (titleStep < 66) {
			graphics.drawImage(titleImages[8], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 73) {
			graphics.drawImage(titleImages[9], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 78) {
			graphics.drawImage(titleImages[10], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 83) {
			graphics.drawImage(titleImages[11], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 85) {
			fillTitleBand(graphics, 0xFFFFFF);
			return;
		}
		if (titleStep < 88) {
			fillBackground(graphics, 0x000000);
			return;
		}
		if (titleStep < 89) {
			graphics.drawImage(titleImages[12], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep < 90) {
			graphics.drawImage(titleImages[13], 0, bandY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (titleStep <= 110) {
			graphics.drawImage(titleImages[14], 0, bandY, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void initMusic() {
		try {
			bgmPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/0.mid"), "audio/midi");
			bgmPlayer.realize();
			bgmPlayer.prefetch();
			bgmPlayer.setLoopCount(-1);
		} catch (Exception e) {
		}
	}

	private void startMusic() {
		if (musicOn) {
			try {
				bgmPlayer.start();
			} catch (Exception e) {
			}
		}
	}

	private void stopMusic() {
		try {
			bgmPlayer.stop();
		} catch (Exception e) {
		}
	}

	private void toggleMusic() {
		musicOn = !musicOn;
		if (!musicOn) {
			stopMusic();
		}
	}

	public ShooterCanvas(MainMidlet midlet) {
		pausedByHide = musicOn;
		Runtime.getRuntime().totalMemory();
		screen = new CrackCanvas(midlet, this, "sms", width, height);
		this.midlet = midlet;
		initMusic();
		logoImages = new Image[2];
		for (int index = 0; index < logoImages.length; index++)
			logoImages[index] = loadImage("/logo" + (index + 1) + ".png");
		setFullScreenMode(true);
		setState((byte) 0);
		gameThread = new Thread(this);
		gameThread.start();
		loadRanking();
	}

	private static void setState(byte newState) {
		state = newState;
		subState = 0;
	}

	public final void run() {
		long frameDelay = 40L;
		while (running) {
			if (!exiting) {
				long start = System.currentTimeMillis();
				Thread.yield();
				updateState();
				repaint();
				serviceRepaints();
				long elapsed = System.currentTimeMillis() - start;
				if (elapsed < frameDelay) {
					try {
						Thread.sleep(frameDelay - elapsed);
					} catch (Exception exception) {
						logError("sleep error in run()");
					}
				}
				continue;
			}
			running = false;
			midlet.notifyDestroyed();
		}
	}

	private void resetKeys() {
		moveUp = moveDown = moveLeft = moveRight = false;
	}

	public final void hideNotify() {
		pausedByHide = musicOn;
		if (musicOn)
			toggleMusic();
		if (state == 7) {
			setState((byte) 10);
			menuCursor = 0;
			resetKeys();
		}
	}

	public final void showNotify() {
		musicOn = pausedByHide;
		startMusic();
	}

	private void bounceArrows(boolean left, boolean right) {
		keyLeft = left;
		keyRight = right;
		if (moveStep < 5) {
			moveStep++;
			if (keyLeft)
				arrow1Y++;
			else
				arrow2Y++;
		} else if (moveStep >= 5 && moveStep < 10) {
			moveStep++;
			if (keyLeft)
				arrow1Y--;
			else
				arrow2Y--;
			if (moveStep == 10) {
				moveStep = 0;
				if (keyLeft) {
					keyLeft = false;
					return;
				}
				if (!keyLeft)
					keyRight = false;
			}
		}
	}

	private void updateSlide() {
		if (keyLeft && playerSide == 1 && !slideOut && !slideIn) {
			slot2X = 243;
			slideOut = true;
		}
		if (keyRight && playerSide == 1 && !slideOut && !slideIn) {
			slot2X = -117;
			slideIn = true;
		}
		if (keyLeft && playerSide == 2 && !slideOut && !slideIn) {
			slot1X = 243;
			slideOut = true;
		}
		if (keyRight && playerSide == 2 && !slideOut && !slideIn) {
			slot1X = -117;
			slideIn = true;
		}
		if (slideOut) {
			if (slot1X > -117 && playerSide == 1) {
				slot1X -= 10;
				slot2X -= 10;
			} else if (slot1X == -117 && playerSide == 1) {
				slideOut = false;
				playerSide = 2;
			} else if (slot2X > -117 && playerSide == 2) {
				slot1X -= 10;
				slot2X -= 10;
			} else if (slot2X == -117 && playerSide == 2) {
				slideOut = false;
				playerSide = 1;
			}
		}
		if (slideIn) {
			if (slot1X < 243 && playerSide == 1) {
				slot1X += 10;
				slot2X += 10;
				return;
			}
			if (slot1X == 243 && playerSide == 1) {
				slideIn = false;
				playerSide = 2;
				return;
			}
			if (slot2X < 243 && playerSide == 2) {
				slot1X += 10;
				slot2X += 10;
				return;
			}
			if (slot2X == 243 && playerSide == 2) {
				slideIn = false;
				playerSide = 1;
			}
		}
	}

	private void updateAttack() {
		if (!keyLeft && !keyRight && playerSide == 1) {
			if (attackState == 1) {
				if (attackY > 0)
					attackY -= 5;
				else if (attackY <= 0 && attackSub < 1) {
					attackSub++;
					attackX = 114;
					attackY = 40;
				} else if (attackY <= 0 && attackSub >= 1) {
					attackState = 2;
					attackX = 117;
					attackY = 50;
					spread = 0;
					attackSub = 0;
				}
			} else if (attackState == 2) {
				if (attackY > 0) {
					attackY -= 5;
					spread += 2;
				} else if (attackY <= 0 && attackSub < 1) {
					attackSub++;
					attackX = 117;
					attackY = 50;
					spread = 0;
				} else if (attackY <= 0 && attackSub >= 1) {
					attackState = 1;
					attackX = 114;
					attackY = 40;
					attackSub = 0;
				}
			}
		}
		if (!keyLeft && !keyRight && playerSide == 2) {
			if (attackState == 3) {
				if (attackY > 0) {
					attackY -= 5;
					return;
				}
				if (attackY <= 0 && attackSub < 1) {
					attackSub++;
					attackX = 116;
					attackY = 40;
					return;
				}
				if (attackY <= 0 && attackSub >= 1) {
					attackState = 4;
					attackX = 114;
					attackY = 50;
					spread = 0;
					attackSub = 0;
					return;
				}
			} else if (attackState == 4) {
				if (attackY > 0) {
					attackY -= 5;
					return;
				}
				if (attackY <= 0 && attackSub < 1) {
					attackSub++;
					attackX = 114;
					attackY = 50;
					spread = 0;
					return;
				}
				if (attackY <= 0 && attackSub >= 1) {
					attackState = 3;
					attackX = 116;
					attackY = 40;
					attackSub = 0;
				}
			}
		}
	}

	private void updateAnimFrame() {
		if (animFrame < 8) {
			animFrame++;
			return;
		}
		animFrame = 0;
	}

	private void updateState() {
		switch (state) {
		case 2:
			if (introTimer < 3) {
				introTimer++;
				return;
			}
			introTimer = 0;
			if (titleStep <= 110) {
				titleStep++;
				return;
			}
			loadStep(0, true, 30);
			setState((byte) 3);
			loadStep(5, false, 0);
			return;
		case 4:
			if (keyLeft && !keyRight || !keyLeft && keyRight)
				bounceArrows(keyLeft, keyRight);
			updateSlide();
			updateAnimFrame();
			updateAttack();
			return;
		case 7:
			if (tick == 0 && mapImage != null) {
				mapImage = null;
				System.gc();
			}
			scrollTick++;
			if (loadProgress >= 50)
				progressDir = true;
			else if (loadProgress <= 0)
				progressDir = false;
			if (progressDir) {
				if (scrollTick >= 52) {
					loadProgress--;
					scrollTick = 0;
				}
			} else if (scrollTick >= 52) {
				loadProgress++;
				scrollTick = 0;
			}
			tick += speedScale;
			flickerPhase = !flickerPhase;
			updateTimers();
			updateBoss();
			updateSpawns();
			if (stage == 1)
				updateCloud();
			updateEffects();
			checkEnemyCollision();
			break;
		}
	}

	/**
	 * Loads or releases one group of image resources.
	 */
	private boolean loadStep(int step, boolean load, int arg) {
		switch (step) {
		case 0:
			return loadMenuImages(load);
		case 1:
			return loadStageImages(load, arg);
		case 2:
			return loadEnemyImages(load, arg);
		case 3:
			return releaseMenuImages(load);
		case 4:
			return loadPlayerImages(load);
		case 5:
			return loadIntroImages(load);
		case 6:
			return loadChooseImages(load);
		}
		logError("error in loadData(int step,boolean is)");
		logError("step = " + step);
		return false;
	}

	private boolean loadChooseImages(boolean load) {
		if (load) {
			if (chooseImage == null)
				chooseImage = loadImage("/imgChos.png");
			if (chooseBgImage == null)
				chooseBgImage = loadImage("/imgChBg.png");
			if (toggleImage == null)
				toggleImage = loadImage("/kaiguan1.png");
		} else {
			chooseImage = null;
			chooseBgImage = null;
			toggleImage = null;
			System.gc();
		}
		return true;
	}

	private static boolean releaseMenuImages(boolean load) {
		if (!load) {
			for (int index = 0; index < menuImages.length; index++)
				menuImages[index] = null;
			mainMenuImage = null;
			System.gc();
			return true;
		}
		return true;
	}

	private boolean loadPlayerImages(boolean load) {
		if (load) {
			for (int index = 0; index < 4; index++)
				selectImages[index] = loadImage("/SelectPlayer/SelectPlayer_" + index + ".png");
			for (int index = 0; index < 4; index++)
				playerImages[index] = loadImage("/player_" + index + ".png");
			shotImages[0] = loadImage("/shot1.png");
			shot2Images[0] = loadImage("/shot2_0.png");
			shot2Images[1] = loadImage("/shot2_1.png");
			return true;
		}
		for (int index = 0; index < selectImages.length; index++)
			selectImages[index] = null;
		for (int index = 0; index < playerImages.length; index++)
			playerImages[index] = null;
		shotImages[0] = null;
		shot2Images[0] = null;
		shot2Images[1] = null;
		System.gc();
		return true;
	}

	private boolean loadIntroImages(boolean load) {
		if (!load) {
			for (int index = 0; index < titleImages.length; index++)
				titleImages[index] = null;
			System.gc();
			return true;
		}
		loadTitleImages();
		return true;
	}

	private boolean loadMenuImages(boolean load) {
		if (load) {
			logoImages = null;
			System.gc();
			for (int index = 0; index < menuImages.length; index++)
				menuImages[index] = loadImage("/menu_" + index + ".png");
			mainMenuImage = loadImage("/mainMenu.png");
			numImage = loadImage("/num.png");
			if (switchImage == null)
				switchImage = loadImage("/kaiguan.png");
			return true;
		}
		for (int index = 0; index < menuImages.length; index++)
			menuImages[index] = null;
		mainMenuImage = null;
		System.gc();
		return true;
	}

	private boolean loadStageImages(boolean load, int gauge) {
		if (gauge < 0) {
			logError("error in loadData_1 guage < 0");
			return false;
		}
		if (load) {
			switch (gauge) {
			case 0:
				uiImage = loadImage("/UI.png");
				dangerImage = loadImage("/danger.png");
				if (playerSide == 1) {
					playerImages[0] = loadImage("/player_0.png");
					playerImages[1] = loadImage("/player_1.png");
					break;
				}
				playerImages[2] = loadImage("/player_2.png");
				playerImages[3] = loadImage("/player_3.png");
				break;
			case 1:
				subShotImage = loadImage("/subShot_0.png");
				break;
			case 2:
				shotImages[0] = loadImage("/shot1.png");
				break;
			case 3:
				shot2Images[0] = loadImage("/shot2_0.png");
				menuStrImage = loadImage("/menu_Str.png");
				loadImage("/sideFire.png");
				break;
			case 4:
				shot2Images[1] = loadImage("/shot2_1.png");
				shot2Images[2] = loadImage("/shot2_2.png");
				shot2Images[3] = loadImage("/shot2_3.png");
				shot2Images[4] = loadImage("/shot2_4.png");
				for (int index = 0; index < shadowImages.length; index++)
					shadowImages[index] = loadImage("/imgMyShipshadow_" + index + ".png");
				break;
			case 5:
				subShotImages[0] = subShotImage;
				for (int index = 0; index < fireImages.length; index++)
					fireImages[index] = loadImage("/fire_" + index + ".png");
				break;
			case 6:
				endFlag = false;
				overImage = loadImage("/over.png");
				bombEnemyImage = loadImage("/bomb_enemy.png");
				break;
			case 7:
				for (int index = 0; index < 3; index++)
					weaponIcons[index] = loadImage("/weapon/" + index + ".png");
				break;
			case 8:
				for (int index = 0; index < 5; index++)
					saveImages[index] = loadImage("/imgsaveen/imgsaveen" + index + ".png");
				break;
			case 9:
				for (int index = 0; index < sa3Images.length; index++)
					sa3Images[index] = loadImage("/sa3_" + index + ".png");
				break;
			case 11:
				hitImages[0] = loadImage("/hited_0.png");
				hitImages[1] = loadImage("/hited_1.png");
				break;
			case 12:
				for (int index = 0; index < enemyShotImages.length; index++) {
					int frames = 4;
					if (index <= 3)
						frames = 1;
					for (int frame = 0; frame < frames; frame++)
						enemyShotImages[index][frame] = loadImage("/enemyshot" + index + "_" + frame + ".png");
				}
				break;
			case 13:
				for (int index = 0; index < itemImages.length; index++) {
					itemImages[index][0] = loadImage("/item_" + index + "_0.png");
					itemImages[index][1] = loadImage("/item_" + index + "_1.png");
				}
				break;
			case 15:
				numImage = loadImage("/num.png");
				break;
			case 17:
				subShotDanImages[0] = loadImage("/subShotDan_0.png");
				subShotDanImages[1] = loadImage("/subShotDan_3.png");
				subShotDanImages[2] = loadImage("/subShotDan_2.png");
				subShotDanImages[3] = loadImage("/subShotDan_3.png");
				break;
			case 30:
				return true;
			}
			switch (stage) {
			case 1:
				mapX = 182;
				mapY = 121;
				cloudPos[0] = 20;
				cloudPos[1] = -70;
				cloudImage = loadImage("/imgcloud.png");
				return false;
			case 2:
				mapX = 140;
				mapY = 153;
				cloudImage = null;
				System.gc();
				return false;
			case 3:
				mapX = 106;
				mapY = 156;
				return false;
			case 4:
				mapX = 51;
				mapY = 93;
				return false;
			}
			return false;
		}
		uiImage = null;
		dangerImage = null;
		if (playerSide == 1) {
			playerImages[0] = null;
			playerImages[1] = null;
		} else {
			playerImages[2] = null;
			playerImages[3] = null;
		}
		subShotImage = null;
		shotImages[0] = null;
		shot2Images[0] = null;
		menuStrImage = null;
		shot2Images[1] = null;
		shot2Images[2] = null;
		shot2Images[3] = null;
		shot2Images[4] = null;
		for (int index = 0; index < shadowImages.length; index++)
			shadowImages[index] = null;
		subShotImages[0] = null;
		for (int i = 0; i < fireImages.length; i++)
			fireImages[i] = null;
		overImage = null;
		bombEnemyImage = null;
		for (int i = 0; i < 3; i++)
			weaponIcons[i] = null;
		for (int i = 0; i < 5; i++)
			saveImages[i] = null;
		for (int i = 0; i < sa3Images.length; i++)
			sa3Images[i] = null;
		hitImages[0] = null;
		hitImages[1] = null;
		for (int index = 0; index < enemyShotImages.length; index++) {
			int frames = 4;
			if (index <= 3)
				frames = 1;
			for (int frame = 0; frame < frames; frame++)
				enemyShotImages[index][frame] = null;
		}
		for (int index = 0; index < itemImages.length; index++) {
			itemImages[index][0] = null;
			itemImages[index][1] = null;
		}
		numImage = null;
		subShotDanImages[0] = null;
		subShotDanImages[1] = null;
		subShotDanImages[2] = null;
		subShotDanImages[3] = null;
		return true;
	}

	private boolean loadEnemyImages(boolean load, int gauge) {
		if (gauge < 0) {
			logError("error in loadData_2 guage < 0");
			return false;
		}
		if (!load) {
			if (bossList != null) {
				for (int index = 0; index < bossList.length; index++) {
					if (bossList[index].sprites != null) {
						for (int spriteIndex = 0; spriteIndex < bossList[index].sprites.length; spriteIndex++)
							bossList[index].sprites[spriteIndex] = null;
						bossList[index].sprites = null;
					}
				}
				bossList = null;
				boss = null;
			}
			if (stageBg != null) {
				for (int index = 0; index < stageBg.length; index++)
					stageBg[index] = null;
				stageBg = null;
			}
			for (int index = 0; index < enemyImages.length; index++)
				for (int imageIndex = 0; imageIndex < enemyImages[index].length; imageIndex++)
					enemyImages[index][imageIndex] = null;
			System.gc();
			return false;
		}
		switch (gauge) {
		case 2:
			if (bossList == null) {
				bossList = new BossEnemy[bossOrder[stage - 1].length];
				for (int index = 0; index < bossList.length; index++)
					bossList[index] = new BossEnemy(this, bossOrder[stage - 1][index]);
				boss = bossList[0];
				bossIndex = 0;
			}
			break;
		case 7:
			loadProgress = 0;
			stageBg = new Image[stageImageCounts[stage - 1]];
			for (int index = 0; index < stageBg.length; index++)
				stageBg[index] = loadImage("/stage" + stage + "/" + index + ".png");
			break;
		}
		switch (stage) {
		case 1:
			switch (gauge) {
			case 11:
				for (int index = 0; index < 1; index++) {
					enemyImages[40][index] = loadImage("/enemy/e40_" + index + ".png");
					enemyImages[41][index] = enemyImages[40][index];
					enemyImages[42][index] = enemyImages[40][index];
				}
				break;
			case 13:
				for (int index = 0; index < 1; index++)
					enemyImages[46][index] = loadImage("/enemy/e46_" + index + ".png");
				break;
			case 14:
				for (int index = 0; index < 1; index++)
					enemyImages[13][index] = loadImage("/enemy/e13_" + index + ".png");
				break;
			}
			break;
		case 2:
			switch (gauge) {
			case 10:
				for (int index = 0; index < 1; index++)
					enemyImages[11][index] = loadImage("/enemy/e_2_11_" + index + ".png");
				break;
			case 11:
				for (int index = 0; index < 1; index++)
					enemyImages[12][index] = loadImage("/enemy/e_2_12_" + index + ".png");
				break;
			case 12:
				for (int index = 0; index < 1; index++)
					enemyImages[46][index] = loadImage("/enemy/e46_" + index + ".png");
				break;
			case 13:
				for (int index = 0; index < 1; index++)
					enemyImages[13][index] = loadImage("/enemy/e13_" + index + ".png");
				break;
			}
			break;
		case 3:
			switch (gauge) {
			case 10:
				for (int index = 0; index < 1; index++)
					enemyImages[50][index] = loadImage("/enemy/e_3_50_" + index + ".png");
				break;
			case 11:
				enemyImages[51][0] = loadImage("/enemy/e_3_51_0.png");
				break;
			case 12:
				for (int index = 0; index < 1; index++)
					enemyImages[46][index] = loadImage("/enemy/e46_" + index + ".png");
				break;
			}
			break;
		case 4:
			switch (gauge) {
			case 10:
				for (int index = 0; index < 1; index++)
					enemyImages[59][index] = loadImage("/enemy/e_4_61_" + index + ".png");
				break;
			}
			break;
		}
		return gauge == 30;
	}

	/**
	 * Loads an image resource, logging and returning null on failure.
	 */
	private static Image loadImage(String s) {
		Image image = null;
		try {
			image = Image.createImage(s);
		} catch (Exception exception) {
			System.out.println("initImage ### " + s + " ### error  &&  " + exception.toString());
		}
		return image;
	}

	private void checkEnemyCollision() {
		for (int index = 0; index < 20; index++) {
			if ((enemyType[index] >= 40 || enemyType[index] == 13) && enemyAlive[index] && playerAlive
					&& Math.abs(enemyX[index] - playerX) <= enemyW[index] / 2 + hitOffset[0]
					&& Math.abs(enemyY[index] - playerY) <= enemyH[index] / 2 + hitOffset[1] && hitCooldown <= 0) {
				health -= 45;
				if (health <= 0)
					onPlayerHit();
				else {
					hitCooldown = 20;
					if (weaponLevel > 1)
						weaponLevel--;
				}
			}
		}

		if (playerAlive && boss.active
				&& Math.abs(boss.x - playerX) <= bossHitBox[boss.bossType - 1][0] + hitOffset[0]
				&& Math.abs(boss.y - playerY) <= bossHitBox[boss.bossType - 1][1] + hitOffset[1] && hitCooldown <= 0) {
			health -= 45;
			if (health <= 0) {
				onPlayerHit();
				return;
			}
			hitCooldown = 20;
			if (weaponLevel > 1)
				weaponLevel--;
		}
	}

	private void resetPlayer() {
		playerAlive = true;
		respawnTimer = 0;
		health = 160;
		bombs = 3;
		hitCooldown = 60;
		spawnTimer = 20;
		fireCooldown = spawnTimer >> 1;
		burstTimer = 0;
		playerX = width / 2;
		playerY = height + 20;
	}

	private void updateTimers() {
		if (charging && chargeTime < 110)
			chargeTime += 4;
		if (!charging && powerGauge < 110) {
			if (gaugeTick >= 15) {
				powerGauge++;
				gaugeTick = 0;
			} else {
				gaugeTick++;
			}
		}
		if (health > 0 && health < 110) {
			if (regenTick < 40) {
				regenTick++;
			} else {
				regenTick = 0;
				health += 2;
			}
		}
		if (charging) {
			if (chargeTime < 100) {
				if (chargeFrame < 4)
					chargeFrame++;
				if (chargeFrame >= 4)
					chargeFrame = 0;
			} else {
				if (chargeFrame < 6)
					chargeFrame++;
				if (chargeFrame >= 6)
					chargeFrame = 0;
			}
		}
		updatePlayerMove();
		if (spawnTimer > 0)
			spawnTimer--;
		if (hitCooldown > 0)
			hitCooldown--;
		fireCooldown--;
		if (fireCooldown < 0 && !charging)
			firePlayerBullets();
		if (weaponLevel >= 4) {
			if (burstTimer > 0)
				burstTimer--;
			if (burstTimer == 0)
				fireWeapon();
		}
		updateBullets();
		// An active special attack clears all enemy shots until it expires.
		for (int index = 0; index < specialActive.length; index++) {
			if (specialActive[index]) {
				for (int shot = 0; shot < enemyShotActive.length; shot++)
					enemyShotActive[shot] = false;
				switch (index) {
				case 0:
					if (flashTimer >= 70)
						specialActive[0] = false;
					break;
				case 1:
					if (flashTimer >= 89)
						specialActive[1] = false;
					break;
				}
				flashTimer++;
				return;
			}
		}
	}

	private void updateSpawns() {
		if (tick % 30 == 1)
			spawnStageEnemies();
		updateEnemies();
		enemyShoot();
		updateEnemyBullets();
		checkEnemyBulletHits();
		if (stage == 2) {
			animTick2++;
			if (animTick2 > 4)
				animTick2 = 0;
		}
	}

	private void updateBoss() {
		if (bossPhaseActive && boss.active) {
			BossEnemy.update(boss);
			if (boss.engaged)
				BossEnemy.updateAttacks(boss);
		}
	}

	private void updateEffects() {
		updateItems();
		checkItemPickup();
	}

	private static void drawPause(Graphics graphics) {
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(0xFFFF00);
		graphics.drawString("暂停游戏", 90, 150, 0);
		graphics.drawString("返回", width, height, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawChoose(Graphics graphics) {
		graphics.drawImage(chooseBgImage, width >> 1, (height >> 1) + 6, 3);
		graphics.drawImage(chooseImage, width >> 1, height / 3 + menuCursor * 22 + 17, 17);
		graphics.drawImage(menuStrImage, width >> 1, 122, 17);
		graphics.setClip(131, 145, 20, 21);
		if (musicOn)
			graphics.drawImage(toggleImage, 131, 145, 0);
		else
			graphics.drawImage(toggleImage, 111, 145, 0);
		graphics.setClip(0, 0, width, height);
	}

	public final void paint(Graphics graphics) {
		frameCount = (frameCount + 1) % 2147483646;
		drawState(graphics);
	}

	private void drawState(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		switch (state) {
		case 0:
			initLoading();
			return;
		case 1:
			drawSplash(graphics);
			return;
		case 2:
			startMusic();
			drawTitle(graphics);
			return;
		case 3:
			startMusic();
			drawMenu(graphics);
			return;
		case 4:
			startMusic();
			drawPlayerSelect(graphics);
			return;
		case 5:
			startMusic();
			drawMap(graphics);
			return;
		case 6:
			startMusic();
			drawAbout(graphics);
			return;
		case 7:
			startMusic();
			drawGame(graphics);
			return;
		case 8:
			startMusic();
			drawHelp(graphics);
			return;
		case 9:
			startMusic();
			drawEnd(graphics);
			return;
		case 10:
			stopMusic();
			drawChoose(graphics);
			return;
		case 11:
			startMusic();
			drawRanking(graphics);
			return;
		case 14:
			stopMusic();
			drawPause(graphics);
			return;
		}
	}

	private void initLoading() {
		try {
			soundSplash = loadImage("/sound.png");
			logoImages = null;
			System.gc();
			setState((byte) 1);
			menuTimer = 0;
			menuCursor = 0;
			loadStep(5, true, 0);
			loadStep(0, true, 30);
		} catch (Exception exception) {
		}
	}

	private static void drawSplash(Graphics graphics) {
		graphics.drawImage(soundSplash, 0, 0, 0);
	}

	private void drawMenu(Graphics graphics) {
		menuTimer++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(menuImages[0], 0, 0, 20);
		switch (subState) {
		case 0:
			subState++;
			return;
		case 1:
			subState++;
			return;
		case 2:
			subState++;
			return;
		case 3:
			graphics.setClip(95, menuY, 64, 15);
			graphics.drawImage(mainMenuImage, 95, menuY - menuCursor * 16, 0);
			graphics.setClip(133, menuY, 12, 15);
			if (soundSwitchOn && menuCursor == 4) {
				graphics.drawImage(switchImage, 133, menuY + 2, 0);
				return;
			}
			if (!soundSwitchOn && menuCursor == 4)
				graphics.drawImage(switchImage, 121, menuY + 2, 0);
			break;
		}
	}

	private void drawPlayerSelect(Graphics graphics) {
		graphics.drawImage(selectImages[2], 0, 0, 0);
		graphics.drawImage(selectImages[0], slot1X, 185, 0);
		graphics.drawImage(selectImages[1], slot2X, 185, 0);
		graphics.drawImage(selectImages[3], 25, arrow1Y, 0);
		graphics.drawRegion(selectImages[3], 0, 0, selectImages[3].getWidth(), selectImages[3].getHeight(),
				Sprite.TRANS_MIRROR, 180, arrow2Y, 0);
		if (animFrame >= 0 && animFrame <= 4)
			graphics.drawImage(playerImages[0], slot1X + 57, 70, 17);
		else
			graphics.drawImage(playerImages[1], slot1X + 57, 70, 17);
		if (slot2X > -66 && slot2X < 158)
			if (animFrame >= 0 && animFrame <= 4)
				graphics.drawImage(playerImages[2], slot2X + 57, 70, 17);
			else
				graphics.drawImage(playerImages[3], slot2X + 57, 70, 17);
		if (!keyLeft && !keyRight && playerSide == 1) {
			if (attackState == 1) {
				graphics.drawImage(shot2Images[0], attackX, attackY, 0);
				graphics.drawImage(shot2Images[0], attackX + 11, attackY, 0);
			}
			if (attackState == 2) {
				graphics.drawImage(shotImages[0], attackX - spread, attackY, 0);
				graphics.drawImage(shotImages[0], attackX, attackY, 0);
				graphics.drawImage(shotImages[0], attackX + spread, attackY, 0);
			}
		}
		if (!keyLeft && !keyRight && playerSide == 2) {
			if (attackState == 3)
				graphics.drawImage(shot2Images[1], attackX, attackY, 0);
			if (attackState == 4) {
				graphics.drawImage(shot2Images[0], attackX, attackY, 0);
				graphics.drawImage(shot2Images[0], attackX + 11, attackY, 0);
			}
		}
	}

	private void drawLowEnemies(Graphics graphics) {
		for (int index = 19; index >= 0; index--) {
			if (enemyType[index] >= 10 && enemyType[index] <= 29) {
				if (enemyAlive[index]) {
					switch (enemyType[index]) {
					case 10:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 11:
						if (stage == 2)
							graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 12:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 13:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 29:
						graphics.drawImage(enemyImages[enemyType[index]][(frameCount % 20) / 10], enemyX[index],
								enemyY[index], 3);
						break;
					}
					enemyFire[index] = false;
					enemyHit[index] = false;
				} else if (enemyDeathTimer[index] < 25) {
					drawBlast(graphics, enemyDeathTimer[index], enemyX[index], enemyY[index]);
					enemyDeathTimer[index]++;
					graphics.setClip(0, 0, width, height);
				}
			}
		}
	}

	private void drawHighEnemies(Graphics graphics) {
		for (int index = 19; index >= 0; index--) {
			if (enemyType[index] >= 40) {
				if (enemyAlive[index]) {
					switch (enemyType[index]) {
					case 40:
					case 41:
					case 42:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 43:
					case 44:
					case 45:
					case 47:
						graphics.drawImage(enemyImages[40][0], enemyX[index], enemyY[index], 3);
						break;
					case 46:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 49:
						graphics.drawImage(enemyImages[13][0], enemyX[index], enemyY[index], 3);
						break;
					case 50:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 51:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					case 52:
						switch (enemyState[index]) {
						case 1:
						case 2:
						case 3:
							graphics.drawImage(enemyImages[enemyType[index]][1], enemyX[index], enemyY[index], 3);
							break;
						case 4:
							graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
							break;
						}
						break;
					case 59:
						graphics.drawImage(enemyImages[enemyType[index]][0], enemyX[index], enemyY[index], 3);
						break;
					}
					enemyFire[index] = false;
					enemyHit[index] = false;
				} else if (enemyDeathTimer[index] < 15) {
					drawBlast(graphics, enemyDeathTimer[index], enemyX[index], enemyY[index]);
					enemyDeathTimer[index]++;
					graphics.setClip(0, 0, width, height);
				}
			}
		}
	}

	private void drawGame(Graphics graphics) {
		drawScrollBg(graphics);
		if (flashTimer > 0 && flashTimer < 10 && flashTimer % 2 == 0)
			drawWeaponBg(graphics);
		drawLowEnemies(graphics);
		if (stage == 1)
			drawCloud(graphics);
		if (bossPhaseActive) {
			BossEnemy.drawWarning(boss, graphics);
			if (boss.health < 0 && boss.active) {
				boss.active = false;
				addScore(boss.maxHealth);
				for (int index = 0; index < 80; index++)
					enemyShotActive[index] = false;
			}
			if (boss.active) {
				BossEnemy.draw(boss, graphics);
			} else if (BossEnemy.playEntrance(boss, graphics)) {
				if (bossIndex < bossList.length - 1) {
					boss = bossList[++bossIndex];
					boss.active = true;
					boss.x = bossList[bossIndex - 1].x;
					boss.y = bossList[bossIndex - 1].y;
				} else {
					bossPhaseActive = false;
					stageClear = true;
					stageEndTimer = 100;
					bossState = 0;
					endFlag = false;
				}
			}
		}
		drawHighEnemies(graphics);
		drawItems(graphics);
		drawBullets(graphics);
		drawHud(graphics);
		drawPlayer(graphics);
		drawEnemyBullets(graphics);
		drawGameOver(graphics);
		updateStageClear();
	}

	private void drawMap(Graphics graphics) {
		switch (subState) {
		case 0:
			mapImage = loadImage("/map.png");
			loadStep(6, true, 0);
			loadStep(2, false, 30);
			loadStep(4, false, 0);
			loadStep = -1;
			subState++;
			break;
		case 1:
			mapProgress = loadStep / 2;
			if (loadStep(1, true, loadStep)) {
				loadStep = -1;
				subState++;
			}
			break;
		case 2:
			mapProgress = 15 + loadStep / 2;
			if (loadStep(2, true, loadStep)) {
				startStage();
				loadStep = -1;
				mapProgress = loadStep;
				setState((byte) 7);
			}
			break;
		}
		loadStep++;
		graphics.drawImage(mapImage, 0, 0, 20);
		graphics.fillArc(mapX - 2, mapY - 2, 4, 4, 0, 360);
		graphics.setClip(32, 280, 152, 2);
		graphics.setColor(0xFF0000);
		graphics.fillRect(42, 280, mapProgress * 152 / 30, 2);
		graphics.setClip(0, 0, width, height);
		graphics.setColor(0x000000);
		if (stage == 1) {
			graphics.drawString(stageTexts[0], 120, 220, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString(stageTexts[1], 120, 250, Graphics.TOP | Graphics.HCENTER);
		}
		if (stage == 2)
			graphics.drawString(stageTexts[2], 35, 225, 0);
		if (stage == 3)
			graphics.drawString(stageTexts[3], 15, 225, 0);
		if (stage == 4)
			graphics.drawString(stageTexts[4], 35, 225, 0);
	}

	private void startStage() {
		if (stage == 1) {
			started = true;
			score = 0;
			lives = 3;
			bombs = 3;
			if (playerSide == 1)
				weaponType = 0;
			else
				weaponType = 1;
			weaponLevel = 1;
		}
		if (stage == 1)
			fireDelay = 8;
		resetKeys();
		playerAlive = true;
		respawnTimer = 0;
		hitCooldown = 60;
		spawnTimer = 20;
		fireCooldown = 20;
		burstTimer = 20;
		playerX = width >> 1;
		playerY = height + 20;
		health = 160;
		bossState = 0;
		patternBuilt = false;
		frameCount = 0;
		entering = true;
		tick = 0;
		speedScale = 1;
		bossPhaseActive = false;
		stageClear = false;
		for (int i = 0; i < specialActive.length; i++)
			specialActive[i] = false;
		for (int i = 0; i < 40; i++)
			bulletActive[i] = false;
		for (int i = 0; i < 20; i++) {
			enemyAlive[i] = false;
			enemyDeathTimer[i] = 99;
			enemyDrop[i] = 99;
		}
		for (int i = 0; i < 80; i++) {
			enemyShotActive[i] = false;
		}
		for (int i = 0; i < 10; i++)
			itemActive[i] = false;
	}

	private void drawRanking(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		graphics.drawImage(menuImages[1], 0, 0, 20);
		graphics.setColor(0xFFFFFF);
		drawOutlinedText(graphics, "排行榜", width / 2, 20, 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
		for (int index = 0; index < topScores.length; index++) {
			drawNumber(graphics, 1, index + 1 + "", 20, 120 + index * 20);
			drawNumber(graphics, 1, topScores[index] + "", (width >> 1) + 10, 120 + index * 20);
		}
		graphics.setColor(0);
		graphics.drawString("返回", 0, height, Graphics.LEFT | Graphics.BOTTOM);
	}

	private void drawHelp(Graphics graphics) {
		graphics.drawImage(menuImages[1], 0, 0, 20);
		graphics.setColor(0xFFFFFF);
		drawOutlinedText(graphics, "帮助", width / 2, 20, 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
		Vector lines = wrapText(helpLines[1], font, textWidthLimit, '^');
		String[] wrapped = new String[lines.size()];
		lines.copyInto(wrapped);
		drawTextBlock(graphics, wrapped, 50, 70, width, height, 0xFFFFFF, 0, 0);
		graphics.setColor(0);
		graphics.drawString("返回", 0, height, Graphics.LEFT | Graphics.BOTTOM);
	}

	private void drawAbout(Graphics graphics) {
		graphics.drawImage(menuImages[1], 0, 0, 20);
		graphics.setColor(0xFFFFFF);
		drawOutlinedText(graphics, "关于", width / 2, 20, 0xFFFFFF, 0, Graphics.TOP | Graphics.HCENTER);
		Vector lines = wrapText(aboutLines[1], font, textWidthLimit, '^');
		String[] wrapped = new String[lines.size()];
		lines.copyInto(wrapped);
		drawTextBlock(graphics, wrapped, 45, 70, width, height, 0xFFFFFF, 0, 0);
		graphics.setColor(0);
		graphics.drawString("返回", 0, height, Graphics.LEFT | Graphics.BOTTOM);
	}

	private static void drawEnd(Graphics graphics) {
		graphics.drawImage(endImage, 0, 0, 0);
	}

	private void drawScrollBg(Graphics graphics) {
		graphics.drawImage(stageBg[0], 0, tick % (height + 1), 20);
		graphics.drawImage(stageBg[0], 0, tick % (height + 1) - height, 20);
	}

	private void drawGameOver(Graphics graphics) {
		if (lives <= 0) {
			if (deathTimer >= 40 && deathTimer % 20 < 10) {
				graphics.setClip((width - overImage.getWidth()) >> 1, height >> 1, overImage.getWidth(),
						overImage.getHeight());
				graphics.drawImage(overImage, width >> 1, height >> 1, 17);
			}
			if (deathTimer >= 100) {
				deathTimer = 0;
				setState((byte) 3);
				subState = 3;
				menuTimer = 0;
				menuCursor = 0;
				started = false;
				loadStep(2, false, 30);
				loadStep(0, true, 30);
				loadStep(4, true, 0);
				insertScore();
				return;
			}
			deathTimer++;
		}
	}

	private void updateStageClear() {
		if (stageClear) {
			if (stageEndTimer > 0)
				stageEndTimer--;
			if (stageEndTimer < 70 && playerY + 10 > 0)
				playerY -= (70 - stageEndTimer) / 10;
			if (stageEndTimer <= 0 || playerY + 10 < 0) {
				if (stage < 4) {
					stage++;
					setState((byte) 5);
					return;
				}
				endImage = loadImage("/imgend.png");
				loadStep(1, false, 0);
				loadStep(6, false, 0);
				setState((byte) 9);
				insertScore();
			}
		}
	}

	private void drawPlayer(Graphics graphics) {
		if (playerAlive) {
			if (entering) {
				entryTick++;
				if (entryTick >= 60)
					entryOffset += 5;
				if (entryTick >= 30)
					entryOffset++;
				if (playerSide == 1)
					graphics.drawImage(playerImages[0], playerX, playerY, 3);
				else
					graphics.drawImage(playerImages[2], playerX, playerY, 3);
				graphics.drawRegion(shadowImages[0], 0, 0, shadowImages[0].getWidth(), shadowImages[0].getHeight(),
						Sprite.TRANS_NONE, playerX + 5, playerY + 20, 3);
			} else {
				if (charging && chargeTime >= 100) {
					if (chargeFrame >= 0 && chargeFrame < 2)
						graphics.drawImage(saveImages[2], playerX, playerY, 3);
					else if (chargeFrame >= 2 && chargeFrame < 4)
						graphics.drawImage(saveImages[3], playerX, playerY, 3);
					else if (chargeFrame >= 4 && chargeFrame < 6)
						graphics.drawImage(saveImages[4], playerX, playerY, 3);
				}
				if (hitCooldown > 0 && hitCooldown % 3 == 0 || hitCooldown <= 0) {
					graphics.drawImage(shadowImages[0], playerX + 5, playerY + 20, 3);
					if (tick % 8 >= 0 && tick % 8 <= 3) {
						if (playerSide == 1)
							graphics.drawImage(playerImages[0], playerX, playerY, 3);
						else
							graphics.drawImage(playerImages[2], playerX, playerY, 3);
					} else if (tick % 8 >= 4 && tick % 8 <= 7)
						if (playerSide == 1)
							graphics.drawImage(playerImages[1], playerX, playerY, 3);
						else
							graphics.drawImage(playerImages[3], playerX, playerY, 3);
				}
				if (weaponLevel >= 4) {
					graphics.drawImage(subShotImage, playerX - 20, playerY + 4, 3);
					graphics.drawImage(subShotImage, playerX + 20, playerY + 4, 3);
				}
			}
			if (charging && chargeTime < 100)
				if (chargeFrame >= 0 && chargeFrame < 2)
					graphics.drawImage(saveImages[0], playerX, playerY, 3);
				else
					graphics.drawImage(saveImages[1], playerX, playerY, 3);
		} else if (respawnTimer < 40) {
			if (respawnTimer < 18) {
				drawBombSmoke(graphics, respawnTimer, playerX, playerY);
				playerY++;
			} else {
				playerY += respawnTimer - 1;
			}
			respawnTimer++;
		} else if (lives > 0) {
			resetPlayer();
		}
	}

	private void updatePlayerMove() {
		if (entering) {
			enterTimer++;
			if (enterTimer < 40)
				playerY -= 2;
			if (enterTimer >= 60) {
				entering = false;
				enterTimer = 0;
				entryTick = 10;
				entryOffset = 0;
				return;
			}
		} else if (spawnTimer > 0) {
			playerY -= 4;
		} else if (playerAlive && spawnTimer <= 0) {
			if (moveUp)
				if (playerY <= 10)
					playerY = 10;
				else
					playerY -= playerSpeed;
			if (moveDown) {
				if (playerY >= height - 10)
					playerY = height - 10;
				else
					playerY += playerSpeed;
			}
			if (moveLeft) {
				if (playerX <= 7)
					playerX = 7;
				else
					playerX -= playerSpeed;
			}
			if (moveRight) {
				if (playerX >= width - 7)
					playerX = width - 7;
				else
					playerX += playerSpeed;
			}
		}
	}

	/** Draws a digit string from the number strip image. */
	private void drawNumber(Graphics graphics, int type, String digits, int startX, int startY) {
		for (int i = 0; i < digits.length(); i++) {
			int charValue = digits.charAt(i);
			int drawX = i * (charWidth + charSpacing) + startX;
			int j = charValue - 32;
			if (type == 1) {
				graphics.setClip(drawX, startY, charWidth, numImage.getHeight());
				graphics.drawImage(numImage, drawX - (j - 16) * charWidth, startY, 20);
			}
		}
		graphics.setClip(0, 0, width, height);
	}

	private void drawHud(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.drawImage(uiImage, 0, 0, 0);
		graphics.drawImage(weaponIcons[weaponType], 17, 6, 0);
		graphics.setColor(255, 255, 0);
		graphics.fillRect(75, 8, powerGauge, 3);
		graphics.setColor(0, 255, 0);
		graphics.fillRect(75, 5, health, 3);
		if (lives - 1 < 0)
			drawNumber(graphics, 1, "0", 84, 20);
		else
			drawNumber(graphics, 1, lives - 1 + "", 84, 20);
		drawNumber(graphics, 1, bombs + "", 103, 20);
		drawNumber(graphics, 1, score + "", scoreOffset + 158, 20);
	}

	private static void drawBombSmoke(Graphics graphics, int progress, int x, int y) {
		graphics.setClip(x - 14, y - 13, 32, 64);
		if (progress >= 0 && progress < 5)
			graphics.drawImage(bombEnemyImage, x - 14, y - 13, 0);
		else if (progress >= 5 && progress < 10)
			graphics.drawImage(bombEnemyImage, x - 14 - 32, y - 13, 0);
		else if (progress >= 10 && progress < 15)
			graphics.drawImage(bombEnemyImage, x - 14 - 64, y - 13, 0);
		else if (progress >= 15 && progress < 20)
			graphics.drawImage(bombEnemyImage, x - 14 - 96, y - 13, 0);
		else if (progress >= 20 && progress < 25)
			graphics.drawImage(bombEnemyImage, x - 14 - 128, y - 13, 0);
	}

	private static void drawBlast(Graphics graphics, int progress, int x, int y) {
		graphics.setClip(x - 14, y - 13, 32, 24);
		if (progress >= 0 && progress < 5)
			graphics.drawImage(bombEnemyImage, x - 14, y - 13, 0);
		else if (progress >= 5 && progress < 10)
			graphics.drawImage(bombEnemyImage, x - 14 - 32, y - 13, 0);
		else if (progress >= 10 && progress < 15)
			graphics.drawImage(bombEnemyImage, x - 14 - 64, y - 13, 0);
		else if (progress >= 15 && progress < 20)
			graphics.drawImage(bombEnemyImage, x - 14 - 96, y - 13, 0);
		else if (progress >= 20 && progress < 25)
			graphics.drawImage(bombEnemyImage, x - 14 - 128, y - 13, 0);
	}

	private static void drawSpark(Graphics graphics, int progress, int x, int y) {
		graphics.setClip(x - 14, y - 13, 32, 24);
		if (progress >= 0 && progress < 5)
			graphics.drawImage(bombEnemyImage, x - 14, y - 13, 0);
		else if (progress >= 5 && progress < 10)
			graphics.drawImage(bombEnemyImage, x - 14 - 32, y - 13, 0);
		else if (progress >= 10 && progress < 15)
			graphics.drawImage(bombEnemyImage, x - 14 - 64, y - 13, 0);
		else if (progress >= 15 && progress < 20)
			graphics.drawImage(bombEnemyImage, x - 14 - 96, y - 13, 0);
		else if (progress >= 20 && progress < 25)
			graphics.drawImage(bombEnemyImage, x - 14 - 128, y - 13, 0);
	}

	/** 0 weapon level up, 1 bomb, 2 life, 3 faster fire rate */
	private void applyPowerUp(int type) {
		switch (type) {
		case 0:
			if (weaponLevel < 5) {
				weaponLevel++;
				return;
			}
			break;
		case 1:
			if (bombs < 9) {
				bombs++;
				return;
			}
			break;
		case 2:
			if (lives < 9) {
				lives++;
				return;
			}
			break;
		case 3:
			if (fireDelay > 3)
				fireDelay--;
			break;
		}
	}

	private void drawWeaponBg(Graphics graphics) {
		switch (weaponType) {
		case 0:
			graphics.setColor(205, 243, 250);
			break;
		case 1:
			graphics.setColor(207, 255, 172);
			break;
		case 2:
			graphics.setColor(252, 241, 143);
			break;
		}
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(0xFFFFFF);
	}

	private void fireSpecialBomb() {
		if (bombs > 0 && playerAlive && !specialActive[0] && !specialActive[1] && !specialActive[2]) {
			hitCooldown = 50;
			flashTimer = 0;
			bombs--;
			specialActive[weaponType] = true;
			switch (weaponType) {
			case 0:
				spawnBullet(5, 0, -10, width / 5, height + 66);
				spawnBullet(5, 0, -15, (width / 5) * 4, height + 132);
				spawnBullet(5, 0, 0, (width / 5) * 2, height + 150);
				spawnBullet(5, 0, -5, (width / 5) * 3, height + 150);
				spawnBullet(5, 0, -10, width / 5 + 15, height + 190);
				break;
			case 1:
				spawnBullet(5, 0, -10, width / 5, height + 66);
				spawnBullet(5, 0, -15, (width / 5) * 4, height + 132);
				spawnBullet(5, 0, 0, (width / 5) * 2, height + 150);
				spawnBullet(5, 0, -5, (width / 5) * 3, height + 150);
				spawnBullet(5, 0, -10, width / 5 + 15, height + 190);
				break;
			case 2:
				spawnBullet(5, 0, -10, width / 5, height + 66);
				spawnBullet(5, 0, -15, (width / 5) * 4, height + 132);
				spawnBullet(5, 0, 0, (width / 5) * 2, height + 150);
				spawnBullet(5, 0, -5, (width / 5) * 3, height + 150);
				spawnBullet(5, 0, -10, width / 5 + 15, height + 190);
				break;
			}
		}
	}

	private void fireWeapon() {
		switch (weaponType) {
		case 0:
			spawnBullet(10, 0, -30, playerX - 15, playerY);
			spawnBullet(10, 0, -30, playerX + 15, playerY);
			break;
		case 1:
			spawnBullet(11, 0, -30, playerX - 15, playerY);
			spawnBullet(11, 0, -30, playerX + 15, playerY);
			break;
		case 2:
			wayFrame++;
			if (wayFrame > 4)
				wayFrame = 0;
			if (wayFrame % 4 == 0) {
				spawnBullet(12, 0, -50, playerX - 15, playerY - 6);
				spawnBullet(12, 0, -50, playerX + 15, playerY - 6);
			} else if (wayFrame % 4 == 1) {
				spawnBullet(12, 0, -50, playerX - 10, playerY - 9);
				spawnBullet(12, 0, -50, playerX + 10, playerY - 3);
			} else if (wayFrame % 4 == 2) {
				spawnBullet(12, 0, -50, playerX - 5, playerY - 12);
				spawnBullet(12, 0, -50, playerX + 5, playerY);
			} else {
				spawnBullet(12, 0, -50, playerX + 10, playerY - 9);
				spawnBullet(12, 0, -50, playerX - 10, playerY - 3);
			}
			break;
		default:
			return;
		}
		burstTimer = 7;
	}

	private void onPlayerHit() {
		if (hitCooldown <= 0) {
			switch (weaponLevel) {
			case 1:
			case 2:
				spawnItem(0, playerX, playerY - 30);
				break;
			case 3:
				spawnItem(0, playerX - 20, playerY - 50);
				spawnItem(3, playerX + 10, playerY - 30);
				// fall through
			case 4:
				spawnItem(0, playerX - 20, playerY - 50);
				spawnItem(0, playerX + 10, playerY - 30);
				break;
			case 5:
				spawnItem(0, playerX - 20, playerY - 50);
				spawnItem(0, playerX, playerY - 30);
				spawnItem(1, playerX + 20, playerY - 70);
				break;
			}
			if (bombs >= 3)
				spawnItem(3, playerX, playerY - 50);
			lives--;
			playerAlive = false;
			weaponLevel = 1;
		}
	}

	private void spawnBullet(int kind, int vx, int vy, int x, int y) {
		if (playerAlive) {
			int index = 0;
			while (true) {
				if (index >= 40)
					return;
				if (!bulletActive[index])
					break;
				index++;
			}
			bulletActive[index] = true;
			bulletKind[index] = kind;
			bulletVx[index] = vx;
			bulletVy[index] = vy;
			bulletX[index] = 10 * x;
			bulletY[index] = 10 * y;
		}
	}

	private void firePlayerBullets() {
		if (chargeState == 2 && (weaponType == 2 || weaponType == 0)) {
			savedWeaponLevel = weaponLevel;
			weaponLevel = 6;
		}
		shot: switch (weaponType) {
		case 0:
			switch (weaponLevel) {
			case 1:
				spawnBullet(0, -10, -90, playerX - 5, playerY - 10);
				spawnBullet(0, 10, -90, playerX + 5, playerY - 10);
				break shot;
			case 2:
				spawnBullet(0, -15, -100, playerX - 5, playerY - 10);
				spawnBullet(0, 0, -100, playerX - 2, playerY - 10);
				spawnBullet(0, 15, -100, playerX + 5, playerY - 10);
				break shot;
			case 3:
				spawnBullet(0, -20, -100, playerX - 10, playerY - 8);
				spawnBullet(0, -5, -110, playerX - 5, playerY - 10);
				spawnBullet(0, 5, -110, playerX + 5, playerY - 10);
				spawnBullet(0, 20, -100, playerX + 10, playerY - 8);
				break shot;
			case 4:
				spawnBullet(0, 0, -120, playerX - 2, playerY - 10);
				spawnBullet(0, -15, -120, playerX - 7, playerY - 8);
				spawnBullet(0, 15, -120, playerX + 7, playerY - 8);
				spawnBullet(0, -25, -110, playerX - 14, playerY - 6);
				spawnBullet(0, 25, -110, playerX + 14, playerY - 6);
				break shot;
			case 5:
				spawnBullet(0, -5, -120, playerX - 2, playerY - 10);
				spawnBullet(0, 5, -120, playerX + 2, playerY - 10);
				spawnBullet(0, -15, -120, playerX - 7, playerY - 8);
				spawnBullet(0, 15, -120, playerX + 7, playerY - 8);
				spawnBullet(0, -25, -110, playerX - 14, playerY - 6);
				spawnBullet(0, 25, -110, playerX + 14, playerY - 6);
				break shot;
			case 6:
				spawnBullet(15, -13, -120, playerX - 5, playerY - 10);
				spawnBullet(15, 13, -120, playerX + 5, playerY - 10);
				spawnBullet(15, -21, -120, playerX - 9, playerY - 8);
				spawnBullet(15, 0, -120, playerX, playerY - 12);
				spawnBullet(15, 21, -120, playerX + 9, playerY - 8);
				spawnBullet(15, -25, -110, playerX - 17, playerY - 6);
				spawnBullet(15, 25, -110, playerX + 17, playerY - 6);
				chargeState = 0;
				fireCooldown = fireDelay;
				weaponLevel = savedWeaponLevel;
				break;
			}
			return;
		case 1:
			switch (weaponLevel) {
			case 1:
				if (chargeState != 2)
					spawnBullet(2, 0, -90, playerX, playerY - 19);
				else {
					spawnBullet(13, 0, -90, playerX, playerY - 19);
					chargeState = 0;
				}
				fireCooldown = fireDelay;
				return;
			case 2:
				if (chargeState != 2) {
					spawnBullet(2, 0, -100, playerX, playerY - 19);
					spawnBullet(2, 0, -90, playerX, playerY - 24);
				} else {
					spawnBullet(13, 0, -90, playerX, playerY - 19);
					chargeState = 0;
				}
				fireCooldown = fireDelay;
				return;
			case 3:
				if (chargeState != 2) {
					spawnBullet(2, 0, -100, playerX, playerY - 19);
					spawnBullet(2, 0, -90, playerX, playerY - 29);
				} else {
					spawnBullet(13, 0, -90, playerX, playerY - 19);
					chargeState = 0;
				}
				fireCooldown = fireDelay;
				return;
			case 4:
				if (chargeState != 2) {
					spawnBullet(2, 0, -120, playerX, playerY - 19);
					spawnBullet(2, 0, -90, playerX, playerY - 34);
				} else {
					spawnBullet(13, 0, -90, playerX, playerY - 19);
					chargeState = 0;
				}
				fireCooldown = fireDelay;
				return;
			case 5:
				if (chargeState != 2) {
					spawnBullet(2, 0, -120, playerX, playerY - 19);
					spawnBullet(2, 0, -90, playerX, playerY - 39);
					break;
				}
				spawnBullet(13, 0, -90, playerX, playerY - 19);
				chargeState = 0;
				break;
			default:
				return;
			}
			break;
		case 2:
			switch (weaponLevel) {
			case 1:
				spawnBullet(1, 0, -110, playerX - 3, playerY - 19);
				spawnBullet(1, 0, -110, playerX + 3, playerY - 19);
				break shot;
			case 2:
				spawnBullet(1, 0, -110, playerX - 5, playerY - 15);
				spawnBullet(1, 0, -110, playerX, playerY - 19);
				spawnBullet(1, 0, -110, playerX + 5, playerY - 15);
				break shot;
			case 3:
				spawnBullet(1, 0, -120, playerX - 2, playerY - 19);
				spawnBullet(1, 0, -120, playerX + 2, playerY - 19);
				spawnBullet(1, 0, -120, playerX - 5, playerY - 17);
				spawnBullet(1, 0, -120, playerX + 5, playerY - 17);
				break shot;
			case 4:
				spawnBullet(1, 0, -120, playerX, playerY - 19);
				spawnBullet(1, 0, -120, playerX - 4, playerY - 16);
				spawnBullet(1, 0, -120, playerX + 4, playerY - 16);
				spawnBullet(1, 0, -120, playerX - 8, playerY - 13);
				spawnBullet(1, 0, -120, playerX + 8, playerY - 13);
				break shot;
			case 5:
				spawnBullet(1, 0, -120, playerX - 2, playerY - 19);
				spawnBullet(1, 0, -120, playerX + 2, playerY - 19);
				spawnBullet(1, 0, -120, playerX - 5, playerY - 16);
				spawnBullet(1, 0, -120, playerX + 5, playerY - 16);
				spawnBullet(1, 0, -120, playerX - 8, playerY - 13);
				spawnBullet(1, 0, -120, playerX + 8, playerY - 13);
				break shot;
			case 6:
				spawnBullet(14, 0, -120, playerX - 3, playerY - 38);
				spawnBullet(14, 0, -120, playerX + 3, playerY - 38);
				spawnBullet(14, 0, -120, playerX - 11, playerY - 32);
				spawnBullet(14, 0, -120, playerX + 11, playerY - 32);
				spawnBullet(14, 0, -120, playerX - 17, playerY - 26);
				spawnBullet(14, 0, -120, playerX + 17, playerY - 26);
				chargeState = 0;
				fireCooldown = fireDelay;
				weaponLevel = savedWeaponLevel;
				break;
			}
			return;
		default:
			return;
		}
		fireCooldown = fireDelay;
	}

	private void updateBullets() {
		for (int index = 39; index >= 0; index--) {
			if (bulletActive[index]) {
				if (bulletKind[index] == 10 || bulletKind[index] == 11 || bulletKind[index] == 12)
					bulletVy[index] -= 2;
				if (bulletKind[index] == 5)
					bulletVy[index] -= index % 5 == 0 ? 1 : index % 5;
				bulletX[index] += bulletVx[index];
				bulletY[index] += bulletVy[index];
			}
		}
	}

	private void checkBulletHits(Graphics graphics) {
		specialActive[2] = false;
		for (int index = 0; index < 40; index++) {
			if (bulletActive[index])
				switch (bulletKind[index]) {
				case 0:
				case 1:
				case 2:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
					if (bulletY[index] / 10 < -10 || bulletX[index] / 10 < 0 || bulletX[index] / 10 > width) {
						bulletActive[index] = false;
						break;
					}

					for (int enemy = 0; enemy < 20; enemy++)
						if (bulletKind[index] != 13 && enemyAlive[enemy]
								&& Math.abs(bulletX[index] / 10 - enemyX[enemy]) <= enemyW[enemy] >> 1
								&& Math.abs(bulletY[index] / 10 - enemyY[enemy]) <= enemyH[enemy] >> 1) {
							if (weaponType != 1)
								bulletActive[index] = false;
							if (enemyHp[enemy] > 0) {
								enemyHit[enemy] = true;
								enemyHp[enemy] -= 10 + bonusDamage;
								if (bonusDamage != 0)
									bonusDamage = 0;
								if (frameCount % 4 < 2)
									graphics.drawImage(hitImages[0], bulletX[index] / 10, bulletY[index] / 10, 3);
								else
									graphics.drawImage(hitImages[1], bulletX[index] / 10, bulletY[index] / 10, 3);
							}
							if (enemyHp[enemy] <= 0)
								killEnemy(enemy);
						}
					if (bulletKind[index] == 13)
						for (int enemy = 0; enemy < 20; enemy++) {
							if (enemyAlive[enemy] && Math.abs(bulletX[index] / 10 - enemyX[enemy]) <= 20
									&& Math.abs(bulletY[index] / 10 - enemyY[enemy]) <= 45) {
								if (weaponType != 1)
									bulletActive[index] = false;
								if (enemyHp[enemy] > 0) {
									enemyHit[enemy] = true;
									enemyHp[enemy] -= 10 + bonusDamage;
									if (bonusDamage != 0)
										bonusDamage = 0;
									if (frameCount % 4 < 2)
										graphics.drawImage(hitImages[0], bulletX[index] / 10, bulletY[index] / 10, 3);
									else
										graphics.drawImage(hitImages[1], bulletX[index] / 10, bulletY[index] / 10, 3);
								}
								if (enemyHp[enemy] <= 0)
									killEnemy(enemy);
							}
						}
					if (boss.active && boss.engaged
							&& Math.abs(bulletX[index] / 10 - boss.x) <= collisionBox[boss.bossType - 1][0]
							&& Math.abs(bulletY[index] / 10 - boss.y) <= collisionBox[boss.bossType - 1][1]) {
						if (weaponType != 1)
							bulletActive[index] = false;
						BossEnemy.takeDamage(boss, 10 + bonusDamage);
						if (bonusDamage != 0)
							bonusDamage = 0;
						if (frameCount % 4 < 2)
							graphics.drawImage(hitImages[0], bulletX[index] / 10, bulletY[index] / 10, 3);
						else
							graphics.drawImage(hitImages[1], bulletX[index] / 10, bulletY[index] / 10, 3);
					}
					break;
				case 5:
					specialActive[2] = true;
					if (bulletY[index] / 10 + 66 < 0) {
						bulletActive[index] = false;
					} else {
						for (int enemy = 0; enemy < 20; enemy++) {
							if (enemyAlive[enemy]
									&& Math.abs(bulletX[index] / 10 - enemyX[enemy]) <= (enemyW[enemy] >> 1) + 8
									&& Math.abs(bulletY[index] / 10 - enemyY[enemy]) <= (enemyH[enemy] >> 1) + 66) {
								if (enemyHp[enemy] <= 0)
									killEnemy(enemy);
								else {
									enemyHit[enemy] = true;
									enemyHp[enemy] -= 100;
								}
							}
						}
						if (boss.active && boss.engaged
								&& Math.abs(bulletX[index] / 10 - boss.x) <= collisionBox[boss.bossType - 1][0] + 8
								&& Math.abs(bulletY[index] / 10 - boss.y) <= collisionBox[boss.bossType - 1][1] + 66)
							BossEnemy.takeDamage(boss, 100);
					}
					break;
				}
		}
	}

	private void drawBullets(Graphics graphics) {
		graphics.setClip(0, 0, width, height);
		checkBulletHits(graphics);
		if (playerAlive && !entering && !stageClear) {
			for (int index = 0; index < 40; index++) {
				if (bulletActive[index]) {
					switch (bulletKind[index]) {
					case 0:
						graphics.drawImage(shotImages[0], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 1:
						graphics.drawImage(shot2Images[0], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 2:
						graphics.drawImage(shot2Images[1], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 5:
						graphics.drawImage(sa3Images[0], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 10:
						graphics.drawImage(subShotDanImages[0], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 11:
						graphics.drawImage(subShotDanImages[1], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 12:
						graphics.drawImage(subShotDanImages[3], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 13:
						graphics.drawImage(shot2Images[2], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 14:
						graphics.drawImage(shot2Images[3], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					case 15:
						graphics.drawImage(shot2Images[4], bulletX[index] / 10, bulletY[index] / 10, 3);
						break;
					}
				}
			}
		}
		graphics.setClip(0, 0, width, height);
	}

	private void addScore(int amount) {
		score += amount;
		if (score < extraLifeScores[0])
			if (extraLifeStage != 0)
				extraLifeStage = 0;
		if (extraLifeStage < extraLifeScores.length && score >= extraLifeScores[extraLifeStage]) {
			extraLifeStage++;
			lives++;
		}
	}

	private static void drawOutlinedText(Graphics graphics, String str, int x, int y, int fillColor, int strokeColor,
			int flag) {
		graphics.setColor(strokeColor);
		for (byte dx = -1; dx <= 1; dx++) {
			for (byte dy = -1; dy <= 1; dy++) {
				graphics.drawString(str, x + dx, y + dy, flag);
			}
		}
		graphics.setColor(fillColor);
		graphics.drawString(str, x, y, flag);
	}

	private void spawnStageEnemies() {
		if (!patternBuilt) {
			switch (stage) {
			case 1:
				spawnSchedule = new int[] { 0, 0, 0, 45, 0, 13, 0, 13, 0, 44,
						0, 0, 46, 0, 0, 0, 40, 0, 42, 0,
						43, 0, 0, 43, 45, 0, 0, 0, 49, 0,
						43, 0, 13, 0, 0, 0, 46, 0, 0, 40,
						0, 0, 13, 0, 0, 13, 0, 0, 41, 0,
						0, 42, 0, 44, 0, 40, 0, 41, 0, 0,
						41, 0, 0, 0, 40, 0, 42, 0, 42, 0,
						0, 41, 40, 0, 0, 41, 43, 0, 0, 0,
						45, 0, 0, 0, 40, 0, 41, 0, 49, 0,
						43, 0, 0, 0, 42, 0, 0, 41, 41, 0,
						40, 0, 0, 0 };
				break;
			case 2:
				spawnSchedule = new int[] { 0, 0, 16, 12, 0, 20, 0, 0, 46, 16,
						0, 11, 12, 14, 46, 0, 0, 18, 0, 19,
						0, 20, 15, 0, 0, 18, 18, 18, 0, 46,
						0, 19, 20, 18, 20, 13, 0, 11, 20, 0,
						0, 16, 0, 0, 46, 12, 11, 46, 18, 20,
						0, 0, 18, 18, 19, 19, 18, 0, 11, 0,
						0, 12, 11, 46, 0, 20, 0, 18, 15, 0,
						0, 18, 11, 0, 13, 0, 13, 0, 16, 0,
						0, 15, 0, 11, 12, 11, 46, 11, 0, 0,
						0, 18, 12, 11, 12, 11, 46, 12, 0, 19,
						0, 20, 0, 13, 0, 14, 0, 18, 0, 0 };
				break;
			case 3:
				spawnSchedule = new int[] { 0, 50, 51, 0, 0, 50, 51, 0, 51, 0,
						0, 50, 0, 58, 50, 0, 46, 0, 50, 0,
						0, 51, 51, 0, 50, 0, 51, 0, 51, 50,
						0, 50, 46, 0, 0, 50, 0, 50, 0, 51,
						0, 51, 58, 46, 51, 0, 0, 59, 50, 58,
						0, 59, 0, 0, 51, 0, 0, 51, 0, 0,
						50, 0, 51, 0, 59, 0, 51, 0, 58, 0,
						0, 58, 0, 51, 0, 59, 0, 58, 0, 46,
						0, 51, 0, 52, 0, 51, 0, 50, 0, 0,
						0, 59, 0, 0, 50, 52, 50, 0, 51, 0,
						0, 53, 0, 52, 0, 51, 0, 0, 50, 0,
						0, 51, 0, 52, 58, 0, 0, 0, 0, 0 };
				break;
			case 4:
				spawnSchedule = new int[] { 0, 0, 70, 70, 0, 70, 70, 0, 0, 70, 0, 70, 0, 70, 0, 0 };
				break;
			}
			patternBuilt = true;
			spawnIndex = 0;
			return;
		}
		if (spawnIndex < spawnSchedule.length) {
			spawnPattern(spawnSchedule[spawnIndex++]);
			return;
		}
		// One step after the schedule ends the boss appears.
		if (spawnIndex++ == spawnSchedule.length) {
			bossPhaseActive = true;
			boss.active = true;
		}
	}

	private void spawnEnemy(int type, int x, int y, int state, int drop) {
		for (int index = 19; index >= 0; index--) {
			if (!enemyAlive[index] && enemyDeathTimer[index] >= 15) {
				enemyAlive[index] = true;
				enemyDeathTimer[index] = 99;
				enemyAge[index] = 0;
				enemyHit[index] = false;
				enemyFire[index] = false;
				enemyType[index] = type;
				enemyX[index] = x;
				enemyY[index] = y;
				enemyState[index] = state;
				enemyDrop[index] = drop;
				enemyVx[index] = enemyVy[index] = 0;
				if (type == 49) {
					enemyW[index] = enemyImages[13][0].getWidth();
					enemyH[index] = enemyImages[13][0].getHeight();
					enemyHp[index] = enemyHpTable[3];
					enemyMaxHp[index] = enemyHp[index];
					return;
				}
				if (type != 43 && type != 45) {
					enemyW[index] = enemyImages[type][0].getWidth();
					enemyH[index] = enemyImages[type][0].getHeight();
					enemyHp[index] = enemyHpTable[type - 10];
					enemyMaxHp[index] = enemyHp[index];
					return;
				}
				enemyW[index] = enemyImages[40][0].getWidth();
				enemyH[index] = enemyImages[40][0].getHeight();
				enemyHp[index] = enemyHpTable[30];
				enemyMaxHp[index] = enemyHp[index];
				return;
			}
		}
	}

	private void spawnEnemyAt(int type, int x, int y, int state) {
		spawnEnemy(type, x, y, state, 99);
	}

	private void spawnEnemyRandom(int type, int x, int y, int state) {
		spawnEnemy(type, x, y, state, Math.abs(random.nextInt() % 15));
	}

	private void spawnPattern(int pattern) {
		switch (pattern) {
		case 0:
		case 29:
		case 55:
			return;
		case 10:
			spawnEnemyAt(10, width / 5, -10, 0);
			spawnEnemyAt(10, (width / 5) * 2, -60, 0);
			spawnEnemyAt(10, (width / 5) * 3, -20, 0);
			spawnEnemyAt(10, (width / 5) * 4, -70, 0);
			spawnEnemyAt(10, width / 5, -70, 0);
			return;
		case 11:
			spawnEnemyAt(11, width / 3, -22, 1);
			spawnEnemyAt(11, (width / 3) * 2, -66, 2);
			return;
		case 12:
			spawnEnemyAt(12, width >> 2, -23, 1);
			spawnEnemyAt(12, width >> 1, -50, 2);
			spawnEnemyAt(12, (width / 3) * 2, -50, 1);
			return;
		case 13:
			spawnEnemyAt(13, -15, 0, 1);
			spawnEnemyAt(13, -45, 0, 1);
			spawnEnemyAt(13, width + 15, 0, -1);
			spawnEnemyAt(13, width + 45, 0, -1);
			return;
		case 14:
			spawnEnemyRandom(13, width / 3, -22, 14);
			return;
		case 15:
			spawnEnemyRandom(13, width >> 1, -22, 15);
			return;
		case 16:
			spawnEnemyRandom(12, (width / 3) * 2, -22, 16);
			return;
		case 17:
			spawnEnemyAt(11, width / 3, -22, 1);
			spawnEnemyAt(12, width >> 1, -80, 3);
			spawnEnemyAt(11, (width / 3) * 2, -66, 2);
			spawnEnemyAt(12, width / 3, -22, 2);
			return;
		case 18: {
			byte enemyCount = (byte) (Math.abs(random.nextInt() % 3) + 3);
			for (int index = 1; index <= enemyCount; index++) {
				spawnEnemyAt(12, width / (enemyCount + 1) * index, -Math.abs(random.nextInt() % 70 + 22),
					Math.abs(random.nextInt() % 4) + 1);
			}
		}
			return;
		case 19: {
			byte enemyCount = (byte) Math.abs(random.nextInt() % 3);
			for (int index = 1; index <= enemyCount; index++) {
				spawnEnemyAt(11, width / (enemyCount + 1) * index, -Math.abs(random.nextInt() % 70 + 22),
					Math.abs(random.nextInt() % 4) + 1);
			}
		}
			return;
		case 20: {
			byte enemyCount = (byte) Math.abs(random.nextInt() % 4);
			for (int index = 1; index <= enemyCount; index++) {
				if (random.nextInt() < 0)
					spawnEnemyAt(12, width / 4 * index, -Math.abs(random.nextInt() % 70 + 22),
						Math.abs(random.nextInt() % 4) + 1);
				else
					spawnEnemyAt(11, width / 4 * index, -Math.abs(random.nextInt() % 70 + 22),
						Math.abs(random.nextInt() % 4) + 1);
			}
		}
			return;
		case 40:
			spawnEnemyAt(40, width >> 2, -20, 0);
			spawnEnemyAt(40, width >> 1, 0, 0);
			spawnEnemyAt(40, (width >> 2) * 3, -20, 0);
			return;
		case 41:
			spawnEnemyAt(13, -15, -30, 1);
			spawnEnemyAt(13, -75, 0, 1);
			spawnEnemyAt(13, width + 15, -30, -1);
			spawnEnemyAt(13, width + 45, 0, -1);
			return;
		case 42:
			spawnEnemyRandom(41, -20, -20, 0);
			spawnEnemyAt(41, width + 20, -20, 0);
			return;
		case 43:
			spawnEnemyRandom(42, -30, -30, 0);
			spawnEnemyRandom(42, width + 30, -30, 1);
			return;
		case 44:
			spawnEnemyRandom(43, -30, height + 30, 0);
			spawnEnemyRandom(43, width + 30, height + 30, 1);
			return;
		case 45:
			spawnEnemyRandom(40, 5, -30, 0);
			spawnEnemyAt(40, (width >> 2) * 3, -20, 0);
			spawnEnemyRandom(40, width - 5, -30, 0);
			spawnEnemyAt(40, width >> 2, -20, 0);
			return;
		case 46:
			spawnEnemyRandom(46, width / 3, 0, 0);
			return;
		case 47:
			spawnEnemyRandom(46, (width / 3) * 2, 0, 0);
			return;
		case 48:
			spawnEnemyRandom(46, width >> 1, 0, 0);
			return;
		case 49:
			spawnEnemyRandom(49, width >> 2, 0, 0);
			spawnEnemyAt(49, width >> 1, -30, 0);
			spawnEnemyAt(49, (width >> 2) * 3, -20, 0);
			return;
		case 50:
			spawnEnemyRandom(50, width >> 2, -36, 2);
			spawnEnemyAt(50, width >> 1, -18, 0);
			spawnEnemyAt(50, (width / 4) * 3, -25, 2);
			return;
		case 51:
			spawnEnemyAt(51, width / 5, -10, 0);
			spawnEnemyAt(51, (width / 5) * 3, -10, 0);
			spawnEnemyAt(51, (width / 5) * 2, -80, 0);
			spawnEnemyAt(51, (width / 5) * 4, -80, 0);
			return;
		case 52:
			spawnEnemyAt(50, 35, -22, 1);
			spawnEnemyRandom(51, 85, -69, 1);
			spawnEnemyAt(50, 133, -40, 1);
			return;
		case 53: {
			byte enemyCount = (byte) (Math.abs(random.nextInt() % 3) + 3);
			for (int index = 1; index <= enemyCount; index++) {
				spawnEnemyAt(50, width / (enemyCount + 1) * index, -Math.abs(random.nextInt() % 70 + 22),
					Math.abs(random.nextInt() % 3) + 1);
			}
		}
			return;
		case 54: {
			byte enemyCount = (byte) (Math.abs(random.nextInt() % 3) + 3);
			for (int index = 1; index <= enemyCount; index++) {
				spawnEnemyAt(51, width / (enemyCount + 1) * index, -Math.abs(random.nextInt() % 70 + 22),
							Math.abs(random.nextInt() % 3) + 1);
			}
		}
			return;
		case 58:
			spawnEnemyRandom(46, width / 3, -18, 58);
			return;
		case 59:
			spawnEnemyAt(51, (width / 5) * 2, -80, 0);
			spawnEnemyAt(51, (width / 5) * 4, -80, 0);
			spawnEnemyRandom(46, width >> 1, -18, 59);
			return;
		case 60:
			spawnEnemyAt(50, (width / 5) * 2, -80, 0);
			spawnEnemyAt(50, (width / 5) * 4, -80, 0);
			spawnEnemyRandom(46, (width / 3) * 2, -18, 60);
			return;
		case 70:
			spawnEnemyAt(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
			spawnEnemyAt(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
			spawnEnemyAt(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
			spawnEnemyAt(59, 10 + Math.abs(random.nextInt() % 156), -Math.abs(random.nextInt() % 100), 1);
			return;
		default:
			return;
		}
	}

	private void updateEnemies() {
		for (int index = 0; index < 20; index++) {
			if (enemyX[index] < -100 || enemyX[index] > width + 100 || enemyY[index] < -100
					|| enemyY[index] > height + 50)
				enemyAlive[index] = false;
			else if (enemyAlive[index]) {
				switch (enemyType[index]) {
				case 10:
					enemyVy[index] = speedScale + 1;
					switch (enemyState[index]) {
					case 0:
						if (enemyY[index] >= height / 3)
							enemyState[index]++;
						break;
					case 1:
						enemyState[index]++;
						break;
					}
					break;
				case 11:
					if (stage == 1) {
						if (enemyState[index] < 100 && enemyState[index] >= 0) {
							enemyVy[index] = 2;
							enemyState[index] = 100;
						}
						switch (enemyState[index]) {
						case 100:
							if (enemyType[index] == 11 && enemyY[index] >= height / 3)
								enemyState[index]++;
							if (enemyType[index] == 12 && enemyY[index] >= height >> 1)
								enemyState[index]++;
							break;
						case 101:
							enemyState[index]++;
							break;
						}
					} else {
						if (enemyState[index] < 100 && enemyState[index] >= 0) {
							if (enemyType[index] == 11)
								enemyVy[index] = 2;
							if (enemyType[index] == 12)
								enemyVy[index] = 5;
							enemyState[index] = 100;
						}
						switch (enemyState[index]) {
						case 100:
							if (enemyType[index] == 11 && enemyY[index] >= height / 3)
								enemyState[index]++;
							if (enemyType[index] == 12 && enemyY[index] >= height >> 1)
								enemyState[index]++;
							break;
						case 101:
							enemyState[index]++;
							break;
						}
					}
					break;
				case 12:
					if (enemyState[index] < 100 && enemyState[index] >= 0) {
						enemyVy[index] = speedScale + enemyState[index];
						enemyState[index] = 100;
					}
					switch (enemyState[index]) {
					case 100:
						if (enemyType[index] == 11 && enemyY[index] >= height / 3)
							enemyState[index]++;
						if (enemyType[index] == 12 && enemyY[index] >= height >> 1)
							enemyState[index]++;
						break;
					case 101:
						enemyState[index]++;
						break;
					}
					break;
				case 13:
					switch (enemyState[index]) {
					case -1:
						enemyVy[index] = 4;
						enemyVx[index] = -4;
						enemyState[index] = 0;
						break;
					case 1:
						enemyVy[index] = 4;
						enemyVx[index] = 4;
						enemyState[index] = 0;
						break;
					case 14:
					case 15:
					case 16:
						enemyVy[index] = 7;
						enemyState[index] = 99;
						break;
					}
					break;
				case 29:
					switch (enemyState[index]) {
					case 0:
						enemyVx[index] = 3;
						enemyVy[index] = 5;
						break;
					case 1:
						enemyVx[index] = -3;
						enemyVy[index] = 5;
						break;
					}
					break;
				case 39:
					switch (enemyState[index]) {
					case 0:
						enemyVx[index] = 3;
						enemyVy[index] = -5;
						break;
					case 1:
						enemyVx[index] = -3;
						enemyVy[index] = -5;
						break;
					}
					break;
				case 40:
					enemyVy[index] = 3;
					switch (enemyState[index]) {
					case 0:
						if (enemyY[index] >= height >> 2)
							enemyState[index]++;
						break;
					case 1:
						enemyState[index]++;
						break;
					}
					break;
				case 41:
					switch (enemyState[index]) {
					case 0:
						enemyVx[index] = 3;
						enemyVy[index] = 5;
						if (enemyX[index] >= width / 3)
							enemyState[index] = 2;
						break;
					case 1:
						enemyVx[index] = -3;
						enemyVy[index] = 5;
						if (enemyX[index] <= (width / 3) * 2)
							enemyState[index] = 2;
						break;
					case 2:
						enemyState[index]++;
						break;
					case 3:
						if (enemyY[index] % 4 == 0)
							enemyVy[index]--;
						break;
					}
					break;
				case 42:
					switch (enemyState[index]) {
					case 0:
						enemyVx[index] = 3;
						enemyVy[index] = 3;
						if (enemyX[index] >= width / 3) {
							enemyVx[index] = 0;
							enemyVy[index] = 0;
							enemyState[index] = 2;
						}
						break;
					case 1:
						enemyVx[index] = -3;
						enemyVy[index] = 3;
						if (enemyX[index] <= (width / 3) * 2) {
							enemyVx[index] = 0;
							enemyVy[index] = 0;
							enemyState[index] = 2;
						}
						break;
					case 2:
						enemyState[index]++;
						break;
					case 3:
						enemyVy[index] = 3;
						break;
					}
					break;
				case 43:
					switch (enemyState[index]) {
					case 0:
						enemyVx[index] = 3;
						enemyVy[index] = -3;
						if (enemyX[index] >= (width / 4) * 3) {
							enemyVx[index] = 0;
							enemyVy[index] = 3;
							enemyState[index] = 2;
						}
						break;
					case 1:
						enemyVx[index] = -3;
						enemyVy[index] = -3;
						if (enemyX[index] <= width / 4) {
							enemyVx[index] = 0;
							enemyVy[index] = 3;
							enemyState[index] = 2;
						}
						break;
					case 2:
						enemyState[index] = 3;
						break;
					}
					break;
				case 46:
					enemyVy[index] = (speedScale << 1) + 1;
					break;
				case 47:
					switch (enemyState[index]) {
					case 0:
						enemyVx[index] = 2;
						enemyVy[index] = 2;
						if (enemyX[index] > width >> 1)
							enemyState[index] = 1;
						break;
					case 1:
						enemyVx[index] = -2;
						enemyVy[index] = 2;
						if (enemyX[index] < 0)
							enemyState[index] = 0;
						break;
					}
					break;
				case 49:
					enemyVy[index] = 6;
					switch (enemyState[index]) {
					case 0:
						if (enemyY[index] >= height >> 2)
							enemyState[index]++;
						break;
					case 1:
						enemyState[index]++;
						break;
					case 2:
						enemyState[index]++;
						break;
					case 3:
						enemyState[index]++;
						break;
					case 4:
						enemyState[index]++;
						break;
					case 5:
						enemyState[index] = 0;
						break;
					}
					break;
				case 50:
					if (enemyState[index] >= 0 && enemyState[index] < 10) {
						enemyVx[index] = 0;
						enemyVy[index] = speedScale + enemyState[index];
						enemyState[index] = 10;
					}
					if (enemyState[index] == 58) {
						enemyVx[index] = 0;
						enemyVy[index] = speedScale + 1;
						enemyState[index]++;
					}
					switch (enemyState[index]) {
					case 10:
						if (enemyY[index] >= height / 3)
							enemyState[index] = 11;
						break;
					case 11:
						enemyState[index] = 12;
						break;
					}
					break;
				case 51:
					switch (enemyState[index]) {
					case 0:
						enemyVy[index] = 4;
						if (enemyY[index] >= height / 3) {
							enemyVy[index] = 2;
							enemyState[index]++;
						}
						break;
					case 10:
						enemyVy[index] = 5;
						break;
					default:
						enemyState[index]++;
						break;
					}
					break;
				case 52:
					switch (enemyState[index]) {
					case 1:
						enemyVy[index] = speedScale + 1;
						enemyState[index]++;
						break;
					case 2:
						if (Math.abs(enemyY[index] - height / 3) < enemyVy[index])
							enemyState[index]++;
						break;
					case 3:
						enemyVy[index] = speedScale << 2;
						enemyFire[index] = true;
						enemyState[index]++;
						break;
					}
					break;
				case 59:
					enemyVy[index] = 15;
					break;
				}
				enemyX[index] += enemyVx[index];
				enemyY[index] += enemyVy[index];
			}
		}
	}

	private void fireEnemyShot(int pattern, int x, int y, int ownerIndex) {
		switch (pattern) {
		case 0:
			spawnEnemyBullet(2, x, y, -40, 20, ownerIndex);
			spawnEnemyBullet(2, x, y, -10, 25, ownerIndex);
			spawnEnemyBullet(2, x, y, 10, 25, ownerIndex);
			spawnEnemyBullet(2, x, y, 40, 25, ownerIndex);
			return;
		case 1:
			spawnEnemyBullet(0, x, y, -8, 15, ownerIndex);
			spawnEnemyBullet(0, x, y, 0, 18, ownerIndex);
			spawnEnemyBullet(0, x, y, 8, 15, ownerIndex);
			return;
		case 2:
			aimVector = aimAt(x, y, playerX, playerY, 4);
			spawnEnemyBullet(0, x, y, aimVector[0], aimVector[1], ownerIndex);
			aimVector = aimAt(x, y, playerX + 10, playerY, 4);
			spawnEnemyBullet(0, x, y, aimVector[0], aimVector[1], ownerIndex);
			return;
		case 3:
			spawnEnemyBullet(0, x - 5, y, 0, 35, ownerIndex);
			return;
		case 4:
			spawnEnemyBullet(0, x, y, -40, 60, ownerIndex);
			spawnEnemyBullet(0, x, y, -10, 65, ownerIndex);
			spawnEnemyBullet(0, x, y, 10, 65, ownerIndex);
			spawnEnemyBullet(0, x, y, 40, 65, ownerIndex);
			return;
		case 5:
			spawnEnemyBullet(0, x - 5, y, 0, 80, ownerIndex);
			spawnEnemyBullet(0, x + 5, y, 0, 80, ownerIndex);
			return;
		}
	}

	private void enemyShoot() {
		for (int enemy = 0; enemy < 20; enemy++) {
			if (enemyAlive[enemy]) {
				switch (enemyType[enemy]) {
				case 10:
					if (enemyState[enemy] == 1) {
						if (random.nextInt() < 0)
							fireEnemyShot(1, enemyX[enemy], enemyY[enemy], enemy);
						else
							fireEnemyShot(2, enemyX[enemy], enemyY[enemy], enemy);
					}
					break;
				case 11:
				case 12:
					if (enemyState[enemy] == 101) {
						if (random.nextInt() < 0)
							fireEnemyShot(1, enemyX[enemy], enemyY[enemy], enemy);
						else
							fireEnemyShot(2, enemyX[enemy], enemyY[enemy], enemy);
					}
					break;
				case 13:
					if (++enemyAge[enemy] == 30 && enemyState[enemy] == 0)
						fireEnemyShot(1, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 20:
					enemyAge[enemy]++;
					break;
				case 40:
					if (enemyState[enemy] == 1)
						fireEnemyShot(5, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 41:
					if (enemyState[enemy] == 2)
						fireEnemyShot(2, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 42:
					if (enemyState[enemy] == 2)
						fireEnemyShot(4, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 43:
					if (enemyVy[enemy] == 3 && enemyState[enemy] == 2)
						fireEnemyShot(4, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 49:
					if (enemyState[enemy] == 2)
						fireEnemyShot(5, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 50:
					if (enemyState[enemy] == 11)
						if (random.nextInt() < 0)
							fireEnemyShot(2, enemyX[enemy], enemyY[enemy], enemy);
						else
							fireEnemyShot(1, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 51:
					if (enemyState[enemy] == 5)
						if (random.nextInt() < 0)
							fireEnemyShot(1, enemyX[enemy], enemyY[enemy], enemy);
						else
							fireEnemyShot(2, enemyX[enemy], enemyY[enemy], enemy);
					break;
				case 52:
					if (enemyFire[enemy])
						fireEnemyShot(1, enemyX[enemy], enemyY[enemy], enemy);
					break;
				}
			}
		}
	}

	private void killEnemy(int index) {
		if (enemyDrop[index] < 4)
			spawnItem(enemyDrop[index], enemyX[index], enemyY[index]);
		addScore(enemyMaxHp[index] * 10);
		enemyAlive[index] = false;
		enemyDeathTimer[index] = 0;
	}

	/** An owner of 999 marks a shot without an owning enemy. */
	private void spawnEnemyBullet(int kind, int x, int y, int vx, int vy, int owner) {
		int index = 79;
		while (index >= 0) {
			if (enemyShotActive[index]) {
				index--;
				continue;
			}
			enemyShotActive[index] = true;
			enemyShotKind[index] = kind;
			enemyShotX[index] = 10 * x;
			enemyShotY[index] = 10 * y;
			enemyShotVx[index] = vx;
			enemyShotVy[index] = vy;
			if (kind == 3)
				enemyShotLife[index] = 10;
			else
				enemyShotLife[index] = 0;
			if (owner != 999) {
				enemyFire[owner] = true;
				return;
			}
			break;
		}
	}

	private void drawEnemyBullets(Graphics graphics) {
		for (int index = 79; index >= 0; index--) {
			if (enemyShotActive[index])
				switch (enemyShotKind[index]) {
				case 0:
				case 1:
				case 2:
				case 3:
					graphics.drawImage(enemyShotImages[enemyShotKind[index]][0], enemyShotX[index] / 10,
							enemyShotY[index] / 10, 3);
					break;
				case 4:
					graphics.drawImage(enemyShotImages[enemyShotKind[index]][(frameCount % 8) / 2],
							enemyShotX[index] / 10, enemyShotY[index] / 10, 3);
					break;
				}
		}
	}

	private void updateEnemyBullets() {
		for (int index = 79; index >= 0; index--) {
			if (enemyShotActive[index]) {
				if (enemyShotKind[index] == 4 && enemyShotLife[index] > -26) {
					enemyShotX[index] = boss.x * 10;
					enemyShotY[index] = (boss.y + boss.parts[7][1] + boss.animFrames[0] + 84) * 10;
				} else {
					enemyShotX[index] += enemyShotVx[index];
					enemyShotY[index] += enemyShotVy[index];
				}
			}
		}
	}

	private void checkEnemyBulletHits() {
		for (int index = 79; index >= 0; index--) {
			if (enemyShotActive[index]) {
				enemyShotLife[index]--;
				if (enemyShotKind[index] == 3 && enemyShotLife[index] < 0) {
					enemyShotActive[index] = false;
					int x = enemyShotX[index] / 10;
					int y = enemyShotY[index] / 10;
					for (int waveIndex = 0; waveIndex < waveX.length; waveIndex += 2) {
						spawnEnemyBullet(0, x, y, waveX[waveIndex] * 2, waveY[waveIndex] * 2, 999);
					}
				}
				if (enemyShotX[index] / 10 >= 0 && enemyShotX[index] / 10 <= width && enemyShotY[index] / 10 >= 0
						&& enemyShotY[index] / 10 <= height) {
					if (playerAlive
							&& Math.abs(enemyShotX[index] / 10 - playerX) <= hitOffset[0] + hitBoxes[enemyShotKind[index]][0]
							&& Math.abs(enemyShotY[index] / 10 - playerY) <= hitOffset[1] + hitBoxes[enemyShotKind[index]][1]
							&& hitCooldown <= 0) {
						if (enemyShotKind[index] != 4)
							enemyShotActive[index] = false;
						health -= 30;
						if (health <= 0)
							onPlayerHit();
						else
							hitCooldown = 20;
					}
				} else {
					enemyShotActive[index] = false;
				}
			}
		}
	}

	private void drawItems(Graphics graphics) {
		for (int index = 9; index >= 0; index--) {
			if (itemActive[index] && itemKind[index] <= 3)
				graphics.drawImage(itemImages[itemKind[index]][(frameCount % 10) / 5], itemX[index], itemY[index], 3);
		}
	}

	private void spawnItem(int kind, int x, int y) {
		for (int index = 9; index >= 0; index--) {
			if (!itemActive[index]) {
				itemActive[index] = true;
				itemKind[index] = kind;
				itemLife[index] = 500;
				itemX[index] = x;
				itemY[index] = y;
				byte direction = (byte) Math.abs(random.nextInt() % 8);
				if (direction < 4) {
					itemVx[index] = scatterDirs[direction][0];
					itemVy[index] = scatterDirs[direction][1];
				} else {
					itemVx[index] = -scatterDirs[direction - 4][0];
					itemVy[index] = -scatterDirs[direction - 4][1];
				}
				return;
			}
		}
	}

	private void updateItems() {
		for (int index = 9; index >= 0; index--) {
			if (itemActive[index]) {
				if (--itemLife[index] > 0) {
					if (itemX[index] < 10 || itemX[index] > width - 10) {
						if (itemX[index] < 10)
							itemX[index] = 10;
						if (itemX[index] > width - 10)
							itemX[index] = width - 10;
						itemVx[index] *= -1;
					}
					if (itemY[index] < 10 || itemY[index] > height - 10) {
						if (itemY[index] < 10)
							itemY[index] = 10;
						if (itemY[index] > height - 10)
							itemY[index] = height - 10;
						itemVy[index] *= -1;
					}
				} else if (itemX[index] < -10 || itemX[index] > width + 10 || itemY[index] < -10
						|| itemY[index] > height + 10) {
					itemActive[index] = false;
				}
				itemX[index] += itemVx[index];
				itemY[index] += itemVy[index];
			}
		}
	}

	private void checkItemPickup() {
		for (int index = 9; index >= 0; index--) {
			if (itemActive[index] && playerAlive && Math.abs(playerX - itemX[index]) <= 21
					&& Math.abs(playerY - itemY[index]) <= 12) {
				applyPowerUp(itemKind[index]);
				itemActive[index] = false;
			}
		}
	}

	/** Velocity from one point toward another, with the major axis at 4 times scale. */
	public static int[] aimAt(int fromX, int fromY, int toX, int toY, int scale) {
		int dx;
		int dy;
		if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
			if (toX < fromX)
				dx = -4;
			else
				dx = 4;
			if (toY < fromY)
				dy = -(Math.abs(fromY - toY) * 4 / Math.abs(fromX - toX));
			else
				dy = Math.abs(fromY - toY) * 4 / Math.abs(fromX - toX);
		} else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
			if (toY < fromY)
				dy = -4;
			else
				dy = 4;
			if (toX < fromX)
				dx = -(Math.abs(fromX - toX) * 4 / Math.abs(fromY - toY));
			else
				dx = Math.abs(fromX - toX) * 4 / Math.abs(fromY - toY);
		} else {
			if (toX < fromX)
				dx = -4;
			else
				dx = 4;
			if (toY < fromY)
				dy = -4;
			else
				dy = 4;
		}
		return new int[] { dx * scale, dy * scale };
	}

	private static void logError(String message) {
		System.out.println(message);
	}

	/*
	 * Key codes: -1/50 up, -2/56 down, -3/52 left, -4/54 right, -5/53 fire,
	 * -21 left soft key, -22 right soft key, 48 bomb, 55 weapon switch.
	 */
	public final void keyPressed(int key) {
		keyed: switch (state) {
		case 1:
			switch (key) {
			case -22:
				setState((byte) 2);
				soundSplash = null;
				System.gc();
				break;
			case -21:
			case -5:
			case KEY_NUM5:
				toggleMusic();
				soundSwitchOn = !soundSwitchOn;
				setState((byte) 2);
				soundSplash = null;
				System.gc();
				return;
			default:
				break;
			}
			return;
		case 3:
			if (subState == 3) {
				switch (key) {
				case -4:
				case KEY_NUM6:
					if (++menuCursor >= 6)
						menuCursor = 0;
					menuTimer = 0;
					return;
				case -3:
				case KEY_NUM4:
					if (--menuCursor < 0)
						menuCursor = 5;
					menuTimer = 0;
					return;
				default:
					if (key != -21 && key != -5 && key != KEY_NUM5)
						break;
					switch (menuCursor) {
					case 0:
						showStartDialog();
						loadStep(4, true, 0);
						break;
					case 1:
						setState((byte) 11);
						break;
					case 2:
						loadHelpText("/help.txt");
						setState((byte) 8);
						break;
					case 3:
						loadAboutText("/about.txt");
						setState((byte) 6);
						break;
					case 4:
						toggleMusic();
						soundSwitchOn = !soundSwitchOn;
						break;
					case 5:
						toggleMusic();
						exiting = true;
						break;
					}
					menuTimer = 0;
					return;
				}
			}
			break;
		case 4:
			switch (key) {
			case -21:
			case -5:
			case KEY_NUM5:
				if (!slideIn && !slideOut) {
					loadStep(0, false, 0);
					loadStep(3, false, 30);
					stage = 1;
					setState((byte) 5);
					break;
				}
				break keyed;
			case -4:
			case KEY_NUM6:
				if (!keyRight && !keyLeft) {
					keyRight = true;
					if (playerSide == 1) {
						attackState = 3;
						attackX = 114;
						attackY = 40;
						attackSub = 0;
						return;
					}
					if (playerSide == 2) {
						spread = 0;
						attackState = 1;
						attackX = 114;
						attackY = 50;
						attackSub = 0;
						return;
					}
				}
				break keyed;
			case -3:
			case KEY_NUM4:
				if (!keyLeft && !keyRight) {
					keyLeft = true;
					if (playerSide == 1) {
						attackState = 3;
						attackX = 114;
						attackY = 40;
						attackSub = 0;
						return;
					}
					if (playerSide == 2) {
						spread = 0;
						attackState = 1;
						attackX = 114;
						attackY = 50;
						attackSub = 0;
						return;
					}
				}
				break keyed;
			default:
				break;
			}
			return;
		case 6:
		case 8:
		case 11:
			if (key == -21) {
				if (started) {
					setState((byte) 10);
					return;
				}
				setState((byte) 3);
				menuTimer = 0;
				subState = 3;
				return;
			}
			break;
		case 7:
			if (key == KEY_NUM0) {
				fireSpecialBomb();
				return;
			}
			if ((key == -5 || key == KEY_NUM5) && powerGauge >= 40) {
				charging = true;
				chargeState = 1;
			}
			if (key == KEY_NUM7) {
				if (playerSide == 1) {
					if (weaponType == 2) {
						weaponType = 0;
					} else {
						weaponType = 2;
					}
				} else if (weaponType == 1) {
					weaponType = 2;
				} else {
					weaponType = 1;
				}
			}
			switch (key) {
			case -4:
			case KEY_NUM6:
				moveRight = true;
				return;
			case -3:
			case KEY_NUM4:
				moveLeft = true;
				return;
			case -2:
			case KEY_NUM8:
				moveDown = true;
				return;
			case -1:
			case KEY_NUM2:
				moveUp = true;
				return;
			default:
				if (key == -21) {
					setState((byte) 14);
					menuCursor = 0;
					resetKeys();
				}
				if (key == -22) {
					setState((byte) 10);
					menuCursor = 0;
					resetKeys();
					return;
				}
				break;
			}
			break;
		case 9:
			loadStep(2, false, 30);
			loadStep(0, true, 30);
			loadStep(4, true, 0);
			endImage = null;
			System.gc();
			setState((byte) 3);
			menuCursor = 0;
			menuTimer = 0;
			subState = 3;
			started = false;
			break;
		case 10:
			switch (key) {
			case -2:
			case KEY_NUM8:
				if (++menuCursor > 3)
					menuCursor = 0;
				return;
			case -1:
			case KEY_NUM2:
				if (--menuCursor < 0)
					menuCursor = 3;
				return;
			default:
				if (key != -5 && key != KEY_NUM5 && key != -21)
					break;
				switch (menuCursor) {
				case 0:
					resetKeys();
					setState((byte) 7);
					return;
				case 1:
					toggleMusic();
					return;
				case 2:
					resetKeys();
					setState((byte) 3);
					menuCursor = 0;
					menuTimer = 0;
					subState = 3;
					started = false;
					loadStep(4, true, 0);
					loadStep(2, false, 30);
					loadStep(0, true, 30);
					insertScore();
					return;
				case 3:
					toggleMusic();
					exiting = true;
					break;
				}
				return;
			}
			break;
		case 14:
			if (key == -22) {
				resetKeys();
				setState((byte) 7);
				return;
			}
			break;
		}
	}

	public final void keyReleased(int key) {
		switch (state) {
		case 7:
			switch (key) {
			case -5:
			case KEY_NUM5:
				charging = false;
				if (powerGauge >= 40 && chargeTime >= 110) {
					powerGauge -= 25;
					bonusDamage = weaponLevel * 20;
					chargeState = 2;
				}
				chargeTime = 0;
				return;
			case -4:
			case KEY_NUM6:
				moveRight = false;
				return;
			case -3:
			case KEY_NUM4:
				moveLeft = false;
				return;
			case -2:
			case KEY_NUM8:
				moveDown = false;
				return;
			case -1:
			case KEY_NUM2:
				moveUp = false;
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	private void loadHelpText(String path) {
		helpLines = readTextLines(path);
	}

	private void loadAboutText(String path) {
		aboutLines = readTextLines(path);
	}

	private static void drawShadowText(Graphics graphics, String str, int x, int y, int shadowColor, int fillColor,
			int flag) {
		graphics.setColor(shadowColor);
		graphics.drawString(str, x + 1, y, flag);
		graphics.drawString(str, x - 1, y, flag);
		graphics.drawString(str, x, y + 1, flag);
		graphics.drawString(str, x, y - 1, flag);
		graphics.drawString(str, x + 1, y + 1, flag);
		graphics.drawString(str, x - 1, y - 1, flag);
		graphics.drawString(str, x + 1, y - 1, flag);
		graphics.drawString(str, x - 1, y + 1, flag);
		graphics.setColor(fillColor);
		graphics.drawString(str, x, y, flag);
	}

	private static int drawTextBlock(Graphics graphics, String[] lines, int x, int y, int clipWidth, int clipHeight,
			int fillColor, int shadowColor, int yOffset) {
		graphics.setClip(x, y, clipWidth, clipHeight);
		graphics.setColor(fillColor);
		for (int idx = 0; idx < lines.length; idx++) {
			drawShadowText(graphics, lines[idx], x, y + yOffset + idx * lineHeight, shadowColor, fillColor, 0);
		}
		graphics.setClip(0, 0, width, height);
		return yOffset;
	}

	private static boolean isNarrowChar(char ch) {
		if ((short) ch < 255)
			return true;
		return false;
	}

	private static Vector wrapText(String s, Font f, int lineWidth, char delim) {
		Vector lines = new Vector();
		try {
			s = s + delim;
			int mark = 0, start = 0;
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				boolean isDelim = ch == delim;
				// Possible break points: spaces, commas, the delimiter and any wide character.
				if ((ch == ' ' || ch == ',') && isNarrowChar(ch) || isDelim || !isNarrowChar(ch))
					mark = i;
				boolean line = f.stringWidth(s.substring(start, i + 1)) > lineWidth;
				if (line || isDelim) {
					if (line) {
						mark = i;
					}
					lines.addElement(s.substring(start, mark));
					if (isDelim) {
						start = mark + 1;
					} else {
						start = mark;
					}
				}
			}
			return lines;
		} catch (Exception e) {
		}
		return lines;
	}

	/** Reads a UTF-16 text resource (after a 2-byte marker) into lines; reading ends at end of stream. */
	private static String[] readTextLines(String path) {
		StringBuffer buffer = new StringBuffer();
		Vector lines = new Vector();
		DataInputStream stream = openResource(path);
		try {
			stream.skip(2L);
			char readChar;
			while ((readChar = stream.readChar()) != -1) {
				if (readChar == '\n') {
					System.out.println();
					buffer.deleteCharAt(buffer.length() - 1);
					lines.addElement(buffer.toString());
					buffer.delete(0, buffer.length());
					continue;
				}
				buffer.append(readChar);
			}
		} catch (Exception e) {
		} finally {
			closeStream(stream);
		}
		if (buffer.length() > 0) {
			lines.addElement(buffer.toString());
		}
		String[] texts = new String[lines.size()];
		lines.copyInto(texts);
		return texts;
	}

	private static void closeStream(DataInputStream stream) {
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	private static DataInputStream openResource(String path) {
		return new DataInputStream("QQ".getClass().getResourceAsStream(path));
	}

	private void loadRanking() {
		int i = 0;
		RecordStore rs = null;
		try {
			recordIds.removeAllElements();
			rs = RecordStore.openRecordStore("QX84", true);
			RecordEnumeration re = rs.enumerateRecords(null, null, true);

			while (re.hasNextElement()) {
				int rid = re.nextRecordId();
				String record = new String(rs.getRecord(rid));
				if (i <= 4) {
					topScores[i++] = Integer.parseInt(record);
				} else {
					// more records than places: a higher score takes the lowest place
					int low = 0;
					for (int k = 1; k <= 4; k++)
						if (topScores[k] < topScores[low])
							low = k;
					topScores[low] = Math.max(topScores[low], Integer.parseInt(record));
				}
				recordIds.addElement(new Integer(rid));
			}
		} catch (RecordStoreException e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}

		for (int j = 0; j < 4; j++)
			for (int k = 0; k < 4 - j; k++)
				if (topScores[k] < topScores[k + 1]) {
					int temp = topScores[k];
					topScores[k] = topScores[k + 1];
					topScores[k + 1] = temp;
				}
	}

	private boolean saveRecord(int recordId, String str) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("QX84", true);
			byte[] array;
			int id;
			if (recordId >= 0) {
				id = ((Integer) recordIds.elementAt(recordId)).intValue();
				if (str.length() > 0) {
					array = str.getBytes();
					rs.setRecord(id, array, 0, array.length);
					return true;
				}
				rs.deleteRecord(id);
				return true;
			}
			int available = rs.getSizeAvailable();
			array = str.getBytes();
			if (available >= array.length) {
				id = rs.addRecord(array, 0, array.length);
				recordIds.addElement(new Integer(id));
				return true;
			}
		} catch (RecordStoreException e) {
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
		return false;
	}

	private void insertScore() {
		for (int i = 0; i <= 4; i++)
			if (score > topScores[i]) {
				for (int j = 4; j > i; j--)
					topScores[j] = topScores[j - 1];
				topScores[i] = score;
				saveRecord(-1, String.valueOf(score));
				return;
			}
	}

	private void drawCloud(Graphics graphics) {
		if (cloudPos[1] < height) {
			switch (cloudMode) {
			case 1:
				graphics.drawImage(cloudImage, cloudPos[0], cloudPos[1], 0);
				graphics.drawImage(cloudImage, cloudPos[0] + 80, cloudPos[1] + 15, 0);
				return;
			case 2:
				graphics.drawImage(cloudImage, cloudPos[0], cloudPos[1], 0);
				graphics.drawImage(cloudImage, cloudPos[0] - 80, cloudPos[1] + 15, 0);
				break;
			}
		}
	}

	private void updateCloud() {
		if (cloudTimer >= 500 && tick >= 2150) {
			cloudTimer = 0;
			if (cloudMode == 1) {
				cloudPos[0] = 100;
				cloudPos[1] = -70;
				cloudMode = 2;
			} else {
				cloudPos[0] = 20;
				cloudPos[1] = -70;
				cloudMode = 1;
			}
		} else {
			cloudTimer++;
		}
		if (cloudPos[1] < 330)
			cloudPos[1] += 2;
	}

	public static Image loadImageFor(ShooterCanvas canvas, String path) {
		return loadImage(path);
	}

	public static int getFrameCount(ShooterCanvas canvas) {
		return canvas.frameCount;
	}

	public static boolean isBossPhaseActive(ShooterCanvas canvas) {
		return canvas.bossPhaseActive;
	}

	public static void drawSparkFor(ShooterCanvas canvas, Graphics graphics, int progress, int x, int y) {
		drawSpark(graphics, progress, x, y);
	}

	public static void drawBlastFor(ShooterCanvas canvas, Graphics graphics, int progress, int x, int y) {
		drawBlast(graphics, progress, x, y);
	}

	public static BossEnemy getBoss(ShooterCanvas canvas) {
		return canvas.boss;
	}

	public static void drawBombSmokeFor(ShooterCanvas canvas, Graphics graphics, int progress, int x, int y) {
		drawBombSmoke(graphics, progress, x, y);
	}

	public static void setAimVector(ShooterCanvas canvas, int[] aimVector) {
		canvas.aimVector = aimVector;
	}

	public static int[] getAimVector(ShooterCanvas canvas) {
		return canvas.aimVector;
	}

	public static int[] getEnemyTypes(ShooterCanvas canvas) {
		return canvas.enemyType;
	}

	public static boolean[] getEnemyAlive(ShooterCanvas canvas) {
		return canvas.enemyAlive;
	}

	public static void spawnEnemyBulletFor(ShooterCanvas canvas, int kind, int x, int y, int vx, int vy, int owner) {
		canvas.spawnEnemyBullet(kind, x, y, vx, vy, owner);
	}

	public static byte[] getWaveX(ShooterCanvas canvas) {
		return canvas.waveX;
	}

	public static byte[] getWaveY(ShooterCanvas canvas) {
		return canvas.waveY;
	}

	public static Random getRandom(ShooterCanvas canvas) {
		return canvas.random;
	}

	public static int getPlayerX(ShooterCanvas canvas) {
		return canvas.playerX;
	}

	public static int getPlayerY(ShooterCanvas canvas) {
		return canvas.playerY;
	}

	public static void addScoreFor(ShooterCanvas canvas, int amount) {
		canvas.addScore(amount);
	}
}
