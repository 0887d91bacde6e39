package com.lanrarel.logistics.ui.model;

/** The logged-in member. */
public class Member {
	private String AccountAmount, MembGUID;

	public String getAccountAmount() { return AccountAmount; }
	public void setAccountAmount(String AccountAmount) { this.AccountAmount = AccountAmount; }
	public String getMembGUID() { return MembGUID; }
	public void setMembGUID(String MembGUID) { this.MembGUID = MembGUID; }
}
