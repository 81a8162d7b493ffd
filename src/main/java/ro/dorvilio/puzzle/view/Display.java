/*
 * Draws the puzzle board and keeps the game screen's labels and buttons in step, working through a
 * GameActivity given at construction. drawGame paints every non-null tile at its current bounds.
 * In the preview state it instead shows either the whole board image or a notice panel, chosen by
 * the preview-on-pause flag of the GameView's own state. The other methods look up their widgets
 * by id on each call, so the activity's layout must already be set.
 */
package ro.dorvilio.puzzle.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import ro.dorvilio.puzzle.activity.GameActivity;
import ro.dorvilio.puzzle.seasons.R;

public class Display {
	private GameActivity activity = null;
	
	public Display(final GameActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Null entries are skipped, which leaves the gap cell undrawn. Each tile is painted at the
	 * position it already holds, in array order.
	 */
	private static void drawTiles(Canvas canvas, TileDrawableView[] tiles) {
        int n = tiles.length;
        for (int i = 0; i < n; i++) {
            if (tiles[i] != null) {
            	tiles[i].draw(canvas);
            }
        }
    }
	
	public final void stopTimer(){
		activity.getStopWatch().pause();
	}
	
	/**
	 * In STATE_PREVIEW the flag is read from the GameView's state, not from the state argument.
	 * Every other state draws the tiles.
	 */
	public final void drawGame(Canvas canvas, GameState state){
		if(state.getState()==GameState.STATE_PREVIEW)
		{
			GameView view = ((GameView)activity.findViewById(R.id.game));
			GameState viewState = view.getGameState();
			if(viewState.isPreviewOnPause())
				state.getBoardView().draw(canvas);
			else{
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				int width = 480, height=320;
					
				// A screen size outside the accepted range falls back to the default: a width of
				// 1440 becomes 480, while 720 is kept as is.
				width = (dm.widthPixels>=300 && dm.widthPixels<=1280 ? dm.widthPixels : 480);
				height = (dm.heightPixels>=200 && dm.heightPixels<=1024 ? dm.heightPixels : 320);
					
				Paint paint = new Paint();
				paint.setColor(0xb0000030);

				// The panel starts at the canvas origin and spans the clamped width and height.
				Rect r = new Rect();
				r.left = 0;
				r.top = 0;
				r.right = width;
				r.bottom = height;

				canvas.drawRect(r, paint);

				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(0xffffffff);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(16);

				// The title and subtitle are centred at half the width. The five text lines are
				// left-aligned at x=25, each on a fixed baseline.
				canvas.drawText(activity.getString(R.string.no_preview_title), width/2, 60, paint);
				paint.setTextSize(12);
				canvas.drawText(activity.getString(R.string.no_preview_subtitle) , width/2, 75, paint);

				paint.setTextSize(14);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(activity.getString(R.string.no_preview_text1) , 25, 120, paint);
				canvas.drawText(activity.getString(R.string.no_preview_text2) , 25, 150, paint);
				canvas.drawText(activity.getString(R.string.no_preview_text3) , 25, 170, paint);
				canvas.drawText(activity.getString(R.string.no_preview_text4) , 25, 190, paint);
				canvas.drawText(activity.getString(R.string.no_preview_text5) , 25, 210, paint);
			}
		}
		else
			drawTiles(canvas, state.getTiles());
	}
	
	public final void updateMovesNumber(GameState state){
		TextView label =(TextView)activity.findViewById(R.id.movesNumber);
		label.setText(String.valueOf(state.getMoves()));
	}
	
	public final void setStartStopEnabled(boolean enabled){
		Button button =(Button)activity.findViewById(R.id.startStopButton);
		button.setEnabled(enabled);
	}
	
	public final void resetMovesNumber(){
		TextView label =(TextView)activity.findViewById(R.id.movesNumber);
		// Shows 0 whatever the state's move count is.
		label.setText("0");
	}
	
	public final void setShowTipEnabled(boolean enabled){
		Button button =(Button)activity.findViewById(R.id.showTipButton);
		button.setEnabled(enabled);
	}
	
	public final void resetTimeValue(){
		TextView textView =(TextView)activity.findViewById(R.id.timeValue);
		// Shows 0 whatever the stopwatch holds.
		textView.setText("0");
	}
}
