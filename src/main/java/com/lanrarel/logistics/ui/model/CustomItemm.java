/*
 * Read-only task row of ten strings plus a checked flag, all fixed in the constructor. Getters
 * expose each value, and pd is kept as text, not as a boolean.
 */
package com.lanrarel.logistics.ui.model;

/** One back-bill row of the customer-service task list; pd "true" = already transferred. */
public class CustomItemm {
	private String yuzhiDan, huiDan, receiver, recePer, receAdd, count, weight, vol, receArea, pd;
	private boolean checked;

	/**
	 * The boolean checked is the tenth argument and pd the eleventh; the nine Strings before them
	 * share one type, so their order is not checked by the compiler.
	 */
	public CustomItemm(String yuzhiDan, String huiDan, String receiver, String recePer, String receAdd, String count,
			String weight, String vol, String receArea, boolean checked, String pd) {
		this.yuzhiDan = yuzhiDan;
		this.huiDan = huiDan;
		this.receiver = receiver;
		this.recePer = recePer;
		this.receAdd = receAdd;
		this.count = count;
		this.weight = weight;
		this.vol = vol;
		this.receArea = receArea;
		this.checked = checked;
		this.pd = pd;
	}

	public String getYuzhiDan() { return yuzhiDan; }
	public String getHuiDan() { return huiDan; }
	public String getReceiver() { return receiver; }
	public String getRecePer() { return recePer; }
	public String getReceAdd() { return receAdd; }
	public String getCount() { return count; }
	public String getWeight() { return weight; }
	public String getVol() { return vol; }
	public String getReceArea() { return receArea; }
	public String getPd() { return pd; }
	public boolean isChecked() { return checked; }
}
