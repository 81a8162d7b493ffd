package ro.dorvilio.puzzle.persistence;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import ro.dorvilio.puzzle.util.LevelData;
import ro.dorvilio.puzzle.util.LevelHighScoreBean;
import ro.dorvilio.puzzle.util.PersistenceBean;
import ro.dorvilio.puzzle.view.GameState;

/**
 * Provides methods for storing/retrieving the game state.
 *
 */
public class PersistenceUtility {
	/**
	 * Returns the highest unlocked level (the first level if none was stored).
	 * @return the unlocked level
	 */
	public static LevelData getUnlockedLevel() {
		// Falls back to the first level when nothing is stored. valueOf throws if the stored name
		// is not a LevelData constant.
		LevelData result = null;
		String defaultValue = LevelData.LEVEL01.name();
		result = LevelData.valueOf(preferences.getString("UNLOCKED_LEVEL_DATA_NUMBER_KEY", defaultValue));
		return result;
	}

	/**
	 * Unlocks the level following the current unlocked one, unless the last level is
	 * already unlocked or the given level is below the unlocked one.
	 * @param id The ordinal of the completed level
	 */
	public static void unlockLevel(int id) {
		LevelData currentUnlockedLevel = getUnlockedLevel();
		// Nothing is unlocked past the last level.
		if (currentUnlockedLevel.ordinal() == LevelData.values().length - 1) {
			return;
		}
		// Only completing the currently unlocked level or a later one unlocks the next; replaying
		// an earlier level changes nothing. Example: unlocked ordinal 2 and id 2 unlocks ordinal
		// 3.
		if (currentUnlockedLevel.ordinal() <= id) {
			LevelData newLevel = LevelData.values()[currentUnlockedLevel.ordinal() + 1];
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("UNLOCKED_LEVEL_DATA_NUMBER_KEY", newLevel.name());
            editor.commit();
		}
	}
    /** Activity instance used for on-disk persistence */
    private static Activity activity = null;

    /** A reference to the preferences object */
    private static SharedPreferences preferences = null;

    /**
     * Initialize the PersistenceUtility
     * @param activityParam The calling activity (used for on-disk persistence)
     * @param preferencesParam The preference
     */
    public static void init(Activity activityParam, SharedPreferences preferencesParam) {
        // Must be called before any other method here; most of them use these fields without a
        // null check.
        activity = activityParam;
        preferences = preferencesParam;
    }

    /**
     * Saves the high score names and values
     */
    public static void saveHighScores(List levels) {
        // The whole list is encoded into one string under a single key, replacing the previous
        // value.
        SharedPreferences.Editor editor = preferences.edit();
        String valuesStr = LevelHighScoreBean.encodeLevels(levels);
        editor.putString("HIGH_SCORES_VALUES_KEY", valuesStr);
        editor.commit();
    }

    /**
     * Stores the current sound option value.
     * @param newOptionValue The new value
     */
    public static void setSoundEnabled(boolean newOptionValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SOUND_OPTION_ENABLED_KEY", newOptionValue);
        editor.commit();
    }

    /**
     * Saves the last game public state if the game was paused.
     * @param persBean The persistent state instance
     * @return false if writing the game state failed, true otherwise
     */
    public static boolean saveGameState(PersistenceBean persBean) {
        boolean result = true;
        // Any old save file is deleted first, so a game that is neither running nor paused leaves
        // no file behind.
        String [] fileList = activity.fileList();
        for (String currFile : fileList) {
            if ("gameState.bin".equals(currFile)) {
                activity.deleteFile("gameState.bin");
                break;
            }
        }
        // Only running or paused games are written to disk.
        if (persBean.getGameState().getState() == GameState.STATE_RUNNING
                || persBean.getGameState().getState() == GameState.STATE_PAUSED) {
            try (FileOutputStream fos =
                    activity.openFileOutput("gameState.bin",
                            Context.MODE_PRIVATE)) {
                // The resume flag is set only after the state has been written and closed without
                // an exception.
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                persBean.writeState(oos);
                oos.close();

                // if the game can be resumed - write a flag into the preferences object
                setResumeGameAvailable(true);
            } catch (Exception ex) {
                Log.e(PersistenceUtility.class.getName(),
                        "Error while saving the game's state", ex);
                // On failure the old file is already gone, so nothing is left to resume.
                setResumeGameAvailable(false);
                result = false;
            }
        } else {
            // a completed, new or shuffling game leaves no file - no restore option available
            setResumeGameAvailable(false);
        }
        return result;
    }

    /**
     * Stores the current vibration option value.
     * @param newOptionValue The new value
     */
    public static void setVibrationEnabled(boolean newOptionValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("VIBRATION_OPTION_KEY", newOptionValue);
        editor.commit();
    }

    /**
     * Returns the current sound enabled option value.
     * @return the sound option value
     */
    public static boolean isSoundEnabled() {
        // Sound defaults to on when preferences are not initialised or no value is stored.
        boolean result = true;
        if (preferences != null) {
            result = preferences.getBoolean("SOUND_OPTION_ENABLED_KEY", true);
        }
        return result;
    }

    /**
     * Loads the game's last state if the game was paused.
     * @param persBean Reference to the PersistenceBean
     * 			used to store the game's state
     * @return true if the game state was succesfully loaded
     */
    public static boolean loadGameState(PersistenceBean persBean) {
        boolean result = false;
        // A missing file or unreadable data is logged and reported as false; it is not
        // rethrown.
        try (FileInputStream fis =
                activity.openFileInput("gameState.bin")) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            persBean.readState(ois);
            ois.close();
            result = true;
        } catch (Exception ex) {
            Log.e(PersistenceUtility.class.getName(),
                    "Error while loading the game's state", ex);
        }
        return result;
    }

    /**
     * Stores the current screen lock option value.
     * @param newOptionValue The new value
     */
    public static void setLockScreenEnabled(boolean newOptionValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("LOCK_SCREEN_OPTION_KEY", newOptionValue);
        editor.commit();
    }

    /**
     * Returns the current screen lock option value.
     * @return the screen lock option value
     */
    public static boolean isLockScreenEnabled() {
        // Screen lock defaults to on when preferences are not initialised or no value is stored.
        boolean result = true;
        if (preferences != null) {
            result = preferences.getBoolean("LOCK_SCREEN_OPTION_KEY", true);
        }
        return result;
    }

    /**
     * Stores the information about the possibility to resume the game or not - depending if
     * the game was started or completed.
     * @param value True if the game contains resumable state, false if not
     */
    public static void setResumeGameAvailable(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("RESUME_GAME_AVAILABLE_KEY", value);
        editor.commit();
    }

    /**
     * Returns the current vibration option value.
     * @return the vibration option value
     */
    public static boolean isVibrationEnabled() {
        // Vibration defaults to off when preferences are not initialised or no value is stored.
        boolean result = false;
        if (preferences != null) {
            result = preferences.getBoolean("VIBRATION_OPTION_KEY", false);
        }
        return result;
    }

    /**
     * Returns true if the game can be resumed
     * @return Indicates if a game was paused
     */
    public static boolean isResumeGameAvailable() {
        // Unlike the option getters, this has no null check on preferences.
        return preferences.getBoolean("RESUME_GAME_AVAILABLE_KEY", false);
    }

    /**
     * Returns the stored first instructions flag
     * @return true once the first instructions have been marked as shown
     */
    public static boolean areGameInstructionsShown() {
        // Returns false until markGameInstructionsShown() has been called once.
        return preferences.getBoolean("SHOW_GAME_FIRST_INSTRUCTIONS_KEY", false);
    }

    /**
     * Stores information about the first instructions being shown
     */
    public static void markGameInstructionsShown() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHOW_GAME_FIRST_INSTRUCTIONS_KEY", true);
        editor.commit();
    }

    /**
     * Loads the saved game high scores
     * @return The list containing the high scores
     */
    public static List getHighScores() {
        // Null is passed to the decoder when no high scores have been stored yet.
        return LevelHighScoreBean.decodeLevels(preferences.getString("HIGH_SCORES_VALUES_KEY", null));
    }
}
