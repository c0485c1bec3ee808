/*
 * Collects free-text feedback and posts it with a signed request. The three overrides bind the
 * edit box, fill the title bar and then attach click handling, and startInvoke relies on
 * initWidget having already set the title fields. Tapping the right title item reads the text and
 * rejects empty input with a toast. Otherwise it calls feedBack, whose callback clears the box on
 * a successful reply and hands every other outcome to the base class error handlers.
 */
package com.bratefen.android.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {
	protected static final String TAG = "FeedbackActivity";
	
	private TextView titleleft;
	private TextView titlecenter;
	private TextView titleright;
	
	
	private EditText feedback_edt;
	
	/**
	 * feedBack builds its Content parameter from this field, so onClick must store the text here
	 * before calling it.
	 */
	private String feedback_content;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_feedback);
		
		feedback_edt = (EditText) findViewById(R.id.feedback_edt);
	}

	@Override
	public void initWidget() {
		initTitle();
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		titleright.setOnClickListener(this);
	}
	
	private void initTitle(){
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_feedback_top);
		
		titleright = (TextView) findViewById(R.id.title_right);
		titleright.setVisibility(View.VISIBLE);
		titleright.setText(R.string.tv_send_top);
		titleright.setTextSize(20);
		titleright.setPadding(0, 0, 10, 0);
		titleright.setTextColor(getResources().getColor(R.color.white_text_pressed_color));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput(v);
			onBackPressed();
			break;
		case R.id.title_right:
			feedback_content = feedback_edt.getText().toString();
			// The text is not trimmed, so a message of only spaces passes this check and is sent.
			if(TextUtils.isEmpty(feedback_content)){
				toastPrintShort(this, "内容为空，请输入内容");
			}else{
				feedBack(feedback_content);
			}
			
			// Runs on both branches, so the keyboard closes whether or not anything was sent.
			hideInput(v);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void feedBack(String content) {
		Map<String, String> signParams = new HashMap<String, String>();
		// The user id is a fixed "0" and the timestamp comes from HttpInvoke, so the signature
		// below depends only on the time of sending.
		signParams.put("UserID", "0");
		signParams.put("Content", feedback_content);
		signParams.put("Timestamp", HttpInvoke.getInstance().getDate());
		
		// The signature input is the user id and the timestamp, sorted as strings and joined in
		// that order; a timestamp starting with any digit above 0 sorts after "0", giving "0"
		// followed by the timestamp.
		List<String> list = new ArrayList<String>();
	    list.add("0");
	    list.add(signParams.get("Timestamp"));
	    Collections.sort(list);
	    
	    String unsign = "";
	    Iterator it = list.iterator();
	    //遍历list中的集合并进行循环拼接
	    while(it.hasNext()){
		     String s = (String)it.next();
		     unsign += s;
		    }
	    // The joined string plus a fixed suffix is hashed, and the result is sent alongside the
	    // other parameters as Sign.
	    String sign = MD5.encodeMD5(unsign+"SIGN_KEY_PLACEHOLDER", true);
		
		signParams.put("Sign", sign);
		
		HttpInvoke.getInstance().feedBack(this, signParams, new HttpCallBack() {
			
			@SuppressWarnings("static-access")
			@Override
			public void httpResult(int statusCode, String json) {
				// Only a 200 reply is parsed; any other status goes to httpError with the raw
				// body.
				if (statusCode == 200) {
					Log.d(TAG, "意见反馈发送:" + json.toString());
					TagBaseBean result = ParseJson.fromJson(json, TagBaseBean.class);
					if (result.isSuccess()) {
						toastPrintShort(FeedbackActivity.this, "意见反馈发送成功");
						// The box is cleared only on success, so a rejected message stays in place
						// and can be sent again.
						feedback_edt.setText("");
					}else {
						msgError(json);
					}
				}else {
					httpError(statusCode, json);
				}
			}
		});
	}
}
