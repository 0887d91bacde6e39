/*
 * Hosts a TabHost with two tabs whose contents are the layout's two nested fragment containers,
 * and switches between them from a bottom RadioGroup. onCreateView inflates the layout and calls
 * tabHost.setup(), which must come before setupView adds tabs from onActivityCreated. Each tab is
 * selected by its tag string. onDestroyView removes both nested fragments from the fragment
 * manager before the view is torn down.
 */
package com.lanrarel.logistics.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.lanrarel.logistics.R;

public class UiJianLiTodayTaskFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup group;
	private TabHost tabHost;

	/**
	 * Tab tags that onCheckedChanged uses to select each tab.
	 */
	private String navigation_bar_home = "home";

	private String navigation_bar_letter = "letter";

	@Override
	public void onDestroyView() {
		// Each nested fragment found by id is removed in its own transaction; a null lookup is
		// skipped, and any exception is only printed.
		try {

			UiJianLiTodayWeiTaskFragment f = (UiJianLiTodayWeiTaskFragment) getFragmentManager()
					.findFragmentById(R.id.fragment_home_wei);
			UiJianLiTodayYiTaskFragment f1 = (UiJianLiTodayYiTaskFragment) getFragmentManager()
					.findFragmentById(R.id.fragment_letter_yi);
			if (f != null) {
				getFragmentManager().beginTransaction().remove(f).commit();
			}
			if (f1 != null) {
				getFragmentManager().beginTransaction().remove(f1).commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent.
		View v = inflater.inflate(R.layout.jianli_table_today, null);
		group = (RadioGroup) v.findViewById(R.id.bottom_group);
		tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		group.setOnCheckedChangeListener(this);
		tabHost.setup();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupView();
	}

	private void setupView() {
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_letter = tabHost.newTabSpec(navigation_bar_letter);

		tab_home.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home_wei);
		tab_letter.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_letter_yi);

		tabHost.addTab(tab_home);
		tabHost.addTab(tab_letter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two radio buttons leave the current tab unchanged.
		switch (checkedId) {
		case R.id.radio_homee:
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;

		case R.id.radio_letterr:
			tabHost.setCurrentTabByTag(navigation_bar_letter);
			break;
		}
	}
}
