/*
 * Keeps one shared instance with three lists of activities: addActivity, addActivity1 and
 * addActivity2 each append to one list, and delete, delete2 and exit finish the activities in
 * their lists. exit empties transfer, then query, then all. An activity registered in more than
 * one list is finished once per list.
 */
package com.lanrarel.logistics.util;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/** Registry of open screens: all of them, the transfer screens and the query screens. */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> all = new LinkedList<Activity>();
	private List<Activity> transfer = new LinkedList<Activity>();
	private List<Activity> query = new LinkedList<Activity>();

	/**
	 * Synchronized so that two threads calling at the same moment still create only one instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity a) {
		all.add(a);
	}

	public void addActivity1(Activity a) {
		transfer.add(a);
	}

	public void addActivity2(Activity a) {
		query.add(a);
	}

	/**
	 * The list is cleared after finishing, so a later call does not finish the same activities
	 * again and the list stops holding them.
	 */
	private static void finishAll(List<Activity> list) {
		for (Activity a : list) {
			a.finish();
		}
		list.clear();
	}

	public void delete() {
		finishAll(transfer);
	}

	public void delete2() {
		finishAll(query);
	}

	public void exit() {
		finishAll(transfer);
		finishAll(query);
		finishAll(all);
	}
}
