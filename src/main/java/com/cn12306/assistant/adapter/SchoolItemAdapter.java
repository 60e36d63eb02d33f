/*
 * Passes a read-only wrapper of the school list to CityItemAdapter, so any write through the
 * adapter throws UnsupportedOperationException.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;

import com.cn12306.assistant.pojo.SchoolData;

import java.util.Collections;
import java.util.List;

/**
 * 按名称列出学校，每个一行；列表随 data 变化。
 */
public class SchoolItemAdapter extends CityItemAdapter {

	public SchoolItemAdapter(Context context, List<SchoolData> data) {
		super(context, Collections.unmodifiableList(data));
	}
}
