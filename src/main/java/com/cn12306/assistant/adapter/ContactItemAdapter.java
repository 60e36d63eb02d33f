/*
 * Binds PassengerVo objects to contact_item rows. The three TextViews are kept in a ViewHolder
 * stored as the row's tag, so a recycled row skips findViewById. TicketConstants turns the card
 * type and seat codes into names, and a seat with no name shows 选择席别 as a prompt.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.ui.util.TicketConstants;

import java.util.List;

/**
 * 订票页的乘车人：姓名、证件和所选席别。
 */
public class ContactItemAdapter extends BaseAdapter {

	private List<PassengerVo> contacts;

	private LayoutInflater inflater;

	public ContactItemAdapter(Context context, List<PassengerVo> contacts) {
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the root's layout params are dropped and the ListView
			// supplies its own.
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.idcard = (TextView) convertView.findViewById(R.id.contact_item_idcard);
			holder.seat = (TextView) convertView.findViewById(R.id.contact_item_seat);
			// The else branch reads this tag back, so it relies on every recycled view having been
			// created here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PassengerVo contact = contacts.get(position);
		holder.name.setText(contact.getName());
		// 证件类型名、四个空格、证件号，同常用乘客列表
		holder.idcard.setText(TicketConstants.getCardType(contact.getCardtype()) + "    " + contact.getIdcard());
		String seat = TicketConstants.getTrainSeatName(contact.getSeatType());
		// getTrainSeatName returning null means no seat name is known for this code yet.
		holder.seat.setText(seat == null ? "选择席别" : seat);
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder also holds a reference to the adapter.
	 */
	class ViewHolder {
		TextView name;
		TextView idcard;
		TextView seat;
	}
}
