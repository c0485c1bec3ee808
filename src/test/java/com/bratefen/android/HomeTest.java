/*
 * Checks HomeActivity's tiles and its back key: "read" opens IndexActivity on the Life tab, "me"
 * opens the personal centre, and confirming the quit dialog finishes the home screen and the
 * screen it started.
 */
package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.bratefen.android.ui.HomeActivity;
import com.bratefen.android.ui.IndexActivity;
import com.bratefen.android.ui.PersonCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeTest extends AppTest {

	/** Taps a tile and lets its turn run to its end, when the next screen is asked for. */
	static void tap(Activity home, int tile) {
		home.findViewById(tile).performClick();
		// Idling one second of looper time also runs work the click posted with a delay; a plain
		// idle would run only work already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void readOpensLifeTabMeOpensPersonalCentreBackQuitsEverything() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.read);
		IndexActivity index = next(home, IndexActivity.class);
		RadioGroup tabs = (RadioGroup) index.findViewById(R.id.radioGroup);
		// The checked button must be the group's child at BOTTOM_LIFE, so the tab index maps to
		// its place in the group.
		assertEquals(tabs.getChildAt(IndexActivity.BOTTOM_LIFE).getId(), tabs.getCheckedRadioButtonId());

		tap(home, R.id.me);
		PersonCenterActivity center = next(home, PersonCenterActivity.class);

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出应用?", shadowOf(quit).getMessage().toString());
		// The positive button quits. The idle runs the finishing it posts, after which the
		// personal centre is finishing too.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(center.isFinishing());
	}
}
