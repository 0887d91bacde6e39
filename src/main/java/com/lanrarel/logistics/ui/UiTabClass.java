/*
 * Hosts two activity tabs, a home page and a personal-info page, in a TabHost that two radio
 * buttons switch in place of tab indicators. onCreate sets the layout, initView looks up the host
 * and buttons, and initData wires the listeners, adds the tabs and selects home.
 */
package com.lanrarel.logistics.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.lanrarel.logistics.R;

/**
 * 主页面
*
 */
public class UiTabClass extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private static final String PERSON_TAB = "person_tab";
	private static final String HOME_TAB = "home_tab";
	private TabHost mTabHost;
	private Intent mHomeIntent;
	private Intent mPersonIntent;
	private RadioButton homeRb, personRb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which sets up the window
		// decor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs_activity);
		initView();
		initData();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		mTabHost = getTabHost();

		mHomeIntent = new Intent(this, UiMainActivity.class);
		mPersonIntent = new Intent(this, UiPersonalInfo.class);

		homeRb = (RadioButton) findViewById(R.id.radio_home);
		personRb = (RadioButton) findViewById(R.id.radio_person_info);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Listeners are attached before setChecked below, so checking the home button also runs
		// onCheckedChanged.
		homeRb.setOnCheckedChangeListener(this);
		personRb.setOnCheckedChangeListener(this);

		// Tabs must exist before the button is checked, because the listener looks them up by tag.
		mTabHost.addTab(buildTabSpec(HOME_TAB, mHomeIntent));
		mTabHost.addTab(buildTabSpec(PERSON_TAB, mPersonIntent));

		homeRb.setChecked(true);
		mTabHost.setCurrentTabByTag(HOME_TAB);
	}

	/**
	 * 设置tab内容
	 */
	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		// The indicator is blank because the radio buttons act as the visible tab bar.
		tabSpec.setContent(intent).setIndicator("");
		return tabSpec;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked switches tabs; an uncheck event leaves the current tab as
		// it is.
		if (isChecked)
			switch (buttonView.getId()) {
			case R.id.radio_home:
				mTabHost.setCurrentTabByTag(HOME_TAB);
				break;
			case R.id.radio_person_info:
				mTabHost.setCurrentTabByTag(PERSON_TAB);
				break;
			default:
				break;
			}
	}

}
