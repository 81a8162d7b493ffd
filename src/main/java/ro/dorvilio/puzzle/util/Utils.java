package ro.dorvilio.puzzle.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;

/**
 * Various useful methods that can't be assigned to any particular class.
 *
 */
public class Utils {

    /**
     * Format seconds to a String as mm:ss.
     *
     * @param seconds time in seconds to format
     * @return minutes and seconds String
     */
    public static String formatTime(final long seconds) {
        // Minutes are not capped at 59. For example, 3725 seconds gives "62:05", and 100 minutes
        // or more gives three digits.
        long minutes = seconds / 60;
        StringBuilder ret = new StringBuilder();
        // Pads to two digits. For example, 65 seconds gives "01:05".
        if (minutes <= 9) {
            ret.append("0");
        }
        ret.append(minutes);
        ret.append(":");
        long currentSeconds = seconds - minutes * 60;
        if (currentSeconds <= 9) {
            ret.append("0");
        }
        return ret.append(currentSeconds).toString();
    }

    /**
     * Retrieves the AdMob publisher key from the android manifest file.
     *
     * @param context application context
     * @return publisher key, or null if not found
     */
    public static String getPublisherKey(final Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Returns null when the manifest has no meta-data or the key is absent.
            if (ai != null && ai.metaData != null) {
                return ai.metaData.getString("GOOGLE_ADMOB_PUBLISHER_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Utils.class.getName(),
                    "Error while retrieving publisher key", e);
        }
        return null;
    }

    /**
     * Find a level that uses an image specified by it's id.
     *
     * @param imageId image id
     * @return level data
     */
    public static LevelData findLevelByImage(
            final int imageId) {
        for (LevelData data : LevelData.values()) {
            int[] images = data.getImageIds();
            for (int image : images) {
                if (image == imageId) {
                    return data;
                }
            }
        }
        // Returns null for an image that belongs to no level.
        return null;
    }

    /**
     * Checks whether a new score can enter the level's high score list.
     *
     * @param level level id
     * @param newScore new score
     * @return false if the list is full and its last entry is lower
     */
    public static boolean qualifiesForHighScore(final int level,
            final long newScore) {
        boolean ret = true;
        List highScores = PersistenceUtility.getHighScores();
        Iterator levelIterator = highScores.iterator();
        while (levelIterator.hasNext()) {
            LevelHighScoreBean levelScore = (LevelHighScoreBean) levelIterator
                    .next();
            if (levelScore.getLevelId() == level) {
                List scores = levelScore.getScores();
                // Only a full list can reject a score. Since lower scores rank higher, a new score
                // above the last entry does not qualify.
                if (LevelHighScoreBean.maxEntries == scores.size()) {
                    ScoreEntryBean lowestEntry = (ScoreEntryBean) scores
                            .get(scores.size() - 1);
                    if (lowestEntry.getScore() < newScore) {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

}
