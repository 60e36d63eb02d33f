/*
 * Lists a user's orders as my_order_item rows, each holding a nested list with one child row per
 * seat, dividers between the seats and a computed total. An order whose first seat is awaiting
 * payment shows cancel and buy buttons; other orders show the order date and an order-number link.
 * Three listeners set from outside handle the clicks and are shared by all rows. They tell rows
 * apart through view tags: the order number on the cancel and link views, and the whole MyOrderVo
 * on the buy view.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.MyOrderVo;
import com.cn12306.assistant.pojo.SeatVo;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
	

	private List<MyOrderVo> orders;
	
	private LayoutInflater inflater;
	
	/**
	 * getView attaches whatever listener is current at bind time, so a setter call reaches a row
	 * only when it is rebound. A null leaves the view with no handler.
	 */
	private View.OnClickListener cancelListener;
	
	private View.OnClickListener buyListener;
	
	private View.OnClickListener orderIdListener;
	
	/**
	 * Kept to create the divider ImageViews between seat rows.
	 */
	private Context context;
	
	public OrderItemAdapter(Context context,List<MyOrderVo> orders){
		this.orders = orders;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setBuyListener(View.OnClickListener buyListener) {
		this.buyListener = buyListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setOrderIdListener(View.OnClickListener orderIdListener) {
		this.orderIdListener = orderIdListener;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are reused without a holder, so every child view is fetched again and the nested
		// list is rebuilt on each bind.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.my_order_item, null);
		}
		
		LinearLayout list = (LinearLayout) convertView.findViewById(R.id.order_item_list);
		TextView status = (TextView) convertView.findViewById(R.id.order_item_status);
		TextView orderId = (TextView) convertView.findViewById(R.id.order_item_order_id);
		TextView count = (TextView) convertView.findViewById(R.id.order_item_count);
		TextView cancel = (TextView) convertView.findViewById(R.id.order_item_cancel);
		TextView buy = (TextView) convertView.findViewById(R.id.order_item_buy);
		TextView price = (TextView) convertView.findViewById(R.id.order_item_price);
		
		cancel.setOnClickListener(cancelListener);
		buy.setOnClickListener(buyListener);
		orderId.setOnClickListener(orderIdListener);
		
		MyOrderVo order = (MyOrderVo) getItem(position);
		// The tag is set on every bind so that a recycled link carries this row's order number.
		orderId.setTag(order.getOrderNo());
		if(order.getSeatList()!=null&&order.getSeatList().size()>0){
			
			
			// Only the first seat's status decides the row's mode: 待支付 (awaiting payment) marks it
			// as 未完成订单, an unfinished order.
			if("待支付".equals(order.getSeatList().get(0).getTicketStatus())){
				
				status.setText("未完成订单");
				cancel.setTag(order.getOrderNo());
				buy.setTag(order);
				cancel.setVisibility(View.VISIBLE);
				buy.setVisibility(View.VISIBLE);
				orderId.setVisibility(View.GONE);
			}else{
				status.setText(order.getOrderDate());
				cancel.setVisibility(View.GONE);
				buy.setVisibility(View.GONE);
				orderId.setVisibility(View.VISIBLE);
			}
			// Shows the ticket count, such as 共2张票 for two seats.
			count.setText("共"+order.getSeatList().size()+"张票");
			String priceStr = buildChildLayout(list,order);
			price.setText(priceStr);
			
		}else{
			// An order without seats shows its date and link only, so nothing of the order a
			// recycled row showed before stays, and no button acts on that order.
			status.setText(order.getOrderDate());
			cancel.setVisibility(View.GONE);
			buy.setVisibility(View.GONE);
			orderId.setVisibility(View.VISIBLE);
			count.setText("");
			price.setText("");
			list.removeAllViews();
		}
		return convertView;
	}
	
	
	// Fills the layout with one row per seat and returns the total price text
	private String buildChildLayout(LinearLayout layout , MyOrderVo order) {
		// Removes the child rows left from a recycled row before this order's seats are added.
		layout.removeAllViews();
		// Example: seat prices 50.5元 and 30元 add to 80.5 and give 合计80.5元 (total in yuan). A
		// whole-number sum prints with .0, as in 合计100.0元.
		float sum=0.0f;
		for(int i=0;i<order.getSeatList().size();i++){
		
			SeatVo seatVo = order.getSeatList().get(i);
		View childItem = inflater.inflate(R.layout.my_order_child_item, null);
		 TextView journey = (TextView) childItem.findViewById(R.id.order_child_item_journey);
	    TextView train = (TextView) childItem.findViewById(R.id.order_child_item_train);
	    TextView date = (TextView) childItem.findViewById(R.id.order_child_item_date);
	    TextView time = (TextView) childItem.findViewById(R.id.order_child_item_time);
	    TextView car = (TextView) childItem.findViewById(R.id.order_child_item_car);
	    TextView seat = (TextView) childItem.findViewById(R.id.order_child_item_seat);
	    TextView name = (TextView) childItem.findViewById(R.id.order_child_item_name);
	    TextView ticket = (TextView) childItem.findViewById(R.id.order_child_item_ticket);
	    TextView price = (TextView) childItem.findViewById(R.id.order_child_item_price);
	    TextView status = (TextView) childItem.findViewById(R.id.order_child_item_status);
	    
	    // Journey, train, date and time are order-wide and repeat in every seat's child row.
	    journey.setText(order.getFromStationName()+"-"+order.getToStationName());
	    train.setText(order.getTrainCode());
	    date.setText(order.getStartDate());
	    time.setText(order.getStartTime());
	    car.setText(seatVo.getCar()+""+seatVo.getNum());
	    seat.setText(seatVo.getSeatTypeName());
	    name.setText(seatVo.getName());
	    ticket.setText(seatVo.getPassengerType());
	    price.setText(seatVo.getPrice());
	    status.setText(seatVo.getTicketStatus());
	    
	    // the price text ends with a unit character, strip it before parsing
	    sum += Float.parseFloat(seatVo.getPrice().substring(0,seatVo.getPrice().length()-1));
	    
	    layout.addView(childItem);
	    // A full-width left_line divider goes between seats but not after the last one, so n seats
	    // get n-1 dividers.
	    if(i<order.getSeatList().size()-1){
	    
	    ImageView imageView = new ImageView(context);
	    imageView.setImageResource(R.drawable.left_line);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		layout.addView(imageView);
	    }
		}
		return "合计"+sum+"元";
	}

}
