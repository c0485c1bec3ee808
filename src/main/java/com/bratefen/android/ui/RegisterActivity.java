/*
 * Drives registration: a phone number, name, SMS code and password are checked and posted through
 * HttpInvoke, and a successful reply opens PersonCenterActivity. The get-code button starts a
 * 60-second countdown whose deadline is kept in the "remainTime" preferences. initWidget restarts
 * the countdown from that saved deadline, so reopening the screen keeps the button locked until it
 * passes. RemainTime disables the button while it ticks and enables it again at the end, and
 * onDestroy cancels it.
 */
package com.bratefen.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.bean.TagBaseBean;
import com.bratefen.android.bean.UserBaseBean;
import com.bratefen.android.constant.Constant;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
	protected static final String TAG = "RegisterActivity";
	private TextView tv_back;//返回按钮
	private TextView activity_title_tv;//标题
	private Button reg_getcode_btn;//获取验证码
	private Button reg_btn;//注册
	private String code;//验证码
	private String psd;//密码
	private String name;//用户名
	private String phone;//手机号
	private Intent intent;//用于跳转页面
	private RemainTime remainTime;//验证码倒计时
	private SharedPreferences sp;
	private SharedPreferences.Editor et;  
	/**
	 * An absolute deadline in epoch milliseconds, set to now plus 60000 at the last code request.
	 */
	private long nextTime;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initWidget() {
		tv_back = (TextView) findViewById(R.id.activity_title_btn);
		activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
		activity_title_tv.setText(R.string.tv_reg_top);
		reg_btn = (Button) findViewById(R.id.reg);
		reg_getcode_btn = (Button) findViewById(R.id.reg_getcode_btn);
		//获取验证码的时间倒计时控件
		sp = getSharedPreferences("remainTime", MODE_PRIVATE);  
	    et = sp.edit();
	    // The remaining time is the saved deadline minus now. A deadline 25 s ahead gives a 25000
	    // ms countdown. With no deadline saved, or one already past, the value is zero or
	    // negative, so the timer finishes at once and leaves the button enabled.
	    remainTime = new RemainTime(sp.getLong("nextTime", 0) - System.currentTimeMillis(), 1000);
	    remainTime.start();
	}

	@Override
	public void startInvoke() {
		tv_back.setOnClickListener(this);
		reg_btn.setOnClickListener(this);
		reg_getcode_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_getcode_btn://发送短信，获取验证码
			phone = ((EditText) findViewById(R.id.reg_phone)).getEditableText().toString().trim();
			if(LoginUtil.IsHandset(phone)){
				// The deadline is committed before the timer is built, and the timer reads it
				// back, so the countdown starts at about 60000 ms.
				nextTime = System.currentTimeMillis() + 60000;
				et.putLong("nextTime",nextTime).commit();
				remainTime = new RemainTime(sp.getLong("nextTime", 0) - System.currentTimeMillis(), 1000);
				remainTime.start();
				// A code is requested only for a number that LoginUtil.IsHandset accepts.
				getCode(phone);
			}else{
				toastPrintShort(this, "请输入正确的手机号码");
			}
			break;
		case R.id.reg:
			reg();
			break;
		case R.id.activity_title_btn:
			hideInput(v);
			onBackPressed();
			break;

		default:
			break;
		}
	}
	/**
	 * 会员注册
	 * 获取控件中输入的内容
	 */
	private void reg() {
		phone = ((EditText) findViewById(R.id.reg_phone)).getEditableText().toString().trim();;
		name = ((EditText) findViewById(R.id.reg_name)).getEditableText().toString().trim();
		code = ((EditText) findViewById(R.id.reg_code_edit)).getEditableText().toString().trim();
		psd = ((EditText) findViewById(R.id.reg_password)).getEditableText().toString().trim();
		
		// The checks stop at the first failure: a valid phone, a non-empty name, a code of exactly
		// six characters, then a password that is non-empty and at least six characters long.
		if(!LoginUtil.IsHandset(phone)){
			toastPrintShort(this, "请输入正确的手机号码");
		}else if(TextUtils.isEmpty(name)){
			toastPrintShort(this, "请输入用户名");
		}else if(code.length()!=6){
			toastPrintShort(this, "请输入收到的验证码");
		}else if(psd.length()==0){
			toastPrintShort(this, "请输入密码");
		}else if(psd.length()<6){
			toastPrintShort(this, getString(R.string.pw_length));
		}else{
			//信息合法，则请求接口，提交信息
			userReg(phone, name, code, psd);
		}
	}
	
	/**
	 * 会员注册接口 从私有方法向服务端发送请求
	 */
	private void userReg(String phone, String name, String code, String psd) {
		Map<String,String> signParams = new HashMap<String,String>();
		// The phone number is sent as UserName, which matches the login form, where the name is
		// also checked with IsHandset.
		signParams.put("UserName", phone);
		signParams.put("Password", psd);
		signParams.put("SmsCode", code);
		signParams.put("Name", name);
		HttpInvoke.getInstance().userReg(this,signParams,new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					Log.d( TAG, "用户注册" + json.toString());
					UserBaseBean base = ParseJson.fromJson(json, UserBaseBean.class);
					// On success a new PersonCenterActivity is started and the rest of the reply
					// is not used here.
					if (base.isSuccess()) {
						//跳转到个人中心登录页面
						intent = new Intent(RegisterActivity.this,PersonCenterActivity.class);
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
	
	private void getCode(String phone){
		Map<String,String> signParams = new HashMap<String,String>();
		signParams.put("Mobile", phone);
		// The type marks the SMS as a registration code. Only a failure reported in the body gives
		// a toast; success is silent.
		signParams.put("Type", Constant.getCode.REGISTER);//获取短信验证码类型
		HttpInvoke.getInstance().sendMessage(this,signParams,new HttpCallBack() {
				@Override
				public void httpResult(int statusCode, String json) {
					if (statusCode == 200) {
						Log.d( TAG, "发送短信" + json.toString());
						TagBaseBean base = ParseJson.fromJson(json, TagBaseBean.class);
						if (!base.isSuccess()) {
							toastPrintShort(RegisterActivity.this, "发送失败");
						}
					} else {
						httpError(statusCode, json);
					}
				}
			});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled so later ticks do not touch this destroyed activity's button.
		remainTime.cancel();
	}

	/**
	 * 获取验证码的倒计时
	 *
	 */
	class RemainTime extends CountDownTimer {
		public RemainTime(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick. Integer division floors the seconds
			// shown: 59999 ms left shows 59.
			reg_getcode_btn.setClickable(false);
			reg_getcode_btn.setText(getString(R.string.wait) + millisUntilFinished / 1000+ getString(R.string.second));
		}
		@Override
		public void onFinish() {
			// Enables the button again when the time runs out, including a timer started with no
			// time left.
			reg_getcode_btn.setClickable(true);
			reg_getcode_btn.setText(getResources().getString(R.string.btn_get_code));
			et.putLong("time", 0).commit();
		}
}
}
