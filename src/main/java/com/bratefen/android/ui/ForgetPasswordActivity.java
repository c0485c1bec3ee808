/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the number with a six-character code. When the server accepts them, both values are
 * forwarded to SetNewPasswordActivity as extras. Asking for a code also starts the inner countdown
 * timer, which keeps the code button disabled and relabelled until it finishes, and onDestroy
 * cancels it so no tick touches a destroyed screen. Both requests go through HttpInvoke callbacks
 * that check the HTTP status first, then the parsed success flag, and pass failures to the base
 * class handlers.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity {
	protected static final String TAG = "ForgetPasswordActivity";
	
	private TextView titleleft;
	private TextView titlecenter;
	
	private Button forget_getcode;
	private Button forget_next;
	
	private String code;
	private String name;
	/**
	 * Absolute deadline in milliseconds, used only to work out the countdown length.
	 */
	private long nextTime;
	
	private RemainTime remainTime;
	
	private Intent intent;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forget_psd);
	}

	@Override
	public void initWidget() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText("忘记密码");
		
		forget_next = (Button) findViewById(R.id.forget_next);
		forget_getcode = (Button) findViewById(R.id.forget_getcode);
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		forget_next.setOnClickListener(this);
		forget_getcode.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_next:
			// Both inputs are trimmed, so surrounding spaces neither fail validation nor reach the
			// server.
			name = ((EditText) findViewById(R.id.forget_ph)).getEditableText().toString().trim();
			code = ((EditText) findViewById(R.id.forget_code)).getEditableText().toString().trim();
			
			// The phone number is checked first, so a bad number is reported even when the code is
			// also wrong; the code must then be exactly six characters, and "12345" is rejected.
			if (!LoginUtil.IsHandset(name)) {
				toastPrintShort(ForgetPasswordActivity.this, "请输入正确的手机号码");
			}else if(code.length() != 6){
				toastPrintShort(ForgetPasswordActivity.this, "请输入收到的验证码");
			}else {
				findPassword(name, code);
			}
			break;
		case R.id.forget_getcode:
			name = ((EditText) findViewById(R.id.forget_ph)).getEditableText().toString().trim();
			
			if (!LoginUtil.IsHandset(name)) {
				toastPrintShort(ForgetPasswordActivity.this, "请输入正确的手机号码");
			}else {
				// The deadline minus the current time gives about 60000 ms; with a 1000 ms
				// interval the label counts whole seconds down from about 59, since 59999 / 1000 =
				// 59.
				nextTime = System.currentTimeMillis() + 60*1000;
				remainTime = new RemainTime(nextTime - System.currentTimeMillis(),1000);
				// Once started, the ticks make the button unclickable, which blocks repeat
				// requests until onFinish restores it.
				remainTime.start();
				
				// The countdown runs even if this request later fails, so the user waits out the
				// full minute before asking again.
				getCode(name);
			}
			
			break;
		case R.id.title_left:
			onBackPressed();
			hideInput(v);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void getCode(String phone) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("Mobile", phone);
		signParams.put("Type", Constant.getCode.PASSWORD);
		HttpInvoke.getInstance().sendMessage(this, signParams, new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					TagBaseBean result = ParseJson.fromJson(json, TagBaseBean.class);
					// Success is only logged; the user sees no message that the SMS was sent.
					if (result.isSuccess()) {
						Log.d(TAG, "发送短信" + json.toString());
					} else {
						msgError(json);
					}
				} else {
					httpError(statusCode, json);
				}
			}
		});
	}
	
	@SuppressWarnings("rawtypes")
	private void findPassword(String name, String code) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserName", name);
		signParams.put("SmsCode", code);
		HttpInvoke.getInstance().forgetfindPassword(this, signParams, new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d(TAG, "找回密码第一步" + json.toString());
					TagBaseBean result = ParseJson.fromJson(json, TagBaseBean.class);
					if (result.isSuccess()) {
						
						// Passes the verified number and code on, so the next screen can send them
						// again with the new password.
						intent = new Intent(ForgetPasswordActivity.this,SetNewPasswordActivity.class);
						intent.putExtra("UserName", name);
						intent.putExtra("SmsCode", code);
						startActivity(intent);
						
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
	 * Drives the code button during the wait: it disables the button on each tick and re-enables
	 * and relabels it when time runs out.
	 */
	class RemainTime extends CountDownTimer {

		public RemainTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's label and clickability when the countdown ends, so a new code
			// can be requested.
			forget_getcode.setClickable(true);
			forget_getcode.setText(getResources().getString(R.string.btn_get_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Disabling on every tick keeps the button locked throughout; 42500 ms left shows 42
			// between the wait and second strings.
			forget_getcode.setClickable(false);
			forget_getcode.setText(getString(R.string.wait) + millisUntilFinished / 1000 + getString(R.string.second));
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever requested, hence the check before cancelling.
        if (remainTime != null) {
            remainTime.cancel();
        }
    }
}
