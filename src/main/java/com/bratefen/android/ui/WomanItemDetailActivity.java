/*
 * Shows one information item, chosen by the "infoID" intent extra, as a web page and lets the user
 * share, favorite and comment on it. startInvoke requests the detail, and its callback stores
 * detailInfo, loads the item's full-text URL into the WebView, lights the star when already
 * favorited and shows the comment count. startInvoke registers listeners on the views initView
 * looks up, so initWidget must have run first. detailInfo is the shared state that the share,
 * comment-list and post-comment branches depend on. Login state from the application singleton
 * gates integral requests, favoriting and commenting, and a text watcher plus a focus listener
 * swap the send button with the comment count.
 */
package com.bratefen.android.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.DetailBean;
import com.bratefen.android.bean.ItemDetailBean;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.common.ShareDialog;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpAPI;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.share.ShareToQZone;
import com.bratefen.android.share.SinaLoginShare;
import com.bratefen.android.share.WxLoginShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.models.Status;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WomanItemDetailActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	public static final String TAG = "WomanItemDetailActivity";
	/**
	 * woman_commentary_count and commentary_send take turns: the watcher and focus listener keep
	 * exactly one of them visible.
	 */
	private TextView titleleft, titlethree, woman_commentary_count, titleright,
			commentary_send;
	private WebView myweb;
	/**
	 * Null until the first successful getDetail reply, then replaced by each later reload.
	 */
	private DetailBean detailInfo;
	private EditText input_commentary;
	/**
	 * text is set only when the share button is pressed after the detail has loaded, and the Weibo
	 * branch shares it instead of reading detailInfo.
	 */
	private String text, infoID,comment_context;
	private boolean isAppRunning = false;
	/**
	 * Built lazily on the first share click and reused afterwards.
	 */
	private Dialog mShareDialog;
	private boolean isopen = false;
	@Override
	public void setContentView() {
		setContentView(R.layout.item_detail);
	}

	@Override
	public void initWidget() {
		initView();
		// The integral request runs only for a logged-in user, once each time the widgets are
		// initialised.
		if (MlnrApplication.getInstance().isLogin) {
			getIntegral(Constant.getIntegral.YUEDU);
		}
	}

	@Override
	public void startInvoke() {
		infoID = getIntent().getStringExtra("infoID");
		// Without an id no request is made, detailInfo stays null and the share branches fall back
		// to the "no content" toast.
		if (!TextUtils.isEmpty(infoID)) {
			getDetail(infoID);
		}
		titleleft.setOnClickListener(this);
		titlethree.setOnClickListener(this);
		titleright.setOnClickListener(this);
		woman_commentary_count.setOnClickListener(this);
		commentary_send.setOnClickListener(this);
		input_commentary.addTextChangedListener(myTextWatcher);
		input_commentary.setOnFocusChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so any returning activity that reports 1
		// reloads the detail and with it the count.
		switch (resultCode) {
		case 1:
			// 刷新评论条数显示
			getDetail(infoID);
			break;
		default:
			break;
		}
	}

	private void initView() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlethree = (TextView) findViewById(R.id.title_three);
		titlethree.setVisibility(View.VISIBLE);
		titleright = (TextView) findViewById(R.id.title_right);
		titleright.setVisibility(View.VISIBLE);
		// Default star; getDetail or favorite swap it for comm_star2, and nothing here switches it
		// back.
		titleright.setBackgroundResource(R.drawable.comm_star);
		myweb = (WebView) findViewById(R.id.webview);
		woman_commentary_count = (TextView) findViewById(R.id.commentary_count);
		commentary_send = (TextView) findViewById(R.id.commentary_send);
		input_commentary = (EditText) findViewById(R.id.editText_commentary);
		// Set before any loadUrl, so the loaded page can run its scripts.
		myweb.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput(v);
			appIsRunning();
			break;
		case R.id.title_three: // 分享
			// If the detail has not loaded, text keeps its earlier value, which is null on the
			// first open.
			if (detailInfo != null) {
				text = detailInfo.getTitle() + detailInfo.getFulltext();
			}
			if (mShareDialog == null) {
				mShareDialog = ShareDialog.shareDialog(WomanItemDetailActivity.this);
			}
			mShareDialog.show();
			// The dialog's buttons are routed back into this same onClick switch, handled by the
			// friend, weixin, sina, qq and share_cancel cases.
			mShareDialog.findViewById(R.id.friend).setOnClickListener(this);
			mShareDialog.findViewById(R.id.weixin).setOnClickListener(this);
			mShareDialog.findViewById(R.id.sina).setOnClickListener(this);
			mShareDialog.findViewById(R.id.qq).setOnClickListener(this);
			mShareDialog.findViewById(R.id.share_cancel).setOnClickListener(this);
			break;
		case R.id.title_right: // 点亮收藏信息
			favorite();
			break;
		case R.id.commentary_count: // 显示所有评论
			if (detailInfo != null) {
				Intent intent_count = new Intent(getApplicationContext(),
						CommentaryActivity.class);
				intent_count.putExtra("InfoID", infoID);
				intent_count.putExtra("Title", detailInfo.getTitle());
				intent_count.putExtra("CreateTime", detailInfo.getCreateTime());
				// Request code 1; onActivityResult looks only at the result code to decide on a
				// reload.
				startActivityForResult(intent_count, 1);
			}
			break;
		case R.id.commentary_send: // 发送评论
			addComment2();  //此方法已包含获得积分的逻辑
			// The server call inside addComment2 is asynchronous; this clear does not wait for its
			// reply, and the detail is reloaded once the comment is in.
			input_commentary.setText("");
			hideInput(v);
			break;
		case R.id.friend: //微信朋友圈
			mShareDialog.dismiss();
			if (detailInfo != null) {
				WxLoginShare wxcShare = new WxLoginShare(this);
				wxcShare.shareToMomentsURL(detailInfo.getTitle(),
						detailInfo.getFulltext());
				// The integral and the success toast follow straight after the share call is made,
				// without a share result, and only for logged-in users.
				if (MlnrApplication.getInstance().isLogin) { //已登录状态
					getIntegral(Constant.getIntegral.FENGXIANG);
					toastPrintShort(this, "分享成功");
				}
			} else {
				toastPrintShort(this, "暂无分享内容");
			}
			break;

		case R.id.weixin: //微信好友
			mShareDialog.dismiss();
			if (detailInfo != null) {
				WxLoginShare wxShare = new WxLoginShare(this);
				wxShare.shareToWeChatURL(detailInfo.getTitle(),
						detailInfo.getFulltext());
				if (MlnrApplication.getInstance().isLogin) { //已登录状态
					getIntegral(Constant.getIntegral.FENGXIANG);
					toastPrintShort(this, "分享成功");
				}
			} else {
				toastPrintShort(this, "暂无分享内容");
			}
			break;
		case R.id.sina: //新浪
			mShareDialog.dismiss();
			// A null text means the share button was never pressed with a loaded detail, so there
			// is nothing to post.
			if (text == null) {
				toastPrintShort(this, "暂无分享内容");
				break;
			}
			final SinaLoginShare sinaShare = new SinaLoginShare(this);
			// Weibo needs authorisation first; the post happens inside the auth callback, and the
			// integral and toast wait for onShareFinish.
			sinaShare.startSinaAuth(new SinaLoginShare.SinaLoginListener() {
				@Override
				public void onAuthFinish(Bundle values,
						Oauth2AccessToken mAccessToken) {
					sinaShare.shareToWeibo(text, new SinaLoginShare.SinaShareListener() {
						@Override
						public void onShareFinish(Status status) {
							if (MlnrApplication.getInstance().isLogin) { //已登录状态
								getIntegral(Constant.getIntegral.FENGXIANG);
							}
							toastPrintShort(WomanItemDetailActivity.this, "分享成功");
						}
					});
				}
			});
			break;
		case R.id.qq: //QQ空间 超链接分享类型
			mShareDialog.dismiss();
			if (detailInfo != null) {
				System.out.println("魅力女人链接地址"+detailInfo.getFulltext());
				ShareToQZone qZone = new ShareToQZone(this);
				// The full-text URL is the link, and the image URL is the relative img path
				// prefixed with BRATEFEN_IP; this branch requests no integral.
				qZone.shareToQQZone(detailInfo.getTitle(), detailInfo.getAbstract(), detailInfo.getFulltext(),HttpAPI.BRATEFEN_IP+detailInfo.getImg());
			} else {
				toastPrintShort(this, "暂无分享内容");
			}
			break;
		case R.id.share_cancel:
			mShareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	// 程序已启动状态下，有2种处理方式：1、简单的直接finish()；
	// 2、如果应用不在当前显示之中，则跳转至Home页面，并删除缓存中页面;
	private void appIsRunning() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running tasks.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		String MY_PKG_NAME = "com.bratefen.android";
		// The loop stops at the first task whose top or base activity is in this package and that
		// holds another screen besides this one, and leaves the flag true; any non-matching task
		// before it sets false. On an empty list the flag keeps its previous value, which starts
		// as false.
		for (ActivityManager.RunningTaskInfo info : list) {
			if ((info.topActivity.getPackageName().equals(MY_PKG_NAME)
					|| info.baseActivity.getPackageName().equals(MY_PKG_NAME)) && info.numActivities > 1) {
				isAppRunning = true;
				Log.i(TAG, info.topActivity.getPackageName()
						+ " info.baseActivity.getPackageName()="
						+ info.baseActivity.getPackageName());
				Log.i(TAG, "应用启动");
				break;
			}
			isAppRunning = false;
		}
		// A matching task means screens lie under this one, so normal back navigation is used.
		// When this screen is alone in its task, numActivities is 1, no task matches, the flag
		// ends false and HomeActivity is started explicitly before this screen finishes.
		if (isAppRunning) {
			onBackPressed();
			Log.i(TAG, "应用关闭");
		}
		if (!isAppRunning) {
			Log.i(TAG, "应用启动开始没启动");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName componentName = new ComponentName(
					"com.bratefen.android",
					"com.bratefen.android.ui.HomeActivity");
			intent.setComponent(componentName);
			startActivity(intent);
			finish();
		}
	}

	private void getDetail(String infoID) { // 获取信息详情
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("InfoID", infoID);
		// Sent on every load, whatever the login state; the reply's IsFavorites field then drives
		// the star.
		signParams.put("UserID", String.valueOf(MlnrApplication.getInstance()
				.getLoginUserID()));
		HttpInvoke.getInstance().getDetail(this, signParams,
				new HttpCallBack() {
					@Override
					public void httpResult(int statusCode, String result) {
						// A 200 reply whose isSuccess is false changes nothing on screen; only
						// non-200 codes reach httpError.
						if (statusCode == 200) {
							Log.d(TAG, "信息详情：" + result.toString());
							ItemDetailBean item = ParseJson.fromJson(result,
									ItemDetailBean.class);
							if (item.isSuccess()) {
								detailInfo = item.getInfo();
								System.out.println("拿到的detailInfo:"
										+ detailInfo.getFulltext()
										+ "评论数：" + detailInfo.getR_Count());
								myweb.loadUrl(detailInfo.getFulltext());
								// A substring check, so any IsFavorites value containing "true"
								// lights the star.
								if (detailInfo.getIsFavorites().contains(
										"true")) {
									titleright
											.setBackgroundResource(R.drawable.comm_star2);
								}
								// For example, an R_Count of 5 is shown as "5条".
								woman_commentary_count.setText(detailInfo
										.getR_Count() + "条");
							}
						} else {
							httpError(statusCode, result);
						}
					}
				});
	}

	/**
	 * Sends the user id, the integral type and an empty CardNO. A 200 reply is parsed but its
	 * success flag is not acted on, so only HTTP errors are reported.
	 */
	public void getIntegral(String type) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", String.valueOf(MlnrApplication.getInstance()
				.getLoginUserID()));
		signParams.put("Type", type);
		signParams.put("CardNO", "");
		HttpInvoke.getInstance().getIntegral(this, signParams,
				new HttpCallBack() {

					@Override
					public void httpResult(int statusCode, String result) {
						if (statusCode == 200) {
							Log.d(TAG, "getIntegral（）：" + result.toString());
							TagBaseBean gbase = ParseJson.fromJson(result,
									TagBaseBean.class);
							gbase.isSuccess();
						} else {
							httpError(statusCode, result);
						}
					}
				});
	}

	private void addComment2() {
		// When logged out only a toast appears and nothing is sent.
		if (MlnrApplication.getInstance().isLogin) {
			// Read synchronously here, before onClick clears the field, which is why the clear
			// there can follow this call.
			comment_context = input_commentary.getText().toString();
			System.out.println("评论内容："+comment_context);
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put("InfoID", infoID);
			signParams.put("UserID", String.valueOf(MlnrApplication
					.getInstance().getLoginUserID()));
			signParams.put("NickName", MlnrApplication.getInstance()
					.getNickName());
			signParams.put("Content", comment_context);
			HttpInvoke.getInstance().addComment2(this, signParams,
					new HttpCallBack() {

						@Override
						public void httpResult(int statusCode, String result) {
							if (statusCode == 200) {
								Log.d(TAG, "发送评论：" + result.toString());
								TagBaseBean commentSend = ParseJson.fromJson(
										result, TagBaseBean.class);
								// A successful comment earns a type 2 integral, reloads the count
								// and, once the detail is loaded, opens the comment list without
								// waiting for a result.
								if (commentSend.isSuccess()) {
									getIntegral(Constant.getIntegral.PINGLUN);
									getDetail(infoID);
									// The reload just started has not returned, so this check and
									// the extras below use the detail already held.
									if (detailInfo != null) {
										Intent intent = new Intent(
												getApplicationContext(),
												CommentaryActivity.class);
										intent.putExtra("InfoID", infoID);
										intent.putExtra("Title",
												detailInfo.getTitle());
										intent.putExtra("CreateTime",
												detailInfo.getCreateTime());
										startActivity(intent);
									}
									toastPrintShort(
											WomanItemDetailActivity.this, "评论成功");
								} else {
									// The server rejected the comment; msgError handles the reply
									// body.
									msgError(result);
								}
							} else {
								httpError(statusCode, result);
							}
						}
					});
		} else {
			toastPrintShort(WomanItemDetailActivity.this, "需要登录");
		}
	}

	/**
	 * Only adds a favorite: success lights the star, and a rejected request is reported as already
	 * existing.
	 */
	private void favorite() { // 收藏信息
		if (MlnrApplication.getInstance().isLogin) {
			Map<String, String> signParams = new HashMap<String, String>();
			signParams.put("UserID", String.valueOf(MlnrApplication
					.getInstance().getLoginUserID()));
			// The item id from the intent is the favorite target; it is null if the screen was
			// opened without one.
			signParams.put("TargetID", infoID);
			System.out.println("收藏信息的ID："+infoID);
			HttpInvoke.getInstance().favorite(this, signParams,
					new HttpCallBack() {
						@Override
						public void httpResult(int statusCode, String result) {
							if (statusCode == 200) {
								System.out.println("加入收藏夹:" + result.toString());
								TagBaseBean favo = ParseJson.fromJson(result,
										TagBaseBean.class);
								if (favo.isSuccess()) {
									toastPrintShort(
											WomanItemDetailActivity.this,
											"成功加入收藏夹");
									titleright
											.setBackgroundResource(R.drawable.comm_star2);
								} else {
									toastPrintShort(
											WomanItemDetailActivity.this, "已存在");
								}
							} else {
								httpError(statusCode, result);
							}
						}
					});

		} else {
			toastPrintShort(WomanItemDetailActivity.this, "请先登录");
		}
	}

	TextWatcher myTextWatcher = new TextWatcher() { //监听EditText状态输入

		@Override

		public void onTextChanged(CharSequence s, int start, int before,

				int count) {
				// Send shows only for non-empty text while the field has focus; whitespace counts
				// as text here, unlike the trimmed check in onFocusChange.
				if (!TextUtils.isEmpty(s)&&WomanItemDetailActivity.this.input_commentary.hasFocus()) {
					commentary_send.setVisibility(View.VISIBLE);
					woman_commentary_count.setVisibility(View.GONE);
				}else {
					commentary_send.setVisibility(View.GONE);
					woman_commentary_count.setVisibility(View.VISIBLE);
				}
			
		}

		@Override

		public void beforeTextChanged(CharSequence s, int start, int count,

				int after) {

		}

		@Override

		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Other views using this listener are ignored.
		if(v.getId()==R.id.editText_commentary){
			if (hasFocus&& input_commentary.getEditableText().toString().trim()
					.length() > 0) {
				commentary_send.setVisibility(View.VISIBLE);
				woman_commentary_count.setVisibility(View.GONE);
			}else {
				commentary_send.setVisibility(View.GONE);
				woman_commentary_count.setVisibility(View.VISIBLE);
			}
			// Losing focus also closes the soft keyboard.
			if (!hasFocus) {
				hideInput(v);
			}
		}
	}
	/**
	 * Both a WeChat install and API support are required; when either is missing, a warning is
	 * logged and a toast is shown.
	 */
	private boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        boolean b = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if(!b) {
            Log.w(TAG, "~~~~~~~~~~~~~~微信客户端未安装，请确认");
            toastPrintShort(context, "微信客户端未安装，请确认");
        }
        return b;
    }

}
