/*
 * Shows every seat of one order as an order_details_item row, combining order-wide fields (order
 * number, stations, train, departure) with the seat's own car, number, price, seat type, ID and
 * name. The order comes through setOrderVo. Until it is set, or while its seat list is null, the
 * list is empty. Views are looked up on each bind without a holder.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.MyOrderVo;
import com.cn12306.assistant.pojo.SeatVo;
import com.cn12306.assistant.ui.util.CommonUtils;

public class OrderDetailsItemAdapter extends BaseAdapter{

	
	private LayoutInflater inflater;
	
	private MyOrderVo orderVo;
	
	public OrderDetailsItemAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void setOrderVo(MyOrderVo orderVo) {
		this.orderVo = orderVo;
		// A redraw is needed because getCount and getItem read this field directly.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderVo==null?0:orderVo.getSeatList()==null?0:orderVo.getSeatList().size();
	}

	@Override
	public Object getItem(int position) {
		return (orderVo==null||orderVo.getSeatList()==null)?null:orderVo.getSeatList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.order_details_item, null);
			
		}
		
		TextView ticketNumber = (TextView)convertView.findViewById(R.id.order_result_ticket_number);
		TextView fromLoc = (TextView) convertView.findViewById(R.id.order_result_from_loc);
		TextView trainNumber = (TextView) convertView.findViewById(R.id.order_result_train_number);
		TextView toLoc = (TextView) convertView.findViewById(R.id.order_result_to_loc);
		TextView startTime = (TextView) convertView.findViewById(R.id.order_result_start_time);
		TextView carNumber = (TextView) convertView.findViewById(R.id.order_result_car_number);
		TextView price = (TextView) convertView.findViewById(R.id.order_result_price);
		TextView seatType = (TextView) convertView.findViewById(R.id.order_result_seat_type);
		TextView idcard = (TextView) convertView.findViewById(R.id.order_result_idcard);
		TextView name = (TextView) convertView.findViewById(R.id.order_result_name);
		
		SeatVo seatVo = (SeatVo) getItem(position);
		
		// A null seat leaves a recycled row showing the values it held before.
		if(seatVo!=null){
			
			// The order-level fields repeat on every seat row.
			ticketNumber.setText(orderVo.getOrderNo());
			fromLoc.setText(orderVo.getFromStationName());
			trainNumber.setText(orderVo.getTrainCode());
			toLoc.setText(orderVo.getToStationName());
			// Reformats the departure from the yyyy-MM-dd HH:mm pattern into the Chinese
			// year-month-day pattern ending in 开 (departs).
			startTime.setText(CommonUtils.formaterDate(orderVo.getStart_train_date_page(), "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm开"));
			// The empty string makes this a string concatenation whatever the getters return, so
			// car and seat number join with no separator. The price gets a ￥ prefix.
			carNumber.setText(seatVo.getCar()+""+seatVo.getNum());
			price.setText("￥"+seatVo.getPrice());
			seatType.setText(seatVo.getSeatTypeName());
			idcard.setText(seatVo.getCard());
			name.setText(seatVo.getName());
			
		}
		return convertView;
	}
}
