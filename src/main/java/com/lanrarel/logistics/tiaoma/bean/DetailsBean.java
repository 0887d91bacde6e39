package com.lanrarel.logistics.tiaoma.bean;

import java.util.List;

/** Order query reply: ResponseState 0 = list, 1 = not found, 2 = server error, -1 = signature check failed. */
public class DetailsBean {
	private int ResponseState;
	private List<OrderInfos> OrderInfoList;

	public int getResponseState() { return ResponseState; }
	public void setResponseState(int ResponseState) { this.ResponseState = ResponseState; }
	public List<OrderInfos> getOrderInfoList() { return OrderInfoList; }
	public void setOrderInfoList(List<OrderInfos> OrderInfoList) { this.OrderInfoList = OrderInfoList; }
}
