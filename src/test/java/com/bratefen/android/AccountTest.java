/*
 * Drives the account screens under Robolectric against the server that AppTest starts, pressing
 * views as a user would and checking toasts, dialogs, started intents and the application's login
 * flag. Small static helpers wrap findViewById for typing, clicking and reading text, and build
 * screens either fresh with start or from the intent the previous screen queued with next. Replies
 * from the server arrive asynchronously, so each step that depends on one goes through waitFor,
 * while checks made before any request, such as field validation, are asserted right after the
 * click. Tests share the static server, which AppTest resets before each test, and the isLogin
 * flag, which later steps in the same test rely on.
 */
package com.bratefen.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.FavoriteListBean;
import com.bratefen.android.bean.UserBaseBean;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.ui.*;
import com.bratefen.android.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Personal centre, register, forgotten password, bind phone, change password, points, favourites. */
public class AccountTest extends AppTest {

	/**
	 * Replaces the whole text of the field; a ClassCastException here means the id is not an
	 * EditText on that screen.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		// A TextView that shows nothing gives an empty string here, which the points test polls
		// against.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static PersonCenterActivity demo() {
		// Returns the very centre that performed the login, so it is already in its logged-in
		// layout.
		return logIn(DEMO_MOBILE, DEMO_PASSWORD);
	}

	static void click(Activity a, int id) {
		// Runs the view's click handling synchronously on the test thread; anything it posts or
		// sends to the server still needs waitFor.
		a.findViewById(id).performClick();
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup() creates, starts and resumes the screen with an empty intent, so it carries no
		// extras from any caller.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String toast() {
		// Null when no toast has been shown since the last ShadowToast.reset or since the test
		// began.
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new personal centre with the view id clicked. */
	static PersonCenterActivity clickOn(int id) {
		// Login state is read from the application, so a centre built after logging in shows the
		// logged-in layout, which the exit step in the change-password test depends on.
		PersonCenterActivity center = start(PersonCenterActivity.class);
		click(center, id);
		return center;
	}

	/** Waits for the screen that from starts on a reply, and starts it. */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// peekNextStartedActivity leaves the intent queued so that next can still take it; a
		// failed wait stops here instead of as a null intent inside next.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return next(from, screen);
	}

	/** Logged in, the settings screen's row id clicked. */
	static <T extends Activity> T fromSetup(int row, Class<T> screen) {
		// Each hop takes the intent the previous screen queued, so the order centre, settings, row
		// cannot change.
		PersonCenterActivity center = demo();
		click(center, R.id.tv_setup);
		SetupActivity setup = next(center, SetupActivity.class);
		click(setup, row);
		return next(setup, screen);
	}

	/** Asks a screen for an SMS code and returns it once the stand-in has sent it. */
	static String code(Activity a, int phoneField, int button, String mobile) {
		// The server records the last code it sent for each number; polling it removes any
		// dependence on request timing, and the value is returned so callers type it as a user
		// would.
		type(a, phoneField, mobile);
		click(a, button);
		assertTrue(waitFor(() -> server.lastCode(mobile) != null));
		return server.lastCode(mobile);
	}

	@Test
	public void personCentreLogsInShowsTheUserLinksAndExits() {
		PersonCenterActivity center = demo();
		assertEquals(View.GONE, center.findViewById(R.id.ll_unlogin).getVisibility());
		assertEquals("小美", text(center, R.id.nick_name));
		// The default avatar is checked through the resource id its drawable was created from.
		assertEquals(R.drawable.face_img,
				shadowOf(((ImageView) center.findViewById(R.id.change_face)).getDrawable()).getCreatedFromResId());
		// the other links: in their screens' tests
		click(center, R.id.tv_abount);
		next(center, AboutActivity.class);
		click(center, R.id.tv_feedback);
		next(center, FeedbackActivity.class);
		click(center, R.id.tv_contact);
		// Contact shows a dialog, not a screen; tapping its number must queue a dial intent for
		// exactly that number, so action and data are joined into one string, e.g. ACTION_DIAL, a
		// space, then tel: and the shown number.
		TextView number = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.calling_tv);
		number.performClick();
		Intent dial = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:" + number.getText(), dial.getAction() + " " + dial.getDataString());

		click(center, R.id.btn_exit_login);
		// Exit may post its work to the main looper; idling runs it before isLogin and the
		// visibility are read.
		ShadowLooper.idleMainLooper();
		assertFalse(MlnrApplication.getInstance().isLogin);
		assertEquals(View.VISIBLE, center.findViewById(R.id.ll_unlogin).getVisibility());
		// Once logged out, points and favourites must refuse with the same toast and queue no
		// screen.
		for (int id : new int[] { R.id.tv_integral, R.id.tv_collection }) {
			click(center, id);
			assertEquals("请先登录", toast());
			assertNull(shadowOf(center).getNextStartedActivity());
		}
	}

	@Test
	public void loginChecksEachFieldAndRefusesAWrongPassword() {
		PersonCenterActivity center = start(PersonCenterActivity.class);
		// Each case is name, password and expected dialog message; the second name has ten digits,
		// one short of a mobile number, so it fails before any request is sent.
		String[][] cases = { { "", "123456", "用户名不能为空" }, { "1380000000", "123456", "请输入正确的用户名" },
				{ DEMO_MOBILE, "", "密码不能为空" } };
		for (String[] c : cases) {
			type(center, R.id.login_name, c[0]);
			type(center, R.id.login_password, c[1]);
			click(center, R.id.login_btn);
			// These checks show an alert dialog at once, with no wait needed.
			assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		// The name field still holds the demo number from the last case, so only the password is
		// wrong; the refusal comes back as a toast and the password field is emptied.
		type(center, R.id.login_password, "654321");
		click(center, R.id.login_btn);
		assertTrue(waitFor(() -> "用户名或密码错误".equals(toast())));
		assertEquals("", text(center, R.id.login_password));
	}

	@Test
	public void changeFaceFromGalleryOrCameraCropsAndKeepsTheFace() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonCenterActivity center = demo();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Each crop result is 10 px wider than the last, 310 for the gallery pass and 320 for the
		// camera pass, so the final check sees 320 only if the last crop replaced the face.
		int size = 300;
		for (int button : new int[] { R.id.change_by_select_image, R.id.change_by_take_photo }) {
			click(center, R.id.change_face);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(button).performClick();
			Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
			boolean camera = button == R.id.change_by_take_photo;
			assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, pick.getAction());
			// The gallery answers with the picked uri as data; the camera answers with no data,
			// its picture going to the uri the capture intent named in EXTRA_OUTPUT.
			shadowOf(center).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(picked));
			assertFalse(dialog.isShowing());
			// Either way the app must follow with a crop request for that picture's uri.
			Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(camera ? pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : picked, crop.getData());
			size += 10;
			shadowOf(center).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
		}
		// The second centre is built fresh, so its face can be 320 wide only if the cropped bitmap
		// outlived the screen that received it.
		for (Activity shown : new Activity[] { center, start(PersonCenterActivity.class) }) {
			ImageView face = (ImageView) shown.findViewById(R.id.change_face);
			assertEquals(size, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void registerWithCountdownRefusesAWrongCodeThenTheAccountLogsIn() {
		RegisterActivity reg = next(clickOn(R.id.login_register_btn), RegisterActivity.class);
		String mobile = "13900000001", code = code(reg, R.id.reg_phone, R.id.reg_getcode_btn, mobile);
		TextView button = (TextView) reg.findViewById(R.id.reg_getcode_btn);
		// While a code is pending the button shows a seconds countdown and ignores taps.
		assertTrue(button.getText().toString().matches("等待\\d+秒"));
		assertFalse(button.isClickable());
		// 61 s of virtual time on the main looper runs the countdown out; the button then has its
		// first label back and takes taps again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());

		type(reg, R.id.reg_name, "新人");
		type(reg, R.id.reg_password, "abcdef");
		// Picks a code that surely differs from the sent one: 111111 if the sent code is 000000,
		// otherwise 000000.
		type(reg, R.id.reg_code_edit, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.reg);
		assertTrue(waitFor(() -> "验证码错误".equals(toast())));
		type(reg, R.id.reg_code_edit, code);
		click(reg, R.id.reg);
		opened(reg, PersonCenterActivity.class);
		// A fresh login with the new credentials showing the chosen nick name proves the account
		// was stored.
		assertEquals("新人", text(logIn(mobile, "abcdef"), R.id.nick_name));
	}

	@Test
	public void forgottenPasswordSetsANewOneThatLogsIn() {
		ForgetPasswordActivity forget = next(clickOn(R.id.tv_forgetpsd), ForgetPasswordActivity.class);
		// code() fills the number field itself, so only the returned code is typed here.
		type(forget, R.id.forget_code, code(forget, R.id.forget_ph, R.id.forget_getcode, DEMO_MOBILE));
		click(forget, R.id.forget_next);
		SetNewPasswordActivity set = opened(forget, SetNewPasswordActivity.class);
		type(set, R.id.new_psd, "654321");
		click(set, R.id.setnewpsd_complect);
		opened(set, PersonCenterActivity.class);
		// logIn asserts that isLogin turns true, so reaching its end with the new password is the
		// check.
		logIn(DEMO_MOBILE, "654321");
	}

	@Test
	public void bindPhoneLogsOutAndTheNewNumberLogsIn() {
		BindPhoneActivity bind = fromSetup(R.id.rl_bind_ph, BindPhoneActivity.class);
		String mobile = "13900000002";
		type(bind, R.id.bind_code, code(bind, R.id.bind_new_ph, R.id.bindph_getcode, mobile));
		click(bind, R.id.bindph_complect);
		opened(bind, PersonCenterActivity.class);
		// Rebinding logs the user out; the same password and nick name under the new number show
		// the account moved with it.
		assertEquals("换绑成功", toast());
		assertFalse(MlnrApplication.getInstance().isLogin);
		assertEquals("小美", text(logIn(mobile, DEMO_PASSWORD), R.id.nick_name));
	}

	@Test
	public void changePasswordRefusesAWrongOldOneThenTheNewOneLogsInAndKeepsThePoints() {
		ChangePasswordActivity change = fromSetup(R.id.rl_change_psd, ChangePasswordActivity.class);
		type(change, R.id.old_psd, "000000");
		type(change, R.id.chang_new_psd, "abc123");
		// The confirm button on this screen has the id bindph_complect.
		click(change, R.id.bindph_complect);
		assertTrue(waitFor(() -> "原密码错误".equals(toast())));
		type(change, R.id.old_psd, DEMO_PASSWORD);
		click(change, R.id.bindph_complect);
		assertTrue(waitFor(() -> "密码修改成功".equals(toast())));
		// The user stays logged in after the change, so a new centre opens points directly and its
		// total loads.
		PersonCenterActivity center = start(PersonCenterActivity.class);
		click(center, R.id.tv_integral);
		IntegralActivity points = next(center, IntegralActivity.class);
		assertTrue(waitFor(() -> !text(points, R.id.integral_sum).isEmpty()));
		// Exit is clicked on yet another centre; the new password must then log in.
		clickOn(R.id.btn_exit_login);
		logIn(DEMO_MOBILE, "abc123");
	}

	/** Fills the fields (id, text pairs), clicks button, checks the toast. */
	static void formCheck(Activity a, int button, String toast, Object... fields) {
		// fields alternates an Integer view id and a String text; an odd length or swapped types
		// throws.
		for (int i = 0; i < fields.length; i += 2) {
			type(a, (Integer) fields[i], (String) fields[i + 1]);
		}
		// Reset so a toast from an earlier check cannot pass this one; a click that shows no toast
		// yields null and fails.
		ShadowToast.reset();
		click(a, button);
		assertEquals(toast, toast());
	}

	@Test
	public void registerForgetAndBindFormsCheckEachField() {
		// Text typed in one check stays for the next, so each call mends the previous error and
		// exposes the next one in the form's order: phone, name, code, password, password length.
		String bad = "请输入正确的手机号码", code = "请输入收到的验证码", mobile = "13900000003";
		RegisterActivity reg = start(RegisterActivity.class);
		// Ten digits, refused even for requesting a code.
		formCheck(reg, R.id.reg_getcode_btn, bad, R.id.reg_phone, "2390000000");
		// The phone field still holds that bad number, so submitting refuses for the same reason.
		formCheck(reg, R.id.reg, bad);
		formCheck(reg, R.id.reg, "请输入用户名", R.id.reg_phone, mobile);
		// A five-digit code is refused; the next call gives six digits.
		formCheck(reg, R.id.reg, code, R.id.reg_name, "新人", R.id.reg_code_edit, "12345");
		formCheck(reg, R.id.reg, "请输入密码", R.id.reg_code_edit, "123456");
		formCheck(reg, R.id.reg, "密码长度不能少于6位", R.id.reg_password, "12345");
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		formCheck(forget, R.id.forget_next, bad, R.id.forget_ph, "1390000000");
		// A seven-digit code is refused as well.
		formCheck(forget, R.id.forget_next, code, R.id.forget_ph, mobile, R.id.forget_code, "1234567");
		BindPhoneActivity bind = start(BindPhoneActivity.class);
		// Twelve digits is too long for the number.
		formCheck(bind, R.id.bindph_complect, bad, R.id.bind_new_ph, "139000000031");
		formCheck(bind, R.id.bindph_complect, code, R.id.bind_new_ph, mobile);
	}

	@Test
	public void isHandsetTakesElevenDigitMainlandMobilesOnly() {
		// The cases accept an 11-digit number and refuse empty, a 12 prefix, ten and twelve digits
		// and a letter.
		assertTrue(LoginUtil.IsHandset("19912345678"));
		for (String no : new String[] { "", "12800000000", "1380000000", "138000000000", "1380000000a" }) {
			assertFalse(no, LoginUtil.IsHandset(no));
		}
	}

	@Test
	public void signedRequestIsAcceptedAndRefusedWhenTampered() throws Exception {
		// The assertion expects upper-case hex for the MD5 of "abc" when the second argument is
		// true.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5.encodeMD5("abc", true));
		// sign is private and reached through reflection with the signed fields and the timestamp.
		Method sign = HttpInvoke.class.getDeclaredMethod("sign", Map.class, String.class);
		sign.setAccessible(true);
		Map<String, String> info = Map.of("UserName", DEMO_MOBILE, "Password", DEMO_PASSWORD);
		String time = HttpInvoke.getInstance().getDate();
		// NickName is not signed; a changed signed field fails
		String request = "{'Event':'02','Info':{'UserName':'%s','Password':'%s','NickName':'x','Timestamp':'" + time
				+ "','Sign':'" + sign.invoke(HttpInvoke.getInstance(), info, time) + "'}}";
		// The signature was made over the demo password, so this request passes and yields the
		// demo account's UserID 1.
		UserBaseBean ok = ParseJson.fromJson(server.invoke(String.format(request, DEMO_MOBILE, DEMO_PASSWORD)),
				UserBaseBean.class);
		assertTrue(ok.isSuccess());
		assertEquals("1", ok.getInfo().getUserID());
		// Same signature with another password: the server's own check fails and its reply text
		// names the signature error.
		String refused = server.invoke(String.format(request, DEMO_MOBILE, "999999"));
		assertFalse(ParseJson.fromJson(refused, UserBaseBean.class).isSuccess());
		assertTrue(refused.contains("签名错误"));
	}

	@Test
	public void parseJsonAndIsSuccessOnGoodAndBadReplies() {
		// A reply whose Info holds only a Message parses as unsuccessful with null Info.
		FavoriteListBean failed = ParseJson.fromJson("{\"Event\":\"051\",\"Info\":{\"Message\":\"m\"}}",
				FavoriteListBean.class);
		assertFalse(failed.isSuccess());
		assertNull(failed.getInfo());
		// An HTML body still gives a bean, not an exception, with null Event.
		assertNull(ParseJson.fromJson("<html>error</html>", UserBaseBean.class).getEvent());
	}

	@Test
	public void pointsShowTheTotalTodaysTasksTheRulesAndTheTaskPage() {
		PersonCenterActivity center = demo();
		// Three direct calls for tasks 1 to 3; the wait then counts four getIntegral log lines,
		// one more coming from the logged-in centre.
		for (String task : new String[] { "1", "2", "3" }) {
			center.getIntegral(task);
		}
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("PersonCenterActivity").stream()
				.filter(l -> l.msg.startsWith("getIntegral")).count() == 4));
		click(center, R.id.tv_integral);
		IntegralActivity points = next(center, IntegralActivity.class);
		// The points total must read 122 and all four task boxes must end up checked.
		assertTrue(waitFor(() -> "122".equals(text(points, R.id.integral_sum))));
		for (int id : new int[] { R.id.cb_login, R.id.cb_share, R.id.cb_comment, R.id.cb_read }) {
			assertTrue(waitFor(() -> ((CheckBox) points.findViewById(id)).isChecked()));
		}
		click(points, R.id.tv_integral_enter_webView);
		String link = next(points, SlideShowDetailActivity.class).getIntent().getStringExtra("Link");
		click(points, R.id.title_right);
		IntegralRuleActivity rules = next(points, IntegralRuleActivity.class);
		click(rules, R.id.tv_integral_rule_enter);
		// The task page and the rules page must lead to the same link.
		assertEquals(link, next(rules, SlideShowDetailActivity.class).getIntent().getStringExtra("Link"));
	}

	@Test
	public void favouritesListOpenSwipeDeleteAndToastWhenEmpty() {
		PersonCenterActivity center = demo();
		click(center, R.id.tv_collection);
		FavoriteActivity favourites = next(center, FavoriteActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.listView);
		// Rows appear only after the favourites reply; the demo account has one.
		assertTrue(waitFor(() -> list.getChildCount() == 1));
		View row = list.getChildAt(0);
		assertEquals("少盐少油", ((TextView) row.findViewById(R.id.life_list_title)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent article = next(favourites, WomanItemDetailActivity.class).getIntent();
		assertEquals(Arrays.asList("2", "少盐少油", "2024-05-02 08:00:00"), Arrays.asList(article.getStringExtra("infoID"),
				article.getStringExtra("Title"), article.getStringExtra("CreateTime")));

		// The delete button sits in the row's second child and stays hidden until the row is
		// swiped.
		View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
		assertFalse(delete.isShown());
		// The swipe runs right to left at mid-height: down at 90% of the width, moves to 70% and
		// 30%, up at 30%; for a 1000 px row that is 900 to 300 px.
		float y = row.getTop() + row.getHeight() / 2f, w = row.getWidth();
		long t = SystemClock.uptimeMillis();
		for (float[] move : new float[][] { { MotionEvent.ACTION_DOWN, .9f }, { MotionEvent.ACTION_MOVE, .7f },
				{ MotionEvent.ACTION_MOVE, .3f }, { MotionEvent.ACTION_UP, .3f } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) move[0], move[1] * w, y, 0));
		}
		assertTrue(delete.isShown());
		delete.performClick();
		// Deleting the only favourite empties the list and the screen toasts that there are none.
		assertTrue(waitFor(() -> "暂无收藏记录".equals(toast())));
		assertEquals(0, list.getCount());
	}
}
