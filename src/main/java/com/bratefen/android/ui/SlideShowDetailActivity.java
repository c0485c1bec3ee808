package com.bratefen.android.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratefen.android.R;
import com.bratefen.android.base.BaseActivity;

import java.util.List;

/**
 * 轮播广告详细信息
 * 
 */

@SuppressLint("NewApi")
public class SlideShowDetailActivity extends BaseActivity {

	private static final String TAG = "SlideShowDetailActivity";
	
	private TextView titleleft;
	private WebView myweb;
	private String myLink;
	private boolean isAppRunning=false;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_slideshowdetail);
		myLink = getIntent().getStringExtra("Link");
	}

	@Override
	public void initWidget() {
		initView();
	}

	@Override
	public void startInvoke() {
		titleleft.setOnClickListener(this);
		// Shows the page passed in the "Link" extra.
		myweb.loadUrl(myLink);
	}

	private void initView() {
		titleleft = (TextView) findViewById(R.id.title_left);
		titleleft.setVisibility(View.VISIBLE);
		myweb = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Back goes through the running-task check instead of straight to onBackPressed.
			appIsRunning();
			break;
		default:
			break;
		}
	}
	
	 /**  
     * 判断当前应用程序处于前台还是后台  
     */  
   
    private void appIsRunning(){
    	
    	 ActivityManager am = (ActivityManager) SlideShowDetailActivity.this.getSystemService(ACTIVITY_SERVICE); 
    	 
        // At most 100 tasks are read. On newer Android versions this call returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
       
        String MY_PKG_NAME = "com.bratefen.android";  
        for (ActivityManager.RunningTaskInfo info : list) {  
            // A task counts when either its top or its base activity belongs to this package and
            // it holds another screen besides this one.
            if ((info.topActivity.getPackageName().equals(MY_PKG_NAME) ||  
                    info.baseActivity.getPackageName().equals(MY_PKG_NAME)) && info.numActivities > 1) {  
                isAppRunning = true;      
                Log.i(TAG, info.topActivity.getPackageName() + " info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());  
                break;  
            }  
        }  
        // If no such task exists, HomeActivity is started explicitly and this screen finishes, so
        // back leads into the app even when this screen was opened alone.
        if(!isAppRunning){
        	Intent intent = new Intent(Intent.ACTION_MAIN);
        	ComponentName cn= new ComponentName("com.bratefen.android", 	"com.bratefen.android.ui.HomeActivity");
        	intent.setComponent(cn);
        	startActivity(intent);
        	finish();
        }else{
        	onBackPressed();
        }
    }
	
	
}
