package ro.dorvilio.puzzle.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Data this application needs to store for restoring purpose.
 *
 */
public class PersistenceBean {

    private String playerName;
    private GameStateBean gameState = null;
    private int currentLevel = -1;
    private boolean gameSaved = false;
    private boolean soundOn;
    private boolean musicOn;
    private boolean vibrateOn;
    private int bestScore;

    /**
     * Read and decode data from a stream.
     *
     * @param inputStream inputStream
     * @throws IOException IOException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    public final void readState(final ObjectInputStream inputStream)
            throws IOException, ClassNotFoundException {
        // The order must match writeState exactly: level, saved flag, game state, then name and
        // settings.
        currentLevel = inputStream.readInt();
        gameSaved = inputStream.readBoolean();
        // gameState must be set before reading, since it starts as null and readState fills the
        // existing object.
        gameState.readState(inputStream);

        playerName = (String) inputStream.readObject();
        soundOn = inputStream.readBoolean();
        musicOn = inputStream.readBoolean();
        vibrateOn = inputStream.readBoolean();
        bestScore = inputStream.readInt();
    }

    /**
     * Encode and write data to a stream.
     *
     * @param outputStream outputStream
     * @throws IOException IOException
     */
    public final void writeState(final ObjectOutputStream outputStream)
            throws IOException {
        outputStream.writeInt(currentLevel);
        outputStream.writeBoolean(gameSaved);
        // Called even when gameSaved is false, so a game state must always be present to write.
        gameState.writeState(outputStream);

        // Written as an object so that a null name round-trips.
        outputStream.writeObject(playerName);
        outputStream.writeBoolean(soundOn);
        outputStream.writeBoolean(musicOn);
        outputStream.writeBoolean(vibrateOn);
        outputStream.writeInt(bestScore);
    }

    public final void setPlayerName(final String playerName) {
        this.playerName = playerName;
    }

    public final GameStateBean getGameState() {
        return gameState;
    }

    public final void setGameState(final GameStateBean gameState) {
        this.gameState = gameState;
    }

    public final void setGameSaved(final boolean flag) {
        gameSaved = flag;
    }

    public final int getCurrentLevel() {
        return currentLevel;
    }

    public final void setCurrentLevel(final int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public final void setBestScore(final int bestScore) {
        this.bestScore = bestScore;
    }

    public final void setSoundOn(final boolean soundOn) {
        this.soundOn = soundOn;
    }

    public final void setMusicOn(final boolean musicOn) {
        this.musicOn = musicOn;
    }

    public final boolean isGameSaved() {
        return gameSaved;
    }

    public final String getPlayerName() {
        return playerName;
    }

    public final void setVibrateOn(final boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    public final boolean isSoundOn() {
        return soundOn;
    }

    public final boolean isMusicOn() {
        return musicOn;
    }

    public final boolean isVibrateOn() {
        return vibrateOn;
    }

    public final int getBestScore() {
        return bestScore;
    }

}
