/*
 * Builds the three rows that PayInfoAdapter displays from the payment data map: product name,
 * merchant name and the order amount. The amount is converted from fen and prefixed with ￥. Each
 * row uses the "title" and "value" keys that PayInfoAdapter reads.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter;

import android.content.Context;

import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付页顶部的订单信息：商品名称、商户、金额
 *
 */

public final class CardTypeAdapter extends PayInfoAdapter {

	public CardTypeAdapter(Context context, ArrayList infos) {
		super(context, infos);
	}

	public static ArrayList buildTypes(HashMap payData) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		addRow(rows, "商品名称", (String) payData.get("mhtOrderName"));
		addRow(rows, "商户名称", (String) payData.get("mhtName"));
		// mhtOrderAmt is read as an integer string in fen, so "1000" shows as ￥10.00. A null or
		// non-numeric value makes formatAmount throw.
		addRow(rows, "订单金额", "￥" + PluginTools.formatAmount((String) payData.get("mhtOrderAmt")));
		return rows;
	}

	private static void addRow(ArrayList<HashMap<String, String>> rows, String title, String value) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("title", title);
		row.put("value", value);
		rows.add(row);
	}
}
