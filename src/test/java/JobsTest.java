import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.sound.midi.MidiSystem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job the game offers, played in the emulator through MainMidlet with the keys the game reads. */
public class JobsTest {
	static final int SPLASH = 0x1E2846, TITLE = 0xC8781E, MENU_STRIP = 0xE6C83C, SELECT_BG = 0x284646, MAP = 0x3C5A28,
			HUD = 0x3C3C3C, DANGER = 0xDC2828, END = 0x5A2828, WHITE = 0xFFFFFF, ENEMY_SHOT = 0xFF50C8;

	@Test
	public void startGoesFromSplashThroughTitleToMenu() throws Exception {
		Phone p = Phone.start();
		p.waitForScreen("sound splash", 1, SPLASH, 120, 160, 1, 1);
		p.key(Phone.SOFT_LEFT);
		assertEquals(2, p.state());
		assertTrue("left soft key on the splash turns sound on", p.is("musicOn"));
		p.waitForScreen("title animation", 1, TITLE, 120, 120, 1, 1);
		p.set("titleStep", 100);
		p.waitForScreen("main menu", 1, MENU_STRIP, 100, 290, 1, 1);

		Phone off = Phone.start();
		off.key(Phone.SOFT_RIGHT);
		assertEquals(2, off.state());
		assertFalse("right soft key on the splash leaves sound off", off.is("musicOn"));
	}

	@Test
	public void mainMenuMovesAndWrapsOverSixEntries() throws Exception {
		Phone p = Phone.toMenu();
		p.key(Phone.LEFT);
		assertEquals(5, p.num("menuCursor"));
		p.key(Phone.RIGHT);
		assertEquals(0, p.num("menuCursor"));
		p.key(54);
		assertEquals(1, p.num("menuCursor"));
		p.key(Phone.SOFT_LEFT);
		assertEquals("entry 1 opens the ranking", 11, p.state());
		p.key(Phone.SOFT_LEFT);
		p.key(Phone.RIGHT);
		p.key(53);
		assertEquals("entry 2 opens help", 8, p.state());
		p.key(Phone.SOFT_LEFT);
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		assertEquals("entry 3 opens about", 6, p.state());
		p.key(Phone.SOFT_LEFT);
		assertEquals(3, p.state());
		assertEquals(3, p.num("menuCursor"));
	}

	@Test
	public void startGoesThroughThePurchaseScreen() throws Exception {
		Phone p = Phone.toMenu();
		Object screen = p.get("screen");
		p.key(Phone.FIRE);
		assertSame("the purchase screen shows", screen, p.current());
		p.waitForScreen("offer text", 1, WHITE, 0, 80, 240, 100);
		p.key(Phone.SOFT_LEFT);
		assertSame("unpaid: back to the game", p.canvas, p.current());
		assertEquals("unpaid: main menu", 3, p.state());
		p.waitFor("menu", () -> p.num("subState") == 3);
		p.key(Phone.FIRE);
		assertSame(screen, p.current());
		p.key(Phone.SOFT_RIGHT);
		assertEquals("declined: main menu", 3, p.state());

		p.waitFor("menu", () -> p.num("subState") == 3);
		p.set(screen, "paid", true);
		p.key(Phone.FIRE);
		assertSame(p.canvas, p.current());
		assertEquals("paid: character select", 4, p.state());
	}

	@Test
	public void characterSelectSlidesAndLeadsThroughTheMapToTheStage() throws Exception {
		Phone p = Phone.toMenu();
		p.set(p.get("screen"), "paid", true);
		p.key(Phone.FIRE);
		p.waitForScreen("character select", 1, SELECT_BG, 5, 5, 1, 1);
		p.key(Phone.RIGHT);
		p.waitFor("second character", () -> p.num("playerSide") == 2 && !p.is("slideIn"));
		p.key(Phone.FIRE);
		p.waitForScreen("stage map", 1, MAP, 5, 5, 1, 1);
		p.waitFor("stage", () -> p.state() == 7);
		assertEquals(1, p.num("stage"));
		assertEquals("the second character fires weapon 1", 1, p.num("weaponType"));
	}

	@Test
	public void playingAStageMovesFiresSwitchesBombsAndScores() throws Exception {
		Phone p = Phone.toStage();
		p.waitForScreen("HUD", 1, HUD, 200, 25, 1, 1);
		int x = p.num("playerX");
		p.press(Phone.RIGHT);
		p.frames(5);
		p.release(Phone.RIGHT);
		assertTrue("moves right", p.num("playerX") > x);
		p.waitFor("auto-fire", () -> any((boolean[]) p.get("bulletActive")));
		p.key(55);
		assertEquals("7 switches weapon", 2, p.num("weaponType"));

		p.set("hitCooldown", 1000000);
		p.waitFor("schedule built", () -> p.is("patternBuilt"));
		p.set("spawnIndex", 3);
		p.waitFor("enemies of the schedule", () -> any((boolean[]) p.get("enemyAlive")));
		p.waitFor("enemy shots", () -> any((boolean[]) p.get("enemyShotActive")));
		p.key(48);
		assertEquals("0 fires a bomb", 2, p.num("bombs"));
		p.waitFor("score from the bomb", () -> p.num("score") > 0);
	}

	@Test
	public void bossComesAfterTheScheduleAndItsDeathClearsTheStage() throws Exception {
		Phone p = Phone.toStage();
		p.set("hitCooldown", 1000000);
		p.waitFor("schedule built", () -> p.is("patternBuilt"));
		p.set("spawnIndex", ((int[]) p.get("spawnSchedule")).length);
		p.waitFor("boss phase", () -> p.is("bossPhaseActive"));
		Object boss = p.get("boss");
		assertTrue((Boolean) p.get(boss, "active"));
		p.waitForScreen("warning", 1, DANGER, 60, 140, 120, 40);
		p.waitFor("player shots hit the boss", () -> (Integer) p.get(boss, "health") < 5000);
		p.waitFor("boss patterns run", () -> (Integer) p.get(boss, "patternIndex") >= 8, 30000);
		p.frames(5);
		p.call("spawnEnemyBullet", 4, 120, 100, 0, 30, 999);
		p.waitFor("the boss's beam, a shot of kind 4", () -> widest(ENEMY_SHOT) >= 90);
		p.set(boss, "health", -1);
		p.waitFor("next stage", () -> p.num("stage") == 2 && p.state() == 7, 30000);
		p.set("hitCooldown", 1000000);

		p.waitFor("schedule built", () -> p.is("patternBuilt"));
		p.set("stage", 4);
		p.set("spawnIndex", ((int[]) p.get("spawnSchedule")).length);
		p.waitFor("boss phase", () -> p.is("bossPhaseActive"));
		p.set(p.get("boss"), "health", -1);
		p.waitFor("ending", () -> p.state() == 9, 30000);
		p.waitForScreen("ending", 1, END, 5, 5, 1, 1);
		int score = p.num("score");
		assertTrue(score > 5000);
		p.key(Phone.FIRE);
		assertEquals(3, p.state());
		assertEquals("the score goes to the ranking", score, ((int[]) p.get("topScores"))[0]);
	}

	@Test
	public void deathCostsALifeAndTheLastOneEndsTheGame() throws Exception {
		Phone p = Phone.toStage();
		hit(p, 10);
		p.waitFor("life lost", () -> p.num("lives") == 2 && !p.is("playerAlive"));
		p.waitFor("respawn", () -> p.is("playerAlive") && p.num("spawnTimer") == 0);
		assertEquals(160, p.num("health"));
		p.set("lives", 1);
		p.set("score", 1234);
		hit(p, 10);
		p.waitFor("game over", () -> p.num("lives") == 0);
		p.waitFor("score in the ranking", () -> ((int[]) p.get("topScores"))[0] == 1234, 30000);
		assertEquals(3, p.state());
	}

	/** Puts an enemy shot on the player with the given health left and no invulnerability. */
	static void hit(Phone p, int health) throws Exception {
		p.set("health", health);
		p.set("hitCooldown", 0);
		p.call("spawnEnemyBullet", 0, p.num("playerX"), p.num("playerY"), 0, 0, 999);
	}

	@Test
	public void pauseScreenPauseMenuAndHidingTheGame() throws Exception {
		Phone p = Phone.toStage();
		p.key(Phone.SOFT_LEFT);
		assertEquals(14, p.state());
		p.waitForScreen("pause text", 1, 0xFFFF00, 80, 140, 80, 30);
		int tick = p.num("tick");
		p.frames(5);
		assertEquals("the game stands still", tick, p.num("tick"));
		p.key(Phone.SOFT_RIGHT);
		assertEquals(7, p.state());

		p.key(Phone.SOFT_RIGHT);
		assertEquals(10, p.state());
		p.key(Phone.FIRE);
		assertEquals("continue", 7, p.state());

		Phone.display().setCurrent(new Form("other"));
		p.waitFor("pause menu on hide", () -> p.state() == 10);
		Phone.display().setCurrent((Displayable) p.canvas);
		p.key(Phone.UP);
		p.key(Phone.UP);
		assertEquals(2, p.num("menuCursor"));
		p.key(Phone.SOFT_LEFT);
		assertEquals("main menu", 3, p.state());
	}

	@Test
	public void rankingKeepsScoresInTheRecordStoreAcrossStarts() throws Exception {
		Phone p = Phone.toStage("--rms", "file");
		try {
			p.set("score", 1500);
			p.key(Phone.SOFT_RIGHT);
			p.key(Phone.UP);
			p.key(Phone.UP);
			p.key(Phone.FIRE);
			assertEquals(3, p.state());
			RecordStore store = RecordStore.openRecordStore("QX84", false);
			assertEquals(1, store.getNumRecords());
			store.closeRecordStore();

			Phone again = Phone.toMenu("--rms", "file");
			assertEquals(1500, ((int[]) again.get("topScores"))[0]);
			again.key(Phone.RIGHT);
			again.key(Phone.FIRE);
			assertEquals(11, again.state());
			again.waitForScreen("four digits of the score", 4 * 6 * 8, WHITE, 130, 120, 40, 8);
			assertEquals("no more than four", 4 * 6 * 8, Phone.count(WHITE, 130, 120, 40, 8));
			again.key(Phone.SOFT_LEFT);
			assertEquals(3, again.state());
		} finally {
			RecordStore.deleteRecordStore("QX84");
		}
	}

	@Test
	public void helpAndAboutShowTheirTexts() throws Exception {
		Phone p = Phone.toMenu();
		p.key(Phone.RIGHT);
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		assertEquals(8, p.state());
		p.waitForScreen("help text", 100, WHITE, 50, 70, 170, 100);
		p.key(Phone.SOFT_LEFT);
		assertEquals(3, p.state());
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		assertEquals(6, p.state());
		p.waitForScreen("about text", 50, WHITE, 45, 70, 170, 60);
		assertEquals("阿凡达^纵版射击游戏^版本 1.0", ((String[]) p.get("aboutLines"))[1]);
		p.key(Phone.SOFT_LEFT);
		assertEquals(3, p.state());
	}

	@Test
	public void musicIsSwitchedBySplashMenuAndPauseMenu() throws Exception {
		Phone p = Phone.start();
		InputStream midi = p.canvas.getClass().getResourceAsStream("/0.mid");
		// a track of no length makes the looping player deadlock against the per-frame start()
		assertTrue("/0.mid lasts some seconds", MidiSystem.getSequence(midi).getMicrosecondLength() >= 1000000);
		p.key(Phone.FIRE);
		assertTrue(p.is("musicOn"));
		p.set("titleStep", 110);
		p.waitFor("main menu", () -> p.state() == 3 && p.num("subState") == 3);
		p.key(Phone.LEFT);
		p.key(Phone.LEFT);
		p.key(Phone.FIRE);
		assertFalse("menu entry 4 turns sound off", p.is("musicOn"));

		Phone game = Phone.toStage();
		game.key(Phone.SOFT_RIGHT);
		game.key(Phone.DOWN);
		game.key(Phone.FIRE);
		assertTrue("pause entry 1 turns sound on", game.is("musicOn"));
	}

	@Test
	public void exitFromTheMenuAndThePauseMenuEndsTheMidlet() throws Exception {
		Phone p = Phone.toMenu();
		Object midlet = MIDletBridge.getCurrentMIDlet();
		p.key(Phone.LEFT);
		p.key(Phone.FIRE);
		p.waitFor("MIDlet ended", () -> !p.is("running") && MIDletBridge.getCurrentMIDlet() != midlet);

		Phone game = Phone.toStage();
		Object second = MIDletBridge.getCurrentMIDlet();
		game.key(Phone.SOFT_RIGHT);
		game.key(Phone.UP);
		game.key(Phone.FIRE);
		game.waitFor("MIDlet ended", () -> !game.is("running") && MIDletBridge.getCurrentMIDlet() != second);
	}

	/** The longest run of a colour in one row of the screen. */
	static int widest(int color) {
		try {
			BufferedImage image = Phone.screen();
			int most = 0;
			for (int y = 0; y < image.getHeight(); y++)
				for (int x = 0, run = 0; x < image.getWidth(); x++) {
					run = (image.getRGB(x, y) & 0xFFFFFF) == color ? run + 1 : 0;
					most = Math.max(most, run);
				}
			return most;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static boolean any(boolean[] flags) {
		for (int i = 0; i < flags.length; i++)
			if (flags[i])
				return true;
		return false;
	}
}
