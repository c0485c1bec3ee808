/*
 * Exercises the article and action detail screens, checking what the UI shows and then confirming
 * the result at the server itself through ask, which builds a signed request the way the client
 * does. Helpers fetch a list row from the server and open a detail screen with the extras its list
 * would pass, and read point tasks and comment counts back. Login state carries across screens
 * within a test, so the same article earns points only for steps taken after logIn. In these tests
 * task 3 turns done after a detail loads, 2 after a comment and 1 after a share.
 */
package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.ui.ActionItemDetailActivity;
import com.bratefen.android.ui.CommentaryActivity;
import com.bratefen.android.ui.HomeActivity;
import com.bratefen.android.ui.WomanItemDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer;

/** The article and the action detail, with favourite, comments, sharing and points. */
public class ArticleTest extends AppTest {

	/** Asks the stand-in directly, signed as the client signs, and gives the reply's Info. */
	static JsonElement ask(String event, String... keysAndValues) {
		// keysAndValues alternates key and value; Sign is computed over the other entries before
		// it is added.
		Map<String, String> info = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			info.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		info.put("Sign", StandInServer.sign(info));
		JsonObject request = new JsonObject();
		request.addProperty("Event", event);
		request.add("Info", new Gson().toJsonTree(info));
		// Only the reply's Info is returned; callers read it as an object or an array.
		return JsonParser.parseString(server.invoke(request.toString())).getAsJsonObject().get("Info");
	}

	/** Whether the demo user (UserID 1) has done that point task today. */
	static boolean done(int type) {
		// Matches the serialized text, so it relies on Type closing each task object, e.g.
		// "Type":3}.
		return ask("18", "UserID", "1").toString().contains("\"Type\":" + type + "}");
	}

	static int comments(String infoID) {
		return ask("09", "InfoID", infoID, "LastID", "0").getAsJsonArray().size();
	}

	/** A row of the list of that type, as the list fragments get it from the server. */
	static LifeInfo row(String type, int index) {
		JsonArray rows = ask("08", "Type", type, "Category", "0", "LastID", "0").getAsJsonArray();
		return new Gson().fromJson(rows.get(index), LifeInfo.class);
	}

	/** The article screen as WomenChildFragment opens it for a row. */
	static WomanItemDetailActivity article(LifeInfo row) {
		// Only ID, title and creation time are passed; the screen loads the rest itself.
		Intent intent = new Intent().putExtra("infoID", row.getID()).putExtra("Title", row.getTitle())
				.putExtra("CreateTime", row.getCreateTime());
		return Robolectric.buildActivity(WomanItemDetailActivity.class, intent).setup().get();
	}

	static ActionItemDetailActivity action(LifeInfo row) {
		// The action screen receives the whole row as a single extra.
		Intent intent = new Intent().putExtra("womenitem", row);
		return Robolectric.buildActivity(ActionItemDetailActivity.class, intent).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean toasted(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the share dialog with the title button given and taps one of its buttons. */
	static void share(Activity a, int titleButton, int button) {
		click(a, titleButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
	}

	static void comment(Activity a, String text) {
		EditText box = (EditText) a.findViewById(R.id.editText_commentary);
		// Focus first, so the send button is shown by the time it is clicked.
		box.requestFocus();
		box.setText(text);
		click(a, R.id.commentary_send);
	}

	@Test
	public void articleLoadsEarnsReadPointsKeepsAFavouriteAndPostsAComment() {
		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		WomanItemDetailActivity article = article(row("2", 0));
		TextView count = (TextView) article.findViewById(R.id.commentary_count);
		assertTrue(waitFor(() -> "1条".equals(count.getText().toString())));
		// The page comes from the server's article path under the detail id 17, the id the
		// favourite and comment checks use too.
		assertEquals(server.getBaseUrl() + "/article/17",
				shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(waitFor(() -> done(3)));

		click(article, R.id.title_right);
		assertTrue(toasted("成功加入收藏夹"));
		assertTrue(ask("05", "UserID", "1").toString().contains("\"InfoID\":\"17\""));
		click(article, R.id.title_right);
		// A second add is refused, so the favourite is held once.
		assertTrue(toasted("已存在"));

		// the send button takes the count's place only while the box has focus and text
		EditText box = (EditText) article.findViewById(R.id.editText_commentary);
		View send = article.findViewById(R.id.commentary_send);
		box.setText("好文章");
		assertEquals(View.GONE, send.getVisibility());
		box.requestFocus();
		assertEquals(View.VISIBLE, send.getVisibility());
		assertEquals(View.GONE, count.getVisibility());
		send.performClick();
		assertTrue(waitFor(() -> shadowOf(article).peekNextStartedActivity() != null));
		CommentaryActivity list = next(article, CommentaryActivity.class);
		assertTrue(waitFor(() -> ((TextView) list.findViewById(R.id.comment_detail_theme)).getText().toString()
				.equals("孕期营养") && list.<ListView>findViewById(R.id.child_frag_list_view)
						.getAdapter().getCount() == 2 + 2));
		assertEquals(2, comments("17"));
		assertTrue(waitFor(() -> done(2)));
		// opened alone in its task, back goes to the home screen
		SettingsTest.task(article, 1);
		click(article, R.id.title_left);
		assertTrue(article.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCommentSentBeforeTheDetailCameStaysOnTheArticleAndReloadsTheCount() throws InterruptedException {
		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		LifeInfo row = row("2", 0);
		WomanItemDetailActivity article;
		// cancelAllRequests runs on its own thread and is joined while the lock is still held, so
		// the request is dropped before the server can answer it.
		synchronized (server) { // the server holds the detail request until the client has dropped it
			article = article(row);
			AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpInvoke.class, "asyncHttpClient");
			Thread drop = new Thread(() -> client.cancelAllRequests(false));
			drop.start();
			drop.join();
		}
		// With no detail loaded the comment still goes through; the count reloads to 2 and no
		// comment list opens.
		comment(article, "好文章");
		assertTrue(toasted("评论成功"));
		TextView count = (TextView) article.findViewById(R.id.commentary_count);
		assertTrue(waitFor(() -> "2条".equals(count.getText().toString())));
		assertNull(shadowOf(article).getNextStartedActivity());
	}

	@Test
	public void articleSharesThroughAllFourButtonsAndALoggedInShareEarnsPoints() {
		WomanItemDetailActivity article = article(row("2", 0));
		// Waiting for the count ensures the detail is loaded before sharing.
		assertTrue(waitFor(() -> "1条".equals(((TextView) article.findViewById(R.id.commentary_count)).getText())));
		share(article, R.id.title_three, R.id.qq);
		assertTrue(toasted("成功分享到QQ空间"));
		share(article, R.id.title_three, R.id.sina);
		assertTrue(toasted("分享成功"));
		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		// Not done before this share, so the point must come from it.
		assertFalse(done(1));
		share(article, R.id.title_three, R.id.friend);
		assertTrue(toasted("分享成功"));
		assertTrue(waitFor(() -> done(1)));
		// Reset so the weixin toast must come from its own share.
		ShadowToast.reset();
		share(article, R.id.title_three, R.id.weixin);
		assertTrue(toasted("分享成功"));
	}

	@Test
	public void shareWithoutALoadedDetailSaysThereIsNothingToShare() {
		LifeInfo gone = row("3", 0);
		// With ID 99 no detail loads on either screen, so every share button answers with the
		// nothing-to-share toast.
		gone.setID("99");
		Activity[] screens = { article(gone), action(gone) };
		// The article opens its share dialog from title_three, the action screen from title_right.
		int[] shareButtons = { R.id.title_three, R.id.title_right };
		for (int i = 0; i < 2; i++) {
			for (int button : new int[] { R.id.friend, R.id.weixin, R.id.qq }) {
				ShadowToast.reset();
				share(screens[i], shareButtons[i], button);
				assertTrue(toasted("暂无分享内容"));
			}
		}
	}

	@Test
	public void withoutLoginAFavouriteOrACommentSendsNothing() {
		WomanItemDetailActivity article = article(row("2", 0));
		click(article, R.id.title_right);
		assertTrue(toasted("请先登录"));
		comment(article, "没登录");
		assertTrue(toasted("需要登录"));
		ShadowToast.reset();
		// The action screen refuses a comment without login in the same way.
		comment(action(row("3", 0)), "没登录");
		assertTrue(toasted("需要登录"));
	}

	@Test
	public void actionItemLoadsTakesACommentAndSharesEarningEachPoint() {
		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		ActionItemDetailActivity action = action(row("3", 0));
		TextView count = (TextView) action.findViewById(R.id.commentary_count);
		assertTrue(waitFor(() -> "0条".equals(count.getText().toString())));
		assertEquals(server.getBaseUrl() + "/article/21",
				shadowOf((WebView) action.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(waitFor(() -> done(3)));

		comment(action, "一起去");
		// Checked at the server: one comment on 21 and task 2 done.
		assertTrue(waitFor(() -> comments("21") == 1 && done(2)));
		// Tapping the count opens the comment list for this action.
		click(action, R.id.commentary_count);
		CommentaryActivity list = next(action, CommentaryActivity.class);
		assertEquals("亲子健步走", ((TextView) list.findViewById(R.id.comment_detail_theme)).getText().toString());

		assertFalse(done(1));
		share(action, R.id.title_right, R.id.qq);
		// The QQ toast text comes from a string resource.
		assertTrue(toasted(action.getString(R.string.share_success_by_qq)));
		assertTrue(waitFor(() -> done(1)));
		share(action, R.id.title_right, R.id.sina);
		assertTrue(toasted("分享成功"));
	}
}
