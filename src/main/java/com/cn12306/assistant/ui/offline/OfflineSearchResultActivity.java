/*
 * Shows the trains running between two stations on a chosen day, lets the user tick several of
 * them, and passes the ticked ones on to ChooseSeatActivity. Start-up reads the stations and date
 * from the launching Intent, builds the multi-choice pull-to-refresh list, sends a ticket query
 * and records the station pair as a search item. Every network reply comes back through onResult,
 * whichever request sent it, and onResult routes it by request URL to the ticket list, the booking
 * preparation or the contact store. The data list is shared by the adapter, the click handler and
 * the booking code, and its contents are replaced on each ticket reply.
 */
package com.cn12306.assistant.ui.offline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.OfflineSearchResultItemAdapter;
import com.cn12306.assistant.interfaces.OnRefreshListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.PreorderActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.PullRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OfflineSearchResultActivity extends BaseActivity implements View.OnClickListener{
	
	public final static String FROM_LOCATION = "from_location";
	public final static String TO_LOCATION = "to_location";
	public final static String DATE = "date";
	public final static String WEEKEND = "weekend";
	
	private String fromLocation, toLocation, dateStr;
	private PullRefreshListView listView;
	/**
	 * data is the adapter's backing list, so it is changed only in place and each change is
	 * followed by notifyDataSetChanged; chosenTrains holds the trains that were ticked when the
	 * next button was last tapped.
	 */
	private List<QueryTicketVo> data, chosenTrains;
	private OfflineSearchResultItemAdapter adapter;
	private View loading;
	private int selectedPosition;
	private DatabaseManager database;
	private List<String> topTrains;
	private List<QueryTicketVo> topTickets;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_search_result);
        initData();
        initTitle("请选择购买车次");
        initActivity();
        // The query is sent before the search item is stored, and the date is normalised first
        // because the request takes hyphen-separated parts.
        requestData(formatterDate());
        database.insertSearchItem(fromLocation + "-" + toLocation);
	}
	
	private void initData(){
		fromLocation = getIntent().getStringExtra(FROM_LOCATION);
		toLocation = getIntent().getStringExtra(TO_LOCATION);
		dateStr = getIntent().getStringExtra(DATE);
		database = DatabaseManager.getInstance(this);
        topTickets = new ArrayList<QueryTicketVo>();
        chosenTrains = new ArrayList<QueryTicketVo>();
        // Trains in this list are pinned to the top of every result set.
        topTrains = database.getTopTrains();
	}
	
	private void initTitle(String title){
        loading = findViewById(R.id.common_title_progress);
        TextView titleTv = (TextView)findViewById(R.id.common_title_text);
        titleTv.setText(title);
        Button nextBtn = (Button) findViewById(R.id.common_title_right_btn);
        nextBtn.setVisibility(View.VISIBLE);
        nextBtn.setBackgroundResource(R.drawable.common_ok_blue_selector);
        nextBtn.setText("下一步");
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }
	
	private void initActivity(){
		listView = (PullRefreshListView) findViewById(R.id.search_result_list);
		// Multiple choice lets several trains stay ticked; checked positions include header rows,
		// which onClick subtracts back out.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(formatterDate());
			}
		});
		data = new LinkedList<QueryTicketVo>();
		adapter = new OfflineSearchResultItemAdapter(this, data);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Scrolling back to the top is done through a message so that it runs on a later turn of the
	 * main loop, after the list has handled the adapter change made just before.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			listView.setSelectionFromTop(0, 0);
		};
	};
	
	/**
	 * Keeps characters 0-3, 5-6 and 8-9 of the extra and joins them with hyphens, so whatever
	 * single characters sit at positions 4 and 7 become '-'; the extra must be at least ten
	 * characters long or substring throws.
	 */
	private String formatterDate(){
		return new StringBuilder(dateStr.substring(0, 4)).append("-").append(dateStr.substring(5, 7)).append("-")
				.append(dateStr.substring(8, 10)).toString();
	}
	
	private void requestData(String dateStr){
		CoreNetRequest request = new CoreNetRequest("https://api.example:8443/12306/queryTicket", this);
        request.put("fromStationName", fromLocation);
        request.put("toStationName", toLocation);
        request.put("trainDate", dateStr);
        request.setMethod("post");
        // Emptying the list before sending means stale trains disappear while the new query is in
        // flight.
        if(data != null && !data.isEmpty()){
        	data.clear();
        	adapter.notifyDataSetChanged();
        }
        requestDispatcher.sendRequest(request, new TypeToken<List<QueryTicketVo>>(){}.getType());
        loading.setVisibility(View.VISIBLE);
	}
	
	private void doBookTicketInit(String isLoginQT){
		CoreNetRequest request = new CoreNetRequest("https://api.example:8443/12306/doBookTicketInit", this);
        request.put("fromStationName", fromLocation);
        request.put("toStationName", toLocation);
        request.put("trainDate", formatterDate());
        // List positions include header rows, so the header count is subtracted to get the index
        // into data.
        request.put("trainCode", data.get(selectedPosition - listView.getHeaderViewsCount()).getStationTrainCode());
        request.put("isLoginQT", isLoginQT);
        request.setMethod("post");
        requestDispatcher.sendRequest(request, new TypeToken<List<String>>(){}.getType());
        mProgressDialog = UIUtils.showProgress(this, "正在准备订单...");
	}
	
	private void switchToPreorder(ArrayList<String> responseDatas){
		// A null or empty seat list means nothing can be booked, so a toast is shown instead of
		// opening the preorder screen.
		if(responseDatas != null && responseDatas.size() > 0){
			Intent intent = new Intent(this, PreorderActivity.class);
			intent.putExtra("ticket", data.get(selectedPosition - listView.getHeaderViewsCount()));
			intent.putStringArrayListExtra("seat", responseDatas);
			intent.putExtra(DATE, formatterDate());
			startActivity(intent);
		}else{
			UIUtils.showCommonShortToast(this, "没有余票或尚未开始售票!");
		}
	}
	
	private void getContactFromServer(){
		CoreNetRequest request = new CoreNetRequest("https://api.example:8443/12306/passenger", this);
        request.setMethod("post");
        // This request goes through NetworkManager rather than requestDispatcher, but its reply is
        // still handled in onResult, which saves the passengers to the local database.
        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<PassengerVo>>(){}.getType());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		case R.id.common_title_right_btn:
			// chosenTrains is rebuilt on every tap, so repeated taps do not add trains twice.
			chosenTrains.clear();
			SparseBooleanArray array = listView.getCheckedItemPositions();
			// Position headerCount + i in the checked array corresponds to data index i, so header
			// rows are never picked up as trains.
			for(int i = 0; i < data.size(); i++){
				if(array.get(listView.getHeaderViewsCount() + i))
					chosenTrains.add(data.get(i));
			}
			// With no train ticked a toast is shown, with exactly one a confirmation dialog
			// appears first, and with two or more the app goes straight to seat choice.
			if(chosenTrains.isEmpty())
				UIUtils.showCommonShortToast(this, "请选择车次");
			else if(chosenTrains.size() == 1)
				showTipDialog();
			else
				switchToChooseSeat();
			break;

		default:
			break;
		}
	}
	
	private void showTipDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请选择2趟以上车次，如果仅选择1趟车成功率会非常低，同时每位乘客金币数量上浮20%");
		// The positive button only closes the dialog; only the negative button continues to seat
		// choice.
		builder.setPositiveButton("知道了", null);
		builder.setNegativeButton("继续下一步", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchToChooseSeat();
			}
		});
		builder.show();
	}
	
	private void switchToChooseSeat(){
		Intent intent = new Intent(this, ChooseSeatActivity.class);
		// chosenTrains is an ArrayList, so the Serializable cast always succeeds.
		intent.putExtra(ChooseSeatActivity.TRAIN_LIST_TAG, (Serializable)chosenTrains);
		startActivity(intent);
	}
	
	private void onGetTicket(Session session){
		listView.setLastUpdateTime(CommonUtils.getCurrentTime());
        listView.onRefreshComplete();
        data.clear();
        topTickets.clear();
        // The reply is cast to the list type given by the TypeToken when the query was sent.
        List<QueryTicketVo> responseData = (List<QueryTicketVo>)session.getResponse().getData();
        for(QueryTicketVo item : responseData){
        	// Pinned trains are inserted at index 0, so they end up above all others in reverse
        	// response order: a reply of A (pinned), B, C (pinned) gives C, A, B. Because data is
        	// a LinkedList, these inserts at the head are cheap.
        	if(topTrains.contains(item.getStationTrainCode())){
        		data.add(0, item);
        		item.setTop(true);
        		topTickets.add(item);
        	}else{
        		data.add(item);
        	}
        }
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessage(0);
        // The count covers the whole response, pinned trains included.
        UIUtils.showCommonShortToast(this, "共搜索到" + responseData.size() + "趟列车");
	}
	
	@Override
	public void onResult(Session session) {
		super.onResult(session);
        if(CommonUtils.isReturnDataSuccess(session)){
        	// Replies are told apart only by their request URL, and a reply with an unmatched URL
        	// is ignored.
        	if(session.getRequest().getUrl().equals("https://api.example:8443/12306/doBookTicketInit")){
        		switchToPreorder((ArrayList<String>)session.getResponse().getData());
        	}else if(session.getRequest().getUrl().equals("https://api.example:8443/12306/queryTicket")){
        		onGetTicket(session);
        	}else if(session.getRequest().getUrl().equals("https://api.example:8443/12306/passenger")){
        		DatabaseManager.getInstance(this).saveContact((List<PassengerVo>)session.getResponse().getData());
        	}
        }else{
        	UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
        	// Only a failed ticket query resets the pull-to-refresh header, because that is the
        	// only request started from the list.
        	if(session.getRequest().getUrl().equals("https://api.example:8443/12306/queryTicket")){
        		listView.setLastUpdateTime(CommonUtils.getCurrentTime());
                listView.onRefreshComplete();
        	}
        }
        // These steps run after every reply, success or failure, so neither the title spinner nor
        // the booking progress dialog stays on screen.
        loading.setVisibility(View.GONE);
        if(mProgressDialog != null)
        	mProgressDialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from another screen, contacts are fetched and booking preparation is
		// sent with isLoginQT "1", but only when appParams.is12306Login() is true; the request and
		// result codes are not checked.
		if(appParams.is12306Login()){
			getContactFromServer();
			doBookTicketInit("1");
		}
	}
	
}
