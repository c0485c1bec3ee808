package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.AllTagBaseBean;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.ui.HomeActivity;
import com.bratefen.android.util.SharedPreferencesDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The start: `mvn -B test -Dtest=StartTest` also writes what the home screen shows to a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherStartsShowsFourTilesAndCachesTheTagLists() throws IOException {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MlnrApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bratefen.android");
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

		final Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		for (int id : new int[] { R.id.talk, R.id.listen, R.id.read, R.id.me }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		assertTrue(waitFor(() -> !SharedPreferencesDao.readSPByKey(home, "tags2").isEmpty()
				&& !SharedPreferencesDao.readSPByKey(home, "tags1").isEmpty()
				&& !SharedPreferencesDao.readSPByKey(home, "tags0").isEmpty()));
		for (int type = 0; type < 3; type++) {
			AllTagBaseBean tags = ParseJson.fromJson(SharedPreferencesDao.readSPByKey(home, "tags" + type),
					AllTagBaseBean.class);
			assertTrue(tags.isSuccess());
			assertTrue(tags.getInfo().size() > 0);
		}

		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/screens/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
