/*
 * Feeds a list of CityPojo entries to a list view, one simple_text_view row per city showing its
 * Chinese name. The constructor keeps the list by reference and reads it at each bind, and a null
 * list gives an empty view.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.CityPojo;

import java.util.List;

public class CityItemAdapter extends BaseAdapter{
	
	private List<CityPojo> data;
	
	private LayoutInflater inflater;
	
	private List<Integer> sectionIdex;
	
	private List<String> characters;
	
	public void setSectionIdex(List<Integer> sectionIdex) {
		this.sectionIdex = sectionIdex;
	}

	
	public CityItemAdapter(Context context,List<CityPojo> data){
	
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		
	}
	
	@Override
	public int getCount() {
		
		return data==null?0:data.size();
	}

	@Override
	public CityPojo getItem(int position) {
		return data==null?null:data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CityPojo pojo = getItem(position);
		
		// A new row is inflated only when the list view offers no recycled one, and its text1 view
		// is then overwritten.
		if(convertView==null){
			
			convertView = inflater.inflate(R.layout.simple_text_view, null);
			
		}
		
		TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
	
		
		// A null entry in the list leaves the recycled row's earlier text in place.
		if(pojo!=null){
			
			textView.setText(pojo.getChineseName());
			
		}
		return convertView;
	}


	

}
