/*
 * Lists in a grid the pictures of every level from the first through the unlocked one, and starts
 * a level game on the tapped picture. The own picture button opens the system picker. The picked
 * content is turned into a file path and handed to the own level preferences screen. When the
 * caller sets the show current level flag, the grid scrolls to the first picture of the unlocked
 * level once layout has run. Both paths finish this screen after starting the next one.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.LevelData;

/**
 * Shows the pictures of the unlocked levels to start a game with, or lets the user pick an own
 * picture from the device.
 */
public class SelectImageActivity extends AdActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the picker's answer.
	 */
	private static final int PICK_IMAGE = 1;

	/**
	 * Resource ids in the same order as the grid items, so a tapped position maps straight back to
	 * its picture.
	 */
	private List<Integer> imageIds = new ArrayList<Integer>();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.own_image_button) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GameActivity.class);
		// A picture chosen here counts as a level game, so solving it can unlock the next level.
		intent.putExtra("ro.dorvilio.puzzle.participateInUnlockLevel", true);
		intent.putExtra("ro.dorvilio.puzzle.selectedResourceId", imageIds.get(position).intValue());
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle icicle) {
		setContentView(R.layout.select_image);

		// The pictures of every level up to the unlocked one, in level order.
		int unlocked = PersistenceUtility.getUnlockedLevel().ordinal();
		int currentLevelPosition = 0;
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		// Ordinals are zero-based and the bound is inclusive, so the unlocked level's own pictures
		// are listed too.
		for (int i = 0; i <= unlocked; i++) {
			// Set at the start of each level, so after the loop it holds the grid index of the
			// unlocked level's first picture. For example, with three pictures per level and the
			// second level unlocked, it ends at 3.
			currentLevelPosition = imageIds.size();
			for (int imageId : LevelData.values()[i].getImageIds()) {
				imageIds.add(imageId);
				Map<String, Object> picture = new HashMap<String, Object>();
				picture.put("image", imageId);
				pictures.add(picture);
			}
		}
		final GridView grid = (GridView) findViewById(R.id.image_grid);
		// Each map binds its picture id under the image key to the item's picture view.
		grid.setAdapter(new SimpleAdapter(this, pictures, R.layout.select_image_item,
				new String[] { "image" }, new int[] { R.id.picture }));
		grid.setOnItemClickListener(this);
		if (getIntent().getBooleanExtra("ro.dorvilio.puzzle.showCurrentLevel", false)) {
			final int position = currentLevelPosition;
			// Posted to run after the first layout, which would reset an earlier selection.
			grid.post(new Runnable() {
				@Override
				public void run() {
					grid.setSelection(position);
				}
			});
		}

		((Button) findViewById(R.id.own_image_button)).setOnClickListener(this);

		super.onCreate(icicle);
	}

	/**
	 * Hands the picked picture's file path on to the preferences of an own level.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result with no data does nothing, and the
		// screen stays open.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The URI's own path is used as is for a non-content URI. It is also kept when the
			// query returns no cursor or no row.
			String path = uri.getPath();
			if ("content".equals(uri.getScheme())) {
				// A content URI is looked up for the media store's data column, which holds the
				// file path of the picture.
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(0);
					}
					cursor.close();
				}
			}
			Intent intent = new Intent(this, CustomLevelPreferencesActivity.class);
			intent.putExtra("ro.dorvilio.puzzle.externalFilePathSelected", path);
			// The show current level flag is passed on unchanged from the intent that opened this
			// screen.
			intent.putExtra("ro.dorvilio.puzzle.showCurrentLevel", getIntent()
					.getBooleanExtra("ro.dorvilio.puzzle.showCurrentLevel", false));
			startActivity(intent);
			finish();
		}
	}
}
