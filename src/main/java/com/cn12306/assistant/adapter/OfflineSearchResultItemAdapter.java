/*
 * Lists train search results as offline_ticket_item rows, each showing the train code, the from
 * and to station names, the departure-to-arrival time span and a travel duration in Chinese units.
 * The QueryTicketVo list is held by reference and read at bind, and rows cache their views in a
 * ViewHolder tag.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.QueryTicketVo;

import java.util.List;

public class OfflineSearchResultItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<QueryTicketVo> data;
	private Context mContext;

	public OfflineSearchResultItemAdapter(Context context,
			List<QueryTicketVo> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		mContext = context;
	}

	@Override
	public boolean hasStableIds() {
		return true;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.offline_ticket_item, null);
			holder = new ViewHolder();
			
			holder.title = (TextView) convertView.findViewById(R.id.ticket_item_title);
			holder.start = (TextView) convertView.findViewById(R.id.ticket_item_start);
			holder.end = (TextView) convertView.findViewById(R.id.ticket_item_end);
			holder.extend = (TextView) convertView.findViewById(R.id.ticket_item_extend);
			holder.duration = (TextView) convertView.findViewById(R.id.ticket_item_duration);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		QueryTicketVo queryTicketVo = (QueryTicketVo) getItem(position);
		
		holder.title.setText(queryTicketVo.getStationTrainCode());
		holder.start.setText(queryTicketVo.getFromStationTelecodeName());
		holder.end.setText(queryTicketVo.getToStationTelecodeName());
		// Start and arrival times are joined with a hyphen, as in 08:00-12:30.
		holder.extend.setText(queryTicketVo.getStartTime()+"-"+queryTicketVo.getArrvieTime());
		holder.duration.setText(getDuration(queryTicketVo.getLishi()));
		
		return convertView;
	}

	// Turns "[d:]h:m" into a readable duration text
	private String getDuration(String lishi) {
		
		// The text is split on colons and labelled by part count, with 天 for days, 小时 for hours
		// and 分 for minutes. So 45 gives 45分, 3:20 gives 3小时20分 and 1:02:30 gives 1天02小时30分, and
		// any other count returns the text unchanged. Leading zeros are kept, and a null argument
		// throws.
		String[] items = lishi.split(":");
		if(items.length==1){
			
			lishi = items[0]+"分";
			
		}else if(items.length==2){
			
			lishi = items[0]+"小时"+items[1]+"分";
			
		}else if(items.length==3){
			
			lishi = items[0]+"天"+items[1]+"小时"+items[2]+"分";
			
		}
		return lishi;
	}

	public class ViewHolder {
	
		public TextView title;
		
		public TextView start;
		
		public TextView end;
		
		public TextView extend;
		
		public TextView duration;

	}
}
