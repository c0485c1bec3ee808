/*
 * Shows the comments posted on one item, named by the InfoID extra, in a paged pull-to-refresh
 * list, and lets a logged-in user post a new comment. BaseActivity drives setContentView,
 * initWidget and startInvoke, and startInvoke relies on the widgets, list and adapter that
 * initWidget creates. Paging rides on lastId: zero asks for the first page, and after each reply
 * it takes the last loaded comment's id so the next load-more continues from there.
 * Pull-to-refresh and a successful post both reset lastId to zero, so the next reply replaces the
 * list instead of adding to it. A successful post also asks the server to award points for
 * commenting.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.CommentInfo;
import com.bratefen.android.bean.CommentListBean;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.CacheUtil;
import com.bratefen.android.widget.xListView.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 public class CommentaryActivity extends BaseActivity implements View.OnFocusChangeListener {
	protected static final String TAG = "CommentaryActivity";
	private TextView titleleft, titlecenter, send, comment_detail_theme, comment_detail_theme_date;
	private XListView childListView;
	private EditText input_commentary;
	private CommentAdapter mAdapter;
	private List<CommentInfo> listData;
	private DisplayImageOptions options;
	/**
	 * Cursor sent as LastID; 0 requests the first page and also makes the reply clear listData
	 * before adding rows.
	 */
	private int lastId = 0;
	private String infoID, title, comment_context, createTime;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_commentary);
	}

	@Override
	public void initWidget() {
		options = CacheUtil.initImageLoaderOptions();
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_comments_top);
		listData = new ArrayList<CommentInfo>();
		mAdapter = new CommentAdapter();
		infoID = getIntent().getStringExtra("InfoID");
		title = getIntent().getStringExtra("Title");
		createTime = getIntent().getStringExtra("CreateTime");
		childListView = (XListView) findViewById(R.id.child_frag_list_view);
		input_commentary = (EditText) findViewById(R.id.editText_detail_commentary);
		send = (TextView) findViewById(R.id.commentary_detail_send);
		comment_detail_theme = (TextView) findViewById(R.id.comment_detail_theme);
		comment_detail_theme.setText(title);
		comment_detail_theme_date = (TextView) findViewById(R.id.comment_detail_theme_date);
		// Keeps only the text before the first space, so a date-time string shows just its date
		// part.
		comment_detail_theme_date.setText(createTime.substring(0, createTime.indexOf(" ")));
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		send.setOnClickListener(this);
		input_commentary.setOnFocusChangeListener(this);

		childListView.setPullLoadMoreEnable(true);
		childListView.setPullRefreshEnable(true);
		childListView.setAdapter(mAdapter);
		childListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting the cursor makes the reply replace the shown list rather than extend
				// it.
				lastId = 0;
				getCommentList();
			}

			@Override
			public void onLoadMore() {
				// lastId is left as is, so the server returns the comments that follow the last
				// one shown.
				getCommentList();
			}
		});
		// The dialog is dismissed at the end of the list callback, on success and on error alike.
		showProgressDialog("正在加载");
		getCommentList();
	}

	private void getCommentList() {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("InfoID", infoID);
		signParams.put("LastID", lastId + "");
		HttpInvoke.getInstance().getCommentList(this, signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				// Stops the refresh and load-more indicators first, so they end whatever the
				// status code or parse result.
				onLoad();
				if (statusCode == 200) {
					Log.i(TAG, "评论详情：" + json.toString());
					CommentListBean comment = ParseJson.fromJson(json, CommentListBean.class);
					if (comment.isSuccess()) {
						// An empty page still runs on: on a first page it clears the list, and
						// since 0 is under 15 it switches load-more off.
						if (comment.getInfo().size() == 0) {
							toastPrintShort(CommentaryActivity.this, "暂无评论……");
						}
						if (lastId == 0) {
							listData.clear();
							// a list read again from its first page can load its further pages
							childListView.setPullLoadMoreEnable(true);
						}
						listData.addAll(comment.getInfo());
						if (!listData.isEmpty()) {
							// The cursor becomes the last row's id, whichever page that row came
							// from; if the list is still empty, lastId keeps its old value.
							lastId = listData.get(listData.size() - 1).getLastId();
						}
						// fewer than a full page means there is nothing more to load
						if (comment.getInfo().size() < 15) {
							childListView.setPullLoadMoreEnable(false);

						}
						// The adapter reads listData directly, so this redraw is what shows the
						// cleared or extended rows.
						mAdapter.notifyDataSetChanged();
					} else {
						msgError(json);
					}
				} else {
					httpError(statusCode, json);
				}
				// Also runs after a load-more or refresh, where no dialog was shown by this
				// screen.
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Sends the comment with the logged-in user's id and nickname; the Content value is read from
	 * comment_context, which onClick fills just before calling this method.
	 */
	private void addComment2(String content) {
		showProgressDialog("正在加载");
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("InfoID", infoID);
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		signParams.put("NickName", MlnrApplication.getInstance().getNickName());
		signParams.put("Content", comment_context);
		HttpInvoke.getInstance().addComment2(this, signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d(TAG, "发送评论：" + json.toString());
					TagBaseBean base = ParseJson.fromJson(json, TagBaseBean.class);
					if (base.isSuccess()) {
						// Reloads from the first page so the new comment shows up in a fresh list.
						lastId = 0;
						getCommentList();
						// Asks for the comment points only after the server confirmed the post.
						getIntegral(Constant.getIntegral.PINGLUN);
						toastPrintShort(CommentaryActivity.this, "评论成功");
						input_commentary.setText("");
					} else {
						msgError(json);
					}

				} else {
					httpError(statusCode, json);
				}
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Requests points of the given type for the logged-in user with an empty card number; a 200
	 * reply is only logged and parsed, and other codes go to httpError.
	 */
	public void getIntegral(String type) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		signParams.put("Type", type);
		signParams.put("CardNO", "");
		HttpInvoke.getInstance().getIntegral(this, signParams, new HttpCallBack() {

			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d(TAG, "getIntegral（）：" + json.toString());
					TagBaseBean base = ParseJson.fromJson(json, TagBaseBean.class);
					base.isSuccess();

				} else {
					httpError(statusCode, json);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			Intent in = new Intent();
			// Result code 1 with an empty intent is set before leaving, so the launching screen
			// receives it.
			setResult(1, in);
			hideInput(v);
			this.onBackPressed();
			break;
		case R.id.commentary_detail_send:
			comment_context = input_commentary.getText().toString();
			// Login is checked before emptiness, both failures only show a toast, and the keyboard
			// is hidden in every case.
			if (MlnrApplication.getInstance().isLogin) {
				if (!TextUtils.isEmpty(comment_context)) {
					addComment2(comment_context);
				} else {
					toastPrintShort(this, "内容为空，请输入内容");
				}

			} else {
				toastPrintShort(this, "需要登录");
			}
			hideInput(v);
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		childListView.stopRefresh();
		childListView.stopLoadMore();
		// java.sql.Time prints only the time of day, so the label shows hours, minutes and
		// seconds.
		childListView.setRefreshTime("" + new Time(System.currentTimeMillis()));
	}

	/**
	 * Reads listData on each call, so callers change that list and then call notifyDataSetChanged.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public CommentInfo getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder = null;
			// A new row view is inflated only when no recycled one is given; recycled rows keep
			// their holder in the tag.
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = LayoutInflater.from(CommentaryActivity.this).inflate(R.layout.comment_listitem, parent, false);
				holder.comment_img = (ImageView) convertView.findViewById(R.id.comment_img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			CommentInfo currentInfo = getItem(position);
			// The avatar path from the comment is appended to the HttpAPI.BRATEFEN base to form
			// the image address.
			ImageLoader.getInstance().displayImage(HttpAPI.BRATEFEN + currentInfo.getAvatar(), holder.comment_img, options);
			holder.name.setText(currentInfo.getNickName());
			holder.comment_content.setText(currentInfo.getContent());
			return convertView;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the keyboard when the comment field loses focus.
		if (v.getId() == R.id.editText_detail_commentary) {
			if (!hasFocus) {
				hideInput(v);
			}
		}

	}

	static class CommentViewHolder {
		ImageView comment_img;
		TextView name, comment_content;
	}
}
