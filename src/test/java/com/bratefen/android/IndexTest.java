/*
 * Tests IndexActivity, whose five bottom tabs show their fragments in the main_content frame.
 * openIndex reaches it as a user would: it waits until the home screen has cached tags0 to tags2,
 * because the Life, Message and Action tabs build their tag buttons from those values. Helpers tap
 * tabs and tag buttons, wait until an XListView has data rows, read the LifeInfo ids between
 * header and footer, and fake taps and drags. The tests then check each tab's rows and slides,
 * paging by last id, a recreated screen and a server error.
 */
package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.fragment.ActionFragment;
import com.bratefen.android.fragment.DoctorFragment;
import com.bratefen.android.fragment.LifeFragment;
import com.bratefen.android.fragment.MessageFragment;
import com.bratefen.android.fragment.WomanFragment;
import com.bratefen.android.ui.ActionItemDetailActivity;
import com.bratefen.android.ui.HomeActivity;
import com.bratefen.android.ui.IndexActivity;
import com.bratefen.android.ui.PersonCenterActivity;
import com.bratefen.android.ui.WomanItemDetailActivity;
import com.bratefen.android.util.SharedPreferencesDao;
import com.bratefen.android.widget.AutoPagerView;
import com.bratefen.android.widget.xListView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexTest extends AppTest {

	/**
	 * Index i here matches child i of the bottom radio group, and each fragment's class name is
	 * its tag in the fragment manager.
	 */
	private static final Class<?>[] TABS = { LifeFragment.class, MessageFragment.class, WomanFragment.class,
			ActionFragment.class, DoctorFragment.class };

	private HomeActivity home;
	private IndexActivity index;

	/** Starts the app, lets it cache the tags and goes to the Index screen through the "read" tile. */
	private void openIndex() {
		new Instrumentation().setInTouchMode(true); // a phone used by touch: the list keeps no selection
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// All three keys must be filled before "read" is tapped, or the tabs open with no tag
		// buttons.
		assertTrue(waitFor(() -> !SharedPreferencesDao.readSPByKey(home, "tags0").isEmpty()
				&& !SharedPreferencesDao.readSPByKey(home, "tags1").isEmpty()
				&& !SharedPreferencesDao.readSPByKey(home, "tags2").isEmpty()));
		HomeTest.tap(home, R.id.read);
		index = next(home, IndexActivity.class);
	}

	/** Taps bottom tab i and returns its fragment. */
	private Fragment tab(int i) {
		((RadioGroup) index.findViewById(R.id.radioGroup)).getChildAt(i).performClick();
		// Idling runs the fragment transaction the click commits, so the fragment can be found by
		// its class name.
		shadowOf(Looper.getMainLooper()).idle();
		return index.getSupportFragmentManager().findFragmentByTag(TABS[i].getName());
	}

	/** Taps the tag button i of a tab and returns the list of that tag, once it has rows. */
	private static XListView tag(Fragment tab, int group, int i, String tagId) {
		// Tag i names the button's place in its group, while tagId is the tag's own id: Life's
		// second button is "2" and Message's second is "5".
		RadioButton button = (RadioButton) ((RadioGroup) tab.getView().findViewById(group)).getChildAt(i);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tag lists live in the tab's child fragment manager, not the activity's.
		return rows(tab.getChildFragmentManager().findFragmentByTag(tagId).getView());
	}

	private static XListView rows(View view) {
		XListView list = (XListView) view.findViewById(R.id.child_frag_list_view);
		// A count above 2 means at least one data row besides the refresh header and the load-more
		// footer.
		assertTrue(waitFor(() -> list.getCount() > 2));
		return list;
	}

	private static List<String> ids(XListView list) {
		List<String> ids = new ArrayList<String>();
		// With one header and one footer, six rows give a count of 8 and positions 1 to 6.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((LifeInfo) list.getItemAtPosition(i)).getID());
		}
		return ids;
	}

	/** Taps row position (header included) and returns the screen it asked for. */
	private Intent tapRow(XListView list, int position) {
		// The row is built fresh from the adapter rather than taken from the screen, so rows off
		// screen can be tapped; the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity removes the intent it returns, so each tap's intent can be read
		// only once.
		return shadowOf(index).getNextStartedActivity();
	}

	/** Shows slide page of a tab's slideshow, checks its title and returns the article its tap asks for. */
	private String tapSlide(Fragment tab, int pagerId, int page, String title) {
		AutoPagerView slides = slideshow(tab, pagerId);
		// The AutoPagerView holds the ViewPager as child 0 and the title TextView as child 1; the
		// title follows the current page.
		ViewPager pager = (ViewPager) slides.getChildAt(0);
		pager.setCurrentItem(page);
		assertEquals(title, ((TextView) slides.getChildAt(1)).getText().toString());
		pager.getChildAt(page).performClick(); // pages 0 and 1 are in the pager, in that order
		Intent article = shadowOf(index).getNextStartedActivity();
		assertEquals(WomanItemDetailActivity.class.getName(), article.getComponent().getClassName());
		// The article id travels under "infoID".
		return article.getStringExtra("infoID");
	}

	/** Waits for a tab's slideshow to come and returns it. */
	private static AutoPagerView slideshow(Fragment tab, int pagerId) {
		AutoPagerView slides = (AutoPagerView) tab.getView().findViewById(pagerId);
		// The slideshow counts as ready once its pager has an adapter.
		assertTrue(waitFor(() -> ((ViewPager) slides.getChildAt(0)).getAdapter() != null));
		return slides;
	}

	private static List<String> texts(Fragment tab, int group) {
		RadioGroup buttons = (RadioGroup) tab.getView().findViewById(group);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			texts.add(((RadioButton) buttons.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	@Test
	public void titleBarAndFiveTabsShowTheirFragments() {
		openIndex();
		// Tabs are tapped from last to first, so the Life tab is shown last. Each must be visible
		// and sit directly in main_content.
		for (int i = TABS.length - 1; i >= 0; i--) {
			Fragment tab = tab(i);
			assertTrue(tab.isVisible());
			assertEquals(index.findViewById(R.id.main_content), tab.getView().getParent());
		}
		// The Doctor tab, tapped first, is hidden again: showing one tab hides the others.
		assertFalse(index.getSupportFragmentManager().findFragmentByTag(TABS[4].getName()).isVisible());
		index.findViewById(R.id.title_right).performClick();
		next(index, PersonCenterActivity.class);
		// The left title button starts HomeActivity and finishes this screen.
		index.findViewById(R.id.title_left).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		assertTrue(index.isFinishing());
	}

	@Test
	public void lifeTabListsTheChosenTagAndOpensRowsAndSlides() {
		openIndex();
		Fragment life = tab(IndexActivity.BOTTOM_LIFE);
		assertEquals(Arrays.asList("饮食", "运动", "睡眠"), texts(life, R.id.radioGroup_framTab));
		// The first tag is chosen by default and lists ids 1 to 6.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), ids(rows(life.getView())));
		XListView sport = tag(life, R.id.radioGroup_framTab, 1, "2");
		assertEquals(Arrays.asList("9", "10"), ids(sport));
		// The pull-to-refresh header is row 0: the second data row is position 2.
		Intent article = tapRow(sport, 2);
		assertEquals(WomanItemDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("10", article.getStringExtra("infoID"));
		// Slide 1 of the Life slideshow opens article 9, which is also the first row of the sport
		// tag.
		assertEquals("9", tapSlide(life, R.id.autoPagerView_pinshang, 1, "每天走一万步"));
	}

	@Test
	public void messageTabListsTheChosenTagAndOpensRowsAndSlides() {
		openIndex();
		Fragment message = tab(IndexActivity.BOTTOM_MESSAGE);
		assertEquals(Arrays.asList("健康新闻", "医学科普"), texts(message, R.id.message_ll_tab));
		assertEquals(Arrays.asList("12", "13", "14"), ids(rows(message.getView())));
		XListView science = tag(message, R.id.message_ll_tab, 1, "5");
		assertEquals(Arrays.asList("15", "16"), ids(science));
		// Position 2 is the second data row, id 16.
		assertEquals("16", tapRow(science, 2).getStringExtra("infoID"));
		assertEquals("15", tapSlide(message, R.id.autoPagerView_message, 1, "认识血压"));
	}

	@Test
	public void womanTabListsTypeTwoAndOpensRowsAndSlides() {
		openIndex();
		Fragment woman = tab(IndexActivity.BOTTOM_WOMEN);
		XListView list = rows(woman.getView());
		assertEquals(Arrays.asList("17", "18", "19", "20"), ids(list));
		// a row shows its picture from the server (64 px) in place of the placeholder (48 px)
		ImageView img = (ImageView) list.getChildAt(1).findViewById(R.id.woman_list_img);
		assertTrue(waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64));
		// Position 3 is the third data row, id 19, and its title travels along with its id.
		Intent article = tapRow(list, 3);
		assertEquals("19", article.getStringExtra("infoID"));
		assertEquals("经期保健", article.getStringExtra("Title"));
		assertEquals("17", tapSlide(woman, R.id.tab_three_autoPagerView, 0, "孕期营养"));
	}

	@Test
	public void actionTabListsTheChosenTagAndOpensTheActionDetail() {
		openIndex();
		Fragment action = tab(IndexActivity.BOTTOM_ACTION);
		assertEquals(Arrays.asList("亲子", "讲座"), texts(action, R.id.action_ll_tab));
		XListView list = rows(action.getView());
		assertEquals(Arrays.asList("21", "22"), ids(list));
		Intent detail = tapRow(list, 2);
		assertEquals(ActionItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Action rows pass the whole LifeInfo as a Parcelable under "womenitem", where the other
		// tabs pass ids.
		assertEquals("22", ((LifeInfo) detail.getParcelableExtra("womenitem")).getID());
		assertEquals(Arrays.asList("23"), ids(tag(action, R.id.action_ll_tab, 1, "7")));
	}

	@Test
	public void pagesGoByLastIdRefreshReplacesEmptyPageKeepsTheCursor() {
		openIndex();
		XListView list = rows(tab(IndexActivity.BOTTOM_LIFE).getView());
		View more = list.getAdapter().getView(list.getCount() - 1, null, list);
		// The first page ends at id 6; the footer asks for the page after it and gets 7 and 8.
		more.performClick();
		assertTrue(waitFor(() -> ids(list).size() == 8));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), ids(list));
		// Past the last row an empty page comes back. A toast shows, the 8 rows stay, and a second
		// try gives the same result, so an empty page leaves the last id where it was.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			more.performClick();
			assertTrue(waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(8, ids(list).size());
		}
		pull(list);
		// The pull replaces the 8 rows with the first page of 6.
		assertTrue(waitFor(() -> ids(list).size() == 6));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), ids(list));
		// dragged to its end, the list asks for the page after its last row
		for (int i = 0; i < 5 && ids(list).size() == 6; i++) {
			drag(list, list.getHeight() - 10, 10);
			CommentaryTest.settle();
		}
		// Ids 7 and 8 come back exactly once, so the refresh reset the last id to 6.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), ids(list));
		// a pull released with the footer on screen refreshes only: each row stays once
		XListView action = rows(tab(IndexActivity.BOTTOM_ACTION).getView());
		// The Action list's two rows fit on screen, so the footer is the last visible item while
		// the pull is made.
		assertEquals(action.getCount() - 1, action.getLastVisiblePosition());
		pull(action);
		CommentaryTest.settle();
		// The ids are unchanged, so no load-more ran with the refresh.
		assertEquals(Arrays.asList("21", "22"), ids(action));
	}

	@Test
	public void beforeTheTagsAreCachedTheTabsOpenWithNoTagButtons() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		// Built directly, with no home screen and so no cached tags, so each tab's tag group stays
		// empty.
		index = Robolectric.buildActivity(IndexActivity.class, intent.putExtra("tag", IndexActivity.BOTTOM_LIFE)).setup().get();
		assertEquals(Arrays.asList(), texts(tab(IndexActivity.BOTTOM_LIFE), R.id.radioGroup_framTab));
		assertEquals(Arrays.asList(), texts(tab(IndexActivity.BOTTOM_MESSAGE), R.id.message_ll_tab));
		assertEquals(Arrays.asList(), texts(tab(IndexActivity.BOTTOM_ACTION), R.id.action_ll_tab));
	}

	@Test
	public void aRecreatedScreenShowsEachTabOnceWithTheListsOfItsOwnType() {
		openIndex();
		// A second IndexActivity is built from the first one's intent, so its tabs load afresh.
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, index.getIntent()).setup();
		index = controller.get();
		int[] frames = { R.id.life_frag_frame_layout, R.id.message_frag_frame_layout, R.id.women_frag_frame_layout,
				R.id.action_frag_frame_layout };
		// The four tabs with lists are opened last to first and waited on, so every list and
		// slideshow has data before the recreation.
		for (int i = frames.length - 1; i >= 0; i--) {
			rows(tab(i).getView());
		}
		// the slideshows too have come before the recreation
		int[] pagers = { R.id.autoPagerView_pinshang, R.id.autoPagerView_message, R.id.tab_three_autoPagerView };
		for (int i = 0; i < pagers.length; i++) {
			slideshow(tab(i), pagers[i]);
		}
		// recreate destroys the activity and builds a new one from its saved state; the checks
		// below count the visible children to show each tab appears only once.
		controller.recreate();
		index = controller.get();
		List<List<String>> lists = Arrays.asList(Arrays.asList("1", "2", "3", "4", "5", "6"), Arrays.asList("12", "13", "14"),
				Arrays.asList("17", "18", "19", "20"), Arrays.asList("21", "22"));
		for (int i = 0; i < frames.length; i++) {
			Fragment tab = tab(i);
			// main_content must show this tab's view alone, and the tab's own frame only one list,
			// whose ids are this tab's.
			assertEquals(Arrays.asList(tab.getView()), shown(index.findViewById(R.id.main_content)));
			List<View> list = shown(tab.getView().findViewById(frames[i]));
			assertEquals(1, list.size());
			assertEquals(lists.get(i), ids(rows(list.get(0))));
		}
	}

	/** The children of a frame that show. */
	private static List<View> shown(View frame) {
		List<View> shown = new ArrayList<View>();
		for (int i = 0; i < ((ViewGroup) frame).getChildCount(); i++) {
			// Only VISIBLE counts; INVISIBLE and GONE children are left out.
			if (((ViewGroup) frame).getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(((ViewGroup) frame).getChildAt(i));
			}
		}
		return shown;
	}

	@Test
	public void serverErrorShowsItsMessage() {
		openIndex();
		// A tag the server no longer has, still in the cache.
		SharedPreferencesDao.writeSPByKey(home, "tags2", "{\"Event\":\"200\",\"Info\":[{\"ID\":\"99\",\"Title\":\"旧\"}]}");
		tab(IndexActivity.BOTTOM_ACTION);
		assertTrue(waitFor(() -> "标签不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(index.isFinishing());
	}

	/** Pulls the list down past its threshold and lets go. */
	static void pull(XListView list) {
		// A drag from y 10 to y 400 moves 390 px down.
		drag(list, 10, 400);
	}

	/** Drags a finger on the list from y to y2 and lifts it. */
	private static void drag(XListView list, float y, float y2) {
		// The shared down time 0 ties the three events into one gesture. There is a single move
		// straight to y2, with events at times 0, 10 and 20, and x stays at 10.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y2, 0));
	}
}
