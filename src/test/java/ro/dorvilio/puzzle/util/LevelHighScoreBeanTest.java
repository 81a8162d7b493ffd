/*
 * Tests, under Robolectric, how high scores are stored and ranked. Each level encodes as its id,
 * "$", then entries joined by ";", and levels join with "|". Each entry has three slash-separated
 * fields. Entries are kept lowest score first, with at most ten per level, and
 * Utils.qualifiesForHighScore compares a new time against that list.
 */
package ro.dorvilio.puzzle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;

@RunWith(RobolectricTestRunner.class)
public class LevelHighScoreBeanTest {

	@Before
	public void init() {
		// Each test gets fresh preferences from a new Activity, so PersistenceUtility reads and
		// writes through them.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PersistenceUtility.init(activity,
				activity.getSharedPreferences("15PUZZLE_KEY", Context.MODE_PRIVATE));
	}

	/**
	 * Scans every stored level bean and returns the score list whose level id matches, or null
	 * when that level has no bean.
	 */
	private static List scores(int level) {
		for (Object bean : PersistenceUtility.getHighScores()) {
			if (((LevelHighScoreBean) bean).getLevelId() == level) {
				return ((LevelHighScoreBean) bean).getScores();
			}
		}
		return null;
	}

	@Test
	public void encodingRoundTripsAndDropsMalformedEntries() {
		String saved = "1$ann/40/12;bob/65/20|3$cy/90/30";
		List levels = LevelHighScoreBean.decodeLevels(saved);
		assertEquals(2, levels.size());
		assertEquals(saved, LevelHighScoreBean.encodeLevels(levels));

		// "broken", "x/1" and "junk" lack enough fields, and "dan/5/6/7" has four, so only ann and
		// eve survive.
		levels = LevelHighScoreBean.decodeLevels("1$ann/40/12;broken;x/1|junk|2$dan/5/6/7;eve/7/8");
		assertEquals("1$ann/40/12|2$eve/7/8", LevelHighScoreBean.encodeLevels(levels));
		assertTrue(LevelHighScoreBean.decodeLevels(null).isEmpty());
	}

	@Test
	public void scoresAreKeptFastestFirstAndAtMostTen() {
		LevelHighScoreBean.addScore("c", 50, 5, 4);
		LevelHighScoreBean.addScore("a", 30, 3, 4);
		LevelHighScoreBean.addScore("b", 40, 4, 4);
		LevelHighScoreBean.addScore("z", 10, 1, 5);
		List level = scores(4);
		assertEquals("a", ((ScoreEntryBean) level.get(0)).getUser());
		assertEquals("b", ((ScoreEntryBean) level.get(1)).getUser());
		assertEquals("c", ((ScoreEntryBean) level.get(2)).getUser());
		assertEquals(1, scores(5).size());

		// Adds p0 to p7 with scores 20 to 27, all below a's 30. That makes eleven entries, so the
		// slowest, c at 50, is dropped and b at 40 ends last.
		for (int i = 0; i < 8; i++) {
			LevelHighScoreBean.addScore("p" + i, 20 + i, 9, 4);
		}
		level = scores(4);
		assertEquals(10, level.size());
		assertEquals("p0", ((ScoreEntryBean) level.get(0)).getUser());
		assertEquals("b", ((ScoreEntryBean) level.get(9)).getUser());
		assertEquals(40, ((ScoreEntryBean) level.get(9)).getScore());

		// A full list takes a time no slower than its last one; other levels take any.
		assertFalse(Utils.qualifiesForHighScore(4, 41));
		// A time equal to the last kept score is accepted. Level 5 holds one entry and level 6
		// holds none.
		assertTrue(Utils.qualifiesForHighScore(4, 40));
		assertTrue(Utils.qualifiesForHighScore(5, 1000));
		assertTrue(Utils.qualifiesForHighScore(6, 1000));
	}
}
