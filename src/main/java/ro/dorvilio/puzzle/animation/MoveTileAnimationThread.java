package ro.dorvilio.puzzle.animation;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import ro.dorvilio.puzzle.util.GameEvent;
import ro.dorvilio.puzzle.view.GameState;
import ro.dorvilio.puzzle.view.TileDrawableView;

/**
 * Animation thread class used for moving tiles.
 *
 */
public class MoveTileAnimationThread extends Thread {
    /** Speed constants */
    public static int slowestSpeed = 100;
    /**
     * Values are sleep times in milliseconds between animation steps, so a larger value is slower.
     */
    public static int slowSpeed = 50;
    public static int mediumSpeed = 10;
    public static int fastSpeed = 5;
    public static int fastestSpeed = 1;
    public static int DEFAULT_SPEED = mediumSpeed;

    /** Game event that drives and also describes the tile animation */
    private GameEvent gameEvent;

    /** Support for dragging tiles */
    private GameState gameState;

    /** Move animation speed */
    private int speed;

    /** View message handler */
    private Handler handler;

    /** Cleared for a tile of a chain, whose thread ends the animation after its last tile */
    boolean endsAnimation = true;

    /**
     * Creates and inits the animation thread.
     * @param gameEventParam The event driving the animation
     * @param gameStateParam The GameState instance
     * @param speedParam Animation speed
     * @param handlerParam The view handler
     */
    public MoveTileAnimationThread(GameEvent gameEventParam,
            GameState gameStateParam, int speedParam, Handler handlerParam) {
        // The event's tile position selects the tile and is later swapped with the gap.
        this.gameEvent = gameEventParam;
        this.gameState = gameStateParam;
        this.speed = speedParam;
        this.handler = handlerParam;
    }

    /**
     * Sends a message for updating a specific rectangle area.
     * @param rect The new rectangle to be update on the view
     */
    private void sendRectUpdate(Rect rect) {
        // Message.obtain() reuses pooled messages; the rectangle travels in obj for the view
        // handler.
        Message msg = Message.obtain();
        msg.obj = rect;
        handler.sendMessage(msg);
    }

    /**
     * Action to execute while animating a tile event.
     */
    @Override
    public void run() {
        // The tile is moved in place, so its bounds are read again on every step.
        int id = gameEvent.getTilePosition();
        TileDrawableView tileDrawable = gameState.getTile(id);
        int tileWidth = tileDrawable.getBitmap().getWidth();
        int tileHeight = tileDrawable.getBitmap().getHeight();
        // Horizontal moves cover one tile width and vertical moves one tile height.
        int swapDim;
        if (gameEvent.getDirection() == GameEvent.LEFT
                || gameEvent.getDirection() == GameEvent.RIGHT) {
            swapDim = tileWidth;
        } else {
            swapDim = tileHeight;
        }
        // The move is split into four steps, or two at the fastest speed. Example: width 50 gives
        // steps of 12, 12, 12, 12 and a last step of 2.
        int dx = swapDim / 4;
        int mod = swapDim % 4;
        if (speed == MoveTileAnimationThread.fastestSpeed) {
            dx = swapDim / 2;
            mod = swapDim % 2;
        }
        for (int counter = 0; counter < swapDim; counter += dx) {
            // Shrinks the final step to the remainder so the tile stops exactly one cell further
            // on.
            if (counter + dx > swapDim) {
                dx = mod;
            }

            int currLeft = tileDrawable.getBounds().left;
            int currTop = tileDrawable.getBounds().top;

            if (gameEvent.getDirection() == GameEvent.RIGHT) {
                tileDrawable.setPosition(currLeft + dx, currTop);

                // The redraw area covers the old and new positions, so the trail left behind is
                // erased as well.
                Rect rect = new Rect(currLeft, currTop,
                        currLeft + tileWidth + dx, currTop + tileHeight);
                sendRectUpdate(rect);
            } else if (gameEvent.getDirection() == GameEvent.LEFT) {
                tileDrawable.setPosition(currLeft - dx, currTop);

                Rect rect = new Rect(currLeft - dx, currTop,
                        currLeft + tileWidth, currTop + tileHeight);
                sendRectUpdate(rect);
            } else if (gameEvent.getDirection() == GameEvent.UP) {
                tileDrawable.setPosition(currLeft, currTop - dx);

                Rect rect = new Rect(currLeft, currTop - dx,
                        currLeft + tileWidth, currTop + tileHeight);
                sendRectUpdate(rect);
            } else if (gameEvent.getDirection() == GameEvent.DOWN) {
                tileDrawable.setPosition(currLeft, currTop + dx);

                Rect rect = new Rect(currLeft, currTop,
                        currLeft + tileWidth + dx, currTop + dx + tileHeight);
                sendRectUpdate(rect);
            }
            // The sleep between steps sets the animation speed; an interruption only logs and the
            // loop keeps going.
            try {
                Thread.sleep(speed);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // The logical swap happens only after the drawn tile has arrived, then animation is marked
        // done, unless a chain goes on.
        gameState.slideIntoGap(id);
        if (endsAnimation) {
            gameState.setAnimating(false);
        }
    }
}
