package com.lanrarel.logistics.ui.model;

/** A paid service record, parsed from "ServiceRecord". */
public class WasteRecord {
	private String PaidUpAmount, ChargingTime, ClientServiceName;

	public String getPaidUpAmount() { return PaidUpAmount; }
	public void setPaidUpAmount(String PaidUpAmount) { this.PaidUpAmount = PaidUpAmount; }
	public String getChargingTime() { return ChargingTime; }
	public void setChargingTime(String ChargingTime) { this.ChargingTime = ChargingTime; }
	public String getClientServiceName() { return ClientServiceName; }
	public void setClientServiceName(String ClientServiceName) { this.ClientServiceName = ClientServiceName; }
}
