/*
 * Starts whatever activity the launch intent names and checks that it is Splash, shown without a
 * title bar and looping the intro clip. It then moves the main looper's clock forward to check
 * that Main opens after exactly 6 s and not sooner. Finally it checks that tearing the splash down
 * releases its player.
 */
package com.rentavia.tomatodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Window;

import com.th3bl4ckcat.tomatodo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: starts the app as a launcher does, through its package's launch intent.
 * Robolectric stands for the device, so it is told the app's sounds are long clips.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherStartsSplashWhichOpensMainAfterSixSeconds() throws Exception {
		// Every clip reports a length of 100000 ms and no preparation delay, which outlasts the 6
		// s idled here, so isPlaying stays true throughout.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launch component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Activity splash = controller.get();
		assertEquals(Splash.class, launcher);
		assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Reads a private field by name, so renaming introMusic in Splash breaks this line at run
		// time.
		MediaPlayer music = ReflectionHelpers.getField(splash, "introMusic");
		assertEquals(R.raw.intro, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying() && music.isLooping());

		// 5900 ms plus the 100 ms below makes 6000 ms. Nothing may start in the first stretch, and
		// Main must start once the full 6000 ms has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// END is the shadow player's state after release(), so the splash must release its player
		// by the time it is destroyed.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}
