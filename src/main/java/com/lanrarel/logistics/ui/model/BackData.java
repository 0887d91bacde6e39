package com.lanrarel.logistics.ui.model;

/** One pick-up task row: Yu1 YuDan, Yu2 ClientDan, Yu3 ReceName, Yu4 ReceArea, Yu14 BackNumID; checked = uploaded. */
public class BackData {
	private String Yu1, Yu2, Yu3, Yu4, Yu14;
	private boolean checked;

	public String getYu1() { return Yu1; }
	public void setYu1(String Yu1) { this.Yu1 = Yu1; }
	public String getYu2() { return Yu2; }
	public void setYu2(String Yu2) { this.Yu2 = Yu2; }
	public String getYu3() { return Yu3; }
	public void setYu3(String Yu3) { this.Yu3 = Yu3; }
	public String getYu4() { return Yu4; }
	public void setYu4(String Yu4) { this.Yu4 = Yu4; }
	public String getYu14() { return Yu14; }
	public void setYu14(String Yu14) { this.Yu14 = Yu14; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
}
