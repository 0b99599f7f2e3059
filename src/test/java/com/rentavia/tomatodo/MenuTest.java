/*
 * Checks that Main loops intro_main while shown, pauses it when stopped, resumes it on restart and
 * releases it on destroy. It also checks that each menu button starts its own screen. A second
 * test checks that the rules and credits screens show their text in a window without a title.
 */
package com.rentavia.tomatodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.th3bl4ckcat.tomatodo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Before
	public void setUp() {
		// Gives every clip 100000 ms and no preparation delay before each test, so looping players
		// are still playing when checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
	}

	@Test
	public void menuLoopsItsMusicOnlyWhileShownAndOpensEachScreen() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		MediaPlayer music = ReflectionHelpers.getField(main, "backgroundMusic");
		assertEquals(R.raw.intro_main, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying() && music.isLooping());

		// The buttons and screens arrays are paired by index, so play opens Play, reglas opens
		// Reglas and creditos opens Creditos.
		int[] buttons = {R.id.play, R.id.reglas, R.id.creditos};
		Class<?>[] screens = {Play.class, Reglas.class, Creditos.class};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen the click just started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// Another screen covers the menu, then the user comes back.
		controller.pause().stop();
		assertFalse(music.isPlaying());
		// restart then resume follows the lifecycle of coming back to the menu, and the music must
		// be playing again afterwards.
		controller.restart().resume();
		assertTrue(music.isPlaying());

		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void rulesAndCreditsShowTheirTextWithoutTitle() {
		assertScreen(Reglas.class, R.string.reglas_texto);
		assertScreen(Creditos.class, R.string.app_name);
	}

	/**
	 * Expects the screen's content view to be a single TextView at child 0; any other layout fails
	 * here with ClassCastException.
	 */
	private void assertScreen(Class<? extends Activity> screen, int text) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(activity.getString(text), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
