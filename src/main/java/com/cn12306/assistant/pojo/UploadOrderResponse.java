/*
 * Serializable holder for the payment data returned after an order is submitted, with one method
 * that turns the orderInfo string of key=value pairs into a map. Call setOrderInfo and then
 * parseOrderInfo before reading getOrderInfoHashMap: until then the map is empty, and a later
 * setOrderInfo leaves the map unchanged until parseOrderInfo runs again.
 */
package com.cn12306.assistant.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 提交订单后返回的支付相关信息
 */
public class UploadOrderResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;
	private String merSignMsg;

	private String transType;
	private List<String> seatList; // 座位列表
	private CK ck;
	private String tranData;
	private String loseTime;
	private String appId;
	private String orderSequenceNo;
	/**
	 * Starts empty and is filled only by parseOrderInfo. The getter returns the live map, not a copy.
	 */
	private HashMap<String, String> orderInfoHashMap = new HashMap<>();
	// 接口名称和版本号
	private String interfaceName;
	private String interfaceVersion;

	/**
	 * Stored as text; its accessors are getOnlyOriginal/setOnlyOriginal, so the bean property is
	 * onlyOriginal.
	 */
	private String isOnlyOriginal; // 是否原路返回
	private String payUrl;// 支付url
	private String orderInfo; // => 可以转化为：orderInfoHashMap

	private String referer;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMerSignMsg() {
		return merSignMsg;
	}

	public void setMerSignMsg(String merSignMsg) {
		this.merSignMsg = merSignMsg;
	}

	public String getOrderSequenceNo() {
		return orderSequenceNo;
	}

	public void setOrderSequenceNo(String orderSequenceNo) {
		this.orderSequenceNo = orderSequenceNo;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceVersion() {
		return interfaceVersion;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public CK getCk() {
		return ck;
	}

	public void setCk(CK ck) {
		this.ck = ck;
	}

	public List<String> getSeatList() {
		return seatList;
	}

	public void setSeatList(List<String> seatList) {
		this.seatList = seatList;
	}

	public String getLoseTime() {
		return loseTime;
	}

	public void setLoseTime(String loseTime) {
		this.loseTime = loseTime;
	}

	public String getTranData() {
		return tranData;
	}

	public void setTranData(String tranData) {
		this.tranData = tranData;
	}

	public void setOnlyOriginal(String onlyOriginal) {
		this.isOnlyOriginal = onlyOriginal;
	}

	public String getOnlyOriginal() {
		return isOnlyOriginal;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getReferer() {
		return referer;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public HashMap<String, String> getOrderInfoHashMap() {
		return orderInfoHashMap;
	}

	/**
	 * 将 orderInfo 按 "&" 与 "=" 拆分，存入 orderInfoHashMap
	 */
	public void parseOrderInfo() {
		// An empty or null orderInfo skips the whole parse without clearing, so the map keeps
		// whatever an earlier parse put there.
		if (!TextUtils.isEmpty(this.orderInfo)) {
			// Clearing first stops keys from an earlier orderInfo from surviving the new parse.
			orderInfoHashMap.clear();
			// split keeps empty inner pieces: "a=1&&b=2" gives "a=1", "" and "b=2", and the
			// isEmpty check below skips the empty one.
			String[] orderInfoArray = orderInfo.split("&");
			for (String item : orderInfoArray) {
				if (!TextUtils.isEmpty(item)) {
					// Splits on every "=": "sign=ab==" becomes ["sign","ab"] once trailing empties
					// are dropped, so sign maps to ab.
					String[] items = item.split("=");
					// A pair with no value, such as "flag" or "flag=", splits into one element and
					// is skipped; a repeated key keeps the later value because put overwrites.
					if (items != null && items.length >= 2) {
						orderInfoHashMap.put(items[0], items[1]);
					}
				}
			}
		}
	}

}
