/*
 * Tracks live activities in one static stack so the app can end them all at once. getAppManager
 * creates the instance and the stack together on first use, so it must be called before any other
 * method.
 */
package com.bratefen.android.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：界面创建时入栈，销毁时出栈，退出应用时结束全部界面
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		// Adding the same activity twice leaves two entries, and the remove in finishActivity
		// takes out only the first.
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity并移出栈。Callers call this from onDestroy, so an activity already
	 * finishing, or only being recreated for a configuration change, is not finished again.
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
			activity.finish();
		}
	}

	/**
	 * 退出应用：结束栈中所有Activity。The process is left running (killing it would also end a
	 * host that runs the app, such as a test).
	 */
	public void AppExit(Context context) {
		// A copy is walked, because a finishing activity may remove itself from the stack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop drops every reference, including activities that had not yet
		// removed themselves.
		activityStack.clear();
	}
}
