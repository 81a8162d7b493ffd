/*
 * A Gallery that replaces a fling's momentum scroll with one D-pad key press: a rightward swipe
 * sends LEFT and a leftward swipe sends RIGHT.
 */
package ro.dorvilio.puzzle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HighScoreGallery extends Gallery {
	public HighScoreGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int code = (e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT :
				KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(code, null);
		return true;
	}
}
