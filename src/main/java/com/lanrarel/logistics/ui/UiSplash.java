/*
 * Splash screen that stores the display size in C and reads the installed version name. After 1.5
 * seconds it opens UiLogin and finishes itself.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanrarel.logistics.BaseApp;
import com.lanrarel.logistics.C;
import com.lanrarel.logistics.R;

public class UiSplash extends Activity
{
	/**
	 * Stays null if the package lookup throws.
	 */
	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_splash);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Width and height are in pixels for the current orientation of the default display.
		C.displayWidth = dm.widthPixels;  
		C.displayHeight = dm.heightPixels;
		
		try
		{
			PackageManager manager = BaseApp.getContext().getPackageManager();  
			PackageInfo info = manager.getPackageInfo("com.lanrarel.logistics", 0);  
			versionName = info.versionName;
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// The callback runs on the main thread after 1500 ms. Finishing here keeps back navigation
		// from returning to the splash.
		new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				UiSplash.this.startActivity(new Intent(UiSplash.this, UiLogin.class));
				UiSplash.this.finish();
				return false;
			}
		}).sendEmptyMessageDelayed(0, 1500);
	}

}
