/*
 * Lists ProvincePojo names one per row. getItem returns ProvincePojo, so callers can take the
 * chosen province without a cast.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.ProvincePojo;

import java.util.List;

/**
 * 按名称列出省份，每个一行。
 */
public class ProvinceItemAdapter extends BaseAdapter {

	private List<ProvincePojo> data;

	private LayoutInflater inflater;

	public ProvinceItemAdapter(Context context, List<ProvincePojo> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProvincePojo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated once per row view and reused afterwards. The layout must contain a TextView
			// with id android.R.id.text1, which is looked up on every bind.
			convertView = inflater.inflate(R.layout.simple_text_view, null);
		}
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
		textView.setText(getItem(position).getProvinceName());
		return convertView;
	}
}
