/*
 * Counts down from Long.MAX_VALUE in one-second steps, so it acts as an endless ticker. On each
 * tick it asks the watch for its elapsed seconds and writes them as mm:ss.
 */
package ro.dorvilio.puzzle.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Stop watch timer.
 *
 */
final class StopWatchTimer extends CountDownTimer {

    private StopWatch stopWatch;

    private TextView display = null;

    public StopWatchTimer(final StopWatch theWatch, final TextView theDisplay) {
        super(Long.MAX_VALUE, 1000);
        stopWatch = theWatch;
        display = theDisplay;
    }

    @Override
    public final void onFinish() {
        display.setText("00:00");
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
        long time = stopWatch.getElapsedSeconds();
        display.setText(Utils.formatTime(time));
    }

}
