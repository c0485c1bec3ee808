// Stand-in for the Baidu Frontia push SDK's application class: a plain Application, its setup does nothing.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	public void initFrontiaApplication(Context context) {
	}
}
