package com.lanrarel.logistics.ui.model;

/** A registered deal of a goods source. */
public class SignedOrder {
	private String VehLicenseNo, VehWeight, LoadContact, BargainAmount, BargainTime;

	public String getVehLicenseNo() { return VehLicenseNo; }
	public void setVehLicenseNo(String VehLicenseNo) { this.VehLicenseNo = VehLicenseNo; }
	public String getVehWeight() { return VehWeight; }
	public void setVehWeight(String VehWeight) { this.VehWeight = VehWeight; }
	public String getLoadContact() { return LoadContact; }
	public void setLoadContact(String LoadContact) { this.LoadContact = LoadContact; }
	public String getBargainAmount() { return BargainAmount; }
	public void setBargainAmount(String BargainAmount) { this.BargainAmount = BargainAmount; }
	public String getBargainTime() { return BargainTime; }
	public void setBargainTime(String BargainTime) { this.BargainTime = BargainTime; }
}
