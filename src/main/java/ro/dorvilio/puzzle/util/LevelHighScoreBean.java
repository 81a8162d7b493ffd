/*
 * Keeps one level's high score list and converts all levels to and from one string of the form
 * id$user/score/moves;user/score/moves|id$... in both directions. decodeLevels turns the stored
 * string into beans, and each constructor parses its own entries through decodeScores;
 * encodeLevels reverses this through encodeScores. addScore loads the levels from
 * PersistenceUtility, edits the matching level's scores in place or appends a new level, then
 * saves the whole list back. Each score list is kept in ascending score order and capped at
 * maxEntries.
 */
package ro.dorvilio.puzzle.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;

/**
 * This class encapsulates a high score entry for a level.
 * We use a list model to keep all data.
 *
 */
public class LevelHighScoreBean {

    public static String entrySeparator = ";";
    public static String fieldSeparator = "/";
    /**
     * Split takes a regular expression, so the literal separators | and $ are escaped here. A
     * change to levelSeparator or idSeparator must be mirrored in these patterns.
     */
    private static String levelSplitRegex = "\\|";
    private static String idSplitRegex = "\\$";
    public static String levelSeparator = "|";
    public static String idSeparator = "$";
    /**
     * Cap on entries per level; addScore drops the highest score once a list grows past it.
     */
    public static int maxEntries = 10;

    private int levelId = -1;
    /**
     * Live list of ScoreEntryBean objects. getScores hands out this same list, and addScore edits
     * it directly.
     */
    private List scores = null;

    private LevelHighScoreBean(final int id, final String levelData) {
        levelId = id;
        scores = decodeScores(levelData);
    }

    /**
     * Transforms a list of {@link LevelHighScoreBean} objects to a string.
     *
     * @param levels levels.
     * @return ret.
     */
    public static String encodeLevels(final List levels) {
        StringBuilder ret = new StringBuilder();
        Iterator it = levels.iterator();
        while (it.hasNext()) {
            LevelHighScoreBean entry = (LevelHighScoreBean) it.next();
            ret.append(entry.levelId).append(idSeparator)
            .append(encodeScores(entry.scores)).append(levelSeparator);
        }
        // Drops the trailing level separator, and an empty list yields an empty string. Two levels
        // encode as, for example, 1$a/40/12|2$b/55/20.
        if (ret.length() > 0) {
            ret.deleteCharAt(ret.length() - 1);
        }
        return ret.toString();
    }

    /**
     * Transforms a string to a list of {@link LevelHighScoreBean} objects.
     *
     * @param values values.
     * @return ret.
     */
    public static List decodeLevels(final String values) {
        List ret = new ArrayList();
        if (values != null) {
            String[] levelArray = values.split(levelSplitRegex);
            for (String levelLine : levelArray) {
                if (levelLine != null) {
                    String[] levelData = levelLine.split(idSplitRegex);
                    // Lines without exactly an id part and a score part are skipped. This includes
                    // an empty input and a level with no scores, whose text 3$ splits into one
                    // part because split drops trailing empty strings.
                    if (levelData != null && levelData.length == 2) {
                        LevelHighScoreBean scoreEntry = new LevelHighScoreBean(
                                Integer.valueOf(levelData[0]), levelData[1]);
                        ret.add(scoreEntry);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Add new score.
     *
     * @param user user.
     * @param score score.
     * @param moves moves.
     * @param level level.
     */
    public static void addScore(final String user, final long score,
            final int moves, final int level) {
        List levels = PersistenceUtility.getHighScores();
        ScoreEntryBean newEntry = new ScoreEntryBean(user, score, moves);
        LevelHighScoreBean currentLevel = null;
        int i = 0;
        boolean saved = false;
        for (Iterator it = levels.iterator(); it.hasNext();) {
            currentLevel = (LevelHighScoreBean) it.next();
            if (currentLevel.levelId == level) {
                List currentList = currentLevel.scores;
                // insert before the first entry with a greater value
                for (i = 0; i < currentList.size(); i++) {
                    ScoreEntryBean tmp = (ScoreEntryBean) currentList.get(i);
                    // The comparison is strictly greater, so a new score equal to existing ones
                    // lands after them: in [40, 55, 70] a new 55 goes to index 2, giving [40, 55,
                    // 55, 70].
                    if (tmp.getScore() > score) {
                        currentList.add(i, newEntry);
                        i = currentList.size();
                        saved = true;
                    }
                }
                if (!saved) {
                    // no greater value found and we add to end
                    currentList.add(newEntry);
                }
                // At most one entry was added, so removing the last, highest score restores the
                // cap.
                if (currentList.size() > maxEntries) {
                    // remove last
                    currentList.remove(currentList.size() - 1);
                }
                break;
            }
            // Cleared after each non-matching level, so when there is no match or the list is
            // empty, the check below sees null and adds the level.
            currentLevel = null;
        }
        if (currentLevel == null) {
            List initialList = new ArrayList();
            initialList.add(newEntry);
            // The new bean is built from an encoded string, so its single entry goes through
            // decodeScores like stored data.
            levels.add(new LevelHighScoreBean(level, encodeScores(initialList)));
        }
        PersistenceUtility.saveHighScores(levels);
    }

    /**
     * Encode a list of entries.
     *
     * @param scores scores.
     * @return ret.
     */
    private static String encodeScores(final List scores) {
        StringBuilder ret = new StringBuilder();
        Iterator it = scores.iterator();
        while (it.hasNext()) {
            ScoreEntryBean entry = (ScoreEntryBean) it.next();
            ret.append(entry.getUser()).append(fieldSeparator).append(entry.getScore())
               .append(fieldSeparator).append(entry.getMoves()).append(entrySeparator);
        }
        if (ret.length() > 0) {
            ret.deleteCharAt(ret.length() - 1);
        }
        return ret.toString();
    }

    /**
     * Decode a list of entries.
     *
     * @param scores score.
     * @return ret.
     */
    private static List decodeScores(final String scores) {
        List ret = new ArrayList();
        // Null or empty input gives an empty list, and entries without exactly three fields are
        // skipped.
        if (scores != null && scores.length() > 0) {
            String[] entries = scores.split(entrySeparator);
            for (String entry : entries) {
                if (entry != null) {
                    String[] scoreEntryArray = entry.split(fieldSeparator);
                    if (scoreEntryArray != null && scoreEntryArray.length == 3) {
                        ScoreEntryBean scoreEntry = new ScoreEntryBean(
                                scoreEntryArray[0],
                                scoreEntryArray[1],
                                scoreEntryArray[2]);
                        ret.add(scoreEntry);
                    }
                }
            }
        }
        return ret;
    }

    public final List getScores() {
        return scores;
    }

    public final int getLevelId() {
        return levelId;
    }

}
