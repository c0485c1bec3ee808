/*
 * Settings screen with links for binding a phone, changing the password and viewing the guide,
 * plus cache clearing and a version check. The account rows in ll_user_set are shown only when a
 * user is logged in. The cache size is measured once in initWidget and replaced by a fixed label
 * after clearing. The version check shows a progress dialog, asks the server for the current
 * version and compares its string with the installed versionName.
 */
package com.bratefen.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;
import com.bratefen.android.base.MlnrApplication;
import com.bratefen.android.bean.VersionBaseBean;
import com.bratefen.android.bean.VersionBean;
import com.bratefen.android.net.HttpCallBack;
import com.bratefen.android.net.HttpInvoke;
import com.bratefen.android.net.ParseJson;
import com.bratefen.android.util.DataCleanManager;
import com.bratefen.android.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SetupActivity extends BaseActivity {

	protected static final String TAG = "SetupActivity";
	private RelativeLayout  rl_bind_ph, rl_change_psd, check_version, clear_cache, guide;
	
	private TextView cache_size, titleleft, titlecenter;
	private Intent intent;
	private int curVersionCode;
	private String curVersionName;
	/**
	 * Label for the measured cache size; getCache overwrites it only when the measured total is
	 * above zero.
	 */
	private String cacheSize = "0KB";
	private ProgressDialog pd;
	private VersionBean newVersion;
	private LinearLayout ll_user_set;
	
	private boolean isLogin=false;
	
	@Override
	public void setContentView() {
		 setContentView(R.layout.activity_setup);
	}

	
	@Override
	public void initWidget() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		titlecenter = (TextView) findViewById(R.id.title_center);
		titlecenter.setVisibility(View.VISIBLE);
		titlecenter.setText(R.string.tv_set_top);

		ll_user_set = (LinearLayout) findViewById(R.id.ll_user_set);
		// This is the only place its visibility is set; when logged out it keeps the visibility
		// given in the layout.
		if (MlnrApplication.getInstance().isLogin) {
			ll_user_set.setVisibility(View.VISIBLE);
		}
		   
		rl_bind_ph = (RelativeLayout) findViewById(R.id.rl_bind_ph);
		rl_change_psd = (RelativeLayout) findViewById(R.id.rl_change_psd);
		check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		clear_cache = (RelativeLayout) findViewById(R.id.rl_cache);
		guide = (RelativeLayout) findViewById(R.id.guide);
		cache_size = (TextView) findViewById(R.id.cache_size);

		cacheSize = getCache();
		cache_size.setText(cacheSize);
	}

	

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		rl_bind_ph.setOnClickListener(this);
		rl_change_psd.setOnClickListener(this);
		check_version.setOnClickListener(this);
		clear_cache.setOnClickListener(this);
		guide.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		// 绑定手机
		case R.id.rl_bind_ph:
			intent = new Intent(SetupActivity.this, BindPhoneActivity.class);
			startActivity(intent);
			break;
			
		// 修改密码
		case R.id.rl_change_psd:
			intent = new Intent(SetupActivity.this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		
		//检测更新
		case R.id.rl_check_version:
			// The dialog is dismissed in both status branches of the version callback.
			showProgressDialog();
			versionCheck();
			break;

		case R.id.rl_cache:
			// Wipes the external and internal cache directories, the files directory and the
			// databases, so saved data in those areas is removed along with the cache.
			DataCleanManager.cleanExternalCache(SetupActivity.this);
			DataCleanManager.cleanInternalCache(SetupActivity.this);
			DataCleanManager.cleanFiles(SetupActivity.this);
			DataCleanManager.cleanDatabases(SetupActivity.this);
			cacheSize = getCache();
			// A fixed text is shown here rather than getCache's result, because getCache keeps its
			// earlier value whenever the measured total is 0.
			cache_size.setText("0Kb");
			toastPrintShort(SetupActivity.this, "缓存清理成功");
			break;
		
		case R.id.guide:
			intent = new Intent(SetupActivity.this, GuideActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Adds up the sizes of the internal files directory, the internal cache and the external
	 * cache, then formats the sum. Example: if all three total 0 bytes, cacheSize stays as it was
	 * ("0KB" on first use); any positive total is replaced by FileUtils's formatted string.
	 */
	private String getCache() {
		long fileSize = 0;
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();
		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		File externalCacheDir = getExternalCacheDir();
		fileSize += FileUtils.getDirSize(externalCacheDir);
		if (fileSize > 0)
			cacheSize = FileUtils.formatFileSize(fileSize);
		return cacheSize;
	}
	
	
	
	/**
	 * 检测是否有新版本
	 * 
	 */
	private void versionCheck() {
		// The version request carries no parameters.
		Map<String, String> signParams = new HashMap<String, String>();
		
		HttpInvoke.getInstance().getVersion(SetupActivity.this, signParams, new HttpCallBack() {
			
			@Override
			public void httpResult(int statusCode, String json) {
				if (statusCode == 200) {
					// Dismissed before parsing, so the dialog also closes when the body reports
					// failure.
					dismissProgressDialog();
					Log.d(TAG, json.toString());
					VersionBaseBean base = ParseJson.fromJson(json, VersionBaseBean.class);
					if (base.isSuccess()) {
						newVersion = base.getInfo();
						try {
							// If the package lookup throws, curVersionName stays unset, so the
							// equals check below is false and a new version is reported.
							PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
							curVersionCode = info.versionCode;
							curVersionName = info.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// Only the versionName string is compared with the server's version. When
						// they match a dialog says so; any other value is shown as a new version.
						if (newVersion.getVersion().equals(curVersionName)) {
							showMessageDialog(SetupActivity.this, "无新版本更新");
						} else {
							showMessageDialog(SetupActivity.this, "发现新版本：" + newVersion.getVersion());
						}
						
					}
				} else {
					httpError(statusCode, json);
					dismissProgressDialog();
				}
			}
		});
	}

	
}
