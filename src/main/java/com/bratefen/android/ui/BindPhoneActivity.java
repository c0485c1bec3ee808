/*
 * Rebinds the logged-in account to a new mobile number in two server steps: requesting an SMS code
 * for the number, then submitting the number with that code. Requesting a code starts a 60-second
 * countdown that keeps the code button unclickable and shows the seconds left, and onDestroy
 * cancels it. Submitting checks the number with LoginUtil and requires a six-character code. On
 * success the user is toasted, the login flag is cleared and the personal centre is opened.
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
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.LoginUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity {

	protected static final String TAG = "BindPhoneActivity";
	/**
	 * Null until a code is first requested; replaced by a new timer on each valid request.
	 */
	private RemainTime remainTime;
	private TextView titleleft;
	private TextView titlecenter;
	private String newPhone;
	private String code;
	/**
	 * Absolute deadline in epoch milliseconds; only used to derive the timer length.
	 */
	private long nextTime;
	private Button bindph_complect;
	private Button bindph_getcode;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bind_ph);
	}

	@Override
	public void initWidget() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_bind_ph_top);
		bindph_getcode = (Button) findViewById(R.id.bindph_getcode);
		bindph_complect = (Button) findViewById(R.id.bindph_complect);
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		bindph_getcode.setOnClickListener(this);
		bindph_complect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			hideInput(v);
			onBackPressed();
			break;
		case R.id.bindph_getcode:
			newPhone = ((EditText) findViewById(R.id.bind_new_ph)).getEditableText().toString().trim();
			if (LoginUtil.IsHandset(newPhone)) {
				// Example: now + 60 000 ms minus a slightly later now gives just under 60 000 ms,
				// ticking every 1 000 ms; the timer starts before the server replies, so the
				// button is locked even if sending fails.
				nextTime = System.currentTimeMillis() + 60 * 1000;
				remainTime = new RemainTime(nextTime - System.currentTimeMillis(), 1000);
				remainTime.start();
				getCode(newPhone);
			}else {
				toastPrintShort(this, "请输入正确的手机号码");
			}
			break;
		case R.id.bindph_complect:
			newPhone = ((EditText) findViewById(R.id.bind_new_ph)).getEditableText().toString().trim();
			code = ((EditText) findViewById(R.id.bind_code)).getEditableText().toString().trim();
			if (!LoginUtil.IsHandset(newPhone)) {
				toastPrintShort(this, "请输入正确的手机号码");
			}else if (code.length() != 6) {
				toastPrintShort(this, "请输入收到的验证码");
			}else{
				//验证成功提交
				bindPhone(newPhone, code);
				hideInput(v);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 获取验证码
	 */
	private void getCode(String mobile) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("Mobile", mobile);
		signParams.put("Type", Constant.getCode.CHANGE);
		HttpInvoke.getInstance().sendMessage(this, signParams,
				new HttpCallBack() {

					@Override
					public void httpResult(int status, String result) {
						if(status== HttpURLConnection.HTTP_OK){
							Log.d(TAG, "发送短信"+result.toString());
							TagBaseBean base=ParseJson.fromJson(result, TagBaseBean.class);
							// A successful send is silent; a refused one passes the raw body to
							// msgError.
							if (!base.isSuccess()) {
								msgError(result);
							}
						}else {
							httpError(status, result);
						}
						
					}

				});
	}
	
	/**
	 * 绑定手机
	 * @param newPh
	 * @param code
	 */
	private void bindPhone(String newPh, String code) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("UserID", MlnrApplication.getInstance().getLoginUserID());
		signParams.put("SmsCode", code);
		signParams.put("NewMobile", newPh);
		HttpInvoke.getInstance().bindPhone(this, signParams,
				new HttpCallBack() {

					@Override
					public void httpResult(int status, String result) {
						if(status== HttpURLConnection.HTTP_OK){
							Log.d(TAG, "换绑手机"+result.toString());
							TagBaseBean base=ParseJson.fromJson(result, TagBaseBean.class);
							if (base.isSuccess()) {
								//弹出绑定成功,调整到个人中心
								toastPrintShort(BindPhoneActivity.this, "换绑成功");
								// Clearing the flag after a rebind means later screens treat the
								// user as logged out.
								MlnrApplication.getInstance().isLogin = false;
								// The personal centre is opened on top; this activity is not
								// finished.
								Intent intent = new Intent(BindPhoneActivity.this, PersonCenterActivity.class);
								startActivity(intent);
							}else {
								msgError(result);
							}
						}else {
							httpError(status, result);
						}
						
					}

				});
	}
	
	/**
	 * 防止Activity被回收，导致计时器没被清除出现错误
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null if no code was ever requested.
		if (remainTime != null) {
			remainTime.cancel();
		}
	}

	/**
	 * 计时器
	 * */
	class RemainTime extends CountDownTimer {

		public RemainTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 45 300 ms left shows 45, by integer division, between the wait and seconds
			// strings.
			bindph_getcode.setClickable(false);
			bindph_getcode.setText(getString(R.string.wait)
					+ millisUntilFinished / 1000 + getString(R.string.second));
		}

		@Override
		public void onFinish() {
			bindph_getcode.setClickable(true);
			bindph_getcode.setText(getResources().getString(R.string.btn_get_code));
		}
	}
}
