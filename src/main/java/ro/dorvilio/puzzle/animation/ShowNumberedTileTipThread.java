package ro.dorvilio.puzzle.animation;

import android.os.Handler;

import ro.dorvilio.puzzle.view.GameView;
import ro.dorvilio.puzzle.view.TileDrawableView;

/**
 * Thread class used for implementing the visual feedback of showing and then hiding
 * numbers on tiles.
 *
 */
public class ShowNumberedTileTipThread extends Thread {
    /** Support for adding tile move events and re-drawing */
    private GameView gameView = null;

    /** Can be cancelled when the cancel() is executed */
    private volatile boolean cancelled = false;
    /**
     * Receives code 0 for a redraw and code 1 once the tip has finished without being cancelled.
     */
    private Handler handler = null;

    /**
     * Constructor for creating the required thread
     * @param gameViewParam The GameView used for drawing the tiles
     * @param handlerParam Message handler for updating the UI
     */
    public ShowNumberedTileTipThread(GameView gameViewParam, Handler handlerParam) {
        this.gameView = gameViewParam;
        this.handler = handlerParam;
    }

    /**
     * Cancels this thread operation
     */
    public final void cancel() {
        // Only checked between steps; a sleep already under way is not cut short.
        this.cancelled = true;
    }

    /**
     * Implements the thread operation
     */
    @Override
    public void run() {
        // Cleared at the start so an instance can be run again after an earlier cancel.
        cancelled = false;

        // show all tiles
        TileDrawableView[] tiles = gameView.getGameState().getTiles();
        // Tile slots may be null and are skipped.
        for (TileDrawableView tileDraw : tiles) {
            if (tileDraw != null) {
                tileDraw.setNumberVisible(true);
            }
        }

        // force a UI update
        handler.sendEmptyMessage(0);

        // Numbers stay visible for five seconds unless cancelled first.
        try {
            if (!cancelled) {
                Thread.sleep(5000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // hide all tiles
        if (!cancelled) {
            // When cancelled the numbers are left visible for whoever cancelled to handle.
            for (TileDrawableView tileDraw : tiles) {
                if (tileDraw != null) {
                    tileDraw.setNumberVisible(false);
                }
            }
        }

        // force a UI update
        handler.sendEmptyMessage(0);

        // A further ten-second wait runs even when cancelled; code 1 is only sent if no cancel
        // came during it.
        try {
            Thread.sleep(10000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!cancelled) {
            handler.sendEmptyMessage(1);
        }

    }
}
