/*
 * Summarises an offline booking task for the passengers, seats and trains handed over in the
 * TAG_PASSENGER, TAG_SEAT and TAG_TICKET extras, and submits it to the server. initData turns the
 * three lists into display strings separated by 、 and shows the user's gold next to the amount
 * getGoldNeed charges. Submitting first checks the gold, then sendRequest posts the task. onResult
 * either returns to DesktopActivity on success or, when the server reports a running task, offers
 * to overwrite it: it sends the delete request and resubmits once that delete answers ok.
 */
package com.cn12306.assistant.ui.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.TicketConstants;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OfflineOrderDetailsActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG_PASSENGER = "tag_passenger";
	public static final String TAG_SEAT = "tag_seat";
	public static final String TAG_TICKET = "tag_ticket";
	
	private static final String OFFLINE_BOOK = "https://www.ticket-assistant.example:8443/12306/kid_submitAgentTicket";
	private static final String OFFLINE_DEL = "https://www.ticket-assistant.example:8443/12306/kid_deleteAgentUser";
	
	private List<PassengerVo> passengers;
	private List<String> seatList;
	private List<QueryTicketVo> ticketList;
	
	private TextView train,seat,trainNumber,passenger,haveGold,payGold;
	
	private View loading;
	private UserSPM user;
	/**
	 * Surcharge that getGoldNeed applies when exactly one train was chosen.
	 */
	private final float oneTrainFactor = 1.2f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_order_details);
		
		initTitle();
		initActivity();
		initData();
	}
	
	private void initTitle(){
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title_text)).setText("离线购票详情");
		Button rightBtn = (Button)findViewById(R.id.common_title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.red_btn_selector);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		loading = findViewById(R.id.common_title_progress);
	}
	
	private void initActivity(){
		train = (TextView)findViewById(R.id.offline_details_train);
		seat = (TextView)findViewById(R.id.offline_details_seat);
		passenger = (TextView)findViewById(R.id.offline_details_passenger);
		haveGold = (TextView)findViewById(R.id.offline_details_have_gold);
		payGold = (TextView)findViewById(R.id.offline_details_pay_gold);
		trainNumber = (TextView)findViewById(R.id.offline_details_train_number);
	}
	
	@SuppressWarnings("unchecked")
	private void initData(){
		passengers = (List<PassengerVo>) getIntent().getSerializableExtra(TAG_PASSENGER);
		seatList = (List<String>) getIntent().getSerializableExtra(TAG_SEAT);
		ticketList = (List<QueryTicketVo>) getIntent().getSerializableExtra(TAG_TICKET);
		
		StringBuffer sb = new StringBuffer();
		for(QueryTicketVo temp:ticketList){
			sb.append(temp.getStationTrainCode()).append("、");
		}
		// The date is taken from the first train only. ChooseSeatActivity closes itself on an
		// empty list, so on that path the first element exists.
		trainNumber.setText(getResources().getString(R.string.train_number, ticketList.get(0).getStart_train_date()));
		if(!TextUtils.isEmpty(sb)){
			// Every code is followed by 、, so cutting the last character removes the trailing
			// separator. Clearing sb lets the same buffer build the seat and passenger texts next.
			train.setText(sb.substring(0, sb.length() - 1));
			sb.delete(0, sb.length());
		}
		
		boolean noSeat = seatList.contains("[无座票自动退订]");
		int size = seatList.size();
		if(!noSeat){
			for(int i=0;i<size;i++){
				sb.append(seatList.get(i)).append("、");
			}
			if(!TextUtils.isEmpty(sb)){
				seat.setText(sb.subSequence(0, sb.length() - 1));
				sb.delete(0, sb.length());
			}
		}else{
			// The marker is the last element, so the loop stops before it and the marker is
			// appended straight after the seat names with no separator, e.g. 一等座、二等座[无座票自动退订].
			for(int i=0;i<size-1;i++){
				sb.append(seatList.get(i)).append("、");
			}
			if(!TextUtils.isEmpty(sb)){
				seat.setText(sb.subSequence(0, sb.length() - 1) + seatList.get(size - 1));
				sb.delete(0, sb.length());
			}
		}
		
		for(PassengerVo temp:passengers){
			sb.append(temp.getName()).append("、");
		}
		if(!TextUtils.isEmpty(sb)){
			passenger.setText(sb.substring(0, sb.length() - 1));
		}
		
		user = new UserSPM(this);
		haveGold.setText(getResources().getString(R.string.current_gold_count
				, user.getGold()));
		payGold.setText(getResources().getString(R.string.to_pay_gold
				, getGoldNeed()));
	}
	
	private int getGoldNeed(){
		// The price per passenger is multiplied by the passenger count, then raised by
		// oneTrainFactor and truncated for a single train. For example, an amount of 10 with 3
		// passengers gives 30 for several trains and 36 for one train.
		int need = appParams.getPurchasingAmount() * passengers.size();
		if(ticketList.size() == 1){
			need = (int)(need * oneTrainFactor);
		}
		return need;
	}
	
	private void sendRequest(){
		CoreNetRequest request = new CoreNetRequest(OFFLINE_BOOK, this);
		request.setMethod("post");
		// Stations and date come from the first train, since one search gives them all. The
		// codes of all chosen trains are joined with "#", as getSeatType joins the seats.
		QueryTicketVo firstTicket = ticketList.get(0);
		UserSPM userSpm = new UserSPM(this);
		request.put("fromStation", firstTicket.getFromStationTelecodeName());
		request.put("toStation", firstTicket.getToStationTelecodeName());
		String isNoSeat;
		// The no-seat option reaches the server only as Y or N; getSeatType leaves the marker out
		// of the seat codes.
		if(seatList.contains("[无座票自动退订]")){
			isNoSeat = "Y";
		}else{
			isNoSeat = "N";
		}
		request.put("isNoSeatTicket", isNoSeat);
		request.put("list", new Gson().toJson(passengers));
		request.put("login", userSpm.get12306Account());
		request.put("pwd", userSpm.get12306Pwd());
		request.put("seatType", getSeatType());
		StringBuffer trainCodes = new StringBuffer();
		for(QueryTicketVo ticket:ticketList){
			trainCodes.append("#").append(ticket.getStationTrainCode());
		}
		// Each code is prefixed with #, and substring(1) drops the leading one, so G1 and D5 give
		// G1#D5.
		request.put("trainCode", trainCodes.substring(1));
		request.put("trainDate", firstTicket.getStart_train_date());
		// The reply is read as a plain String. The loading indicator stays visible until onResult
		// hides it.
		requestDispatcher.sendRequest(request, new TypeToken<String>(){}.getType());
		loading.setVisibility(View.VISIBLE);
	}
	
	private void sendDeleteRequest(){
		CoreNetRequest request = new CoreNetRequest(OFFLINE_DEL, this);
		request.setMethod("post");
		// This request carries no parameters of its own. onResult recognises its reply as any
		// response whose URL is not OFFLINE_BOOK.
		requestDispatcher.sendRequest(request, new TypeToken<String>(){}.getType());
		loading.setVisibility(View.VISIBLE);
	}
	
	private String getSeatType(){
		StringBuffer sb = new StringBuffer();
		// 无座标记只在列表末尾出现，不属于座席
		int count = seatList.contains("[无座票自动退订]") ? seatList.size() - 1 : seatList.size();
		for(int i=0;i<count;i++){
			// Each seat name is mapped to its code and followed by #, and the trailing # is then
			// cut, so two seats give code#code.
			sb.append(TicketConstants.getTrainSeatCodeByName(seatList.get(i))).append("#");
		}
		return sb.substring(0, sb.length() - 1);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		case R.id.common_title_right_btn:
			// The price is recomputed here and compared with the gold read in initData. The
			// refresh flag is set as soon as the request is sent, before any reply arrives.
			if(getGoldNeed() > user.getGold()){
				UIUtils.showCommonShortToast(this, "您当前金币数量不够，请赚取金币后再操作");
			}else{
				sendRequest();
				new BooleanFlagSPM(this).setRefreshGold(true);
				MobclickAgent.onEvent(this, "提交离线购票任务");
			}
			break;
		}
		
	}
	
	@Override
	public void onResult(Session session) {
		super.onResult(session);
		loading.setVisibility(View.GONE);
		if(CommonUtils.isReturnDataSuccess(session)){
			if(session.getRequest().getUrl().equals(OFFLINE_BOOK)){
				String result = (String) session.getResponse().getData();
				// Only a reply starting with ok counts as accepted. CLEAR_TOP brings back
				// DesktopActivity and clears the screens above it, and this activity is finished
				// as well.
				if(!TextUtils.isEmpty(result) && result.startsWith("ok")){
					UIUtils.showCommonShortToast(this, "离线任务提交成功");
					//关闭选择车次后的所有界面
					Intent intent = new Intent(this,DesktopActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					setResult(RESULT_OK);
					destroyActivity();
				}else if("run".equalsIgnoreCase(result)){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("当前有正在运行的离线任务，是否覆盖?");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendDeleteRequest();
						}});
					builder.setNegativeButton("否", null);
					builder.show();
				}else{
					UIUtils.showCommonShortToast(this, result);
				}
			}else{
				String result = (String) session.getResponse().getData();
				if("ok".equalsIgnoreCase(result)){
					sendRequest();
				}else{
					UIUtils.showCommonShortToast(this, result);
				}
			}
		}else{
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
		}
	}
}
