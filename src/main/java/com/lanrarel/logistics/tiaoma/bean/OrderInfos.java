/*
 * Holds seven string fields of a waybill with plain accessors and moves between screens as a
 * Parcelable. writeToParcel packs all seven fields into one string array, and CREATOR unpacks that
 * array by position, so the two orders must match exactly.
 */
package com.lanrarel.logistics.tiaoma.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One waybill found by the order query. */
public class OrderInfos implements Parcelable {
	private String WayBillCode, ClientCode, ShipperName, ReceiverName, ReceiverAddress, GoodsCount, WayTime;

	public OrderInfos() {
	}

	public String getWayBillCode() { return WayBillCode; }
	public void setWayBillCode(String WayBillCode) { this.WayBillCode = WayBillCode; }
	public String getClientCode() { return ClientCode; }
	public void setClientCode(String ClientCode) { this.ClientCode = ClientCode; }
	public String getShipperName() { return ShipperName; }
	public void setShipperName(String ShipperName) { this.ShipperName = ShipperName; }
	public String getReceiverName() { return ReceiverName; }
	public void setReceiverName(String ReceiverName) { this.ReceiverName = ReceiverName; }
	public String getReceiverAddress() { return ReceiverAddress; }
	public void setReceiverAddress(String ReceiverAddress) { this.ReceiverAddress = ReceiverAddress; }
	public String getGoodsCount() { return GoodsCount; }
	public void setGoodsCount(String GoodsCount) { this.GoodsCount = GoodsCount; }
	public String getWayTime() { return WayTime; }
	public void setWayTime(String WayTime) { this.WayTime = WayTime; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order is the wire format, WayBillCode at index 0 through WayTime at index 6; a
		// null field travels as a null entry.
		dest.writeStringArray(new String[] { WayBillCode, ClientCode, ShipperName, ReceiverName, ReceiverAddress,
				GoodsCount, WayTime });
	}

	/**
	 * Android looks up this static field by name to rebuild instances, for example in
	 * getParcelableExtra.
	 */
	public static final Parcelable.Creator<OrderInfos> CREATOR = new Parcelable.Creator<OrderInfos>() {
		@Override
		public OrderInfos createFromParcel(Parcel in) {
			// A parcel written by writeToParcel holds exactly seven entries, so indexes 0 to 6
			// exist; adding a field means changing both places.
			String[] s = in.createStringArray();
			OrderInfos o = new OrderInfos();
			o.WayBillCode = s[0];
			o.ClientCode = s[1];
			o.ShipperName = s[2];
			o.ReceiverName = s[3];
			o.ReceiverAddress = s[4];
			o.GoodsCount = s[5];
			o.WayTime = s[6];
			return o;
		}

		@Override
		public OrderInfos[] newArray(int size) {
			return new OrderInfos[size];
		}
	};
}
