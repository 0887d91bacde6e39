package com.lanrarel.logistics.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;

/** JSON POST client of the 8012/8101 services; replies are handed over through a Handler. */
public class AsyncTaskLL {
	private Context context;

	public AsyncTaskLL(Context context) {
		this.context = context;
	}

	/** POSTs params to each URL on a worker thread, appends each reply, then notifies the handler. */
	public void loaad(final ArrayList<String> urls, final ArrayList<String> results, final Handler handler,
			final JSONObject params) {
		new Thread() {
			public void run() {
				try {
					for (String url : new ArrayList<String>(urls)) {
						String body = getImage(url, params);
						if (body != null) {
							results.add(body);
						}
					}
				} finally {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/** Synchronous JSON POST; the reply body, or null on any failure. */
	public String getImage(String url, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(String.valueOf(params).getBytes("UTF-8"));
			out.close();
			return AppClient.read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** GET on the calling worker thread; appends the reply, then notifies the handler. */
	public void loaaad(String url, ArrayList<String> results, Handler handler) {
		try {
			results.add(new AppClient().get(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(0);
	}
}
