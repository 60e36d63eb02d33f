/*
 * Lets the user pick seat classes for the trains passed in under TRAIN_LIST_TAG and forwards the
 * choice to the passenger picker. onCreate sets up the title bar and finds the toggle buttons.
 * initData then sets isGd and isNormal from the train codes, and these two flags decide both which
 * seat groups are shown and which toggles buildSeatList reads. Pressing the right title button
 * builds the seat list and, when it is non-null, starts OfflineChooseContactActivity with the
 * seats under TAG_SEAT and the unchanged train list under TAG_TICKET.
 */
package com.cn12306.assistant.ui.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择座席界面
 * 
 * List[QueryTicketVo] --> 此时选择的车次
 * 
 *
 */
public class ChooseSeatActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String TRAIN_LIST_TAG = "list_tag";
	
	private ToggleButton btn1st,btn2nd,btnSoftW,btnSoftZ,btnHardW,btnHardZ,btnEmpty;
	
	private View gdLayout,normalLayout;
	/**
	 * Both can be true at once: a mixed list such as G1 and K5 shows both layouts and reads both
	 * toggle groups.
	 */
	private boolean isGd,isNormal;
	private List<QueryTicketVo> ticketList;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_seat_layout);
		initTitle("选择坐席");
		initActivity();
		initData();
	}

	private void initTitle(String title){
		TextView tv = (TextView)findViewById(R.id.common_title_text);
		tv.setText(title);
		Button rightBtn = (Button) findViewById(R.id.common_title_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.common_ok_blue_selector);
		rightBtn.setText("下一步");
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}
	
	private void initActivity(){
		gdLayout = findViewById(R.id.choose_seat_gd_layout);
		normalLayout = findViewById(R.id.choose_seat_normal_layout);
		btn1st = (ToggleButton)findViewById(R.id.choose_seat_1st);
		btn2nd = (ToggleButton)findViewById(R.id.choose_seat_2nd);
		btnSoftW = (ToggleButton)findViewById(R.id.choose_seat_soft_w);
		btnSoftZ = (ToggleButton)findViewById(R.id.choose_seat_soft_z);
		btnHardW = (ToggleButton)findViewById(R.id.choose_seat_hard_w);
		btnHardZ = (ToggleButton)findViewById(R.id.choose_seat_hard_z);
		btnEmpty = (ToggleButton)findViewById(R.id.choose_seat_empty);
	}
	
	private void initData(){
		ticketList = (List<QueryTicketVo>) getIntent().getSerializableExtra(TRAIN_LIST_TAG);
		// Without trains there is nothing to choose for, so the screen closes, and return keeps
		// the loop from running on a null list.
		if(ticketList == null || ticketList.isEmpty()){
			destroyActivity();
			return;
		}
		for(QueryTicketVo vo: ticketList){
			String train = vo.getStationTrainCode();
			if(train.startsWith("G") || train.startsWith("D") || train.startsWith("C")){
				isGd = true;
			}else{
				isNormal = true;
			}
		}
		if(isGd){
			gdLayout.setVisibility(View.VISIBLE);
		}
		if(isNormal){
			normalLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private List<String> buildSeatList(){
		List<String> seatList = new ArrayList<String>();
		// Toggles in a hidden group are skipped, so a checked state in a layout that was never
		// shown does not reach the list.
		if(isGd){
			if(btn1st.isChecked()){
				seatList.add("一等座");
			}
			if(btn2nd.isChecked()){
				seatList.add("二等座");
			}
		}
		if(isNormal){
			if(btnSoftW.isChecked()){
				seatList.add("软卧");
			}
			if(btnHardW.isChecked()){
				seatList.add("硬卧");
			}
			if(btnSoftZ.isChecked()){
				seatList.add("软座");
			}
			if(btnHardZ.isChecked()){
				seatList.add("硬座");
			}
		}
		// Null, rather than an empty list, tells onClick to stay on this screen. The no-seat
		// marker is added only after at least one real seat and always as the last entry, which
		// OfflineOrderDetailsActivity depends on when it drops the last element.
		if(seatList.isEmpty()){
			UIUtils.showCommonShortToast(this, "请选择坐席");
			seatList = null;
		}else{
			if(btnEmpty.isChecked()){
				seatList.add("[无座票自动退订]");
			}
		}
		return seatList;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		case R.id.common_title_right_btn:
			List<String> seatList = buildSeatList();
			if(seatList != null){
				Intent intent = new Intent(this,OfflineChooseContactActivity.class);
				intent.putExtra(OfflineOrderDetailsActivity.TAG_SEAT, (Serializable)seatList);
				intent.putExtra(OfflineOrderDetailsActivity.TAG_TICKET, (Serializable)ticketList);
				startActivity(intent);
			}
			break;
		}
		
	}
}
