package ro.dorvilio.puzzle.animation;

import android.os.Handler;

import java.util.Random;

import ro.dorvilio.puzzle.util.GameEvent;
import ro.dorvilio.puzzle.util.SoundManager;
import ro.dorvilio.puzzle.view.GameState;
import ro.dorvilio.puzzle.view.GameView;

/**
 * Randomizer thread class used for shuffling the tiles.
 *
 */
public class PuzzleRandomizerThread extends Thread {
    /** Saved column count */
    private int columnCount;

    /** Saved row count */
    private int rowCount;

    /** Support for adding tile move events */
    private GameState gameState;

    /** Support for drawing new tiles */
    private GameView gameView;

    /** View message handler */
    private Handler handler;

    /** Randomizing progress information */
    private int moveCount = 0;

    /** Flag used to stop the shuffling operation */
    private volatile boolean stopped = false;

    /** Constructor for building the required instance
     * @param gameStateParam The GameState to use
     * @param gameViewParam The GameView to use
     * @param moveCountParam How many moves to perform in the randomizing operation
     * @param handlerParam Handler for sending messages to the View
     */
    public PuzzleRandomizerThread(GameState gameStateParam, GameView gameViewParam,
            int moveCountParam, Handler handlerParam) {
        // A non-zero move count means a shuffle already in progress is being continued.
        this.gameState = gameStateParam;
        this.gameView = gameViewParam;
        this.moveCount = moveCountParam;
        this.columnCount = gameState.getColumns();
        this.rowCount = gameState.getRows();
        this.handler = handlerParam;
        this.stopped = false;
    }

    /**
     * A series of tile moves for shuffling the puzzle
     * @param nOfMoves How many moves do we want
     * @param speed The move speed
     * @param lastEventDirection The direction of the last evet (for avoiding use the same direction
     * 			for two consecutive events)
     */
    private int performRandomMoves(int nOfMoves, int speed, int lastEventDirection) {
        // A new direction is drawn at random until it is allowed from the current gap.
        GameEvent gameEvent;
        for (int counter = 0; counter < nOfMoves; counter++) {
            if (!stopped) {
	            // Set before each move; the single-tile animation clears it again when done.
	            gameState.setAnimating(true);
	            int gapPos = gameState.findGapIndex();
	            gameEvent = null;
	            Random random = new Random();
	            // Directions that undo the previous move are refused, and so are moves that would
	            // take a tile from outside the board; gameEvent stays null and the loop draws
	            // again.
	            do {
	                int direction = random.nextInt(4) + 1;
	                if (direction == GameEvent.DOWN
	                        && lastEventDirection != GameEvent.UP) {
	                    // Down drag
	                    boolean atEdge =
	                        gapPos / columnCount == 0;
	                    if (!atEdge) {
	                        // For a downward move the tile comes from the row above the gap, so a
	                        // gap in the top row cannot be filled this way.
	                        gameEvent = new GameEvent(GameEvent.DOWN, gapPos - columnCount);
	                    }
	                } else if (direction == GameEvent.UP
	                        && lastEventDirection != GameEvent.DOWN) {
	                    // Up drag
	                    boolean atEdge = gapPos / columnCount == rowCount - 1;
	                    if (!atEdge) {
	                        gameEvent = new GameEvent(GameEvent.UP, gapPos + columnCount);
	                    }
	                } else if (direction == GameEvent.LEFT
	                        && lastEventDirection != GameEvent.RIGHT) {
	                    // Left drag
	                    boolean atEdge = (gapPos + 1) % columnCount == 0;
	                    if (!atEdge) {
	                        // For a leftward move the tile comes from the right of the gap, so a
	                        // gap in the last column is refused.
	                        gameEvent = new GameEvent(GameEvent.LEFT, gapPos + 1);
	                    }
	                } else if (direction == GameEvent.RIGHT
	                        && lastEventDirection != GameEvent.LEFT) {
	                    boolean atEdge = gapPos % columnCount == 0;
	                    if (!atEdge) {
	                        // For a rightward move the tile comes from the left of the gap, so a
	                        // gap in the first column is refused.
	                        gameEvent = new GameEvent(GameEvent.RIGHT, gapPos - 1);
	                    }
	                }
	            } while (gameEvent == null);
	            // Remembered so the next move does not simply reverse this one.
	            lastEventDirection = gameEvent.getDirection();
	            MoveTileAnimationThread animationThread =
	                new MoveTileAnimationThread(gameEvent, gameState, speed, handler);
	            // Run on the calling thread, so each random move finishes before the next is
	            // chosen.
	            animationThread.run();
	            // Counts every move performed, including those from earlier runs; halt() stores
	            // this count.
	            moveCount++;
	            // Message code 2 reports one more shuffle move.
	            handler.sendEmptyMessage(2);
            }
        }
        // Returned so the next speed phase can keep avoiding a reversal across the phase boundary.
        return lastEventDirection;
    }

    /**
     * Simple pause
     */
    private void pause() {
        // The one-second pause is skipped once the shuffle has been stopped.
        try {
            if (!stopped) {
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the randomizer thread.
     */
    public final void halt() {
        // The count is saved before stopping so a later thread can continue from it.
        gameState.setShuffleMoves(moveCount);
        this.stopped = true;
    }

    /**
     * Executed everytime the thread is running.
     */
    @Override
    public void run() {
        try {
            // Example for a 4 by 4 board: 128 moves, split into 1 slowest, 2 slow, 3 medium, 5
            // fast and 117 fastest.
            int totalMoves = columnCount * rowCount * 8;

            // Only a fresh shuffle waits before starting; a continued one begins at once.
            if (moveCount == 0) {
                // If we're here for the first time - make a pause
                pause();
            }

            // slowest moves
            int slowestCount = (int) (totalMoves * 0.01);

            // slow moves
            int slowCount = (int) (totalMoves * 0.02);

            // medium moves
            int mediumCount = (int) (totalMoves * 0.03);

            // fast moves
            int fastCount = (int) (totalMoves * 0.04);

            // fastest moves
            int fastestCount = totalMoves - slowestCount - slowCount
                    - mediumCount - fastCount;

            // The speed ramps up and back down again, so the shuffle starts and ends slowly. On a
            // 4 by 4 board this is 1+2+3+5+117+5+3+2+1 = 139 moves.
            if (moveCount == 0) { // Generate new randomized positions
                // do the actual shuffling - first direction
                int dir = -1;
                // Starting with -1 matches no direction, so the first move may go any way.
                dir = performRandomMoves(slowestCount,
                    MoveTileAnimationThread.slowestSpeed, dir);
                dir = performRandomMoves(slowCount,
                    MoveTileAnimationThread.slowSpeed, dir);
                dir = performRandomMoves(mediumCount,
                    MoveTileAnimationThread.mediumSpeed, dir);
                dir = performRandomMoves(fastCount,
                    MoveTileAnimationThread.fastSpeed, dir);
                dir = performRandomMoves(fastestCount,
                    MoveTileAnimationThread.fastestSpeed, dir);
                dir = performRandomMoves(fastCount,
                    MoveTileAnimationThread.fastSpeed, dir);
                dir = performRandomMoves(mediumCount,
                    MoveTileAnimationThread.mediumSpeed, dir);
                dir = performRandomMoves(slowCount,
                    MoveTileAnimationThread.slowSpeed, dir);
                performRandomMoves(slowestCount,
                    MoveTileAnimationThread.slowestSpeed, dir);
            } else { // continue shuffling
                // Each phase runs only if the running total of phase sizes up to it is above the
                // moves already done.
                int i = -1;

                // do the actual shuffling
                if (slowestCount > moveCount) {
                    i = performRandomMoves(slowestCount,
                        MoveTileAnimationThread.slowestSpeed, i);
                }

                if (slowestCount + slowCount > moveCount) {
                    i = performRandomMoves(slowCount,
                        MoveTileAnimationThread.slowSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount > moveCount) {
                    i = performRandomMoves(mediumCount,
                        MoveTileAnimationThread.mediumSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount + fastCount > moveCount) {
                    i = performRandomMoves(fastCount,
                        MoveTileAnimationThread.fastSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount + fastCount
                        + fastestCount > moveCount) {
                    i = performRandomMoves(fastestCount,
                        MoveTileAnimationThread.fastestSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount + fastCount
                        + fastestCount + fastCount > moveCount) {
                    i = performRandomMoves(fastCount,
                        MoveTileAnimationThread.fastSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount + fastCount
                        + fastestCount + fastCount + mediumCount > moveCount) {
                    i = performRandomMoves(mediumCount,
                        MoveTileAnimationThread.mediumSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount + fastCount
                        + fastestCount + fastCount + mediumCount + slowCount > moveCount) {
                    i = performRandomMoves(slowCount,
                        MoveTileAnimationThread.slowSpeed, i);
                }

                if (slowestCount + slowCount + mediumCount + fastCount
                        + fastestCount + fastCount + mediumCount + slowCount
                        + slowestCount > moveCount) {
                    performRandomMoves(slowestCount,
                        MoveTileAnimationThread.slowestSpeed, i);
                }
            }

            // make a pause at the end
            pause();

            // after all done send thread run completed message
            handler.sendEmptyMessage(3);

            // and play the finishing sound
            SoundManager.playStartSound();
        } catch (Exception ex) {
            // Any failure during shuffling is only logged, so the end message and sound are then
            // not sent.
            ex.printStackTrace();
        }
    }
}
