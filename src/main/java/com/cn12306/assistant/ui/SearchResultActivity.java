/*
 * Shows the trains between two stations on one day, fetched from a ticket-query service, and lets
 * the user pin trains to the top or start booking one. onCreate reads the stations and date from
 * the intent and loads the stored pinned train codes. It then builds the list and sends a
 * queryTicket request. onResult picks a handler by request URL: onGetTicket fills the list,
 * switchToPreorder opens booking, or the passenger list is saved. The title toggle decides whether
 * a tap pins a row or books it, and dateStr carries the searched day between the date buttons, the
 * calendar and each new query.
 */
package com.cn12306.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.SearchResultItemAdapter;
import com.cn12306.assistant.interfaces.OnDateChooseListener;
import com.cn12306.assistant.interfaces.OnRefreshListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.login12306.Login12306Activity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.CalendarDialog;
import com.cn12306.assistant.ui.view.PullRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 余票查询结果列表
 * 
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, OnDateChooseListener {
	public static final String FROM_LOCATION = "from_location";
	public static final String TO_LOCATION = "to_location";
	public static final String DATE = "date";
	public static final String WEEKEND = "weekend";
	private String fromLocation;
	private String toLocation;
	/**
	 * Read by fixed substring positions, so it must hold at least 10 characters, with year, month
	 * and day at indices 0–3, 5–6 and 8–9.
	 */
	private String dateStr;
	private TextView date;
	private TextView week;
	private String weekdayStr;
	private ToggleButton toggle;
	private PullRefreshListView listView;
	/**
	 * Backs the adapter; list positions minus the header count index into it.
	 */
	private List<QueryTicketVo> data;
	private SearchResultItemAdapter adapter;
	private List<QueryTicketVo> selectedTickets;// 置顶的标签列表
	private List<String> originTrains;// 原始缓存标签列表
	private ProgressDialog mProgressDialog;
	/**
	 * Raw list position, header rows included; doBookTicketInit and switchToPreorder subtract the
	 * header count when reading it.
	 */
	private int selectedPosition;
	private long today;// 记录今天开始时候的系统时间
	private DatabaseManager database;
	private BooleanFlagSPM mAdSPM;
	/**
	 * Scrolls the list back to the first row; it is sent as a message so it runs on a later turn
	 * of the main loop, not inside the caller.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.setSelectionFromTop(0, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		// initData must run first, because the title and the first request both read fromLocation
		// and toLocation.
		initData();
		initTitle(fromLocation + "-" + toLocation);
		initActivity();
		requestData(formatterDate());
		// Shows the pull header as refreshing while the first query is pending; onGetTicket or the
		// failure branch of onResult ends it.
		listView.setState(PullRefreshListView.REFRESHING);
		listView.changeHeaderViewByState();
		database.insertSearchItem(fromLocation + "-" + toLocation);
	}

	private void initData() {
		fromLocation = getIntent().getStringExtra(FROM_LOCATION);
		toLocation = getIntent().getStringExtra(TO_LOCATION);
		dateStr = getIntent().getStringExtra(DATE);
		weekdayStr = getIntent().getStringExtra(WEEKEND);
		today = CommonUtils.convert2long(CommonUtils.getCurrentDate());
		database = DatabaseManager.getInstance(this);
		mAdSPM = new BooleanFlagSPM(this);
		selectedTickets = new ArrayList<QueryTicketVo>();
		// The train codes pinned in earlier sessions.
		// onGetTicket uses them to float those trains to the top.
		originTrains = database.getTopTrains();
	}

	private void initTitle(String titleText) {
		TextView title = (TextView) findViewById(R.id.common_title_text);
		title.setText(titleText);
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		toggle = (ToggleButton) findViewById(R.id.common_title_toggle_btn);
		toggle.setOnClickListener(this);
		toggle.setVisibility(View.VISIBLE);
	}

	private void initActivity() {
		date = (TextView) findViewById(R.id.search_result_date);
		week = (TextView) findViewById(R.id.search_result_week);
		listView = (PullRefreshListView) findViewById(R.id.search_result_list);
		findViewById(R.id.search_result_next).setOnClickListener(this);
		findViewById(R.id.search_result_time_layout).setOnClickListener(this);
		findViewById(R.id.search_result_previous).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A checked toggle means pin mode: a tap flips the row's pinned state instead of
				// booking.
				if (toggle.isChecked()) {
					SearchResultItemAdapter.ViewHolder holder = (SearchResultItemAdapter.ViewHolder) view.getTag();
					// PullRefreshListView counts its header rows in position; with one header,
					// tapping the first train gives 1, which maps to index 0.
					position -= listView.getHeaderViewsCount();
					QueryTicketVo ticket = data.get(position);
					if (selectedTickets.contains(ticket)) {
						selectedTickets.remove(ticket);
						holder.topIcon.setVisibility(View.GONE);
						ticket.setTop(false);
					} else {
						selectedTickets.add(ticket);
						holder.topIcon.setVisibility(View.VISIBLE);
						ticket.setTop(true);
					}
				} else {
					// The raw position is kept because booking may wait for the login screen, and
					// onActivityResult reuses it.
					selectedPosition = position;
					if (appParams.is12306Login()) {
						doBookTicketInit("0");
					} else {
						startActivityForResult(new Intent(SearchResultActivity.this, Login12306Activity.class), 0);
					}
				}
			}
		});
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(formatterDate());
				MobclickAgent.onEvent(SearchResultActivity.this, "刷新车次信息");
			}
		});
		// Pinned trains are inserted at index 0 in onGetTicket, which a linked list does without
		// shifting elements.
		data = new LinkedList<QueryTicketVo>();
		adapter = new SearchResultItemAdapter(this, data);
		adapter.setTrainListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(SearchResultActivity.this, TrainTimeActivity.class);
				intent.putExtra(TrainTimeActivity.TICKET_TAG, data.get(position));
				startActivity(intent);
				MobclickAgent.onEvent(SearchResultActivity.this, "时刻表");
			}
		});
		listView.setAdapter(adapter);
		date.setText(getMonth() + getDay());
		week.setText("星期" + weekdayStr);
	}

	/**
	 * 格式化日期
	 * 
	 * @return yyyy-MM-dd
	 */
	private String formatterDate() {
		// Rebuilds the date with '-' separators whatever characters sit at indices 4 and 7; a
		// shorter string throws StringIndexOutOfBoundsException.
		return dateStr.substring(0, 4) + "-" + dateStr.substring(5, 7) + "-" + dateStr.substring(8, 10);
	}

	private String getMonth() {
		return dateStr.substring(5, 7) + "月";
	}

	private String getDay() {
		return dateStr.substring(8, 10) + "日";
	}

	private void requestData(String date) {
		CoreNetRequest request = new CoreNetRequest(
				"https://ticket-service.example:8443/12306/queryTicket", this);
		request.put("fromStationName", fromLocation);
		request.put("toStationName", toLocation);
		request.put("trainDate", date);
		request.setMethod("post");
		// Old rows are cleared at once, so the previous day's trains are not shown while the new
		// query is pending.
		if (data != null && !data.isEmpty()) {
			data.clear();
			adapter.notifyDataSetChanged();
		}
		requestDispatcher.sendRequest(request, new TypeToken<List<QueryTicketVo>>() {
		}.getType());
	}

	/**
	 * 初始化预售订单页面
	 * 
	 * @param isLoginQT
	 */
	private void doBookTicketInit(String isLoginQT) {
		CoreNetRequest request = new CoreNetRequest(
				"https://ticket-service.example:8443/12306/doBookTicketInit", this);
		request.put("fromStationName", fromLocation);
		request.put("toStationName", toLocation);
		// The train code comes from the row at selectedPosition, so data must not have been
		// reloaded since the tap.
		request.put("trainDate", formatterDate());
		request.put("trainCode", data.get(selectedPosition - listView.getHeaderViewsCount())
				.getStationTrainCode());
		request.put("isLoginQT", isLoginQT);
		request.setMethod("post");
		requestDispatcher.sendRequest(request, new TypeToken<List<String>>() {
		}.getType());
		// Dismissed in onResult after any response, success or failure.
		mProgressDialog = UIUtils.showProgress(SearchResultActivity.this, "正在准备订单...");
	}

	/**
	 * 有余票时进入提交乘客信息页面
	 * 
	 * @param seats
	 */
	private void switchToPreorder(ArrayList<String> seats) {
		// A null or empty seat list means no seats are available, so only a toast is shown.
		if (seats != null && seats.size() > 0) {
			Intent intent = new Intent(SearchResultActivity.this, PreorderActivity.class);
			intent.putExtra("ticket", data.get(selectedPosition -
					listView.getHeaderViewsCount()));
			intent.putStringArrayListExtra("seat", seats);
			intent.putExtra("date", formatterDate());
			startActivity(intent);
			MobclickAgent.onEvent(SearchResultActivity.this, "进入提交乘客信息页事件");
		} else {
			UIUtils.showCommonShortToast(this, "没有余票或尚未开始售票!");
		}
	}

	private void getContactFromServer() {
		CoreNetRequest request = new CoreNetRequest(
				"https://ticket-service.example:8443/12306/passenger", this);
		request.setMethod("post");
		// This request goes through NetworkManager instead of requestDispatcher; the passenger
		// branch of onResult saves its result.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<PassengerVo>>() {
		}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		case R.id.common_title_toggle_btn:
			// The click has already flipped the state, so unchecked means pin mode just ended and
			// the picks are applied.
			if (!toggle.isChecked()) {
				// Moves the picks to the front in selection order: data [A,B,C] with
				// selectedTickets [C] becomes [C,A,B].
				data.removeAll(selectedTickets);
				data.addAll(0, selectedTickets);
				adapter.notifyDataSetChanged();
				// The old codes are deleted before originTrains is cleared, since deleteTrains
				// needs them; the new set is then stored.
				database.deleteTrains(originTrains);
				originTrains.clear();
				for (QueryTicketVo ticket : selectedTickets) {
					originTrains.add(ticket.getStationTrainCode());
				}
				database.insertTrains(originTrains);
				handler.sendEmptyMessage(0);
			} else {
				MobclickAgent.onEvent(SearchResultActivity.this, "置顶");
			}
			break;
		case R.id.search_result_previous:
			// When shiftDate returns false, dateStr is unchanged and no request is sent; the
			// analytics event is logged either way.
			if (shiftDate(false)) {
				requestData(dateStr);
				listView.setState(PullRefreshListView.REFRESHING);
				listView.changeHeaderViewByState();
			}
			MobclickAgent.onEvent(SearchResultActivity.this, "前一天");
			break;
		case R.id.search_result_next:
			if (shiftDate(true)) {
				requestData(dateStr);
				listView.setState(PullRefreshListView.REFRESHING);
				listView.changeHeaderViewByState();
			}
			MobclickAgent.onEvent(SearchResultActivity.this, "后一天");
			break;
		case R.id.search_result_time_layout:
			CalendarDialog dialog = new CalendarDialog(SearchResultActivity.this, this);
			dialog.show();
			MobclickAgent.onEvent(SearchResultActivity.this, "查询结果页-日历");
			break;
		}
	}

	/**
	 * 切换到前一天或后一天，新日期在预售期内时返回true（若在预售期开始日则不能往前选择，若在过了最大预售天数则不能往后选择）
	 */
	private boolean shiftDate(boolean isNext) {
		boolean result = false;
		long searchTime = CommonUtils.convert2long(formatterDate());
		// Last sellable day is today plus period minus one days; with a period of 20, that is
		// today plus 19 days. 24L keeps the product in long.
		long theLongestDate = today + (appParams.getPreSalePeriod() - 1) * 24L * 60 * 60 * 1000;
		if (isNext) {// 日期+1天
			// The next day is allowed only if it is not later than theLongestDate; the previous
			// day is allowed only if it is not earlier than today.
			if (searchTime + 24 * 60 * 60 * 1000 > theLongestDate) {
				UIUtils.showCommonShortToast(SearchResultActivity.this, "不在预售期内");
			} else {
				dateStr = CommonUtils.convert2String(searchTime + 24 * 60 * 60 * 1000);
				showDateAndWeek(searchTime + 24 * 60 * 60 * 1000);
				result = true;
			}
		} else {// 日期-1天
			if (searchTime - 24 * 60 * 60 * 1000 < today) {
				UIUtils.showCommonShortToast(SearchResultActivity.this, "不在预售期内");
			} else {
				dateStr = CommonUtils.convert2String(searchTime - 24 * 60 * 60 * 1000);
				showDateAndWeek(searchTime - 24 * 60 * 60 * 1000);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 显示当前查询到的日期及星期
	 * 
	 * @param time
	 */
	private void showDateAndWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		week.setText("星期" + weekdayStr);
		date.setText(formatMonth(calendar.get(Calendar.MONTH) + 1) + "月" +
				formatDay(calendar.get(Calendar.DAY_OF_MONTH)) + "日");
		String[] weekdays = { "日", "一", "二", "三", "四", "五", "六" };
		// Overrides the text from the line above: DAY_OF_WEEK is 1 for Sunday, so subtracting 1
		// maps Sunday to index 0.
		week.setText("星期" + weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * Pads to two digits: 5 becomes "05" and 12 stays "12".
	 */
	private String formatDay(int day) {
		String dayStr = "";
		if (day < 10) {
			dayStr = "0" + day;
		} else {
			dayStr = day + "";
		}
		return dayStr;
	}

	private String formatMonth(int month) {
		String monthStr = "";
		if (month < 10) {
			monthStr = "0" + month;
		} else {
			monthStr = month + "";
		}
		return monthStr;
	}

	/**
	 * 获取到余票返回数据处理
	 */
	private void onGetTicket(Session session) {
		listView.setLastUpdateTime(CommonUtils.getCurrentTime());
		listView.onRefreshComplete();
		data.clear();
		// Picks not yet applied are dropped; the stored codes rebuild the selection for the new
		// data.
		selectedTickets.clear();
		List<QueryTicketVo> ticketList = (List<QueryTicketVo>) session.getResponse().getData();
		for (QueryTicketVo ticket : ticketList) {
			// && binds tighter than ||, so a train is skipped when train filtering is on and its
			// code starts with neither D nor G, or when the seat filter is on and it has no seat.
			// With filtering on, "K12" is skipped and "G1" is kept.
			if ((mAdSPM.isFilterTrain() && !ticket.getStationTrainCode().startsWith("D"))
					&& !ticket.getStationTrainCode().startsWith("G")
					|| mAdSPM.isShowSeatTrain()
					&& !CommonUtils.hasSeat(ticket)) {
				continue;
			}
			if (originTrains.contains(ticket.getStationTrainCode())) {
				// Each pinned match goes to index 0, so pinned trains end up in reverse of their
				// order in the response.
				data.add(0, ticket);
				ticket.setTop(true);
				selectedTickets.add(ticket);
			} else {
				data.add(ticket);
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the top so the pinned trains at the head of the list are visible.
		handler.sendEmptyMessage(0);
		UIUtils.showCommonShortToast(this, "共搜索到" + data.size() + "趟列车");
	}

	@Override
	public void onResult(Session session) {
		super.onResult(session);
		if (CommonUtils.isReturnDataSuccess(session)) {
			// Responses are told apart only by exact URL equality, so these strings must match the
			// ones used when each request was built.
			if (session.getRequest().getUrl()
					.equals("https://ticket-service.example:8443/12306/doBookTicketInit")) {
				switchToPreorder((ArrayList<String>) session.getResponse().getData());
			} else if (session.getRequest().getUrl()
					.equals("https://ticket-service.example:8443/12306/queryTicket")) {
				onGetTicket(session);
			} else if (session.getRequest().getUrl()
					.equals("https://ticket-service.example:8443/12306/passenger")) {
				DatabaseManager.getInstance(this).saveContact((List<PassengerVo>) session
						.getResponse().getData());
			}
		} else {
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
			if (session.getRequest().getUrl()
					.equals("https://ticket-service.example:8443/12306/queryTicket")) {
				listView.setLastUpdateTime(CommonUtils.getCurrentTime());
				listView.onRefreshComplete();
			}
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDateChoose(int year, int month, int day, String weekday) {
		// The month arrives zero-based, as with Calendar.MONTH, so 1 is added before it is
		// formatted.
		month = month + 1;
		weekdayStr = weekday;
		week.setText("星期" + weekdayStr);
		date.setText(formatMonth(month) + "月" + formatDay(day) + "日");
		data.clear();
		adapter.notifyDataSetChanged();
		// Rebuilt as yyyy-MM-dd so that formatterDate's fixed substrings still line up.
		dateStr = year + "-" + formatMonth(month) + "-" + formatDay(day);
		requestData(dateStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; only the login state decides. After login,
		// passengers are fetched and booking is retried for the stored position with "1".
		if (appParams.is12306Login()) {
			getContactFromServer();
			doBookTicketInit("1");
		}
	}
}
