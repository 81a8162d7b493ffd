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
    private int size = 0;
    private long time = 0;
    private int score = 0;

    /**
     * The level id is stored in size, and the array is kept by reference rather than copied.
     */
    public GameStateBean(int[] initialConfiguration, int levelId) {
        tiles = initialConfiguration;
        moves = 0;
        size = levelId;
    }

    public final void setMoves(int moves) {
        this.moves = moves;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    /**
     * Fields are read in the same order writeState writes them: tiles, moves, size, time, score.
     * Changing either order breaks previously saved state.
     */
    public final void readState(ObjectInputStream inputStream)
            throws IOException, ClassNotFoundException {
        tiles = (int[]) inputStream.readObject();
        moves = inputStream.readInt();
        size = inputStream.readInt();
        time = inputStream.readLong();
        score = inputStream.readInt();
    }

    /**
     * Mirrors readState field for field, so any new field must be added to both at the same
     * position.
     */
    public final void writeState(ObjectOutputStream outputStream)
            throws IOException {
        outputStream.writeObject(tiles);
        outputStream.writeInt(moves);
        outputStream.writeInt(size);
        outputStream.writeLong(time);
        outputStream.writeInt(score);
    }

    public final int[] getTiles() {
        return tiles;
    }

    public final int getMoves() {
        return moves;
    }

    public final void setSize(final int level) {
        size = level;
    }

    public final int getSize() {
        return size;
    }

    public final void setScore(final int value) {
        score = value;
    }

    public final long getTime() {
        return time;
    }

    public final int getScore() {
        return score;
    }

}
