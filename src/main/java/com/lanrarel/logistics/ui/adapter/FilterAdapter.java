/*
 * Adapter for a dropdown that keeps the full list in all and the visible list in shown. Both start
 * as the same list object. getFilter returns an android.widget.Filter, which runs performFiltering
 * off the UI thread and then publishResults on it. The result list replaces shown, and getCount,
 * getItem and getView all read shown. Each row is a TextView whose text is String.valueOf of the
 * item.
 */
package com.lanrarel.logistics.ui.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

/** Dropdown adapter that keeps the items whose text contains the typed text. */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {
	private Context context;
	private int resource;
	private List<T> all;
	private List<T> shown;

	public FilterAdapter(Context context, int resource, List<T> objects) {
		this.context = context;
		this.resource = resource;
		all = objects;
		// shown aliases the caller's list until the first filter result replaces it with a new
		// ArrayList.
		shown = objects;
	}

	public int getCount() {
		return shown.size();
	}

	public T getItem(int position) {
		return shown.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions in the current filtered list, so the same item can get a
		// different id after filtering.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The resource layout must have a TextView as its root, because both new and recycled
		// views are cast to TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false));
		view.setText(String.valueOf(getItem(position)));
		return view;
	}

	public Filter getFilter() {
		return new Filter() {
			protected FilterResults performFiltering(CharSequence prefix) {
				List<T> list = new ArrayList<T>();
				// A null constraint becomes "", and every string contains "", so clearing the text
				// brings back all items.
				String typed = prefix == null ? "" : prefix.toString();
				// Iterating over a copy keeps the loop on the worker thread from walking the live
				// list directly.
				for (T item : new ArrayList<T>(all)) {
					// The match is a case-sensitive substring test: "an" matches "Banana" but "AN"
					// does not.
					if (String.valueOf(item).contains(typed)) {
						list.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown = (List<T>) results.values;
				// An empty result invalidates the data set instead of only reporting that it
				// changed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
