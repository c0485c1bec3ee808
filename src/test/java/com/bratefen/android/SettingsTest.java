/*
 * Covers the screens reached from the personal centre: cache size and clearing, the logged-in user
 * block, the version check, feedback, about, the guide pages and the web page screen. write makes
 * a directory if needed and fills a file with a given number of zero bytes, so sizes are known
 * exactly. task replaces the ActivityManager's running task list, so the web page's back button
 * can be tried with two screens in the task and with one. FileUtils sizes and formats are also
 * checked directly.
 */
package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratefen.android.ui.AboutActivity;
import com.bratefen.android.ui.BindPhoneActivity;
import com.bratefen.android.ui.ChangePasswordActivity;
import com.bratefen.android.ui.FeedbackActivity;
import com.bratefen.android.ui.GuideActivity;
import com.bratefen.android.ui.HomeActivity;
import com.bratefen.android.ui.IntegralRuleActivity;
import com.bratefen.android.ui.PersonCenterActivity;
import com.bratefen.android.ui.SetupActivity;
import com.bratefen.android.ui.SlideShowDetailActivity;
import com.bratefen.android.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Settings, feedback, about, guide and the web page screen. */
public class SettingsTest extends AppTest {

	private static PersonCenterActivity center() {
		return Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
	}

	private static File write(File dir, String name, int bytes) throws IOException {
		// mkdirs comes first so nested paths such as cache/img can be written; only the byte count
		// matters.
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
		return f;
	}

	@Test
	public void settingsLoggedOutShowsCacheSizeAndClearsEveryDataDir() throws IOException {
		// Mounted external storage gives getExternalCacheDir a directory to return.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonCenterActivity center = center();
		// Three 1024-byte files make 3072 bytes, shown as "3.00KB". The 10-byte database is not
		// counted: 3082 bytes would show as "3.01KB".
		write(center.getFilesDir(), "a", 1024);
		write(new File(center.getCacheDir(), "img"), "b", 1024);
		write(center.getExternalCacheDir(), "c", 1024);
		File db = write(center.getDatabasePath("d.db").getParentFile(), "d.db", 10);

		center.findViewById(R.id.tv_setup).performClick();
		SetupActivity setup = next(center, SetupActivity.class);
		// Logged out, the user block is gone.
		assertEquals(View.GONE, setup.findViewById(R.id.ll_user_set).getVisibility());
		TextView size = (TextView) setup.findViewById(R.id.cache_size);
		assertEquals("3.00KB", size.getText().toString());

		setup.findViewById(R.id.rl_cache).performClick();
		// After clearing, the size reads "0Kb", all three directories hold nothing, and the
		// database is deleted.
		assertEquals("0Kb", size.getText().toString());
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, FileUtils.getDirSize(setup.getFilesDir()) + FileUtils.getDirSize(setup.getCacheDir())
				+ FileUtils.getDirSize(setup.getExternalCacheDir()));
		assertFalse(db.exists());
		// The cache directory itself is kept.
		assertTrue(setup.getCacheDir().isDirectory());

		setup.findViewById(R.id.guide).performClick();
		GuideActivity guide = next(setup, GuideActivity.class);
		// The guide's first content child is its three-page ViewPager.
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// The idle lets the last page be laid out before its button is looked for.
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Button enter = findButton(pager);
		enter.performClick();
		assertTrue(guide.isFinishing());
	}

	private static Button findButton(View v) {
		// A depth-first search that returns the first Button found, or null when there is none.
		if (v instanceof Button) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void settingsLoggedInShowsUserBlockLinks() {
		PersonCenterActivity center = logIn(DEMO_MOBILE, DEMO_PASSWORD);
		center.findViewById(R.id.tv_setup).performClick();
		SetupActivity setup = next(center, SetupActivity.class);
		// Logged in, the block shows, and its two rows open the phone-binding and password
		// screens.
		assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_user_set).getVisibility());
		setup.findViewById(R.id.rl_bind_ph).performClick();
		next(setup, BindPhoneActivity.class);
		setup.findViewById(R.id.rl_change_psd).performClick();
		next(setup, ChangePasswordActivity.class);
	}

	@Test
	public void checkVersionSaysNoUpdateWhenVersionsMatchAndNamesANewOne() throws Exception {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		setup.findViewById(R.id.rl_check_version).performClick();
		// The check shows a ProgressDialog first, so once the latest alert is not one, the answer
		// has come.
		assertTrue(waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("无新版本更新", shadowOf(shown).getMessage().toString());
		shown.dismiss();

		// 服务器版本与应用的 versionName 不同：收起进度框，提示新版本
		shadowOf(setup.getPackageManager()).getInternalMutablePackageInfo(setup.getPackageName()).versionName = "0.9";
		// Clears the earlier dialogs so the latest one belongs to this check.
		ShadowAlertDialog.reset();
		setup.findViewById(R.id.rl_check_version).performClick();
		// The progress dialog shows at once and is dismissed when the answer comes.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(waitFor(() -> !progress.isShowing()));
		assertEquals("发现新版本：1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fileSizesAndFormats() throws IOException {
		File dir = new File(Robolectric.buildActivity(Activity.class).get().getCacheDir(), "sizes");
		// getDirSize gives 0 for a missing directory, for null and for a plain file.
		assertEquals(0, FileUtils.getDirSize(dir));
		assertEquals(0, FileUtils.getDirSize(null));
		write(dir, "a", 512);
		write(new File(dir, "sub"), "b", 1024);
		// Nested files are summed: 512 + 1024 = 1536.
		assertEquals(1536, FileUtils.getDirSize(dir));
		assertEquals(0, FileUtils.getDirSize(new File(dir, "a")));
		// Below 1024 bytes the size is plain bytes; from there on it has two decimals in KB, MB or
		// GB, so 1536 / 1024 gives "1.50KB".
		assertEquals("512B", FileUtils.formatFileSize(512));
		assertEquals("1.50KB", FileUtils.formatFileSize(1536));
		assertEquals("4.00MB", FileUtils.formatFileSize(4L * 1024 * 1024));
		assertEquals("2.00GB", FileUtils.formatFileSize(2L * 1024 * 1024 * 1024));
	}

	@Test
	public void feedbackChecksEmptySendsAndClears() {
		PersonCenterActivity center = center();
		center.findViewById(R.id.tv_feedback).performClick();
		FeedbackActivity feedback = next(center, FeedbackActivity.class);
		// With an empty box the send is refused.
		feedback.findViewById(R.id.title_right).performClick();
		assertEquals("内容为空，请输入内容", ShadowToast.getTextOfLatestToast());

		EditText text = (EditText) feedback.findViewById(R.id.feedback_edt);
		text.setText("字体太小");
		feedback.findViewById(R.id.title_right).performClick();
		assertTrue(waitFor(() -> "意见反馈发送成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", text.getText().toString());
		// The server received exactly one feedback text, the one typed.
		assertEquals("[字体太小]", server.feedback().toString());
	}

	@Test
	public void aboutShowsAndGoesBack() {
		PersonCenterActivity center = center();
		center.findViewById(R.id.tv_abount).performClick();
		AboutActivity about = next(center, AboutActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_center)).getText().toString());
		about.findViewById(R.id.title_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void webPageLoadsItsLinkAndGoesBack() {
		IntegralRuleActivity rules = Robolectric.buildActivity(IntegralRuleActivity.class).setup().get();
		rules.findViewById(R.id.tv_integral_rule_enter).performClick();
		SlideShowDetailActivity page = next(rules, SlideShowDetailActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://m.integral.example/", shadowOf(web).getLastLoadedUrl());
		// With two screens in the task, back only finishes the page and starts nothing.
		task(page, 2);
		page.findViewById(R.id.title_left).performClick();
		assertTrue(page.isFinishing());
		assertNull(shadowOf(page).getNextStartedActivity());
		// opened alone in its task, back goes to the home screen
		rules.findViewById(R.id.tv_integral_rule_enter).performClick();
		page = next(rules, SlideShowDetailActivity.class);
		task(page, 1);
		page.findViewById(R.id.title_left).performClick();
		assertTrue(page.isFinishing());
		// Alone in its task, the page also starts HomeActivity when it goes back.
		assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** Makes the screen's task the one running task of the app, holding that many screens. */
	static void task(Activity screen, int screens) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The screen is both the top and the base of the task.
		task.topActivity = task.baseActivity = screen.getComponentName();
		task.numActivities = screens;
		// setTasks replaces the task list the ActivityManager reports with this single task.
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}
}
