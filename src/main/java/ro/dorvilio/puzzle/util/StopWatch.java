/*
 * Measures play time in seconds, adds a count carried over from an earlier session, and leaves out
 * paused spans. A StopWatchTimer is started and cancelled together with the watch and refreshes
 * the display every second.
 */
package ro.dorvilio.puzzle.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Implements a task stop watch.
 *
 */
public class StopWatch {

    private long startTime = 0;
    private long pausedTime = 0;
    private long elapsedSeconds = 0;
    private boolean running = false;
    private long initialMillis = 0;
    private CountDownTimer timer = null;

    private TextView display = null;

    public StopWatch(final TextView theDisplay, final long pastSeconds) {
        display = theDisplay;
        timer = new StopWatchTimer(this, theDisplay);
        initialMillis = pastSeconds * 1000;
    }

    public final void start() {
        if (pausedTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            // Shifts the start forward by the paused span. Started at 10000 ms, paused at 25000
            // and resumed at 40000, startTime becomes 25000, so at 45000 the watch reads 20
            // seconds.
            startTime += System.currentTimeMillis() - pausedTime;
            pausedTime = 0;
        }
        running = true;
        timer.start();
    }

    public final void pause() {
        if (running) {
            pausedTime = System.currentTimeMillis();
            running = false;
            timer.cancel();
        }
    }

    public final void reset() {
        startTime = 0;
        pausedTime = 0;
        running = false;
    }

    public final void updateDisplay() {
        long time = getElapsedSeconds();
        display.setText(Utils.formatTime(time));
    }

    public final long getElapsedSeconds() {
        if (running) {
            elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
        } else {
            // While stopped, the time stays fixed at the moment of the pause. Before any start
            // both values are 0, which gives 0.
            elapsedSeconds = (pausedTime - startTime) / 1000;
        }
        if (initialMillis != 0) {
            elapsedSeconds += initialMillis / 1000;
        }
        return elapsedSeconds;
    }

}
