/*
 * Shows GoldLogVo entries, time and content, in two row layouts that alternate by position. With
 * two view types declared, the ListView only hands back a recycled row of the same type, so
 * getView can reuse convertView without checking which layout it holds.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.GoldLogVo;

import java.util.List;

/**
 * 日志（离线日志、金币日志）：时间和内容，行左右交替排列。
 */
public class ItemOfflineLogAdapter extends BaseAdapter {

	private List<GoldLogVo> data;

	private LayoutInflater inflater;

	public ItemOfflineLogAdapter(Context context, List<GoldLogVo> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns, 0 and 1 here.
		return 2;
	}

	/**
	 * 偶数行靠左，奇数行靠右。
	 */
	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is chosen only when inflating; a recycled view already has the right one
			// because of its view type.
			convertView = inflater.inflate(getItemViewType(position) == 0 ? R.layout.gold_log_item
					: R.layout.gold_log_item_right, null);
		}
		GoldLogVo log = data.get(position);
		((TextView) convertView.findViewById(R.id.gold_item_time)).setText(log.getTime());
		((TextView) convertView.findViewById(R.id.gold_item_content)).setText(log.getContent());
		return convertView;
	}
}
