package com.lanrarel.logistics.ui.model;

/** A Lanrarel price quote, parsed from "LanrarelGoodsPrice". */
public class RongqingGoodsPrice {
	private String DispatchPlace, Destination, GoodsName, GoodsWeight, GoodsVolume, PublishTime, QuotePrice;

	public String getDispatchPlace() { return DispatchPlace; }
	public void setDispatchPlace(String DispatchPlace) { this.DispatchPlace = DispatchPlace; }
	public String getDestination() { return Destination; }
	public void setDestination(String Destination) { this.Destination = Destination; }
	public String getGoodsName() { return GoodsName; }
	public void setGoodsName(String GoodsName) { this.GoodsName = GoodsName; }
	public String getGoodsWeight() { return GoodsWeight; }
	public void setGoodsWeight(String GoodsWeight) { this.GoodsWeight = GoodsWeight; }
	public String getGoodsVolume() { return GoodsVolume; }
	public void setGoodsVolume(String GoodsVolume) { this.GoodsVolume = GoodsVolume; }
	public String getPublishTime() { return PublishTime; }
	public void setPublishTime(String PublishTime) { this.PublishTime = PublishTime; }
	public String getQuotePrice() { return QuotePrice; }
	public void setQuotePrice(String QuotePrice) { this.QuotePrice = QuotePrice; }
}
