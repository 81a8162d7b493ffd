/*
 * Checks time formatting as mm:ss and the lookup of a level from one of its drawable images.
 */
package ro.dorvilio.puzzle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ro.dorvilio.puzzle.seasons.R;

public class UtilsTest {

	@Test
	public void formatTimePadsMinutesAndSeconds() {
		assertEquals("00:00", Utils.formatTime(0));
		assertEquals("00:09", Utils.formatTime(9));
		assertEquals("01:05", Utils.formatTime(65));
		assertEquals("10:00", Utils.formatTime(600));
		// 3725 is 62 × 60 + 5, so minutes keep counting past 59.
		assertEquals("62:05", Utils.formatTime(3725));
	}

	@Test
	public void findLevelByImage() {
		assertEquals(LevelData.LEVEL01, Utils.findLevelByImage(R.drawable.level01_1));
		assertEquals(LevelData.LEVEL03, Utils.findLevelByImage(R.drawable.level03_2));
		assertEquals(LevelData.LEVEL10, Utils.findLevelByImage(R.drawable.level10_3));
		// An image that belongs to no level gives null.
		assertNull(Utils.findLevelByImage(R.drawable.background));
	}
}
