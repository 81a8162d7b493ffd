/*
 * Checks that StopWatch counts from its restored start (10 seconds), adds only time spent running,
 * and falls back to that start on reset.
 */
package ro.dorvilio.puzzle.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StopWatchTest {

	@Test
	public void countsOnlyRunningTimeOnTopOfTheRestoredTime() throws Exception {
		TextView display = new TextView(RuntimeEnvironment.getApplication());
		StopWatch watch = new StopWatch(display, 10);
		assertEquals(10, watch.getElapsedSeconds());

		watch.start();
		// The extra 0.1 s keeps the count safely past one whole second.
		Thread.sleep(1100);
		assertEquals(11, watch.getElapsedSeconds());
		watch.pause();
		Thread.sleep(1100);
		assertEquals(11, watch.getElapsedSeconds());
		watch.start();
		Thread.sleep(1100);
		// Two running intervals add up to 2.2 s, and the paused 1.1 s between them is excluded.
		assertEquals(12, watch.getElapsedSeconds());
		watch.updateDisplay();
		assertEquals("00:12", display.getText().toString());

		watch.pause();
		watch.reset();
		// Reset returns to the restored 10, not to zero.
		assertEquals(10, watch.getElapsedSeconds());
	}
}
