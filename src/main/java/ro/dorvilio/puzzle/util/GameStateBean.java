package ro.dorvilio.puzzle.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A bean class representing the current state of the game.
 *
 */
public class GameStateBean {

    private int[] tiles = null;
    private int moves = 0;
    private int state = 0;
    private long time = 0;
    private int shuffleMoves = 0;

    /**
     * The array is kept by reference rather than copied.
     */
    public GameStateBean(int[] initialConfiguration, int state) {
        tiles = initialConfiguration;
        moves = 0;
        this.state = state;
    }

    public final void setMoves(int moves) {
        this.moves = moves;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    /**
     * Fields are read in the same order writeState writes them: tiles, moves, state, time, shuffle
     * moves. Changing either order breaks previously saved state.
     */
    public final void readState(ObjectInputStream inputStream)
            throws IOException, ClassNotFoundException {
        tiles = (int[]) inputStream.readObject();
        moves = inputStream.readInt();
        state = inputStream.readInt();
        time = inputStream.readLong();
        shuffleMoves = inputStream.readInt();
    }

    /**
     * Mirrors readState field for field, so any new field must be added to both at the same
     * position.
     */
    public final void writeState(ObjectOutputStream outputStream)
            throws IOException {
        outputStream.writeObject(tiles);
        outputStream.writeInt(moves);
        outputStream.writeInt(state);
        outputStream.writeLong(time);
        outputStream.writeInt(shuffleMoves);
    }

    public final int[] getTiles() {
        return tiles;
    }

    public final int getMoves() {
        return moves;
    }

    public final void setState(final int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    public final void setShuffleMoves(final int value) {
        shuffleMoves = value;
    }

    public final long getTime() {
        return time;
    }

    public final int getShuffleMoves() {
        return shuffleMoves;
    }

}
