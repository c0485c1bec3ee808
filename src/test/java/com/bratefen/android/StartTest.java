package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsWithItsApplicationAndShowsFourTiles() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MlnrApplication);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int id : new int[] { R.id.talk, R.id.listen, R.id.read, R.id.me }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
	}
}
