/*
 * Serves wheel rows from a SparseArray. mapNames turns the card list into position-to-name entries
 * using each map's CARD_NAME_KEY, and the mapper hands the count and names to WheelView.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter;

import android.util.SparseArray;

import com.bramelio.plugin.config.PayConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 滚轮的数据：位置 → 卡名称
 *
 */

public final class CardFaceMapper {

	private final SparseArray names;

	public CardFaceMapper(SparseArray names) {
		this.names = names;
	}

	public static SparseArray mapNames(ArrayList cardInfoList) {
		SparseArray<String> names = new SparseArray<String>();
		for (int i = 0; i < cardInfoList.size(); i++) {
			// Keys are list positions 0 to n-1, so size() equals the card count and wheel index i
			// is card i. A card with no name gets a null value.
			names.put(i, (String) ((HashMap) cardInfoList.get(i)).get(PayConfig.CARD_NAME_KEY));
		}
		return names;
	}

	public int getItemsCount() {
		return names.size();
	}

	public CharSequence getItem(int index) {
		return (CharSequence) names.get(index);
	}
}
