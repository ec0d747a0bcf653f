import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on, checked in the running game. */
public class RulesTest {
	@Test
	public void rankingKeepsTheBestFiveSortedAcrossStarts() throws Exception {
		Phone.toMenu("--rms", "file");
		try {
			RecordStore store = RecordStore.openRecordStore("QX84", true);
			for (int score = 500; score >= 100; score -= 100) {
				byte[] record = String.valueOf(score).getBytes();
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
			Phone p = Phone.toStage("--rms", "file");
			assertArrayEquals(new int[] { 500, 400, 300, 200, 100 }, (int[]) p.get("topScores"));
			p.set("score", 450);
			p.key(Phone.SOFT_RIGHT);
			p.key(Phone.UP);
			p.key(Phone.UP);
			p.key(Phone.FIRE);
			assertArrayEquals(new int[] { 500, 450, 400, 300, 200 }, (int[]) p.get("topScores"));
			Phone again = Phone.toMenu("--rms", "file");
			assertArrayEquals(new int[] { 500, 450, 400, 300, 200 }, (int[]) again.get("topScores"));
		} finally {
			RecordStore.deleteRecordStore("QX84");
		}
	}

	@Test
	public void chargeShotNeedsGaugeAndAFullChargeBeforeRelease() throws Exception {
		Phone p = Phone.toStage();
		p.set("hitCooldown", 1000000);
		p.press(53);
		p.frames(5);
		p.release(53);
		assertEquals("released early: no strong shot", 160, p.num("powerGauge"));

		p.press(53);
		assertTrue(p.is("charging"));
		p.frames(35);
		p.release(53);
		assertEquals(135, p.num("powerGauge"));
		assertEquals("bonus damage by weapon level", 20, p.num("bonusDamage"));
		p.waitFor("strong shot", () -> {
			int[] kinds = (int[]) p.get("bulletKind");
			boolean[] active = (boolean[]) p.get("bulletActive");
			for (int i = 0; i < kinds.length; i++)
				if (active[i] && kinds[i] == 15)
					return true;
			return false;
		});
		assertEquals("weapon level is restored", 1, p.num("weaponLevel"));

		p.set("powerGauge", 39);
		p.press(53);
		assertFalse("too little gauge to charge", p.is("charging"));
	}

	@Test
	public void itemsGiveTheirBonusUpToTheirCap() throws Exception {
		Phone p = Phone.toStage();
		p.set("hitCooldown", 1000000);
		p.waitFor("player in place", () -> p.num("spawnTimer") == 0);
		String[] stats = { "weaponLevel", "bombs", "lives", "fireDelay" };
		int[] from = { 4, 8, 8, 4 };
		int[] cap = { 5, 9, 9, 3 };
		for (int kind = 0; kind < 4; kind++) {
			p.set(stats[kind], from[kind]);
			pick(p, kind);
			assertEquals(stats[kind], cap[kind], p.num(stats[kind]));
			pick(p, kind);
			assertEquals(stats[kind] + " stays at its cap", cap[kind], p.num(stats[kind]));
		}
	}

	static void pick(final Phone p, int kind) throws Exception {
		p.call("spawnItem", kind, p.num("playerX"), p.num("playerY"));
		p.waitFor("item picked up", () -> !JobsTest.any((boolean[]) p.get("itemActive")));
	}

	@Test
	public void extraLivesComeAtTheScoreMarksOnce() throws Exception {
		Phone p = Phone.toStage();
		p.set("lives", 3);
		p.call("addScore", 199990);
		assertEquals(3, p.num("lives"));
		p.call("addScore", 10);
		assertEquals(4, p.num("lives"));
		p.call("addScore", 600000);
		assertEquals(5, p.num("lives"));
		p.call("addScore", 200000);
		assertEquals(6, p.num("lives"));
		p.call("addScore", 5000000);
		assertEquals("no mark after the last", 6, p.num("lives"));
		p.set("score", 0);
		p.call("addScore", 100);
		p.call("addScore", 199900);
		assertEquals("a new game starts the marks again", 7, p.num("lives"));
	}

	@Test
	public void damageCooldownRegenerationAndCollision() throws Exception {
		Phone p = Phone.toStage();
		p.waitFor("player in place", () -> p.num("spawnTimer") == 0);
		JobsTest.hit(p, 100);
		p.waitFor("shot hits", () -> p.num("health") == 70);
		assertTrue("invulnerable for a while", p.num("hitCooldown") > 0);
		p.waitFor("regeneration", () -> p.num("health") == 72, 5000);

		p.set("weaponLevel", 3);
		p.set("hitCooldown", 0);
		p.call("spawnEnemy", 40, p.num("playerX"), p.num("playerY"), 0, 99);
		p.waitFor("collision", () -> p.num("health") == 27);
		assertEquals("a hit costs a weapon level", 2, p.num("weaponLevel"));
	}

	@Test
	public void helpTextIsReadFromItsFileAndWrapped() throws Exception {
		Phone p = Phone.toMenu();
		p.key(Phone.RIGHT);
		p.key(Phone.RIGHT);
		p.key(Phone.FIRE);
		String[] lines = (String[]) p.get("helpLines");
		assertEquals(2, lines.length);
		assertEquals("marker skipped, CR LF removed", "帮助", lines[0]);
		assertTrue(lines[1].startsWith("2/4/6/8") && lines[1].indexOf('\r') < 0);

		Method wrap = p.canvas.getClass().getDeclaredMethod("wrapText", String.class, Font.class, int.class, char.class);
		wrap.setAccessible(true);
		Font font = (Font) p.get("font");
		Vector shown = (Vector) wrap.invoke(null, lines[1], font, 220, '^');
		assertEquals("one line for each '^' part", 6, shown.size());
		assertEquals("2/4/6/8键或方向键：移动", shown.elementAt(0));
		Vector narrow = (Vector) wrap.invoke(null, lines[1], font, 60, '^');
		assertTrue(narrow.size() > 6);
		for (int i = 0; i < narrow.size(); i++)
			assertTrue(font.stringWidth((String) narrow.elementAt(i)) <= 60);
	}

	@Test
	public void aimAtGivesTheVelocityTowardATarget() throws Exception {
		Phone p = Phone.start();
		Method aim = p.canvas.getClass().getMethod("aimAt", int.class, int.class, int.class, int.class, int.class);
		assertArrayEquals(new int[] { 16, 0 }, (int[]) aim.invoke(null, 0, 0, 10, 0, 4));
		assertArrayEquals(new int[] { -16, 0 }, (int[]) aim.invoke(null, 0, 0, -10, 0, 4));
		assertArrayEquals(new int[] { 2, 4 }, (int[]) aim.invoke(null, 0, 0, 10, 20, 1));
		assertArrayEquals(new int[] { -2, -4 }, (int[]) aim.invoke(null, 0, 0, -10, -20, 1));
		assertArrayEquals(new int[] { 4, -2 }, (int[]) aim.invoke(null, 0, 0, 20, -10, 1));
		assertArrayEquals("diagonal", new int[] { -8, -8 }, (int[]) aim.invoke(null, 5, 5, 0, 0, 2));
	}
}
