/*
 * Two separate steps of the card payment. parse turns the dotCardInfo JSON array into one string
 * map per card. requestPay encrypts card number and password through CardEncryptor, appends them
 * with the other card fields to the caller's query string, posts the result to PayConfig.PAY_URL
 * and parses the k=v&k=v answer with PluginTools.parseMap.
 */
package com.bramelio.plugin.net;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.crypto.CardEncryptor;
import com.bramelio.plugin.utils.NetworkUtils;
import com.bramelio.plugin.utils.PluginTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 卡信息：解析服务端下发的dotCardInfo，提交点卡支付
 *
 */

public final class CardInfoParser {

	/** dotCardInfo是JSON数组，每项含CARD_TYPE_KEY、CARD_NAME_KEY、CARD_CONFIG_KEY、OPTION_LIST_KEY */
	public static ArrayList<HashMap<String, String>> parse(String dotCardInfo) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray array = new JSONArray(dotCardInfo);
			for (int i = 0; i < array.length(); i++) {
				JSONObject card = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = card.keys(); keys.hasNext();) {
					String key = keys.next();
					// Every key is copied, not only the four documented ones. getString turns
					// numbers and booleans into their text.
					map.put(key, card.getString(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			// One malformed entry discards the whole list, so callers get either every card or an
			// empty list, never a partial one.
			list.clear();
		}
		return list;
	}

	/**
	 * 提交支付：卡号和密码加密后发送。网络不通时返回netDelay=TRUE，无法加密时返回null
	 */
	public static HashMap<String, String> requestPay(String queryString, String cardType, String cardNo,
			String cardPwd, String cardAmt, String appId, String mhtOrderNo) {
		String encCardNo = CardEncryptor.encrypt(cardNo);
		String encPwd = CardEncryptor.encrypt(cardPwd);
		if (encCardNo == null || encPwd == null) {
			return null;
		}
		// appId已在queryString中
		String body = queryString + "&cardType=" + cardType + "&cardNo=" + encCardNo + "&cardPwd=" + encPwd
				+ "&cardAmt=" + cardAmt + "&mhtOrderNo=" + mhtOrderNo;
		String text = NetworkUtils.post(PayConfig.PAY_URL, body);
		// post returns null for any failure, including a status other than 200, so all of these
		// come back as netDelay.
		if (text == null) {
			HashMap<String, String> delay = new HashMap<String, String>();
			delay.put("netDelay", "TRUE");
			return delay;
		}
		// true makes parseMap URL-decode each value.
		return PluginTools.parseMap(text, true);
	}
}
