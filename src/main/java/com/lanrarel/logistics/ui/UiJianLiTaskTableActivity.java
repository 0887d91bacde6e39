/*
 * Hosts a two-tab TabHost driven by a bottom RadioGroup. onCreate inflates the layout and
 * registers the activity with the app-wide SysApplication, setupView builds both tabs, and
 * onCheckedChanged switches tabs when a radio button is checked.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

public class UiJianLiTaskTableActivity extends Activity  implements
OnCheckedChangeListener{
	private RadioGroup group;
	private TabHost tabHost;
	/**
	 * These are the tab tags, and onCheckedChanged selects tabs by these exact strings, so they
	 * must match the tags given to newTabSpec.
	 */
	private String navigation_bar_home = "home";
	private String navigation_bar_letter = "letter";
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.jianli_table);
		setupView();
	}
	
	private void setupView() {

		context = this.getApplicationContext();
		group = (RadioGroup) this.findViewById(R.id.bottom_group);
		tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		group.setOnCheckedChangeListener(this);

		// A TabHost obtained through findViewById must have setup() called before any tab is
		// added, or addTab cannot work.
		tabHost.setup();
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);

		tab_home.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home);
		tab_letter.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_letter);

		tabHost.addTab(tab_home);
		tabHost.addTab(tab_letter);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checked ids other than the two radio buttons are ignored, which leaves the current tab
		// as it is.
		switch (checkedId) {
		case R.id.radio_home:
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;

		case R.id.radio_letter:
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		}
	}

}
