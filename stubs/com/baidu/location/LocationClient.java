// Stand-in for the Baidu location SDK client: fixes come from System property "baidu.location" = "lat,lon,province,city,district".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listener = l;
	}

	public void setLocOption(LocationClientOption o) {
		option = o;
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String p = System.getProperty("baidu.location");
				// If the property is unset or empty, the listener gets null here, whereas Baidu's
				// SDK sends a BDLocation with an error getLocType().
				if (listener != null)
					listener.onReceiveLocation(p == null || p.isEmpty() ? null : new BDLocation(p.split(",", -1)));
				if (option.scanSpan >= 1000)
					handler.postDelayed(this, option.scanSpan);
			}
		});
	}
}
