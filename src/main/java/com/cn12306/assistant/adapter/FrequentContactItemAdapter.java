/*
 * Binds PassengerVo contacts to frequent_contact_item rows that show the name, the card type with
 * the ID number, a passenger-type label and a verification note. Each row caches its view holder
 * in its tag, so recycled rows skip the view lookups. The parent list view's choice mode decides
 * whether a row's tick view is shown, and the contact's verification flag decides whether it can
 * be ticked.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.ui.util.TicketConstants;

import java.util.List;

public class FrequentContactItemAdapter extends BaseAdapter {


	private List<PassengerVo> contacts;
	
	private LayoutInflater inflater;
	
	public FrequentContactItemAdapter(Context context,List<PassengerVo> contacts){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null; 
		if(convertView==null){
			convertView = inflater.inflate(R.layout.frequent_contact_item, null);
			
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.frequent_contact_item_name);
			holder.idcard = (TextView) convertView.findViewById(R.id.frequent_contact_item_idcard);
			holder.check = (TextView) convertView.findViewById(R.id.frequent_contact_item_check);
			holder.type = (TextView) convertView.findViewById(R.id.frequent_contact_item_pt);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Found by tag on every bind rather than kept in the holder, so the layout must contain a
		// view tagged checked_text_view or the calls below fail.
		View checkedTextView = convertView.findViewWithTag("checked_text_view");
		
		// The parent must be a ListView for this cast, and only multiple-choice mode shows the
		// tick view.
		if(((ListView)parent).getChoiceMode()==ListView.CHOICE_MODE_MULTIPLE){
			
			checkedTextView.setVisibility(View.VISIBLE);
			
		}else{
			
			checkedTextView.setVisibility(View.GONE);
		}
		
		PassengerVo contact = (PassengerVo) getItem(position);
		
		
		// Type codes 3, 2 and 4 get the student, child and disabled soldier or police labels. Any
		// other code hides the label but keeps its space through INVISIBLE. A null type code
		// throws here.
		if(contact.getPassengerType().equals("3")){
			holder.type.setText("学生");
			holder.type.setVisibility(View.VISIBLE);
		}else if(contact.getPassengerType().equals("2")){
			holder.type.setText("儿童");
			holder.type.setVisibility(View.VISIBLE);
		}else if(contact.getPassengerType().equals("4")){
			holder.type.setText("残疾军人、伤残人民警察");
			holder.type.setVisibility(View.VISIBLE);
		}else{
			holder.type.setVisibility(View.INVISIBLE);
		}
		
		// Only a Y flag, in any letter case, hides the note and lets the contact be ticked. W
		// shows a pending-verification note and N a failed one, and any other flag shows the note
		// with the text it already held.
		if("Y".equalsIgnoreCase(contact.getVerification())){
			holder.check.setVisibility(View.GONE);
			checkedTextView.setEnabled(true);
			checkedTextView.setClickable(true);
		}else{
			checkedTextView.setClickable(false);
			checkedTextView.setEnabled(false);
			holder.check.setVisibility(View.VISIBLE);
			if("W".equalsIgnoreCase(contact.getVerification())){
				holder.check.setText("待核验");
				
			}else if("N".equalsIgnoreCase(contact.getVerification())){
				holder.check.setText("核验未通过");
				
			}
		}
		
		holder.name.setText(contact.getName());
		// The card type name from TicketConstants and the ID number are joined with four spaces.
		holder.idcard.setText(TicketConstants.getCardType(contact.getCardtype())+"    "+contact.getIdcard());
		return convertView;
	}

	class ViewHolder{
		TextView name;
		TextView idcard;
		TextView check;
		TextView type;
	}

}
