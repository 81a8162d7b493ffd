/*
 * Checks the options screen. Three toggles, for sound, keeping the screen awake and vibration, are
 * stored through PersistenceUtility and read back by a fresh screen. An instructions toggle shows
 * a help dialog and unchecks when it closes, and a rate toggle opens the store page. The title
 * screen is set up first so the stored preferences are open.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.SoundManager;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	@Before
	public void start() {
		Robolectric.buildActivity(TitleActivity.class).setup();
	}

	/**
	 * Builds a fully set-up options screen; each call gives a new one that reads the stored values
	 * again.
	 */
	private static OptionsActivity options() {
		return Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	private static ToggleButton toggle(OptionsActivity activity, int id) {
		return (ToggleButton) activity.findViewById(id);
	}

	@Test
	public void togglesAreStoredAndReadBack() {
		OptionsActivity activity = options();
		// Defaults on a fresh store: sound and wake lock on, vibration off.
		assertTrue(toggle(activity, R.id.sound_on_off).isChecked());
		assertTrue(toggle(activity, R.id.wake_lock_button).isChecked());
		assertFalse(toggle(activity, R.id.vibration_button).isChecked());

		toggle(activity, R.id.sound_on_off).performClick();
		toggle(activity, R.id.wake_lock_button).performClick();
		toggle(activity, R.id.vibration_button).performClick();
		assertFalse(PersistenceUtility.isSoundEnabled());
		// Turning sound off also clears SoundManager's own flag, not just the stored setting.
		assertFalse(SoundManager.enabled);
		assertFalse(PersistenceUtility.isLockScreenEnabled());
		assertTrue(PersistenceUtility.isVibrationEnabled());

		// A new screen shows each toggle as last stored, so all three flips were kept.
		activity = options();
		assertFalse(toggle(activity, R.id.sound_on_off).isChecked());
		assertFalse(toggle(activity, R.id.wake_lock_button).isChecked());
		assertTrue(toggle(activity, R.id.vibration_button).isChecked());
		toggle(activity, R.id.sound_on_off).performClick();
		assertTrue(PersistenceUtility.isSoundEnabled());
		// Switching sound back on sets both the stored value and SoundManager's flag again.
		assertTrue(SoundManager.enabled);
	}

	@Test
	public void instructionsShowTheHelpAndUncheckOnDismiss() {
		OptionsActivity activity = options();
		ToggleButton instructions = toggle(activity, R.id.game_instructions_button);
		instructions.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView help = (WebView) dialog.findViewById(R.id.web_view);
		// The help dialog's web view is filled with loaded data whose text includes "How to play".
		assertTrue(shadowOf(help).getLastLoadData().data.contains("How to play"));
		// The toggle stays checked while the dialog is up.
		assertTrue(instructions.isChecked());

		dialog.dismiss();
		// A dialog's dismiss listener is delivered through the main looper, so the looper is idled
		// before the toggle is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(instructions.isChecked());
	}

	@Test
	public void rateOpensTheMarketAndBackReturnsToTitle() {
		OptionsActivity activity = options();
		ToggleButton rate = toggle(activity, R.id.rate_game_button);
		rate.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The view intent points at the store's details page for this app's package.
		assertEquals("market://details?id=ro.dorvilio.puzzle.seasons", intent.getDataString());
		// Unlike instructions, the rate toggle is unchecked again right after the click.
		assertFalse(rate.isChecked());

		// Back from options starts the title screen as well as finishing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(TitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
