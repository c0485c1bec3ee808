/*
 * Shows the message thread between the logged-in user and one doctor, and lets the user post new
 * messages to it. The doctor comes from the "reply" intent extra read in setContentView, which
 * must run before initWidget and startInvoke because both use the fields it sets. startInvoke
 * loads the newest page with lastId 0. Scrolling to the top loads older pages keyed by the ID of
 * the first message shown, and a successful send resets lastId and reloads. Every response is
 * merged into replyDetails, the same list the adapter was built with, and then the adapter is
 * refreshed.
 */
package com.bratefen.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.adapter.ReplyDetailAdapter;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.DoctorReplyBean;
import com.bratefen.android.bean.ReplyDetailBean;
import com.bratefen.android.bean.ReplyDetailListBean;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.CacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyDetailActivity extends BaseActivity {
	
	private static final String TAG = "ReplyDetailActivity";
	private List<ReplyDetailBean> unreplyDetails;
	private DisplayImageOptions   options;
	private ListView reply_content;
	private String reply_editext_content;
	private EditText reply_editText;
	
	private TextView titleleft, titlecenter;
	
	/**
	 * Loading row at the top of the list; it is visible only while an older page is being fetched,
	 * so the scroll listener also uses it to avoid starting a second fetch.
	 */
	private View header;
	private TextView reply_cancle, reply_determine;
	private List<ReplyDetailBean> replyDetails;
	/**
	 * 0 asks for the newest messages; any other value is the ID of the oldest loaded message, sent
	 * as the cursor for the next older page.
	 */
	private int lastId=0;
	
	private DoctorReplyBean doctorReply;
	private String doctorID;
	private ReplyDetailAdapter mAdapter;

	@Override
	public void setContentView() {
		 setContentView(R.layout.activity_reply);
		 options = CacheUtil.initImageLoaderOptions();
		 // getParcelableExtra returns null when the "reply" extra is absent, and then the
		 // getDoctorID call below throws.
		 doctorReply = getIntent().getParcelableExtra("reply");
		 doctorID = doctorReply.getDoctorID();
		 unreplyDetails = new ArrayList<ReplyDetailBean>();
		 replyDetails =new ArrayList<ReplyDetailBean>();
	}

	
	@Override
	public void initWidget() {
		initTitle();
		reply_content = (ListView) findViewById(R.id.reply_content);
		header = getLayoutInflater().inflate(R.layout.listview_footer, null);
		header.setVisibility(View.GONE);
		// The header is added before setAdapter is called, which older ListView versions require.
		reply_content.addHeaderView(header);
		
		// The adapter receives replyDetails itself, and refresh is later passed that same list
		// after it has been changed in place.
		mAdapter = new ReplyDetailAdapter(this, replyDetails,options);
		reply_content.setAdapter(mAdapter);
		
		reply_cancle = (TextView) findViewById(R.id.reply_cancle);
	    reply_determine = (TextView) findViewById(R.id.reply_determine);
	    reply_editText = (EditText) findViewById(R.id.reply_editText);
	    
	}

	

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		reply_cancle.setOnClickListener(this);
		reply_determine.setOnClickListener(this);
		

		/**下拉获取数据   **/
		reply_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This triggers only when scrolling stops with the header or first row at the top,
				// at least one message is already shown and no older page is being fetched.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
	                        && view.getFirstVisiblePosition() == 0
	                        && !replyDetails.isEmpty() && header.getVisibility() != View.VISIBLE) { 
					header.setVisibility(View.VISIBLE);
					// Example: if the first message shown has ID 57, lastId becomes 57 and "57" is
					// sent as LastID.
					lastId = Integer.valueOf(replyDetails.get(0).getID());
					getInformationRecord();
					// Disabling transcript mode stops the list from jumping to the bottom when
					// older messages are inserted above.
					reply_content.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		getInformationRecord();
		// The list scrolls to its last row whenever the adapter data changes, so the first load
		// ends on the newest message.
		reply_content.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		reply_editText.addTextChangedListener(mTextWatcher);
	}

	private void initTitle() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_reply_top);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput(v);
			onBackPressed();
			break;
		case R.id.reply_cancle:
			reply_editText.setText("");
			break;
		case R.id.reply_determine:
			reply_editext_content = reply_editText.getText().toString();
			// Empty text is not sent; a toast asks for content instead, and the keyboard is hidden
			// in both cases.
			if (!TextUtils.isEmpty(reply_editext_content)) {
				addConsultMessage(reply_editext_content);
			}else {
				toastPrintShort(ReplyDetailActivity.this, "内容为空，请输入内容");
			}
			hideInput(v);
		default:
			break;
		}
	}

	
	
	/**
	 * 获得回复记录
	 */
	private void getInformationRecord(){
		// Nothing is requested without a login, because UserID comes from the logged-in account.
		if (MlnrApplication.getInstance().isLogin) {
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
			signParams.put("DoctorID", doctorID);
			signParams.put("LastID", lastId + "");

			HttpInvoke.getInstance().getInformationRecord(
					ReplyDetailActivity.this, signParams, new HttpCallBack() {
						@Override
						public void httpResult(int statusCode, String json) {
							if (statusCode == 200) {
								Log.d(TAG, "医生聊天记录:" + json.toString());
								ReplyDetailListBean reply = ParseJson.fromJson(json,ReplyDetailListBean.class);
								if (reply.isSuccess()) {
									// A lastId of 0 means a full reload, for example after
									// sending, so the old messages are dropped and the response
									// replaces them rather than being appended a second time.
									if (lastId == 0) {
										replyDetails.clear();
									}
									unreplyDetails.addAll(reply.getInfo());
									Collections.sort(unreplyDetails);
									// When an older page is loading, the list still holds the
									// earlier messages at this point, so lastId is re-read from
									// its first entry before the new ones are merged.
									if (!replyDetails.isEmpty()) {
										lastId = Integer.valueOf(replyDetails.get(0).getID());
										System.out.println("最后的lastID"+lastId + "  " + lastId);
									}
									
									for (ReplyDetailBean bean : reply.getInfo()) {
										// Messages of the doctor type get the doctor's avatar and
										// name from the intent's reply object before they are
										// added.
										if (bean.getType().equals(Constant.getType.DOCTOR)) {
											bean.setAvatar(doctorReply.getAvatar());
											bean.setName(doctorReply.getName());
										}
										replyDetails.add(bean);
									}
									// The new beans are appended at the end of the list, so it is
									// re-sorted with ReplyDetailBean's natural ordering.
									Collections.sort(replyDetails);
								}
								mAdapter.refresh(replyDetails);
							} else {
								httpError(statusCode, json);
							}
							// The header is hidden after every response, whether it succeeded or
							// failed, so the next scroll to the top can fetch again.
							header.setVisibility(View.GONE);
						}
					});
		} else {
			toastPrintShort(ReplyDetailActivity.this, "需要登录");
		}
	}
	
	private void addConsultMessage(String content){
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", String.valueOf(MlnrApplication.getInstance().getLoginUserID()));
		signParams.put("DoctorID", doctorID);
		signParams.put("Content", reply_editext_content);
		
		HttpInvoke.getInstance().addConsultMessage(ReplyDetailActivity.this, signParams, new HttpCallBack() {
			
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					TagBaseBean base = ParseJson.fromJson(json,TagBaseBean.class);
					if (base.isSuccess()) {
						Log.d(TAG, "发送留言成功:" + json);
						toastPrintShort(ReplyDetailActivity.this, "发送留言成功");
						// Resetting lastId makes getInformationRecord clear the list and load the
						// newest page again.
						lastId = 0;
						getInformationRecord();
						// Clearing the box also disables the cancel button through mTextWatcher.
						reply_editText.setText("");
					} else {
						msgError(json);
					}
				} else {
					httpError(statusCode, json);
				}
				
			}
		});
		
	}
	
	
	
	/**
	 * TextWatcher监听器来监听事件
	 */
	TextWatcher mTextWatcher =new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The cancel button is enabled only while the box holds text.
			reply_cancle.setEnabled(!TextUtils.isEmpty(s));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	

}
