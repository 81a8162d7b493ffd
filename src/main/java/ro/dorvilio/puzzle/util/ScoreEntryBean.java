package ro.dorvilio.puzzle.util;

/**
 * One high score entry: the player's name, the time in seconds and the moves.
 *
 */
public class ScoreEntryBean {

    private String user;
    /**
     * Seconds, which the gallery shows through Utils.formatTime.
     */
    private long score;
    private int moves;

    public ScoreEntryBean(final String user, final long score, final int moves) {
        this.user = user;
        this.score = score;
        this.moves = moves;
    }

    /**
     * Builds an entry from the fields of its saved text.
     */
    public ScoreEntryBean(final String user, final String score, final String moves) {
        // A field that is not a plain number throws NumberFormatException, so a malformed saved
        // entry fails here.
        this(user, Long.parseLong(score), Integer.parseInt(moves));
    }

    public final String getUser() {
        return user;
    }

    public final long getScore() {
        return score;
    }

    public final int getMoves() {
        return moves;
    }

}
