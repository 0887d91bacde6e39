/*
 * Serializable bean of twelve string fields describing a vehicle source: route, plate, size, type,
 * contact, location, time, weight and GUID. Each field has one getter and one setter. Being
 * Serializable lets it travel in Intent extras or bundles. All fields are strings, weight and time
 * included, so any number or date must be parsed by the code that uses them.
 */
package com.lanrarel.logistics.ui.model;

import java.io.Serializable;

/** A vehicle-source search hit, parsed from "Vehicles". */
public class CarsFound implements Serializable {
	/**
	 * Fields never set stay null, so code that shows them should expect null.
	 */
	private String StartPlace, Destination, VehLicenseNo, OverallDimension, VehType, CargoType, Contacts, Phone, VehLocation, PublishTime, VehWeight, VehSourceInfoGUID;

	public String getStartPlace() { return StartPlace; }
	public void setStartPlace(String StartPlace) { this.StartPlace = StartPlace; }
	public String getDestination() { return Destination; }
	public void setDestination(String Destination) { this.Destination = Destination; }
	public String getVehLicenseNo() { return VehLicenseNo; }
	public void setVehLicenseNo(String VehLicenseNo) { this.VehLicenseNo = VehLicenseNo; }
	public String getOverallDimension() { return OverallDimension; }
	public void setOverallDimension(String OverallDimension) { this.OverallDimension = OverallDimension; }
	public String getVehType() { return VehType; }
	public void setVehType(String VehType) { this.VehType = VehType; }
	public String getCargoType() { return CargoType; }
	public void setCargoType(String CargoType) { this.CargoType = CargoType; }
	public String getContacts() { return Contacts; }
	public void setContacts(String Contacts) { this.Contacts = Contacts; }
	public String getPhone() { return Phone; }
	public void setPhone(String Phone) { this.Phone = Phone; }
	public String getVehLocation() { return VehLocation; }
	public void setVehLocation(String VehLocation) { this.VehLocation = VehLocation; }
	public String getPublishTime() { return PublishTime; }
	public void setPublishTime(String PublishTime) { this.PublishTime = PublishTime; }
	public String getVehWeight() { return VehWeight; }
	public void setVehWeight(String VehWeight) { this.VehWeight = VehWeight; }
	/**
	 * The GUID is the field that identifies one vehicle source.
	 */
	public String getVehSourceInfoGUID() { return VehSourceInfoGUID; }
	public void setVehSourceInfoGUID(String VehSourceInfoGUID) { this.VehSourceInfoGUID = VehSourceInfoGUID; }
}
