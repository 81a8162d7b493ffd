/*
 * Shows high scores in a gallery filled by HighScoresGalleryAdapter. The back button and the Back
 * key both return to the title screen.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import ro.dorvilio.puzzle.seasons.R;

/**
 * "High scores" activity that shows the top players based on time needed to
 * finish every level.
 * 
 */
public class HighScoresActivity extends AdActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.go_back_button) {
			startActivity(new Intent(this, TitleActivity.class));
			finish();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		setContentView(R.layout.highscores);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View mainLayout = findViewById(R.id.main_layout);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.background);
		mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		((Button) findViewById(R.id.go_back_button)).setOnClickListener(this);

		// The ad setup in super.onCreate needs the layout that was set above.
		super.onCreate(icicle);

		((Gallery) findViewById(R.id.gallery))
				.setAdapter(new HighScoresGalleryAdapter(this, this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the title screen. Returning true for every key consumes all key presses
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, TitleActivity.class));
			finish();
		}
		return true;
	}

}
