/*
 * Renders each train from a ticket query as a row with its train number, stations, times, run
 * duration and a grid of seat-availability labels. Rows are recycled through a ViewHolder kept in
 * the view tag, and each getView refills the holder and rebuilds the seat grid from scratch. The
 * constructor fixes how many labels fit in one grid row from the screen width. Clicks on the train
 * number go to one shared listener, which reads the row position from the title tag.
 */
package com.cn12306.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.ui.AppParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 余票查询结果适配器
 */
public class SearchResultItemAdapter extends BaseAdapter {

    /**
     * Kept so that buildSeatLayout can create the seat rows and labels.
     */
    private Context mContext;
    private List<QueryTicketVo> data;    
    private LayoutInflater inflater;
    /**
     * Labels per seat-grid row; the constructor overwrites it based on the screen width.
     */
    private int seatsPerRow = 3;
    /**
     * One click handler shared by all train titles; it is null until setTrainListener is called.
     */
    private View.OnClickListener trainListener;
    private int blueColor;
    private int grayColor;

    public SearchResultItemAdapter(Context context,List<QueryTicketVo> data){
        inflater = LayoutInflater.from(context);
        this.data = data;
        mContext = context;
        // Resolved once here and reused for every seat label: blue for seats still available, gray
        // for sold out.
        blueColor = context.getResources().getColor(R.color.ticket_blue);
        grayColor = context.getResources().getColor(R.color.ticket_gray);
        //根据屏幕宽度决定每行显示的座位数
        int width = AppParams.getInstance().getScreenWidth();
        // Width thresholds, e.g. 720 gives 3 per row, 1080 gives 4 and 1440 gives 5.
        if(width <= 800){
            seatsPerRow = 3;
        }else if(width <= 1350){
            seatsPerRow = 4;
        }else{
            seatsPerRow = 5;
        }
    }

    
    public void setTrainListener(View.OnClickListener trainListener) {
		this.trainListener = trainListener;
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
        ViewHolder holder;
        if(convertView == null){//初始化convertView
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ticket_item,null);
            // The holder is stored as the tag at once, so a recycled view hands it back in the
            // else branch.
            convertView.setTag(holder);
            holder.topIcon = convertView.findViewById(R.id.ticket_item_top_icon);
            holder.title = (TextView)convertView.findViewById(R.id.ticket_item_title);
            holder.start = (TextView)convertView.findViewById(R.id.ticket_item_start);
            holder.end = (TextView)convertView.findViewById(R.id.ticket_item_end);
            holder.startIcon = (ImageView)convertView.findViewById(R.id.ticket_item_start_icon);
            holder.endIcon = (ImageView)convertView.findViewById(R.id.ticket_item_end_icon);
            holder.extend = (TextView)convertView.findViewById(R.id.ticket_item_extend);
            holder.duration = (TextView)convertView.findViewById(R.id.ticket_item_duration);
            holder.seatLayout = (LinearLayout)convertView.findViewById(R.id.ticket_item_seat_layout);
        }else{//从Tag中获取holder
            holder = (ViewHolder)convertView.getTag();
        }

        //为view设置数据

        //查询元数据
        QueryTicketVo ticket = (QueryTicketVo) getItem(position);
        //标签
        holder.topIcon.setVisibility(ticket.isTop()?View.VISIBLE:View.GONE);
        //车次
        holder.title.setText(ticket.getStationTrainCode());
        //起始站
        holder.start.setText(ticket.getFromStationTelecodeName());
        //终点站
        holder.end.setText(ticket.getToStationTelecodeName());
        // parseFlag is true for any value except "0", including null, so the icon shows unless the
        // flag is exactly "0".
        if(parseFlag(ticket.getOriginating())){
            holder.startIcon.setVisibility(View.VISIBLE);
        }else{
            holder.startIcon.setVisibility(View.GONE);
        }
        if(parseFlag(ticket.getEndpoint())){
            holder.endIcon.setVisibility(View.VISIBLE);
        }else{
            holder.endIcon.setVisibility(View.GONE);
        }
        //开车时间-到达时间
        String extend = ticket.getStartTime() + "-" + ticket.getArrvieTime();
        holder.extend.setText(extend);
        //运行时间
        holder.duration.setText(ticket.getLishi());
        //车次点击时通过Tag取得位置
        holder.title.setTag(position);
        
        // Every title gets the same listener, which tells rows apart by the position tag set just
        // above.
        holder.title.setOnClickListener(trainListener);

        //各类座位余票
        holder.seatLayout.removeAllViews();
        // The container was emptied first because a recycled view still holds the previous train's
        // rows; without that, labels would pile up.
        this.buildSeatLayout(holder,ticket);

        return convertView;
    }

    /**
     * Collects the seat classes that have a value, in a fixed order from business class to other
     * seats, then lays out their labels in rows of seatsPerRow.
     */
    private void buildSeatLayout(ViewHolder holder,QueryTicketVo ticket){
        //SEAT NUMS
        List<String> seats = new ArrayList<String>();
        // numList keeps each raw count at the same index as its label in seats, so the loop below
        // can style each label by its count.
        List<String> numList = new ArrayList<String>();
        // Classes whose value is empty or made only of "--" are left out, e.g. "--" is skipped
        // while "无" and "12" are kept.
        if(hasSeat(ticket.getBussSeatNum())){
            seats.add("商务座"+ " "+ticket.getBussSeatNum());
            numList.add(ticket.getBussSeatNum());
        }
        if(hasSeat(ticket.getBestSeatNum())){
            seats.add("特等座"+ " "+ticket.getBestSeatNum());
            numList.add(ticket.getBestSeatNum());
        }
        if(hasSeat(ticket.getOneSeatNum())){
            seats.add("一等座"+ " "+ticket.getOneSeatNum());
            numList.add(ticket.getOneSeatNum());
        }
        if(hasSeat(ticket.getTwoSeatNum())){
            seats.add("二等座"+ " "+ticket.getTwoSeatNum());
            numList.add(ticket.getTwoSeatNum());
        }
        if(hasSeat(ticket.getVagSleeperNum())){
            seats.add("高级软卧"+ " "+ticket.getVagSleeperNum());
            numList.add(ticket.getVagSleeperNum());
        }
        if(hasSeat(ticket.getSoftSleeperNum())){
            seats.add("软卧"+ " "+ticket.getSoftSleeperNum());
            numList.add(ticket.getSoftSleeperNum());
        }
        if(hasSeat(ticket.getHardSleeperNum())){
            seats.add("硬卧"+ " "+ticket.getHardSleeperNum());
            numList.add(ticket.getHardSleeperNum());
        }
        if(hasSeat(ticket.getSoftSeatNum())){
            seats.add("软座"+ " "+ticket.getSoftSeatNum());
            numList.add(ticket.getSoftSeatNum());
        }
        if(hasSeat(ticket.getHardSeatNum())){
            seats.add("硬座"+ " "+ticket.getHardSeatNum());
            numList.add(ticket.getHardSeatNum());
        }
        if(hasSeat(ticket.getNoneSeatNum())){
            seats.add("无座"+ " "+ticket.getNoneSeatNum());
            numList.add(ticket.getNoneSeatNum());
        }
        if(hasSeat(ticket.getOtherSeatNum())){
            seats.add("其他座"+ " "+ticket.getOtherSeatNum());
            numList.add(ticket.getOtherSeatNum());
        }
        LinearLayout childLayout = null;
        // Each row spans the full width, and each label wraps its own text.
        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        for(int index=0;index<seats.size();index++){
            // A new row starts every seatsPerRow labels. With 7 seats and 3 per row this gives
            // rows of 3, 3 and 1. Index 0 always starts a row, so childLayout is set before the
            // first addView.
            if(index % seatsPerRow == 0){
                childLayout = new LinearLayout(mContext);
                holder.seatLayout.addView(childLayout,childLayoutParams);
            }
            TextView child = new TextView(mContext);
            // A count of "无", "0" or "*" gets the gray sold-out style; any other value, such as
            // "8", gets the blue style.
            if(numList.get(index).equals("无") || numList.get(index).equals("0") || numList.get(index).equals("*")){
                child.setBackgroundResource(R.drawable.odd_ticket_no);
                child.setTextColor(grayColor);
            }else{
                child.setBackgroundResource(R.drawable.odd_ticket_yes);
                child.setTextColor(blueColor);
            }
            child.setText(seats.get(index));
            child.setGravity(Gravity.CENTER);
            childLayout.addView(child,childParams);
        }
    }

    private boolean hasSeat(String seat){
        // Removes every "--" pair before the emptiness check; the value must not be null, because
        // replaceAll is called on it directly.
        String replaceSeat = seat.replaceAll("--","");
        return !TextUtils.isEmpty(replaceSeat);
    }

    private boolean parseFlag(String str){
        // Only the string "0" gives false; null or any other text gives true.
        return !"0".equalsIgnoreCase(str);
    }

    /**
     * Holds a row's child views, so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder{
        public View topIcon;
        public TextView title;
        public TextView start;
        public TextView end;
        public ImageView startIcon;
        public ImageView endIcon;
        public TextView extend;
        public TextView duration;
        public LinearLayout seatLayout;
    }
}
