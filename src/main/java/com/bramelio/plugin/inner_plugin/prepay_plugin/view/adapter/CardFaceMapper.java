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

	private final SparseArray faces;

	public CardFaceMapper(SparseArray faces) {
		this.faces = faces;
	}

	public static SparseArray mapFaces(ArrayList cardInfoList) {
		SparseArray<String> faces = new SparseArray<String>();
		for (int i = 0; i < cardInfoList.size(); i++) {
			faces.put(i, (String) ((HashMap) cardInfoList.get(i)).get(PayConfig.CARD_NAME_KEY));
		}
		return faces;
	}

	public int getItemsCount() {
		return faces.size();
	}

	public CharSequence getItem(int index) {
		return (CharSequence) faces.get(index);
	}
}
