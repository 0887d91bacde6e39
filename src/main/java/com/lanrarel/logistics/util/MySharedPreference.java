package com.lanrarel.logistics.util;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.content.SharedPreferences;

/** One preferences file shared by every screen and the services. */
public class MySharedPreference {
	private SharedPreferences sp;

	public MySharedPreference(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("logistics", Context.MODE_PRIVATE);
	}

	public String find(String key) {
		return sp.getString(key, "");
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void set(String key, String[] values) {
		JSONArray arr = new JSONArray();
		for (String v : values) {
			arr.put(v);
		}
		save(key, arr.toString());
	}

	public String[] get(String key) {
		try {
			JSONArray arr = new JSONArray(find(key));
			String[] values = new String[arr.length()];
			for (int i = 0; i < values.length; i++) {
				values[i] = arr.getString(i);
			}
			return values;
		} catch (JSONException e) {
			return new String[0];
		}
	}
}
