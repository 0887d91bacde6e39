/*
 * Builds a chain of list dialogs over a JSON area array. Choosing a province builds a city list
 * from that province's entry, choosing a city builds its district list, and choosing a district
 * writes the joined text into the target field. initPopWindow stores the activity, field and clear
 * button in fields, and the later dialog callbacks read those fields, so a chain works with
 * whatever values were passed last. A JSONException at any step is printed and ends the chain
 * without touching the field.
 */
package com.lanrarel.logistics.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Area picker over the areaaa.json data ({"省", "市":[{"市", "区":[..]}]}): province, then city,
 * then district; the full names (the city left out where it repeats the province) go into the field.
 */
public class Popu {
	private Activity activity;
	private EditText target;
	private ImageButton clearButton;

	public void initPopWindow(Activity activity, EditText target, String[] provinces, final JSONArray areaData,
			ImageButton clearButton) {
		// The method returns before any field is assigned, so with null input no dialog opens and
		// the values from an earlier call stay in place.
		if (provinces == null || areaData == null) {
			return;
		}
		this.activity = activity;
		this.target = target;
		this.clearButton = clearButton;
		choose("选择省份", provinces, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The tapped position in provinces is used directly as the index into
					// areaData, so both arrays must list provinces in the same order.
					JSONObject province = areaData.getJSONObject(which);
					chooseCity(province.getString("省"), province.getJSONArray("市"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void chooseCity(final String provinceName, final JSONArray cities) throws JSONException {
		String[] names = new String[cities.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.getJSONObject(i).getString("市");
		}
		choose("选择城市", names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					JSONObject city = cities.getJSONObject(which);
					String cityName = city.getString("市");
					// The city name is left out only when it equals the province name exactly.
					// With province "A" and city "A" the prefix is "A", and with city "B" it is
					// "AB".
					chooseDistrict(provinceName + (cityName.equals(provinceName) ? "" : cityName), city.getJSONArray("区"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void chooseDistrict(final String prefix, JSONArray districts) throws JSONException {
		// The array is final so the click callback can look up the chosen district by its
		// position.
		final String[] names = new String[districts.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = districts.getString(i);
		}
		choose("选择区县", names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Replaces the whole text of the field with prefix plus district rather than
				// appending to it.
				target.setText(prefix + names[which]);
				if (clearButton != null) {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void choose(String title, String[] items, DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(activity).setTitle(title).setItems(items, l).show();
	}
}
