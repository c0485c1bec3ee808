/*
 * Shows one news item: its ID, taken from the launching intent, fetches a detail record whose
 * fulltext is loaded into a WebView and whose reply count is shown on a button. The detail record
 * is also the content for a share dialog covering WeChat, Moments, Sina Weibo and QQ. The comment
 * box swaps the count button for a send button while it has focus and text, and sending posts the
 * comment and then reloads the detail. When the user is logged in, getIntegral is called for
 * reading on start, after a share and after an accepted comment. The field detailInfo stays null
 * until the first successful load, and most share paths check it first.
 */
package com.bratefen.android.ui;

import android.app.Dialog;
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
import com.bratefen.android.bean.LifeInfo;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.common.ShareDialog;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.share.QQLoginShare;
import com.bratefen.android.share.SinaLoginShare;
import com.bratefen.android.share.WxLoginShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.models.Status;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯详情页面
 */
public class ActionItemDetailActivity extends BaseActivity  implements  View.OnFocusChangeListener {

	public final static String TAG = "ActionItemDetailActivity";
    private TextView titleleft;
    private TextView commentary_send;
    private WebView myweb;
    /**
     * Item passed in under the extra "womenitem"; its ID keys every detail and comment request, so
     * the extra must be present before startInvoke runs.
     */
    private LifeInfo womenInfo;
    /**
     * Null until getDetail gets a successful response; replaced on each reload.
     */
    private DetailBean detailInfo;
    private String comment_context;
    private TextView titleright;
    private TextView action_commentary_count;
	/**
	 * A new dialog is built each time the share button is tapped; share_cancel dismisses the
	 * latest one.
	 */
	private Dialog   mShareDialog;
	/**
	 * Title followed directly by fulltext, with no separator; filled only when the share dialog is
	 * opened after the detail has loaded, and read by the Sina path.
	 */
	private String   text;
	private EditText input_commentary;
    @Override
    public void setContentView() {
        setContentView(R.layout.item_detail);
    }

    @Override
    public void initWidget() {
        titleleft = (TextView) findViewById(R.id.title_left);
        titleleft.setVisibility(View.VISIBLE);
        titleright = (TextView) findViewById(R.id.title_right);
        titleright.setVisibility(View.VISIBLE);
        titleright.setBackgroundResource(R.drawable.comm_share);
        myweb= (WebView) findViewById(R.id.webview);
        action_commentary_count= (TextView) findViewById(R.id.commentary_count);
        commentary_send= (TextView) findViewById(R.id.commentary_send);
		input_commentary = (EditText) findViewById(R.id.editText_commentary);
        // JavaScript is enabled so the page loaded from fulltext can run its scripts.
        myweb.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void startInvoke() {
        // Must be read before getDetail, which builds its request from this item's ID.
        womenInfo=getIntent().getParcelableExtra("womenitem");
        getDetail();
        titleleft.setOnClickListener(this);
        titleright.setOnClickListener(this);
        action_commentary_count.setOnClickListener(this);
        commentary_send.setOnClickListener(this);
		input_commentary.addTextChangedListener(myTextWatcher);
		input_commentary.setOnFocusChangeListener(this);
		// The reading credit is requested once per startInvoke, and only when logged in.
		if (MlnrApplication.getInstance().isLogin) {
			getIntegral(Constant.getIntegral.YUEDU);
		}
    }

	/**
	 * Keeps the two bottom buttons mutually exclusive: send is shown only while the box has focus
	 * and text, otherwise the comment count is shown.
	 */
	TextWatcher myTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Example: typing "a" in the focused box shows send and hides the count; the
			// setText("") after sending fires this again and restores the count. Whitespace counts
			// as text here, whereas onFocusChange trims.
			if (!TextUtils.isEmpty(s) && input_commentary.hasFocus()) {
				commentary_send.setVisibility(View.VISIBLE);
				action_commentary_count.setVisibility(View.GONE);
			} else {
				commentary_send.setVisibility(View.GONE);
				action_commentary_count.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        switch (v .getId()){
            case R.id.title_left:
            	hideInput(v);
                onBackPressed();
                break;
            case R.id.title_right:
                if (detailInfo!=null) {
                    // Built only when the detail has loaded; if it has not, text keeps any earlier
                    // value, which may still be null.
                    text = new StringBuilder(String.valueOf(detailInfo.getTitle()))
                            .append(detailInfo.getFulltext()).toString();
                }
                // The dialog's buttons are wired back to this same onClick, so the share cases
                // below run from taps inside the dialog.
                mShareDialog = ShareDialog.shareDialog(this);
                mShareDialog.show();
                mShareDialog.findViewById(R.id.friend).setOnClickListener(this);
                mShareDialog.findViewById(R.id.weixin).setOnClickListener(this);
                mShareDialog.findViewById(R.id.sina).setOnClickListener(this);
                mShareDialog.findViewById(R.id.qq).setOnClickListener(this);
                mShareDialog.findViewById(R.id.share_cancel).setOnClickListener(this);
                break;
            case R.id.commentary_count:
                Intent intent_count=new Intent(this,CommentaryActivity.class);
                // The reply list gets the item's ID, title and creation time; its result comes
                // back in onActivityResult.
                intent_count.putExtra("InfoID", womenInfo.getID());
                intent_count.putExtra("Title", womenInfo.getTitle());
                intent_count.putExtra("CreateTime", womenInfo.getCreateTime());
                startActivityForResult(intent_count, 1);
                break;
            case R.id.commentary_send:
                // addComment2 reads the box before it is cleared on the next line; reversing the
                // order would send an empty comment.
                addComment2();
                input_commentary.setText("");
                hideInput(v);
                break;
            case R.id.friend:
                if (detailInfo!=null) {
                    WxLoginShare wxcShare = new WxLoginShare(this);
                    // The share credit is requested as soon as the share is launched, not when it
                    // finishes.
                    wxcShare.shareToMomentsURL(detailInfo.getTitle(), detailInfo.getFulltext());
                    if(MlnrApplication.getInstance().isLogin){
                    	getIntegral(Constant.getIntegral.FENGXIANG);
                    }
                }else {
                    toastPrintShort(this, "暂无分享内容");
                }
                break;
            case R.id.weixin:
                if (detailInfo!=null) {
                    WxLoginShare wxShare = new WxLoginShare(this);
                    wxShare.shareToWeChatURL(detailInfo.getTitle(), detailInfo.getFulltext());
                    if(MlnrApplication.getInstance().isLogin){
                    	getIntegral(Constant.getIntegral.FENGXIANG);
                    }
                }else {
                    toastPrintShort(this, "暂无分享内容");
                }
                break;
            case R.id.sina:
                // This path checks the prepared text rather than detailInfo, so it works only
                // after the share button was tapped with the detail loaded.
                if (text == null) {
                    toastPrintShort(this, "暂无分享内容");
                    break;
                }
                final SinaLoginShare sinaShare = new SinaLoginShare(this);
                // Authorisation must finish before posting; the credit and the success toast run
                // only in the share callback.
                sinaShare.startSinaAuth(new SinaLoginShare.SinaLoginListener() {

                    @Override
                    public void onAuthFinish(Bundle values,
                            Oauth2AccessToken mAccessToken) {
                        sinaShare.shareToWeibo(text, new SinaLoginShare.SinaShareListener() {
                            
                            @Override
                            public void onShareFinish(Status status) {
                            	if(MlnrApplication.getInstance().isLogin){
                                	getIntegral(Constant.getIntegral.FENGXIANG);
                                 }
                            	toastPrintShort(ActionItemDetailActivity.this, "分享成功");
                            }
                        });
                    }
                });
                
                break;
            case R.id.qq:
                if (detailInfo!=null) {
                    QQLoginShare qqShare = new QQLoginShare(this);
                    // Here both the credit and the success toast appear only when the user is
                    // logged in.
                    qqShare.startshareToQzone(detailInfo.getTitle(), detailInfo.getFulltext(), new QQLoginShare.QQShareListener() {
                        
                        @Override
                        public void onShareFinish() {
                            if(MlnrApplication.getInstance().isLogin){
                            	getIntegral(Constant.getIntegral.FENGXIANG);
                            	toastPrintShort(ActionItemDetailActivity.this, "分享成功");
                             }
                        }
                    });
                }else {
                    toastPrintShort(this, "暂无分享内容");
                }
                break;
                
            case R.id.share_cancel:
                // Non-null here, since this button exists only in a dialog created by the share
                // case.
                mShareDialog.dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode: a result of 1 reloads the detail, refreshing
        // the comment count; other codes change nothing.
        switch (resultCode) {
            case 1:
                getDetail();
                break;

            default:
                break;
        }
    }

    /**
     * 获取资讯详情
     */
    private void getDetail() {
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("InfoID", womenInfo.getID());
        HttpInvoke.getInstance().getDetail(this, signParams, new HttpCallBack() {
            @Override
            public void httpResult(int status, String result) {
                // Only a 200 response with success set updates the page; a 200 without success is
                // dropped silently, and other statuses go to httpError.
                if(status== HttpURLConnection.HTTP_OK){
                    Log.d(TAG, "信息详情："+result.toString());
                    ItemDetailBean womenBean=ParseJson.fromJson(result, ItemDetailBean.class);
                    if (womenBean.isSuccess()){
                        detailInfo=womenBean.getInfo();
                        System.out.println("拿到的detailInfo:"+detailInfo.getFulltext());
                        // fulltext is treated as a URL for the WebView, while the share paths pass
                        // the same value as the description.
                        myweb.loadUrl(detailInfo.getFulltext());
                        // Example: an R_Count of 12 shows as "12条".
                        action_commentary_count.setText(new StringBuilder(String.valueOf(detailInfo.getR_Count())).append("条").toString());

                    }
                }else {
                    httpError(status, result);
                }
            }
        });
    }
    /**
     * 发送评论2
     */
    private void addComment2() {
    	// When logged out no request is made, but the caller still clears the box.
    	if (MlnrApplication.getInstance().isLogin) {
    		 comment_context=input_commentary.getText().toString();
    	        System.out.println("评论内容：" + comment_context);
    	        Map<String, String> signParams = new HashMap<String, String>();
    	        signParams.put("InfoID", womenInfo.getID());
    	        signParams.put("UserID", String.valueOf(MlnrApplication.getInstance().getLoginUserID()));
    	        signParams.put("Content", comment_context);
    	        HttpInvoke.getInstance().addComment2(this, signParams, new HttpCallBack() {
    	            @Override
    	            public void httpResult(int status, String result) {
    	                if(status== HttpURLConnection.HTTP_OK){
    	                    Log.d(TAG, "发送评论："+result.toString());
    	                    TagBaseBean baseBean=ParseJson.fromJson(result,TagBaseBean.class);
    	                    if (baseBean.isSuccess()){
							// Credit type "2" is requested, and the count reloaded, only after the
							// server confirms the comment.
							getIntegral(Constant.getIntegral.PINGLUN);
							// Reloading after an accepted comment refreshes the count button with
							// the new total.
							getDetail();
    	                    }
    	                }else {
    	                    httpError(status, result);
    	                }
    	            }
    	        });
		}else {
			toastPrintShort(this, "需要登录");
		}
       
    }

	/**
	 * 获取积分
	 */
    public void getIntegral(String type) {
        // Sends the user ID and a credit type; there is no user-visible feedback, and non-200
        // statuses are only logged.
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("UserID", String.valueOf(MlnrApplication.getInstance().getLoginUserID()));
        signParams.put("Type", type);
        signParams.put("CardNO", "");
        HttpInvoke.getInstance().getIntegral(this, signParams, new HttpCallBack() {
            @Override
            public void httpResult(int status, String result) {
                if(status== HttpURLConnection.HTTP_OK){
                    Log.d(TAG, "getIntegral（）："+result.toString());
                    TagBaseBean baseBean=ParseJson.fromJson(result,TagBaseBean.class);
                    baseBean.isSuccess();
                }else {
                    Log.d(TAG, "getIntegral（）："+status);
                }
            }
        });
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.editText_commentary:
			// Send is shown only when the box gains focus holding non-blank text; e.g. "  " trims
			// to empty and keeps the count visible.
			if (hasFocus && input_commentary.getEditableText().toString().trim().length() > 0) {
				commentary_send.setVisibility(View.VISIBLE);
				action_commentary_count.setVisibility(View.GONE);
			} else {
				commentary_send.setVisibility(View.GONE);
				action_commentary_count.setVisibility(View.VISIBLE);
			}
			// Losing focus also hides the soft keyboard.
			if (!hasFocus) {
				hideInput(v);
			}
			break;
		}
	}


}
