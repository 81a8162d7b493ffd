package ro.dorvilio.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ro.dorvilio.puzzle.activity.TitleActivity;

/**
 * The app's start in its host: builds the launcher activity under Robolectric and draws its
 * window into target/screens/title.png. Run with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume and makes its window
		// visible, so the decor view has a laid-out, nonzero size for the bitmap.
		TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/screens/title.png");
		// Creates target/screens when missing, as FileOutputStream does not create folders.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Title screen: " + file.getAbsolutePath());
	}
}
