/*
 * Tests Play's round. A click disables the button, replaces the spin player with a new looping one
 * and cycles the die images. When the spin ends, rollResult picks one of six outcomes, shown as a
 * dialog with its own image, background and sound, and the button is enabled again. Further tests
 * drive applyRollResult directly for every roll from 1 to 31. They also cover the range of
 * specialFace, the wrap of imageIndex, the cerrar button and the banner slot. setUp builds a
 * fresh, set-up Play for each test.
 */
package com.rentavia.tomatodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.th3bl4ckcat.tomatodo.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	// By outcome: rolls 1-6, 7-12, 13-18, 19-24, 25-30, then 31.
	private static final String[] KEYS = {"todos_ponen", "toma_2", "pon_2", "toma_1", "pon_1", "toma_todo"};
	/**
	 * BACKGROUNDS and SOUNDS are indexed like KEYS by (roll - 1) / 6. For example, roll 13 gives
	 * 12 / 6 = 2, which is pon_2, msg_error and ohSound, and roll 31 gives 5, which is toma_todo,
	 * msg_tt and applauseSound.
	 */
	private static final String[] BACKGROUNDS = {"msg_error", "msg_good", "msg_error", "msg_good", "msg_error", "msg_tt"};
	private static final String[] SOUNDS = {"booSound", "goodSound", "ohSound", "goodSound", "ohSound", "applauseSound"};

	private ActivityController<Play> controller;
	private Play play;
	private Button btn;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		controller = Robolectric.buildActivity(Play.class).setup();
		play = controller.get();
		btn = play.findViewById(R.id.btn);
	}

	@Test
	public void roundSpinsUntilTheRollAndShowsItsOutcome() {
		MediaPlayer fromOnCreate = ReflectionHelpers.getField(play, "spinSound");
		btn.performClick();
		assertFalse(btn.isEnabled());
		MediaPlayer spin = ReflectionHelpers.getField(play, "spinSound");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(fromOnCreate).getState());
		assertTrue(spin.isPlaying() && spin.isLooping());
		// The images cycle every 10 ms: ticks at 0..50 ms show _1.._6.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(55));
		assertEquals(drawable("_6"), shownImage());
		// A press during the spin starts no second round.
		long now = SystemClock.uptimeMillis();
		// Raw touch events stand in for a user press, because performClick calls the listener even
		// on a disabled view, while a dispatched tap on a disabled button does nothing.
		btn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The same player object proves the tap above did not start a new round.
		assertSame(spin, ReflectionHelpers.getField(play, "spinSound"));
		assertFalse(spin.isPlaying());
		assertOutcome(ReflectionHelpers.getField(play, "rollResult"));
	}

	@Test
	public void leavingDuringASpinEndsTheRound() {
		btn.performClick();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void everyRollGivesItsOutcome() {
		for (int roll = 1; roll <= 31; roll++) {
			// The button is disabled first, so the isEnabled check in assertOutcome proves
			// applyRollResult enables it again.
			btn.setEnabled(false);
			ReflectionHelpers.setField(play, "rollResult", roll);
			if (roll == 31) {
				// Roll 31 needs specialFace set before the outcome is applied, because
				// assertOutcome reads it for the shown image.
				play.rollSpecialFace();
			}
			play.applyRollResult();
			assertOutcome(roll);
		}
	}

	@Test
	public void dieShowsEachOfTheLastSixFacesAndImagesWrapAfterThe36th() {
		Set<Integer> faces = new HashSet<>();
		for (int i = 0; i < 300; i++) {
			play.rollSpecialFace();
			faces.add(ReflectionHelpers.getField(play, "specialFace"));
		}
		// The set must equal exactly 31 to 36, so any face drawn outside that range also fails.
		assertEquals(Set.of(31, 32, 33, 34, 35, 36), faces);

		// Index 35 is the last of 36 images, so advancing from it must wrap to 0.
		ReflectionHelpers.setField(play, "imageIndex", 35);
		play.advanceImage();
		assertEquals(0, (int) ReflectionHelpers.getField(play, "imageIndex"));
	}

	@Test
	public void cerrarStopsTheOutcomeSoundsAndDismissesTheMessage() {
		String[] sounds = {"applauseSound", "booSound", "goodSound", "ohSound"};
		// The sounds and types arrays are paired by index. Each playSound call must release the
		// player it replaces, leaving the old one in END.
		int[] types = {1, 2, 4, 5};
		for (int i = 0; i < sounds.length; i++) {
			MediaPlayer replaced = ReflectionHelpers.getField(play, sounds[i]);
			play.playSound(types[i]);
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
		}
		AlertDialog dialog = play.showMessageDialog("toma_1");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the dismissal that the click posts to the main looper before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		for (String sound : sounds) {
			assertFalse(sound, ((MediaPlayer) ReflectionHelpers.getField(play, sound)).isPlaying());
		}
	}

	@Test
	public void bannerSlotIsInPlace() {
		assertTrue(play.findViewById(R.id.adView) instanceof AdView);
	}

	/**
	 * The outcome is read from the latest dialog, so the dialog must have been shown after any
	 * earlier round's dialog.
	 */
	private void assertOutcome(int roll) {
		int outcome = (roll - 1) / 6;
		ImageView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message);
		assertEquals(drawable(KEYS[outcome]), shadowOf(message.getDrawable()).getCreatedFromResId());
		assertEquals(drawable(BACKGROUNDS[outcome]), shadowOf(((View) message.getParent()).getBackground()).getCreatedFromResId());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(play, SOUNDS[outcome])).isPlaying());
		// For rolls 1 to 30 the face is the roll itself, for example roll 7 shows _7. Roll 31
		// takes specialFace, which must fall between 31 and 36.
		int face = roll < 31 ? roll : ReflectionHelpers.getField(play, "specialFace");
		assertTrue(face >= roll && face <= 36);
		assertEquals(drawable("_" + face), shownImage());
		assertTrue(btn.isEnabled());
	}

	private int shownImage() {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which is what
		// the comparisons match against.
		return shadowOf(((ImageView) play.findViewById(R.id.img_main)).getDrawable()).getCreatedFromResId();
	}

	private int drawable(String name) {
		// getIdentifier returns 0 when no drawable has that name, so a missing image makes the
		// comparison fail.
		return play.getResources().getIdentifier(name, "drawable", play.getPackageName());
	}
}
