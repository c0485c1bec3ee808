/*
 * Shows the landing menu of four tiles. On creation it registers with AppManager, wires the tiles
 * and prefetches tag lists for types 0 to 2 into SharedPreferences. Tapping the read or me tile
 * prepares an intent, for IndexActivity opened on its life tab or for PersonCenterActivity, then
 * rotates that tile around its centre and starts the target only when the animation ends. The back
 * key asks for confirmation before AppManager exits the app, and MobclickAgent tracks page and
 * session time in onResume and onPause.
 */
package com.bratefen.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bratefen.android.R;
import com.bratefen.android.bean.AllTagBaseBean;
import com.bratefen.android.common.RotateAnimation;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.AppManager;
import com.bratefen.android.util.SharedPreferencesDao;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends Activity implements View.OnClickListener,RotateAnimation.InterpolatedTimeListener  {
	protected static final String TAG = "HomeActivity";

	private Intent intent;

	private RelativeLayout talk;
	private RelativeLayout listen;
	private RelativeLayout read;
	private RelativeLayout me;

	/**
	 * Set true on every click and cleared once the animation passes halfway; nothing else in this
	 * class reads it.
	 */
	private boolean enableRefresh;
	/**
	 * Set to 1 for read and 4 for me, and never read here.
	 */
	private int currentClickid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		AppManager.getAppManager().addActivity(this);
		initRelativeLayout();

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd, which keeps each start and
        // end paired.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
      	MobclickAgent.onPause(this);
    }

	private void initRelativeLayout() {
		talk = (RelativeLayout) findViewById(R.id.talk);
		listen = (RelativeLayout) findViewById(R.id.listen);
		read = (RelativeLayout) findViewById(R.id.read);
		me = (RelativeLayout) findViewById(R.id.me);

		talk.setOnClickListener(this);
		listen.setOnClickListener(this);
		read.setOnClickListener(this);
		me.setOnClickListener(this);
		
		// 预先拉取各类标签并缓存
		for (int i = 0; i < 3; i++) {
			// The three requests run independently and may return in any order; each response is
			// saved under its own key, so ordering does not matter.
			getTagAndSave(i);
		}
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		if (enableRefresh && interpolatedTime > 0.5f) {
			enableRefresh = false;
		}
	}

	@Override
	public void onClick(View v) {

		enableRefresh = true;
		
		// The pivot stays at 0,0 for the talk and listen tiles, which set no intent and start no
		// animation.
		float cX = 0;
		float cY = 0;

		if (v == read) {
			// The pivot is the tile's centre: a 200×120 tile rotates about (100, 60).
			cX = read.getWidth() / 2f;
			cY = read.getHeight() / 2f;
			currentClickid = 1;
			intent = new Intent(HomeActivity.this,IndexActivity.class);
			intent.putExtra("tag", IndexActivity.BOTTOM_LIFE);
		} else if (v == talk) {

		} else if (v == listen) {

		} else if (v == me) {
			cX = me.getWidth() / 2f;
			cY = me.getHeight() / 2f;
			currentClickid = 4;
			intent = new Intent(HomeActivity.this,PersonCenterActivity.class);
		}

		RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
		rotateAnim.setInterpolatedTimeListener(this);
		rotateAnim.setFillAfter(true);
		
		// Only the read and me tiles run the animation, so only they ever reach onAnimationEnd and
		// launch a screen.
		if (v == read) {
			read.startAnimation(rotateAnim);
		} else if (v == me) {
			me.startAnimation(rotateAnim);
		}

		rotateAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Launching here rather than in onClick lets the rotation finish first; it uses
				// the intent field set by the click.
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of zero stops a held key from stacking dialogs, and skipping
		// super keeps back from finishing this screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			quit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void quit() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("您确定要退出应用?");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Analytics is told the process is ending before AppExit closes the app.
				MobclickAgent.onKillProcess(HomeActivity.this);
				AppManager.getAppManager().AppExit(HomeActivity.this);
			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	@SuppressWarnings("rawtypes")
	private void getTagAndSave(final int type) {
		Map<String, String> signParams = new HashMap<String, String>();
		signParams.put("Type", type+"");
		HttpInvoke.getInstance().getTag(HomeActivity.this, signParams, new HttpCallBack() {
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					AllTagBaseBean result = ParseJson.fromJson(json, AllTagBaseBean.class);
					if (result.isSuccess()) {
						// The raw JSON is cached rather than the parsed bean, under keys such as
						// "tags1", so readers must parse it again.
						SharedPreferencesDao.writeSPByKey(HomeActivity.this, "tags"+type, json);
					} else {
						// On failure only a log line is written, and any previously cached value
						// for this type is left in place.
						Log.d(TAG, "后台返回:" + json.toString());
					}
				} else {
					Log.d(TAG, getString(R.string.network_error));
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from AppManager before super runs its teardown.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
