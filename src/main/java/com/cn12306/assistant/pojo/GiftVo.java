/*
 * A gift record with getters only. It is Serializable, which lets CashFragment pass it as the
 * "gift" extra, and its productType decides which details screen CashFragment opens.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * A gift of the gold catalogue; gold is one price, or several joined by '#'.
 */
public class GiftVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String gold;
	private String explanation;
	private String productType;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getGold() {
		return gold;
	}

	public String getExplanation() {
		return explanation;
	}

	public String getProductType() {
		return productType;
	}
}
