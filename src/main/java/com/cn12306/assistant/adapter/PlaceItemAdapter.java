/*
 * Backs a city list in which header rows (index items) and city rows share one list of PlaceItem,
 * and getView picks a layout for each row by isIndex. The SectionIndexer methods map between
 * letter sections and list positions. They use the characters list from setCharacters and the
 * boundary positions from setSectionIdex, so both must be set before any section lookup runs.
 * Header rows are disabled, so only city rows can be selected.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.PlaceItem;

import java.util.List;

/**
 * 城市列表适配器
 */
public class PlaceItemAdapter extends BaseAdapter implements SectionIndexer {

    private List<PlaceItem> data;
    private LayoutInflater inflater;
    
    /** 存放sectionIdex */
    private List<Integer> sectionIdex;

    /**存放序列*/
    private List<String> characters;

    public PlaceItemAdapter(Context context,List<PlaceItem> data){
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(List<PlaceItem> data){
        this.data = data;
    }

    public List<PlaceItem> getData(){return data;}

    public void setSectionIdex(List<Integer> sectionIdex){
        this.sectionIdex = sectionIdex;
    }

    @Override
    public boolean isEnabled(int position) {
    	
    	PlaceItem item = getItem(position);
    	
        // Header rows return false, so the list ignores taps on them.
        return !item.isIndex();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PlaceItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	PlaceItem item = getItem(position);
        
    	if(!item.isIndex()){
            // Each call inflates a new view of the kind this row needs, so a recycled view of the
            // other kind is never reused with the wrong layout.
            convertView = inflater.inflate(R.layout.simple_text_view, null);
        }else{
            convertView = inflater.inflate(R.layout.simple_index_view, null);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        //名称为#的分组显示为热门城市
        if("#".equals(item.getName())){
        	tv.setText("热门城市");
        }else{
        	tv.setText(item.getName());
        }
        //设置隐含值为城市编码
        convertView.setTag(item.getCode());
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        Log.d("ListView", "Get position for section");

        // Stays 0 when the section is in range but no row's upper-cased name equals its letter.
        int position = 0;
        //section存在对应的列表首字母
        if (section < characters.size()) {
            for (int i = 0; i < getCount(); i++) {
            	PlaceItem item = getItem(i);
            	// A row matches only if its whole upper-cased name equals the section string, e.g.
            	// a header named "b" matches section "B".
            	String name = item.getName().toUpperCase();
                if (name.equals(characters.get(section))) {
                    return i;
                }
            }
        }else{//section超出首字母范围
        	// An out-of-range section returns characters.size() - 1, e.g. 26 when there are 27
        	// letters.
        	position = characters.size() - 1;
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        Log.d("ListView", "Get section");
        // Returns the first i whose entry exceeds position, e.g. entries [5, 12] give 1 for
        // position 7, and positions at or past every entry give 0.
        for (int i = 0; i < sectionIdex.size(); i++) {
            if (position < sectionIdex.get(i)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        Log.d("ListView", "Get sections");
        // Copies characters into a fresh array on each call, so the scroller sees the current
        // letters.
        String[] sections = new String[characters.size()];
        for (int i = 0; i < characters.size(); i++){
            sections[i] = characters.get(i);
        }
        return sections;
    }

    public void setCharacters(List<String> characters) {
        this.characters = characters;
        // Refreshes the list so the index reflects the new letters.
        this.notifyDataSetChanged();
    }
}
