/*
 * Supplies one gallery page per LevelData value, each listing the saved high scores of its level.
 * The constructor loads all saved scores once and reads the page background from the theme, and
 * getView builds every page from that state. Each page gets a title with the one-based level
 * number and one text line per score entry whose level id matches, in the order the entries are
 * stored.
 */
package ro.dorvilio.puzzle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.List;

import ro.dorvilio.puzzle.attrs.AttrIds;
import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.LevelData;
import ro.dorvilio.puzzle.util.LevelHighScoreBean;
import ro.dorvilio.puzzle.util.ScoreEntryBean;
import ro.dorvilio.puzzle.util.Utils;

/**
 * Gallery adapter with one page per level, listing the level's saved high scores. Level numbers
 * are one-based, as the game ended screen stores them.
 */
final class HighScoresGalleryAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	/**
	 * Raw list of LevelHighScoreBean objects, one per saved level. It is read once here, so scores
	 * saved while the adapter lives are not shown.
	 */
	private List highScores;
	private int pageBackground;

	HighScoresGalleryAdapter(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		highScores = PersistenceUtility.getHighScores();
		// Reads the first of the AttrIds attributes from the current theme; if it is not set, the
		// resource id falls back to 0.
		TypedArray a = context.obtainStyledAttributes(AttrIds.values);
		pageBackground = a.getResourceId(0, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return LevelData.values().length;
	}

	@Override
	public Object getItem(int position) {
		return LevelData.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new page is inflated on each call; convertView is not reused.
		View page = activity.getLayoutInflater().inflate(R.layout.highscore_page, parent, false);
		page.setBackgroundResource(pageBackground);
		// Position 0 is level 1, matching the one-based level ids stored with the scores.
		int levelNumber = position + 1;
		((TextView) page.findViewById(R.id.level_title)).setText(MessageFormat.format(
				context.getString(R.string.level_title), levelNumber));
		StringBuilder text = new StringBuilder();
		// Scans every saved level and keeps the entries whose id matches. A level with no entry,
		// or with no matching entry, gets an empty text.
		for (Object level : highScores) {
			LevelHighScoreBean levelScores = (LevelHighScoreBean) level;
			if (levelScores.getLevelId() == levelNumber) {
				for (Object score : levelScores.getScores()) {
					ScoreEntryBean entry = (ScoreEntryBean) score;
					// Each entry becomes the name, the formatted time and the move count,
					// separated by three spaces and ending with a newline.
					text.append(entry.getUser()).append("   ")
							.append(Utils.formatTime(entry.getScore())).append("   ")
							.append(entry.getMoves()).append('\n');
				}
			}
		}
		((TextView) page.findViewById(R.id.level_scores)).setText(text);
		return page;
	}
}
