/*
 * Lists recent search strings one per row, shown as stored and in list order, with getItem typed
 * to String.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;

import java.util.List;

/**
 * 最近查询：每行一条 "出发地-目的地"。
 */
public class RecentSearchItemAdapter extends BaseAdapter {

	private List<String> data;

	private LayoutInflater inflater;

	public RecentSearchItemAdapter(Context context, List<String> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recent_search_item, null);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
