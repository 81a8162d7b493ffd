package ro.dorvilio.puzzle.util;

/**
 * A tile move: the way the tile goes and the board position it starts from.
 *
 */
public class GameEvent {

    /** Directions, numbered 1 to 4 so that a random draw of nextInt(4) + 1 picks one. */
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private int direction;
    private int tilePosition;

    /**
     * Direction is stored as given. Nothing checks that it lies between UP and RIGHT.
     */
    public GameEvent(final int direction, final int tilePosition) {
        this.direction = direction;
        this.tilePosition = tilePosition;
    }

    public final int getDirection() {
        return direction;
    }

    public final int getTilePosition() {
        return tilePosition;
    }

}
