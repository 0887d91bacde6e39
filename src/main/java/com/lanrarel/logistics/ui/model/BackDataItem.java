/*
 * Row view that inflates jianlitask_item into itself and shows four fields of one BackData next to
 * a checkbox. Each setYu method stores the BackData and fills one text. Every checkbox change
 * writes the state back into data.checked. User changes also reach the
 * onBackDataItemCheckedListener. setSelected sets the box with that callback turned off, through
 * the isCheckAll flag. A tap on the row passes the stored position to the onItemClickListener set
 * through the two-argument setOnClickListener.
 */
package com.lanrarel.logistics.ui.model;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.logistics.R;

/** A task row showing one BackData with a checkbox; user checks are forwarded to the listener. */
public class BackDataItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private onItemClickListener l;
	private int position;
	private onBackDataItemCheckedListener listener;
	private TextView tv1, tv2, tv3, tv4;
	private CheckBox cb;
	private BackData data;
	/**
	 * True only while setSelected is changing the box, so changes made in code are not reported as
	 * user checks.
	 */
	private boolean isCheckAll;

	public BackDataItem(Activity context, onBackDataItemCheckedListener listener) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.jianlitask_item, this, true);
		this.listener = listener;
		// The row is its own View click listener; the callback it forwards to is set later by the
		// two-argument overload.
		setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.yuzhi1);
		tv2 = (TextView) findViewById(R.id.huidan1);
		tv3 = (TextView) findViewById(R.id.receName1);
		tv4 = (TextView) findViewById(R.id.receArea1);
		cb = (CheckBox) findViewById(R.id.select);
		cb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener runs before data.setChecked, so inside the callback model.isChecked() still
		// holds the old state.
		if (!isCheckAll) {
			listener.onCheckedChanged(data, buttonView, isChecked);
		}
		// A setYu method must have been called before the box can change, because data is used
		// here without a check.
		data.setChecked(isChecked);
	}

	/**
	 * Each setYu replaces the stored BackData, so all four should be given the same object.
	 */
	public void setYu1(BackData data) {
		this.data = data;
		tv1.setText(data.getYu1());
	}

	public void setYu2(BackData data) {
		this.data = data;
		tv2.setText(data.getYu2());
	}

	public void setYu3(BackData data) {
		this.data = data;
		tv3.setText(data.getYu3());
	}

	public void setYu4(BackData data) {
		this.data = data;
		tv4.setText(data.getYu4());
	}

	@Override
	public void setSelected(boolean isChecked) {
		if (data != null) {
			isCheckAll = true;
			// setChecked fires onCheckedChanged at once only when the state actually changes; the
			// flag keeps the listener quiet while data.checked is still updated.
			cb.setChecked(isChecked);
			isCheckAll = false;
		}
	}

	public interface onBackDataItemCheckedListener {
		void onCheckedChanged(BackData model, CompoundButton buttonView, boolean isChecked);
	}

	public interface onItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * This overload differs from View.setOnClickListener and is the only way to set l and
	 * position.
	 */
	public void setOnClickListener(onItemClickListener l, int position) {
		this.l = l;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Does nothing until a callback has been set through the overload.
		if (l != null) l.onItemClick(position);
	}
}
