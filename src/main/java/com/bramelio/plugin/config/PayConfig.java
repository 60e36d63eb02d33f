/*
 * Holds the constants the card prepay plugin shares. They cover the one endpoint that both the
 * card type query and the card payment are posted to, told apart by a funcode. They also hold the
 * key used to encrypt card number and password, the channel type value, dialog titles, two integer
 * id bases, and the key names read from each card map in dotCardInfo and from the card number rule
 * parsed out of it.
 */
package com.bramelio.plugin.config;

/**
 * 点卡/充值卡预支付插件的配置
 *
 */

public final class PayConfig {

	/** 支付服务地址：卡类型查询与支付都发往这里，由funcode区分 */
	public static final String PAY_URL = "https://pay.example:8443/prepay/cardPrepay";
	/** 卡类型查询 */
	public static final String QUERY_FUNCODE = "CARD_QUERY";
	/** 卡支付 */
	public static final String PAY_FUNCODE = "CARD_PAY";
	/** 卡号、密码加密的密钥（AES，16字节） */
	public static final String ENCRYPT_KEY = "prepay-card-key1";

	/** payChannelType：点卡（充值卡为19） */
	public static final String POINT_CARD = "16";
	public static final String CANCEL_RESULT = "cancel";
	public static final String PAY_TITLE = "点卡支付";
	public static final String RESULT_TITLE = "支付结果";

	public static final int RADIO_GROUP_ID_BASE = 1000;
	public static final int RADIO_BUTTON_ID_BASE = 2000;

	/** dotCardInfo中每种卡的字段 */
	public static final String CARD_TYPE_KEY = "cardType";
	public static final String CARD_NAME_KEY = "cardName";
	/** "卡号长度#允许字母#允许数字"，如"16#0#1" */
	public static final String CARD_CONFIG_KEY = "cardConfig";
	/** 面额列表，如"10,20,50" */
	public static final String OPTION_LIST_KEY = "optionList";

	/** 解析后的卡号规则：卡号长度、是否允许字母、是否允许数字 */
	public static final String CARD_NO_LENGTH_KEY = "cardNoLength";
	public static final String ALLOW_LETTER_KEY = "allowLetters";
	public static final String ALLOW_DIGIT_KEY = "allowDigits";
}
