package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bratefen.android.common.ShareDialog;
import com.bratefen.android.share.QQLoginShare;
import com.bratefen.android.share.SinaLoginShare;
import com.bratefen.android.widget.LoadMoreListView;
import com.bratefen.android.widget.SwipeMenuConfig;
import com.sina.weibo.sdk.openapi.models.Status;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The share helpers' other calls and the offered widgets. */
public class WidgetsTest extends AppTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void qqLoginShareAndLogoutReachTheirListeners() throws Exception {
		QQLoginShare qq = new QQLoginShare(activity);
		final List<String> got = new ArrayList<String>();
		qq.startQQAuth((openId, nickName, imageUrl) -> got.add(openId + "/" + nickName));
		assertEquals(1, got.size());
		Field field = QQLoginShare.class.getDeclaredField("mTencent");
		field.setAccessible(true);
		assertTrue(((Tencent) field.get(qq)).isSessionValid());
		qq.qqLogout();
		assertFalse(((Tencent) field.get(qq)).isSessionValid());

		qq.startShareToQQ("/sdcard/a.png", () -> got.add("image"));
		qq.startShareToQQURL("标题", "http://127.0.0.1/article/1", () -> got.add("link"));
		assertEquals("[image, link]", got.subList(1, 3).toString());
	}

	@Test
	public void sinaPicturePostComesBackAsAStatus() {
		SinaLoginShare sina = new SinaLoginShare(activity);
		final List<Status> posted = new ArrayList<Status>();
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		sina.shareToWeibo(picture, posted::add); // 未登录：不发送
		assertTrue(posted.isEmpty());
		sina.startSinaAuth((bundle, token) -> { });
		sina.shareToWeibo(picture, posted::add);
		assertEquals(activity.getString(R.string.share_text), posted.get(0).text);
	}

	@Test
	public void loadMoreAsksForTheNextPageOnlyAtTheEnd() {
		LoadMoreListView list = new LoadMoreListView(activity, null);
		activity.setContentView(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final List<Integer> pages = new ArrayList<Integer>();
		list.setLoadMoreListener(pages::add);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(pages.isEmpty());

		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[2, 3]", pages.toString());
	}

	@Test
	public void swipeDeleteItemAndFontDialog() {
		SwipeMenu menu = new SwipeMenu();
		new SwipeMenuConfig(activity).deleteItem().create(menu);
		assertEquals(1, menu.getMenuItems().size());
		SwipeMenuItem item = menu.getMenuItems().get(0);
		assertEquals(Math.round(70 * activity.getResources().getDisplayMetrics().density), item.getWidth());
		assertEquals(R.drawable.delect_selector, item.getIcon());

		ShareDialog.fontDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}
}
