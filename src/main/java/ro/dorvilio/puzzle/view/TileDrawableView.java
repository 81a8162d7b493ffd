/*
 * A View for one puzzle tile drawn from a bitmap. A one-pixel border painted into that bitmap's
 * edge pixels shows its state: blue when selected, green when correct and highlighting is on,
 * white otherwise. setPosition places the drawable at a point using the bitmap's own size, and
 * onDraw draws it with an optional number label.
 */
package ro.dorvilio.puzzle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TileDrawableView extends View {
	public static int STATE_SELECTED = 0;
	public static int STATE_NORMAL = 1;
	public static int STATE_CORRECT = 2;
	
	private Bitmap bitmap;
	private Drawable drawable;
	private boolean numberVisible = false;
	private int number;
	private boolean correctHighlight = true;
	private Paint paint = null;
	
	/*------------------------PUBLIC---------------------------*/
	public TileDrawableView(Context context, Bitmap _bitmap,
			int _number, boolean _correctHighlight) {
		super(context);
		this.bitmap = _bitmap;
		this.correctHighlight = _correctHighlight;
		number = _number;
		// The border is written into the given bitmap in place, so the bitmap must be mutable for
		// setPixel. getBitmap later returns this same altered object.
		setBorderColor(Color.WHITE);
		drawable = new BitmapDrawable(bitmap);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14.0f);
	}
	
	public final Bitmap getBitmap() { return bitmap; }
	
	public final void setState(int state) {
		// Any other value, NORMAL included, and CORRECT when correctHighlight is false, paint the
		// border white.
		if (state == STATE_SELECTED)
			setBorderColor(Color.BLUE);
		else if (state == STATE_CORRECT && (correctHighlight))
			setBorderColor(Color.GREEN);
		else
			setBorderColor(Color.WHITE);
	}
	
	public final void setPosition(int x, int y) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: an 80x80 bitmap placed at (160, 80) gets bounds (160, 80, 240, 160).
		drawable.setBounds(x, y, width + x, height + y);
	}
	
	public final void setNumberVisible(boolean visible) { numberVisible = visible; }
	
	public final Rect getBounds() { return drawable.getBounds(); }
	
	/*------------------------OVERWRITTEN OBJECT-----------------------*/
	@Override
	protected void onDraw(Canvas canvas) {
		drawable.draw(canvas);
		if (numberVisible) {
			final Rect bound = drawable.getBounds();
			// The number's baseline sits 10 pixels right of the left edge and 20 pixels below the
			// top, in white 14-pixel text.
			final float x = bound.left + 10.0f;
			final float y = bound.top + 20.0f;
			canvas.drawText(String.valueOf(number), x, y, paint);
		}
		// Calling invalidate inside onDraw schedules another draw, so the tile redraws on every
		// frame.
		invalidate();
	}
	
	/*----------------------PRIVATE--------------------------------*/
	private void setBorderColor(int color) {
		// setPixel takes (x, y): the first loop paints the left and right edges, the second the
		// top and bottom.
		for(int i = 0; i < bitmap.getHeight(); ++i) {
			bitmap.setPixel(0, i, color);
			bitmap.setPixel(bitmap.getWidth() - 1, i, color);
		}
		for(int i = 0; i < bitmap.getWidth(); ++i) {
			bitmap.setPixel(i, 0, color);
			bitmap.setPixel(i, bitmap.getHeight() - 1, color);
		}
	}
}
