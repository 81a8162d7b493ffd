package ro.dorvilio.puzzle.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Data this application needs to store for restoring purpose.
 *
 */
public class PersistenceBean {

    private String externalFilePath;
    private GameStateBean gameState = null;
    private int resourceId = -1;
    private boolean participateInUnlock = false;
    private boolean greenBorderTip;
    private boolean showTipButton;
    private boolean previewOnPause;
    private int canvasSize;

    /**
     * Read and decode data from a stream.
     *
     * @param inputStream inputStream
     * @throws IOException IOException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    public final void readState(final ObjectInputStream inputStream)
            throws IOException, ClassNotFoundException {
        // The order must match writeState exactly: resource id, unlock flag, game state, then the
        // own picture's path and options.
        resourceId = inputStream.readInt();
        participateInUnlock = inputStream.readBoolean();
        // gameState must be set before reading, since it starts as null and readState fills the
        // existing object.
        gameState.readState(inputStream);

        externalFilePath = (String) inputStream.readObject();
        greenBorderTip = inputStream.readBoolean();
        showTipButton = inputStream.readBoolean();
        previewOnPause = inputStream.readBoolean();
        canvasSize = inputStream.readInt();
    }

    /**
     * Encode and write data to a stream.
     *
     * @param outputStream outputStream
     * @throws IOException IOException
     */
    public final void writeState(final ObjectOutputStream outputStream)
            throws IOException {
        outputStream.writeInt(resourceId);
        outputStream.writeBoolean(participateInUnlock);
        // Called even when participateInUnlock is false, so a game state must always be present to
        // write.
        gameState.writeState(outputStream);

        // Written as an object so that a null path round-trips.
        outputStream.writeObject(externalFilePath);
        outputStream.writeBoolean(greenBorderTip);
        outputStream.writeBoolean(showTipButton);
        outputStream.writeBoolean(previewOnPause);
        outputStream.writeInt(canvasSize);
    }

    public final void setExternalFilePath(final String externalFilePath) {
        this.externalFilePath = externalFilePath;
    }

    public final GameStateBean getGameState() {
        return gameState;
    }

    public final void setGameState(final GameStateBean gameState) {
        this.gameState = gameState;
    }

    public final void setParticipateInUnlock(final boolean flag) {
        participateInUnlock = flag;
    }

    public final int getResourceId() {
        return resourceId;
    }

    public final void setResourceId(final int resourceId) {
        this.resourceId = resourceId;
    }

    public final void setCanvasSize(final int canvasSize) {
        this.canvasSize = canvasSize;
    }

    public final void setGreenBorderTip(final boolean greenBorderTip) {
        this.greenBorderTip = greenBorderTip;
    }

    public final void setShowTipButton(final boolean showTipButton) {
        this.showTipButton = showTipButton;
    }

    public final boolean isParticipateInUnlock() {
        return participateInUnlock;
    }

    public final String getExternalFilePath() {
        return externalFilePath;
    }

    public final void setPreviewOnPause(final boolean previewOnPause) {
        this.previewOnPause = previewOnPause;
    }

    public final boolean isGreenBorderTip() {
        return greenBorderTip;
    }

    public final boolean isShowTipButton() {
        return showTipButton;
    }

    public final boolean isPreviewOnPause() {
        return previewOnPause;
    }

    public final int getCanvasSize() {
        return canvasSize;
    }

}
