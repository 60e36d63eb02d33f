/*
 * Lists the stops of a train timetable, one item_time_table row per TimetableVo, with stop number,
 * station name, start and arrive times and stopover time. Stops whose isEnabled returns true are
 * drawn in blue and the rest in black. Rows keep their view holder in their tag for reuse.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.TimetableVo;

import java.util.List;

public class ItemTimeTableAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<TimetableVo> list;
	
	private int blackColor;
	
	private int blueColor;
	
	public ItemTimeTableAdapter(Context context,List<TimetableVo> list){
		inflater = LayoutInflater.from(context);
		this.list = list;
		// Both colors are resolved once here, so binding a row needs no resource lookups.
		blackColor = context.getResources().getColor(R.color.black);
		blueColor = context.getResources().getColor(R.color.background_blue_color);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_time_table, null);
			holder = new ViewHolder();
			holder.number = (TextView) convertView.findViewById(R.id.item_time_table_number);
			holder.duration = (TextView) convertView.findViewById(R.id.item_time_table_duration);
			holder.startTime = (TextView) convertView.findViewById(R.id.item_time_table_start_time);
			holder.name = (TextView) convertView.findViewById(R.id.item_time_table_name);
			holder.toTime = (TextView) convertView.findViewById(R.id.item_time_table_to_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		TimetableVo timetableVo = (TimetableVo) getItem(position);
		// The color is applied to all five fields on every bind, so a recycled row never keeps the
		// previous stop's color.
		int textColor = timetableVo.isEnabled()?blueColor:blackColor;
		
		holder.number.setTextColor(textColor);
		holder.duration.setTextColor(textColor);
		holder.name.setTextColor(textColor);
		holder.startTime.setTextColor(textColor);
		holder.toTime.setTextColor(textColor);
		
		// Timetable values are shown as given, with no formatting here.
		holder.number.setText(timetableVo.getStation_no());
		holder.name.setText(timetableVo.getStation_name());
		holder.startTime.setText(timetableVo.getStart_time());
		holder.toTime.setText(timetableVo.getArrive_time());
		holder.duration.setText(timetableVo.getStopover_time());
		return convertView;
	}
	
	class ViewHolder{
		TextView number;
		TextView duration;
		TextView startTime;
		TextView name;
		TextView toTime;
	}

}
