/*
 * Drives the comment screen of an item through Robolectric, reading the comment count from the
 * list adapter. Comments are added with ask, and the screen is opened either from the article's
 * count or directly with the item's extras. The first test covers the pages, the stop after a
 * short page, the pull that reloads the first page, and a post that reloads it too. The second
 * covers the checks a post passes in order: login, then text. IndexTest reuses settle after drags
 * where the expected outcome is that nothing changes.
 */
package com.bratefen.android;

import static com.bratefen.android.ArticleTest.article;
import static com.bratefen.android.ArticleTest.ask;
import static com.bratefen.android.ArticleTest.row;
import static com.bratefen.android.ArticleTest.done;
import static com.bratefen.android.ArticleTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.ui.CommentaryActivity;
import com.bratefen.android.ui.WomanItemDetailActivity;
import com.bratefen.android.widget.xListView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The comment list of an item, in pages of 15, and posting to it. */
public class CommentaryTest extends AppTest {

	/** Comment rows shown, without the refresh header and the load-more footer. */
	static int rows(CommentaryActivity list) {
		// The adapter also counts the pull-to-refresh header and the load-more footer, so 15
		// comments give a count of 17 and this returns 15.
		return list.<ListView>findViewById(R.id.child_frag_list_view).getAdapter().getCount() - 2;
	}

	/** Lets any request sent reach the stand-in and its reply come back. */
	static void settle() {
		// A fixed sleep is used because the checks after it expect no change, so there is nothing
		// to poll for.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		// Idling the main looper after the sleep runs the reply callbacks posted meanwhile.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCountOpensTheListWhichPagesByFifteenStopsAtAShortPageAndPagesAgainFromTheFirst() {
		// Fourteen more gives one full page of 15 and one comment left over, which the paging
		// checks below rely on.
		for (int i = 0; i < 14; i++) { // article 1 has 2 comments: 16 in all
			ask("10", "InfoID", "1", "UserID", "1", "Content", "评论" + i);
		}
		WomanItemDetailActivity article = article(row("0", 0));
		// The count is awaited so the article has loaded before its count is tapped.
		assertTrue(waitFor(() -> "16条".equals(
				((TextView) article.findViewById(R.id.commentary_count)).getText().toString())));
		article.findViewById(R.id.commentary_count).performClick();
		CommentaryActivity list = next(article, CommentaryActivity.class);
		assertEquals("早餐吃什么", ((TextView) list.findViewById(R.id.comment_detail_theme)).getText().toString());
		assertEquals("2024-05-01", ((TextView) list.findViewById(R.id.comment_detail_theme_date)).getText().toString());
		// The first page holds 15 comments, the page size.
		assertTrue(waitFor(() -> rows(list) == 15));

		ListView view = list.findViewById(R.id.child_frag_list_view);
		// The footer is built from the adapter at the last position; each click on it asks for the
		// next page.
		View footer = view.getAdapter().getView(view.getCount() - 1, null, view);
		footer.performClick();
		// The second page brings only the one remaining comment, a short page.
		assertTrue(waitFor(() -> rows(list) == 16));
		// a short page ends the loading: a comment added later is not asked for
		ask("10", "InfoID", "1", "UserID", "1", "Content", "第十七条");
		footer.performClick();
		settle();
		// The list still shows 16 rows although 17 comments now exist.
		assertEquals(16, rows(list));

		// pulling the list down reloads the first page in place of what was shown
		IndexTest.pull((XListView) view);
		// The 16 rows are replaced by the first page alone, so the count drops back to 15.
		assertTrue(waitFor(() -> rows(list) == 15));
		// read again from the first page, the list pages on to its last comment
		footer.performClick();
		// After the refresh, paging works again and the second page brings comments 16 and 17.
		assertTrue(waitFor(() -> rows(list) == 17));
		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		((EditText) list.findViewById(R.id.editText_detail_commentary)).setText("第十八条");
		list.findViewById(R.id.commentary_detail_send).performClick();
		// A post that succeeds reloads the first page, so the list shows 15 rows again.
		assertTrue(waitFor(() -> rows(list) == 15));
		footer.performClick();
		// Paging on reaches the 18th comment, the one just posted.
		assertTrue(waitFor(() -> rows(list) == 18));
	}

	@Test
	public void postingNeedsLoginAndTextThenReloadsTheListAndEarnsCommentPoints() {
		// The first item that ArticleTest.row gives for "2"; one comment is expected under it.
		LifeInfo item = row("2", 0);
		// The screen gets the id, title and creation time as extras, so it is built without
		// opening an article.
		Intent intent = new Intent().putExtra("InfoID", item.getID()).putExtra("Title", item.getTitle())
				.putExtra("CreateTime", item.getCreateTime());
		CommentaryActivity list = Robolectric.buildActivity(CommentaryActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> rows(list) == 1));
		EditText box = list.findViewById(R.id.editText_detail_commentary);
		box.setText("第二条");
		list.findViewById(R.id.commentary_detail_send).performClick();
		assertTrue(toasted("需要登录"));

		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		// Once logged in, the empty box is refused with its own toast, so the login check comes
		// before the text check.
		box.setText("");
		list.findViewById(R.id.commentary_detail_send).performClick();
		assertTrue(toasted("内容为空，请输入内容"));

		// Clears the earlier toasts so they cannot satisfy the next check.
		ShadowToast.reset();
		box.setText("第二条");
		list.findViewById(R.id.commentary_detail_send).performClick();
		assertTrue(toasted("评论成功"));
		assertTrue(waitFor(() -> rows(list) == 2 && done(2)));
		// The box is emptied only after the post succeeds.
		assertEquals("", box.getText().toString());
	}
}
