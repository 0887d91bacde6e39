package com.lanrarel.logistics.ui.model;

import java.io.Serializable;

/** A vehicle source of the member. */
public class VehSource implements Serializable {
	private String VehLicenseNo, OverallDimension, Phone, VehType, VehLocation, CargoType, IfAudit, PublishTime, StartPlace, VehSourceInfoGUID, Destination, Contacts, VehWeight;

	public String getVehLicenseNo() { return VehLicenseNo; }
	public void setVehLicenseNo(String VehLicenseNo) { this.VehLicenseNo = VehLicenseNo; }
	public String getOverallDimension() { return OverallDimension; }
	public void setOverallDimension(String OverallDimension) { this.OverallDimension = OverallDimension; }
	public String getPhone() { return Phone; }
	public void setPhone(String Phone) { this.Phone = Phone; }
	public String getVehType() { return VehType; }
	public void setVehType(String VehType) { this.VehType = VehType; }
	public String getVehLocation() { return VehLocation; }
	public void setVehLocation(String VehLocation) { this.VehLocation = VehLocation; }
	public String getCargoType() { return CargoType; }
	public void setCargoType(String CargoType) { this.CargoType = CargoType; }
	public String getIfAudit() { return IfAudit; }
	public void setIfAudit(String IfAudit) { this.IfAudit = IfAudit; }
	public String getPublishTime() { return PublishTime; }
	public void setPublishTime(String PublishTime) { this.PublishTime = PublishTime; }
	public String getStartPlace() { return StartPlace; }
	public void setStartPlace(String StartPlace) { this.StartPlace = StartPlace; }
	public String getVehSourceInfoGUID() { return VehSourceInfoGUID; }
	public void setVehSourceInfoGUID(String VehSourceInfoGUID) { this.VehSourceInfoGUID = VehSourceInfoGUID; }
	public String getDestination() { return Destination; }
	public void setDestination(String Destination) { this.Destination = Destination; }
	public String getContacts() { return Contacts; }
	public void setContacts(String Contacts) { this.Contacts = Contacts; }
	public String getVehWeight() { return VehWeight; }
	public void setVehWeight(String VehWeight) { this.VehWeight = VehWeight; }
}
