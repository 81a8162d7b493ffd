package ro.dorvilio.puzzle.animation;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import ro.dorvilio.puzzle.util.GameEvent;
import ro.dorvilio.puzzle.util.SoundManager;
import ro.dorvilio.puzzle.view.GameState;
import ro.dorvilio.puzzle.view.GameView;

/**
 * Animation thread class used for moving a number of tiles as computed by
 * using a GameEvent instance.
 *
 */
public class MoveMultipleTilesAnimationThread extends Thread {
    /** Speed of the animation */
    private int speed;

    /** Event describing the requested move */
    private GameEvent gameEvent;

    /** Support for adding tile move events */
    private GameState gameState;

    /** Support for drawing new tiles */
    private GameView gameView;

    /** Saved column count */
    private int columnCount;

    /** Saved row count */
    private int rowCount;

    /** View message handler */
    private Handler tileHandler;

    /** Progress update handler */
    private Handler progressHandler;

    /**
     * Creates the required instance
     * @param gameStateParam The GameState instance
     * @param gameViewParam The view of the game
     * @param gameEventParam The GameEvent instance
     * @param speedParam Speed of the move
     * @param handlerParam Handler for updating the view
     * @param progressHandlerParam Progress update handler
     */
    public MoveMultipleTilesAnimationThread(GameState gameStateParam,
            GameView gameViewParam, GameEvent gameEventParam, int speedParam,
            Handler handlerParam, Handler progressHandlerParam) {
        // Both handlers are used from this thread; the tile handler gets redraw rectangles and the
        // progress handler gets one message per finished tile.
        this.gameState = gameStateParam;
        this.gameView = gameViewParam;
        this.gameEvent = gameEventParam;
        this.speed = speedParam;
        // Grid sizes are read once here, so a later resize of the game state is not seen by this
        // move.
        this.columnCount = gameState.getColumns();
        this.rowCount = gameState.getRows();
        this.tileHandler = handlerParam;
        this.progressHandler = progressHandlerParam;
    }

    /**
     * Action to execute while animating a number of tile moves.
     */
    @Override
    public void run() {
        // The event's position is the tile that was touched; every tile between it and the gap
        // shifts one cell toward the gap.
        int gapPos = gameState.findGapIndex();
        int swapPos = gameEvent.getTilePosition();
        List<GameEvent> moves = new ArrayList<GameEvent>();

        // Just convert the single gameEvent instance received in the GameEvents list
        // Depending on the move direction, update id's accordingly
        if (gameEvent.getDirection() == GameEvent.RIGHT) {
            // Ok we move current chain to right

            for (int i = 1; i <= Math.abs(gapPos - swapPos); i++) {
                // Tiles are moved nearest-first so each one steps into the cell just freed.
                // Example: gap 7, touched tile 5 gives moves for tiles 6 and then 5.
                moves.add(new GameEvent(GameEvent.RIGHT, gapPos - i));
            }
        } else if (gameEvent.getDirection() == GameEvent.LEFT) {
            // Ok we move current chain to left

            for (int i = 1; i <= Math.abs(gapPos - swapPos); i++) {
                // Mirror of the right move: with gap 4 and touched tile 6, tiles 5 and then 6 move
                // left.
                moves.add(new GameEvent(GameEvent.LEFT, gapPos + i));
            }
        } else if (gameEvent.getDirection() == GameEvent.UP) {
            // Ok we move current chain to up

            for (int i = 1; i <= Math.abs(gapPos - swapPos) / columnCount; i++) {
                // The count is the number of whole rows between gap and tile; the step between
                // tiles in the chain is columnCount.
                moves.add(new GameEvent(GameEvent.UP, gapPos + i * columnCount));
            }
        } else if (gameEvent.getDirection() == GameEvent.DOWN) {
            // Ok we move current chain to down

            for (int i = 1; i <= Math.abs(gapPos - swapPos) / columnCount; i++) {
                // Walks back from the gap one row step at a time, nearest tile first.
                moves.add(new GameEvent(GameEvent.DOWN, gapPos - i * columnCount));
            }
        }

        // Play the move sound
        SoundManager.playMoveSound();

        // Each single-tile animation is run on this thread through run(), not start(), so the
        // moves play strictly one after another.
        for (GameEvent event : moves) {
            MoveTileAnimationThread animationThread =
                new MoveTileAnimationThread(event, gameState, speed, tileHandler);
            animationThread.endsAnimation = false;
            animationThread.run();
            // The message code is the moved tile's position, not a fixed code.
            progressHandler.sendEmptyMessage(event.getTilePosition());
        }

        // The animating flag is only cleared after every tile in the chain has moved, then
        // completion is reported.
        gameState.setAnimating(false);
        gameState.onMovesCompleted();
    }
}
