/*
 * Base for the app's FragmentActivity screens that fixes the order of setup through three abstract
 * hooks. setContentView runs inside onCreate before the title view is looked up, then initWidget
 * and startInvoke run in onPostCreate. Each instance is registered with AppManager on create and
 * passed to its finishActivity on destroy. Subclasses also get shared helpers for one reused
 * progress dialog, toasts, error messages from JSON responses and hiding the soft keyboard, plus
 * analytics page events on resume and pause.
 */
package com.bratefen.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bratefen.android.R;
import com.bratefen.android.util.AppManager;
import com.bratefen.android.util.MessageUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener {

    private ProgressDialog progressDialog;
    private InputMethodManager imm;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be set before the lookup below; a layout without
        // activity_title_tv leaves titleTv null, which setTitleText tolerates.
        setContentView();
        titleTv = (TextView) findViewById(R.id.activity_title_tv);
        AppManager.getAppManager().addActivity(this);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate comes after onCreate and onStart, so both hooks see the full layout, and
        // startInvoke runs after widgets are set up.
        initWidget();
        startInvoke();
    }

    @Override
    protected void onResume() {
        super.onResume();
		// Every subclass reports the same page name here and in onPause, so each start is matched
		// by an end with that name.
		MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(BaseActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); 
        MobclickAgent.onPause(BaseActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Only the title button id is handled and acts as back navigation; other ids fall through,
        // so a subclass listening to more views must override this.
        switch (v.getId()) {
            case R.id.activity_title_btn:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    public void setTitleText(String str) {
        if (titleTv != null && !TextUtils.isEmpty(str)) {
            titleTv.setText(str);
        }
    }

    public void setTitleText(int strId) {
        // -1 means no title; any other id is resolved and passed to the string overload, which
        // also skips empty text.
        if (strId != -1) {
            setTitleText(getString(strId));
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait));
    }

    protected void showProgressDialog(int strResId) {
        showProgressDialog(getString(strResId));
    }

    protected void showProgressDialog(String message) {
        // The dialog is created once and reused; each call resets title, message and the
        // non-cancelable flag, so callers must close it with dismissProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(null);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void httpError(int statusCode, String json) {
        toastPrintShort(this, getString(R.string.network_error));
    }

    /**
     * Reads Info.Message from the error JSON; a message containing "code error" is replaced by a
     * fixed text, and malformed JSON or a missing key only prints a stack trace, with no toast.
     */
    public void msgError(String json) {
        try {
            String message = new JSONObject(json).getJSONObject("Info").getString("Message");
            if (message.contains("code error")) {
                toastPrintShort(this, "验证码错误");
            } else {
                toastPrintShort(this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected static void toastPrintShort(Context context, String message) {
        MessageUtil.toastPrint(context, message, Toast.LENGTH_SHORT);
    }

    protected static void showMessageDialog(Context context, String message) {
        MessageUtil.showMessage(context, message);
    }

    /**
     * Unlike the static string overloads, this one needs the instance to resolve the resource id
     * with getString.
     */
    protected void toastPrintShort(Context context, int resID) {
        MessageUtil.toastPrint(context, getString(resID),
                Toast.LENGTH_SHORT);
    }

    public abstract void setContentView();

    public abstract void initWidget();

    public abstract void startInvoke();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
    
	/**
	 * 关闭软键盘
	 */
	public void hideInput(View view){
		// imm is assigned in onCreate, so this must not run before it.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
