/*
 * Covers the Doctor tab of IndexActivity in two parts. In the consultation list, a doctor row
 * opens a message screen whose send needs login and text. In the replies list, rows carry an
 * unread dot and open a reply thread that loads in pages. Helpers read rows and tag texts from
 * list views and fake touch input: pull drags a list down, and scrollToTop brings the thread to
 * rest at its top so an older page is asked for. The other tests build the adapters, beans and
 * ReplyDetailActivity directly from doctor and reply. They check tag truncation, parcel round
 * trips, the thread's order and how older pages merge in.
 */
package com.bratefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.android.adapter.ConsultAdapter;
import com.bratefen.android.adapter.ReplyAdapter;
import com.bratefen.android.bean.DoctorConsultBean;
import com.bratefen.android.bean.DoctorReplyBean;
import com.bratefen.android.bean.ReplyDetailBean;
import com.bratefen.android.ui.ConsultMessageActivity;
import com.bratefen.android.ui.IndexActivity;
import com.bratefen.android.ui.ReplyDetailActivity;
import com.bratefen.android.util.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Doctor tab: consultation and replies. */
public class DoctorTest extends AppTest {

	/** IndexActivity on the Doctor tab, started as HomeActivity starts it with its tab. */
	private static ActivityController<IndexActivity> doctorTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
		intent.putExtra("tag", IndexActivity.BOTTOM_DOCTOR);
		// setup runs create, start and resume, so the tab's list has started loading when this
		// returns.
		return Robolectric.buildActivity(IndexActivity.class, intent).setup();
	}

	/** The data rows the list shows, header and footer left out. */
	private static List<View> rows(ListView list) {
		// Only laid-out children are read, so a list longer than the screen yields only its
		// visible rows.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// A child's adapter position is the first visible position plus its child index.
			int position = list.getFirstVisiblePosition() + i;
			// Keeps positions between the headers and the footers. For example, with one header,
			// three data rows and one footer the count is 5, and positions 1 to 3 are kept.
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The texts of the tag views in a doctor's tag row. */
	private static List<String> tags(View view) {
		// Every child of the tag row is cast to TextView; a child of another type would throw
		// ClassCastException.
		ViewGroup tags = (ViewGroup) view.findViewById(R.id.doctor_list_tag);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			texts.add(((TextView) tags.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static void click(ListView list, View row) {
		// performItemClick needs the adapter position, which getPositionForView works out from the
		// row's place among the list's children; the id passed is 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** A finger dragging the list down from its top, as a pull to refresh. */
	private static void pull(ListView list) {
		// All events share one down time, so the list treats them as one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// y goes 10, 110, … 610: seven moves of 100 px, a gradual 600 px drag rather than one
		// jump.
		for (int y = 10; y <= 610; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
	}

	/**
	 * The thread scrolled back to its top and come to rest there, twice before the older page is in,
	 * until that page is in.
	 */
	private static void scrollToTop(ListView list) {
		// setSelection puts row 0 first; the wait lets layout follow before scroll states are
		// reported.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// The pair is sent twice because the thread must come to rest at its top twice before the
		// older page is asked for.
		for (int i = 0; i < 2; i++) {
			for (int state : new int[] { AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
					AbsListView.OnScrollListener.SCROLL_STATE_IDLE }) {
				// reportScrollStateChange is not public on AbsListView, so it is reached through
				// reflection; this feeds the list's scroll listener a touch-scroll then idle, as a
				// real drag would.
				ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
						ClassParameter.from(int.class, state));
			}
		}
		// Child 0 at the top is the loading row. It shows while the older page loads and is gone
		// once the page has come, so its going away tells this helper the page is in.
		View loading = list.getChildAt(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(waitFor(() -> loading.getVisibility() == View.GONE));
	}

	private static DoctorConsultBean doctor(String name, String forte) {
		// The image path comes from the name, so doctor("a", …) gives "/img/a.png"; every doctor
		// made here has ID "1".
		DoctorConsultBean doctor = new DoctorConsultBean(name, "/img/" + name + ".png", forte);
		doctor.setID("1");
		return doctor;
	}

	/**
	 * The avatar path comes from doctorID, so reply("2", "0") gives "/img/doctor2.png"; status "0"
	 * is the unread state that gets a dot.
	 */
	private static DoctorReplyBean reply(String doctorID, String status) {
		DoctorReplyBean reply = new DoctorReplyBean();
		reply.setDoctorID(doctorID);
		reply.setName("王医生");
		reply.setAvatar("/img/doctor" + doctorID + ".png");
		reply.setContent("好的");
		reply.setStatus(status);
		return reply;
	}

	@Test
	public void consultListOpensADoctorWhoseMessageIsSent() {
		IndexActivity index = doctorTab().get();
		ListView list = (ListView) index.findViewById(R.id.child_frag_list_view);
		assertTrue(waitFor(() -> rows(list).size() == 3));
		View first = rows(list).get(0);
		assertEquals("王医生", text(first, R.id.doctor_list_name));
		// The first doctor has more than three tags, so three show and a fourth view holds "...".
		assertEquals(Arrays.asList("妇科", "产科", "内分泌", "..."), tags(first));

		// A one-element array lets the anonymous observer keep a count it can change.
		int[] reloads = { 0 };
		// The observer is registered after the first load, so only the reload from the pull
		// counts.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads[0]++;
			}
		});
		pull(list);
		// Both a reload and the same three rows are required, so the refresh replaced the rows
		// rather than adding to them.
		assertTrue(waitFor(() -> reloads[0] > 0 && rows(list).size() == 3));

		click(list, rows(list).get(0));
		ConsultMessageActivity consult = next(index, ConsultMessageActivity.class);
		// The message screen repeats the name and the shortened tags of the row it was opened
		// from.
		assertEquals("王医生", text(consult.getWindow().getDecorView(), R.id.doctor_name));
		assertEquals(Arrays.asList("妇科", "产科", "内分泌", "..."), tags(consult.getWindow().getDecorView()));
		EditText box = (EditText) consult.findViewById(R.id.editext_consult_content);
		box.setText("想预约检查");
		consult.findViewById(R.id.title_right).performClick();
		// Before login the send is refused, and the content is not looked at.
		assertEquals("需要登录", ShadowToast.getTextOfLatestToast());

		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		box.setText("");
		consult.findViewById(R.id.title_right).performClick();
		assertEquals("内容为空，请输入内容", ShadowToast.getTextOfLatestToast());
		box.setText("想预约检查");
		consult.findViewById(R.id.title_right).performClick();
		// The send's reply arrives later, so its toast is waited for; the box is then empty.
		assertTrue(waitFor(() -> "发送留言成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void repliesShowUnreadDotAndOpenTheThread() {
		ActivityController<IndexActivity> controller = doctorTab();
		IndexActivity index = controller.get();
		index.findViewById(R.id.tab_reply).performClick();
		// Logged out, the replies tab gives only a toast and no list.
		assertTrue(waitFor(() -> "需要登录".equals(ShadowToast.getTextOfLatestToast())));

		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		// The test relies on bringing the activity back to the foreground to load the replies
		// list, now for a logged-in user.
		controller.pause().stop().restart().start().resume();
		ListView list = (ListView) index.findViewById(R.id.child_frag_list_view);
		assertTrue(waitFor(() -> rows(list).size() == 2));
		View first = rows(list).get(0);
		assertEquals("王医生", text(first, R.id.doctor_list_name));
		assertEquals("检查前三天不要同房。", text(first, R.id.doctor_list_reply_content));
		// A background on the dot view marks an unread reply; the second, read reply has none.
		assertNotNull(first.findViewById(R.id.doctor_reply_reddot).getBackground());
		assertNull(rows(list).get(1).findViewById(R.id.doctor_reply_reddot).getBackground());

		click(list, first);
		// The click is confirmed by a log line under ChildFragmentDoctorReply before the thread
		// screen is looked for.
		assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("ChildFragmentDoctorReply").isEmpty()));
		ReplyDetailActivity detail = next(index, ReplyDetailActivity.class);
		ListView thread = (ListView) detail.findViewById(R.id.reply_content);
		// Eleven items: the loading row at position 0 and the newest page of ten messages.
		assertTrue(waitFor(() -> thread.getAdapter().getCount() == 11));
		int last = thread.getCount() - 1; // the newest page, oldest first, in the two row layouts
		View newest = thread.getAdapter().getView(last, null, thread);
		assertEquals("检查前三天不要同房。", text(newest, R.id.reply_doctor_content));
		assertEquals("王医生", text(newest, R.id.reply_doctor_name));
		// Two rows above the newest is the user's own message, built from the user row layout and
		// so found under a different id.
		assertEquals("好的，谢谢。", text(thread.getAdapter().getView(last - 2, null, thread), R.id.reply_user_content));

		TextView clear = (TextView) detail.findViewById(R.id.reply_cancle);
		EditText box = (EditText) detail.findViewById(R.id.reply_editText);
		// The clear button is enabled only while the box holds text: off at first, on after
		// typing, and off again once a tap empties the box.
		assertFalse(clear.isEnabled());
		box.setText("草稿");
		assertTrue(clear.isEnabled());
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertFalse(clear.isEnabled());

		box.setText("好的，下周去检查。");
		detail.findViewById(R.id.reply_determine).performClick();
		// The sent reply is added as the last item. The wait reads the bean rather than a view, so
		// it does not depend on layout.
		assertTrue(waitFor(() -> "好的，下周去检查。".equals(
				((ReplyDetailBean) thread.getItemAtPosition(thread.getCount() - 1)).getContent())));
		assertEquals("", box.getText().toString());

		// A second foreground cycle reloads the list; its first row now shows the reply just sent,
		// and the dot is gone because the thread was read.
		controller.pause().stop().restart().start().resume();
		assertTrue(waitFor(() -> "好的，下周去检查。".equals(text(rows(list).get(0), R.id.doctor_list_reply_content))));
		assertNull(rows(list).get(0).findViewById(R.id.doctor_reply_reddot).getBackground());
	}

	@Test
	public void atMostThreeTagsThenDotsInListAndMessageScreen() {
		// Doctor "a" has five tags and "b" has three: "a" shows three tags and "...", "b" shows
		// exactly three.
		ConsultAdapter adapter = new ConsultAdapter(Arrays.asList(doctor("a", "a,b,c,d,e"), doctor("b", "x,y,z")),
				RuntimeEnvironment.getApplication(), CacheUtil.initImageLoaderOptions());
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertEquals(Arrays.asList("a", "b", "c", "..."), tags(row));
		// The first row is passed back as convertView, so a recycled row must drop the "..." view
		// it held.
		assertEquals(Arrays.asList("x", "y", "z"), tags(adapter.getView(1, row, parent)));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultMessageActivity.class);
		intent.putExtra("doctor", doctor("b", "x,y,z")); // four are in the consult test
		assertEquals(Arrays.asList("x", "y", "z"), tags(Robolectric.buildActivity(ConsultMessageActivity.class, intent)
				.setup().get().getWindow().getDecorView()));
	}

	@Test
	public void doctorAndReplyBeansSurviveAParcel() {
		Parcel parcel = Parcel.obtain();
		// Both beans are written to one parcel in turn; rewinding to 0 lets them be read back in
		// the same order, and reading them in another order would mix their fields.
		doctor("王医生", "妇科,产科").writeToParcel(parcel, 0);
		reply("2", "0").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The doctor is compared by its toString, the reply field by field.
		assertEquals(doctor("王医生", "妇科,产科").toString(), DoctorConsultBean.CREATOR.createFromParcel(parcel).toString());
		DoctorReplyBean reply = DoctorReplyBean.CREATOR.createFromParcel(parcel);
		assertEquals(Arrays.asList("2", "王医生", "/img/doctor2.png", "好的", "0"), Arrays.asList(reply.getDoctorID(),
				reply.getName(), reply.getAvatar(), reply.getContent(), reply.getStatus()));
		parcel.recycle();
	}

	@Test
	public void threadIsOldestFirstAndOlderPagesMergeInFront() {
		List<ReplyDetailBean> beans = new ArrayList<ReplyDetailBean>();
		// Two messages share 05-22 09:00 and one is earlier, so both the time order and the tie on
		// ID are exercised.
		for (String[] m : new String[][] { { "10", "05-22 09:00" }, { "9", "05-22 09:00" }, { "11", "05-20 09:00" } }) {
			ReplyDetailBean bean = new ReplyDetailBean();
			bean.setID(m[0]);
			bean.setCreateTime(m[1]);
			beans.add(bean);
		}
		Collections.sort(beans);
		// "11" at 05-20 comes first. Of the two at 05-22 09:00, "9" comes before "10", so IDs are
		// compared as numbers; as strings "10" would sort first.
		assertEquals(Arrays.asList("11", "9", "10"),
				Arrays.asList(beans.get(0).getID(), beans.get(1).getID(), beans.get(2).getID()));

		logIn(DEMO_MOBILE, DEMO_PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyDetailActivity.class);
		intent.putExtra("reply", reply("1", "1"));
		// The thread screen is built directly with an unread reply from doctor "1".
		ReplyDetailActivity detail = Robolectric.buildActivity(ReplyDetailActivity.class, intent).setup().get();
		ListView thread = (ListView) detail.findViewById(R.id.reply_content);
		assertTrue(waitFor(() -> thread.getAdapter().getCount() == 11));
		// Position 0 is the loading row, so the first message is at 1; the newest page is 2 to 9,
		// then 12 and 13.
		assertEquals("2", ((ReplyDetailBean) thread.getItemAtPosition(1)).getID());
		for (int i = 0; i < 2; i++) { // the second time there is nothing older
			scrollToTop(thread);
			// The first scroll brings one older message, so the count goes from 11 to 12; the
			// second brings none, and the count stays at 12.
			assertEquals(12, thread.getCount());
		}
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i < thread.getCount(); i++) {
			ids.add(((ReplyDetailBean) thread.getItemAtPosition(i)).getID());
		}
		// The older message "1" is merged in front of the first page, keeping the thread oldest
		// first.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "12", "13"), ids);
	}

	@Test
	public void unreadDotOnlyWhileStatusIsZero() {
		ReplyAdapter adapter = new ReplyAdapter(Arrays.asList(reply("1", "0"), reply("2", "1")),
				RuntimeEnvironment.getApplication(), CacheUtil.initImageLoaderOptions());
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// The same row view is reused for the status "1" reply, so the adapter must clear the
		// dot's background and not just leave it as it was.
		View row = adapter.getView(0, null, parent);
		assertNotNull(row.findViewById(R.id.doctor_reply_reddot).getBackground());
		assertNull(adapter.getView(1, row, parent).findViewById(R.id.doctor_reply_reddot).getBackground());
	}
}
