/*
 * Base screen that makes subclasses supply view lookup and listener setup.
 */
package com.lanrarel.logistics.tiaoma;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

	//初始化控件
	public abstract void findView();
	//初始化监听
	public abstract void setupView();
	
}
