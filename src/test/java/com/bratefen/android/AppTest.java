/*
 * Provides the shared setup and helpers for the app tests, starting the server on first use and
 * resetting its data before every later test. waitFor is how every test meets asynchronous
 * replies: it keeps running the main looper, where reply callbacks land, until a condition holds.
 * next and logIn build screens through Robolectric the way the app would reach them.
 */
package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.ui.PersonCenterActivity;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Base of the tests that run the app against the stand-in server: one server for the run, pointed at
 * by the "bratefen.server" setting and put back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The demo account of stubs/server/seed.json. */
	protected static final String DEMO_MOBILE = "13800000000";
	protected static final String DEMO_PASSWORD = "123456";

	/**
	 * Static, so one server lives across all test classes in the JVM and the system property is
	 * set only once.
	 */
	protected static StandInServer server;

	@Before
	public void startServer() throws IOException {
		// loopj shares one HttpContext between its requests, and the JVM's httpclient reads the
		// connection back from it, so a request that overlaps a finishing one can fail with
		// "Connection has been shut down": such a request is tried again, as a dropped one is.
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
		if (server == null) {
			// Port 0 lets the system choose a free port, which getBaseUrl then carries.
			server = new StandInServer().start(0);
			System.setProperty("bratefen.server", server.getBaseUrl());
		} else {
			server.reset();
		}
	}

	/** Runs the main looper until done holds, for 10 s at most, and says whether it holds. */
	protected static boolean waitFor(BooleanSupplier done) {
		// 400 rounds of 25 ms sleep make the 10 s; each round first runs what the main looper
		// holds, since replies are delivered there.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// a stray interrupt of the test thread must not cut the wait short
			}
		}
		return false;
	}

	/** Starts the screen that from asked for last, checking that it is of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class check catches a wrong screen before it is built with that intent's extras.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in through the personal centre, as a user does, and returns that screen. */
	protected static PersonCenterActivity logIn(String mobile, String password) {
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		((EditText) center.findViewById(R.id.login_name)).setText(mobile);
		((EditText) center.findViewById(R.id.login_password)).setText(password);
		center.findViewById(R.id.login_btn).performClick();
		// Fails the test if the server never accepts the credentials within waitFor's limit.
		assertTrue(waitFor(() -> MlnrApplication.getInstance().isLogin));
		return center;
	}
}
