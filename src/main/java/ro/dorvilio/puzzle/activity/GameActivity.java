/*
 * Runs one puzzle session. Level settings come from the intent, or from saved state when a resume
 * is requested. The activity builds the board view and stop watch and wires the start/stop and tip
 * buttons. It drives the state through NEW, PREVIEW (a shuffle thread), then RUNNING and PAUSED.
 * On stop it saves state through PersistenceUtility and halts an unfinished shuffle. A solved game
 * is handed to GameEndedActivity with its score. The handler is shared with the background threads
 * it starts.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

import ro.dorvilio.puzzle.animation.PuzzleRandomizerThread;
import ro.dorvilio.puzzle.animation.ShowNumberedTileTipThread;
import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.GameStateBean;
import ro.dorvilio.puzzle.util.PersistenceBean;
import ro.dorvilio.puzzle.util.StopWatch;
import ro.dorvilio.puzzle.util.Utils;
import ro.dorvilio.puzzle.view.GameState;
import ro.dorvilio.puzzle.view.GameView;

/**
 * Main game activity that contains the game logic.
 * 
 */
public class GameActivity extends AdActivity implements View.OnClickListener {

	/**
	 * Created in onCreate with any restored elapsed time, then paused and restarted as the game
	 * state toggles.
	 */
	private StopWatch stopWatch = null;
	private PuzzleRandomizerThread randomizerThread = null;
	private ShowNumberedTileTipThread tipThread = null;
	/**
	 * Passed to both the shuffle and tip threads as their link back to this activity.
	 */
	private Handler handler = new GameActivityHandler(this);
	private boolean participateInUnlock = false;
	/**
	 * Stays -1 without extras. A value of 0 marks a game on an external image, which reads its
	 * options from the intent.
	 */
	private int resourceId = -1;
	private String externalFilePath;
	private boolean greenBorderTip;
	private boolean showTipButton;
	private boolean previewOnPause;
	private int canvasSize;
	
	/**
	 * Consecutive ids from Menu.FIRST, matched in onOptionsItemSelected.
	 */
	private final int MENU_NEW_GAME = Menu.FIRST;
	private final int MENU_GO_TO_OPTIONS = Menu.FIRST + 1;
	private final int MENU_QUIT_TO_MAIN = Menu.FIRST + 2;
	private final int MENU_SAVE_AND_QUIT = Menu.FIRST + 3;

	GameView gameView;

	public final StopWatch getStopWatch() {
		return stopWatch;
	}
	
	/**
	 * The state becomes PREVIEW and both buttons are disabled before the thread starts, so the
	 * player cannot pause or ask for tips while the board is shuffled. A new game from the button
	 * passes 0.
	 */
	public final void startGame(int shuffleMovesDone) {
		randomizerThread = new PuzzleRandomizerThread(
				gameView.getGameState(), gameView, shuffleMovesDone,
				handler);
		gameView.getGameState().setState(GameState.STATE_PREVIEW);
		gameView.disableStartStop();
		gameView.disableShowTip();
		randomizerThread.start();
	}
	
	public final void updateStartStopButton(int state) {
        Button btn = (Button) findViewById(R.id.startStopButton);
        // PREVIEW shows the pause label, like RUNNING. Any other state, such as SOLVED, leaves the
        // text unchanged.
        if (state == GameState.STATE_RUNNING) {
            btn.setText(R.string.pause_game_button_label);
        } else if (state == GameState.STATE_PAUSED) {
            btn.setText(R.string.resume_game_button_label);
        } else if (state == GameState.STATE_PREVIEW) {
        	btn.setText(R.string.pause_game_button_label);
        } else if (state == GameState.STATE_NEW) {
        	btn.setText(R.string.start_game__button_label);
        }
	}

	public final boolean isParticipateInUnlock() {
		return participateInUnlock;
	}

	public final int getResourceId() {
		return resourceId;
	}

	public final String getExternalFilePath() {
		return externalFilePath;
	}

	public final boolean isGreenBorderTip() {
		return greenBorderTip;
	}

	public final boolean isShowTipButton() {
		return showTipButton;
	}

	public final boolean isPreviewOnPause() {
		return previewOnPause;
	}

	public final int getCanvasSize() {
		return canvasSize;
	}

	public final void openGameEnded() {
		GameState gameState = gameView.getGameState();
		Intent intent = new Intent(this, GameEndedActivity.class);
		// The level index is zero based, so index 2 is reported as level 3.
		int levelNumber = gameState.getLevelIndex() + 1;
		long seconds = stopWatch.getElapsedSeconds();
		intent.putExtra("ro.dorvilio.puzzle.levelNumber", levelNumber);
		intent.putExtra("ro.dorvilio.puzzle.movesDone", gameState.getMoves());
		intent.putExtra("ro.dorvilio.puzzle.elapsedSeconds", seconds);
		// Decided here, so the end screen shows the name field only when this is true.
		boolean madeItOnHighScore = Utils.qualifiesForHighScore(levelNumber,
				seconds);
		intent.putExtra("ro.dorvilio.puzzle.madeitOnHighScore", madeItOnHighScore);
		intent.putExtra("ro.dorvilio.puzzle.participateInUnlock",
				participateInUnlock);
		intent.putExtra("ro.dorvilio.puzzle.resourceId", resourceId);
		
		this.startActivity(intent);
		// Finishing keeps the solved board out of the back stack.
		this.finish();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Assumes the clicked view is a Button; onPause also passes the start/stop button here.
		Button b = (Button) v;
		if (id == R.id.startStopButton) {
			GameState gameState = gameView.getGameState();
			int state = gameState.getState();
			// RUNNING and PAUSED toggle into each other, pausing or restarting the stop watch. NEW
			// starts a fresh shuffle. PREVIEW and SOLVED change nothing but get redrawn.
			if (state == GameState.STATE_RUNNING) {
				b.setText(R.string.resume_game_button_label);
				gameState.setState(GameState.STATE_PAUSED);
				stopWatch.pause();
			} else if (state == GameState.STATE_PAUSED) {
				b.setText(R.string.pause_game_button_label);
				gameState.setState(GameState.STATE_RUNNING);
				stopWatch.start();
			} else if (state == GameState.STATE_NEW) {
				b.setText(R.string.pause_game_button_label);
				startGame(0);
			}
			gameView.invalidate();
		} else if (id == R.id.showTipButton) {
			// Tips work only while running. The button is disabled so a second tip thread is not
			// started; a new game re-enables it through gameView.enableShowTip.
			if (gameView.getGameState().getState() == GameState.STATE_RUNNING) {
				b.setEnabled(false);
				tipThread = new ShowNumberedTileTipThread(
						gameView, handler);
				tipThread.start();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		boolean resumeGameRequested = false;
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			participateInUnlock = extras
					.getBoolean("ro.dorvilio.puzzle.participateInUnlockLevel");
			// getInt gives 0 when the key is missing, which takes the external-image branch below.
			resourceId = extras.getInt("ro.dorvilio.puzzle.selectedResourceId");
			
			// custom loaded image
			if (resourceId == 0) {
				externalFilePath = extras
						.getString("ro.dorvilio.puzzle.externalFilePathSelected");
				greenBorderTip = extras
						.getBoolean("ro.dorvilio.puzzle.greenBorderTip");
				showTipButton = extras.getBoolean("ro.dorvilio.puzzle.showTipButton");
				previewOnPause = extras.getBoolean("ro.dorvilio.puzzle.previewOnPause");
				canvasSize = extras.getInt("ro.dorvilio.puzzle.canvasSize");
			}

			resumeGameRequested = extras
					.getBoolean("ro.dorvilio.puzzle.resumeGameRequested");
		}

		long time = 0;
		GameStateBean gameStateBean = null;
		// A saved game overrides the intent values. These fields must match onStop.
		if (resumeGameRequested) {
			// An empty bean that loadGameState fills. Its values then override everything read
			// from the intent.
			gameStateBean = new GameStateBean(null, 0);
			PersistenceBean persistenceBean = new PersistenceBean();
			persistenceBean.setGameState(gameStateBean);
			// try to load
			PersistenceUtility.loadGameState(persistenceBean);
			// read resourceId and participateInUnlock from persistence
			resourceId = persistenceBean.getResourceId();
			participateInUnlock = persistenceBean.isParticipateInUnlock();
			// Restored so the stop watch continues from the saved elapsed seconds instead of zero.
			time = gameStateBean.getTime();
			// custom level => restore options
			externalFilePath = persistenceBean.getExternalFilePath();
			showTipButton = persistenceBean.isShowTipButton();
			previewOnPause = persistenceBean.isPreviewOnPause();
			greenBorderTip = persistenceBean.isGreenBorderTip();
			canvasSize = persistenceBean.getCanvasSize();
		}

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_display);

		gameView = (GameView) findViewById(R.id.game);
		stopWatch = new StopWatch((TextView) findViewById(R.id.timeValue),
				time);
		// gameStateBean stays null unless a resume was requested.
		gameView.getGameState().restoreState(gameStateBean);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Button b = (Button) findViewById(R.id.startStopButton);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.showTipButton);
		b.setOnClickListener(this);
		// The tip button starts enabled only if the game state allows tips.
		b.setEnabled(gameView.getGameState().isShowTipButton());

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Called after setContentView because AdActivity looks up its ad container in this layout.
		super.onCreate(savedInstanceState);
		
		// show a toast
		GameState gameState = gameView.getGameState();
		// Builds a toast with the board size as columns and rows, then one ON/OFF line for each of
		// the three options.
		StringBuilder builder = new StringBuilder();
		builder.append(MessageFormat.format(
				getString(R.string.canvas_size_toast),
				gameState.getColumns(), gameState.getRows()));
		builder.append("\n");
		
		if (gameState.isPreviewOnPause()) {
			builder.append(MessageFormat.format(
					getString(R.string.preview_on_pause_toast), "ON"));
			
		} else {
			builder.append(MessageFormat.format(
					getString(R.string.preview_on_pause_toast), "OFF"));
		}
		
		builder.append("\n");
		if (gameState.isGreenBorderTip()) {
			builder.append(MessageFormat.format(
					getString(R.string.green_border_tip_toast), "ON"));
		} else {
			builder.append(MessageFormat.format(
					getString(R.string.green_border_tip_toast), "OFF"));
		}
		
		builder.append("\n");
		if (gameState.isShowTipButton()) {
			builder.append(MessageFormat.format(
					getString(R.string.show_tip_button_toast), "ON"));
		} else {
			builder.append(MessageFormat.format(
					getString(R.string.show_tip_button_toast), "OFF"));
		}
		Toast.makeText(this, builder.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_NEW_GAME, 0, R.string.new_game);
		menu.add(0, MENU_GO_TO_OPTIONS, 0, R.string.go_to_options);
		menu.add(0, MENU_QUIT_TO_MAIN, 0, R.string.quit_to_main);
		menu.add(0, MENU_SAVE_AND_QUIT, 0, R.string.save_and_quit);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		if (MENU_NEW_GAME == itemId) {
			int state = gameView.getGameState().getState();
			// Only running, paused or solved games reset; NEW and PREVIEW are ignored, so a
			// shuffle in progress is not disturbed.
			if (GameState.STATE_RUNNING == state
					|| GameState.STATE_PAUSED == state
					|| GameState.STATE_SOLVED == state) {
				// Resets the board, stops and zeroes the timer, clears the counters, restores the
				// tip button and start label, and cancels any tip thread still running.
				gameView.init();
				stopWatch.pause();
				stopWatch.reset();
				gameView.resetMovesNumber();
				gameView.resetTimeValue();
				gameView.invalidate();
				gameView.enableShowTip();
				updateStartStopButton(GameState.STATE_NEW);
				if (tipThread != null) {
					tipThread.cancel();
				}
			}
		} else if (MENU_GO_TO_OPTIONS == itemId) {
			startActivity(new Intent(GameActivity.this, OptionsActivity.class));
			finish();
		} else if (MENU_QUIT_TO_MAIN == itemId) {
			startActivity(new Intent(GameActivity.this, TitleActivity.class));
			finish();
		} else if (MENU_SAVE_AND_QUIT == itemId) {
			// Only finishes; the game is saved in onStop.
			finish();
		}

		return result;
	}

	@Override
	protected void onPause() {
		GameState gameState = gameView.getGameState();
		int state = gameState.getState();
		// pause the game if it is not new or already paused
		if (state != GameState.STATE_NEW && state != GameState.STATE_PAUSED) {
			onClick(findViewById(R.id.startStopButton));
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Runs on every start, before onStop saves through the same utility. The preferences are
		// private to the app.
		PersistenceUtility.init(this, getSharedPreferences(
				"15PUZZLE_KEY", Context.MODE_PRIVATE));
		gameView.resume(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		gameView.pause();
		stopWatch.pause();

		if (tipThread != null) {
			tipThread.cancel();
		}

		// save game state
		PersistenceBean persistenceBean = new PersistenceBean();
		// The options below are stored only for external-image games, matching the fields onCreate
		// restores on resume.
		persistenceBean.setGameState(gameView.getGameState().getStateBean());
		persistenceBean.setParticipateInUnlock(participateInUnlock);
		persistenceBean.setResourceId(resourceId);

		if (externalFilePath != null && externalFilePath.length() > 0) {
			persistenceBean.setExternalFilePath(externalFilePath);
			persistenceBean.setShowTipButton(showTipButton);
			persistenceBean.setPreviewOnPause(previewOnPause);
			persistenceBean.setGreenBorderTip(greenBorderTip);
			persistenceBean.setCanvasSize(canvasSize);
		}
		PersistenceUtility.saveGameState(persistenceBean);

		if (randomizerThread != null) {
			// Checks the same state snapshot just saved. A shuffle still in PREVIEW is halted, so
			// it does not keep running after the activity stops.
			if (persistenceBean.getGameState().getState() == GameState.STATE_PREVIEW) {
				randomizerThread.halt();
			}
		}
		super.onStop();
	}
}
