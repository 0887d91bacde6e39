/*
 * Stores the application Context in onCreate so getContext() can serve code that has none; it
 * returns null before then. The public static fields are plain process-wide values with no
 * synchronization.
 */
package com.lanrarel.logistics;

import android.app.Application;
import android.content.Context;

/** Application-wide state shared by the screens. */
public class BaseApp extends Application {
	public static String MembGUID;
	public static double AccountAmount;
	public static String UserName;
	public static String DriverPhone;
	public static String TRUENAME;
	public static String USERGUID;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
