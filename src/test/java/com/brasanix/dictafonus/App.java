/*
 * Prepares fake storage and a bound player service, starts InitialPage with Robolectric, and
 * follows the intent each activity started, building and printing the next one. Each step idles
 * the main looper first so that posted work and started activities are visible. waitFor covers
 * work that other threads finish.
 */
package com.brasanix.dictafonus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the app as a user would: from the launcher activity, following each activity that the
 * last one starts, and printing each screen it reaches.
 */
class App {
	/**
	 * The service instance whose binder bindService hands to MainActivity; each prepareDevice sets
	 * a new one.
	 */
	static AudioPlayerService player;

	/** Storage of 1000 blocks, 250 of them free; the player service is bound for real. */
	static void prepareDevice() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
		player = Robolectric.buildService(AudioPlayerService.class).create().get();
		// Robolectric does not run real service binding, so the binder is registered for this
		// component name and delivered to any bindService caller.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), player.onBind(null));
	}

	/** A launch after the first: InitialPage, the splash, then the main screen. */
	static MainActivity launchMain() throws Exception {
		// Marks the first launch as done in the preferences file InitialPage reads, so it goes to
		// the splash instead of the about screen; commit writes the flag before the activity is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
				.putBoolean("HaveShownPrefs", true).commit();
		prepareDevice();
		// follow reaches the splash from InitialPage, and afterSplash waits for the splash to
		// start MainActivity.
		return (MainActivity) afterSplash(follow(show(Robolectric.buildActivity(InitialPage.class).setup().get())));
	}

	/** The activity that the given one started last, once posted work has run, created and shown. */
	static Activity follow(Activity from) throws Exception {
		// Idling first runs any posted work, so a start made from a handler post is already
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so each call moves exactly one activity
		// forward.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		// The activity is built with the intent it was started with, so its extras reach it.
		Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return show(Robolectric.buildActivity(next, intent).setup().get());
	}

	/** The splash waits 3 s on a thread of its own, then starts the main screen. */
	static Activity afterSplash(Activity splash) throws Exception {
		// peek leaves the intent in place for follow to take; the condition holds once the splash
		// thread's start has reached the main looper.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	/** Runs posted work until the condition holds, for work that other threads finish, 10 s at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 1000 tries of a 10 ms sleep plus an idle give the 10 s bound; if the condition never
		// holds, it returns quietly and the caller's next assertion fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Activity show(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + texts);
		return activity;
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are printed with the other texts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
