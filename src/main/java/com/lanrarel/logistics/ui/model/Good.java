/*
 * Serializable bean of twenty string fields for one goods source, each with one getter and setter.
 * Being Serializable lets a whole Good go through Intent extras. Every value is a string,
 * including weight, volume, length and freight. Callers must parse those before doing arithmetic.
 */
package com.lanrarel.logistics.ui.model;

import java.io.Serializable;

/** A goods source of the member, parsed from "Goods". */
public class Good implements Serializable {
	/**
	 * Fields never set stay null.
	 */
	private String GoodsSourceInfoGUID, DispatchPlace, Destination, GoodsName, GoodsWeight, Contacts, Phone, PublishTime, GoodsTypeName, GoodsVolume, GoodsAccount, VehAccount, VehTypeName, VehLength, ExpectedFreight, TransRequirement, OpScopeName, Publisher, ValidPeriod, CargoTypeName;

	/**
	 * The GUID is the field that identifies one goods source.
	 */
	public String getGoodsSourceInfoGUID() { return GoodsSourceInfoGUID; }
	public void setGoodsSourceInfoGUID(String GoodsSourceInfoGUID) { this.GoodsSourceInfoGUID = GoodsSourceInfoGUID; }
	public String getDispatchPlace() { return DispatchPlace; }
	public void setDispatchPlace(String DispatchPlace) { this.DispatchPlace = DispatchPlace; }
	public String getDestination() { return Destination; }
	public void setDestination(String Destination) { this.Destination = Destination; }
	public String getGoodsName() { return GoodsName; }
	public void setGoodsName(String GoodsName) { this.GoodsName = GoodsName; }
	/**
	 * GoodsWeight and GoodsVolume are plain text.
	 */
	public String getGoodsWeight() { return GoodsWeight; }
	public void setGoodsWeight(String GoodsWeight) { this.GoodsWeight = GoodsWeight; }
	public String getContacts() { return Contacts; }
	public void setContacts(String Contacts) { this.Contacts = Contacts; }
	public String getPhone() { return Phone; }
	public void setPhone(String Phone) { this.Phone = Phone; }
	public String getPublishTime() { return PublishTime; }
	public void setPublishTime(String PublishTime) { this.PublishTime = PublishTime; }
	public String getGoodsTypeName() { return GoodsTypeName; }
	public void setGoodsTypeName(String GoodsTypeName) { this.GoodsTypeName = GoodsTypeName; }
	public String getGoodsVolume() { return GoodsVolume; }
	public void setGoodsVolume(String GoodsVolume) { this.GoodsVolume = GoodsVolume; }
	public String getGoodsAccount() { return GoodsAccount; }
	public void setGoodsAccount(String GoodsAccount) { this.GoodsAccount = GoodsAccount; }
	public String getVehAccount() { return VehAccount; }
	public void setVehAccount(String VehAccount) { this.VehAccount = VehAccount; }
	public String getVehTypeName() { return VehTypeName; }
	public void setVehTypeName(String VehTypeName) { this.VehTypeName = VehTypeName; }
	public String getVehLength() { return VehLength; }
	public void setVehLength(String VehLength) { this.VehLength = VehLength; }
	/**
	 * ExpectedFreight is text and has to be parsed before any sum.
	 */
	public String getExpectedFreight() { return ExpectedFreight; }
	public void setExpectedFreight(String ExpectedFreight) { this.ExpectedFreight = ExpectedFreight; }
	public String getTransRequirement() { return TransRequirement; }
	public void setTransRequirement(String TransRequirement) { this.TransRequirement = TransRequirement; }
	public String getOpScopeName() { return OpScopeName; }
	public void setOpScopeName(String OpScopeName) { this.OpScopeName = OpScopeName; }
	public String getPublisher() { return Publisher; }
	public void setPublisher(String Publisher) { this.Publisher = Publisher; }
	/**
	 * ValidPeriod is stored as text with no date type.
	 */
	public String getValidPeriod() { return ValidPeriod; }
	public void setValidPeriod(String ValidPeriod) { this.ValidPeriod = ValidPeriod; }
	public String getCargoTypeName() { return CargoTypeName; }
	public void setCargoTypeName(String CargoTypeName) { this.CargoTypeName = CargoTypeName; }
}
