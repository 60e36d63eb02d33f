/*
 * Serializable bean for the values read from a login reply: a result string, a token, the user
 * level, a gold count and a purchase quota.
 */
package com.cn12306.assistant.pojo;

import java.io.Serializable;

/**
 * 登录成功,返回的部分实时信息对象
 */
public class LoginReturnData  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String result;
	private String token;
	/**
	 * The field name is capitalized but the accessors are getUserLevel/setUserLevel, so mapping by
	 * field sees UserLevel while mapping by accessor sees userLevel.
	 */
	private String UserLevel; // 用户等级
	private int gold;
	private int purchasingAmount; // 预购的张数、预购额度

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserLevel() {
		return UserLevel;
	}

	public void setUserLevel(String userLevel) {
		UserLevel = userLevel;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getPurchasingAmount() {
		return purchasingAmount;
	}

	public void setPurchasingAmount(int purchasingAmount) {
		this.purchasingAmount = purchasingAmount;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
