/*
 * Bean of five string fields for one driver, each with a getter and setter.
 */
package com.lanrarel.logistics.ui.model;

/** A driver of the member, parsed from "Drivers". */
public class Driver {
	/**
	 * IfAudit is a String, not a boolean, so callers compare its text.
	 */
	private String DriverGUID, DriverName, DriverIDCardNo, DriverPhone, IfAudit;

	public String getDriverGUID() { return DriverGUID; }
	public void setDriverGUID(String DriverGUID) { this.DriverGUID = DriverGUID; }
	public String getDriverName() { return DriverName; }
	public void setDriverName(String DriverName) { this.DriverName = DriverName; }
	public String getDriverIDCardNo() { return DriverIDCardNo; }
	public void setDriverIDCardNo(String DriverIDCardNo) { this.DriverIDCardNo = DriverIDCardNo; }
	public String getDriverPhone() { return DriverPhone; }
	public void setDriverPhone(String DriverPhone) { this.DriverPhone = DriverPhone; }
	public String getIfAudit() { return IfAudit; }
	public void setIfAudit(String IfAudit) { this.IfAudit = IfAudit; }
}
