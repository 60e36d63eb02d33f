/*
 * Shows the train search form: departure and arrival stations, a travel date and a list of recent
 * searches, and opens SearchResultActivity with the chosen values. The instance is retained, so
 * the date fields survive view recreation. onCreateView fills in default stations from the newest
 * recent search and a default date four days ahead. It then fetches basic info, whose pre-sale
 * period and purchase amount onResult stores in AppParams. Station pickers return through
 * onActivityResult, the calendar dialog through onDateChoose, and onResume reloads the recent list
 * each time the fragment shows.
 */
package com.cn12306.assistant.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.RecentSearchItemAdapter;
import com.cn12306.assistant.interfaces.OnDateChooseListener;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.BasicInfo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.ChoosePlaceActivity;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.view.CalendarDialog;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConditionFragment extends BaseFragment implements View.OnClickListener,
		OnDateChooseListener, OnRequestListener {
	private TextView fromLocation, toLocation, time;
	private ListView recentSearch;
	private RecentSearchItemAdapter adapter;
	/**
	 * year stays 0 until a date is picked in the calendar dialog, and onCreateView uses that 0 to
	 * choose the default date and weekday; month is held as 1 to 12 for display.
	 */
	private int month, day, year;
	private List<String> data;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and 6 is Saturday;
	 * getNDayWeek produces that index, e.g. a Saturday gives 7 - 1 = 6, the entry 六.
	 */
	private String[] weekdays = { "日", "一", "二", "三", "四", "五", "六" };
	private String weekday;
	/**
	 * These request codes tell onActivityResult which text view the picked station goes into;
	 * being final with constant initializers, they can serve as case labels there.
	 */
	private final int requestCodeFrom = 101;
	private final int requestCodeTo = 102;
	/**
	 * Number of days after now for the default travel date; with 4, both helper methods add 4 ×
	 * 86400000 = 345600000 ms to the current time.
	 */
	private int nDayLater = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps year, month, day and weekday across configuration changes,
		// so a date the user picked is not lost on rotation.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refills the same list object the adapter was given rather than replacing it, so
		// notifyDataSetChanged sees the new rows; this runs after onCreateView, which creates both
		// data and adapter.
		data.clear();
		data.addAll(DatabaseManager.getInstance(getActivity()).getRecentSearch(
				"6"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.condition_fragment, null);
		fromLocation = (TextView) view
				.findViewById(R.id.condition_from_location);
		toLocation = (TextView) view.findViewById(R.id.condition_to_location);
		time = (TextView) view.findViewById(R.id.condition_time);
		recentSearch = (ListView) view
				.findViewById(R.id.condition_recent_search);

		view.findViewById(R.id.condition_switch_location).setOnClickListener(
				this);
		view.findViewById(R.id.condition_perform_search).setOnClickListener(
				this);
		view.findViewById(R.id.condition_time_layout).setOnClickListener(this);
		view.findViewById(R.id.condition_from_location_layout)
				.setOnClickListener(this);
		view.findViewById(R.id.condition_to_location_layout)
				.setOnClickListener(this);

		recentSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// Each recent entry holds the two stations joined by a hyphen, the departure
				// first.
				String[] places = data.get(position).split("-");
				fromLocation.setText(places[0]);
				toLocation.setText(places[1]);

				Intent  intent=new Intent(getActivity(),SearchResultActivity.class);
				intent.putExtra("from_location", places[0]);
				intent.putExtra("to_location", places[1]);
				// This path sends the default date N days ahead and its weekday, not the date
				// shown in the time view.
				intent.putExtra("date", getNDayLater());
				intent.putExtra("weekend", weekdays[getNDayWeek()]);
				startActivity(intent);
				
				MobclickAgent.onEvent(getActivity(), "最近查询进入");
			}
		});

		// data and adapter are rebuilt each time the view is created; onResume fills data
		// afterwards.
		data = new ArrayList<String>();
		adapter = new RecentSearchItemAdapter(getActivity(), data);
		recentSearch.setAdapter(adapter);

		
		// A date picked before the view was recreated stays; year is 0 until one is picked.
		setTime(year == 0 ? getNDayLater() : null);
		
		
		// Prefills both stations from the newest recent-search entry, split on the hyphen the same
		// way as list items.
		setLocation();
		
		// The weekday only follows the default date when no date was picked; otherwise the one
		// from onDateChoose stays.
		if (year == 0) {
			weekday = weekdays[getNDayWeek()];
		}

		// Sent on every view creation; the reply arrives in onResult.
		sendRequest();
		
		return view;
	}

	/**
	 * 获取系统n天后的时间
	 */
	private String getNDayLater() {
		// The pattern zero-pads month and day, matching the text setTime builds from the fields,
		// so both paths show the same form.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis() + nDayLater
				* 86400000L);
		return formatter.format(curDate);
	}

	/**
	 * 获取n天后是周几
	 */
	private int getNDayWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis() + nDayLater
				* 86400000L));
		// 获取是一周中的第几天
		// 减一后作为 weekdays 的下标，0 为周日
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 获取购票要求
	 */
	private void sendRequest() {
		CoreNetRequest request = new CoreNetRequest("https://api.example:8443/12306/basicInfo", this);
		NetworkManager.getInstance()
				.sendRequest(request,new TypeToken<BasicInfo>() {
				}.getType());
	}

	/**
	 * A non-empty string is shown as is; a null or empty one makes the text from year, month and
	 * day, padding single digits, e.g. month 3 and day 7 give 03月07日 after the year.
	 */
	private void setTime(String str) {
		if (TextUtils.isEmpty(str)) {
			String mStr = month + "月";
			String dStr = day + "日";
			if (month < 10) {
				mStr = "0" + mStr;
			}
			if (day < 10) {
				dStr = "0" + dStr;
			}
			time.setText(year + "年" + mStr + dStr);
		} else {
			time.setText(str);
		}
	}

	private void setLocation() {
		String[] places = DatabaseManager.getInstance(getActivity())
				.getRecentSearch("1").get(0).split("-");
		fromLocation.setText(places[0]);
		toLocation.setText(places[1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.condition_from_location_layout:// 出发地
			Intent fromIntent = new Intent(getActivity(),
					ChoosePlaceActivity.class);
			fromIntent.putExtra("name", "出发地");
			startActivityForResult(fromIntent, requestCodeFrom);
			break;
		case R.id.condition_switch_location:// 车站交换
			// Both texts are read before either is written, so neither is lost in the swap.
			String fromText = fromLocation.getText().toString();
			String toText = toLocation.getText().toString();
			fromLocation.setText(toText);
			toLocation.setText(fromText);
			
			MobclickAgent.onEvent(getActivity(), "车站交换");
			break;
		case R.id.condition_to_location_layout:// 目的地
			Intent toIntent = new Intent(getActivity(),
					ChoosePlaceActivity.class);
			toIntent.putExtra("name", "目的地");
			startActivityForResult(toIntent, requestCodeTo);
			break;
		case R.id.condition_time_layout:// 时间选择
			CalendarDialog dialog = new CalendarDialog(getActivity(), this);
			dialog.show();
			
			MobclickAgent.onEvent(getActivity(), "预订首页-日历");
			break;
		case R.id.condition_perform_search:
			Intent intent=new Intent(getActivity(),SearchResultActivity.class);
			intent.putExtra("from_location", fromLocation.getText().toString());
			intent.putExtra("to_location", toLocation.getText().toString());
			intent.putExtra("date", time.getText().toString());
			// Uses the weekday field, which holds either the default weekday or the one from the
			// last picked date, together with the date text as shown.
			intent.putExtra("weekend", weekday);
			startActivity(intent);
			
			MobclickAgent.onEvent(getActivity(), "查询");
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Results other than RESULT_OK leave both fields unchanged.
			case requestCodeFrom:
				// ChoosePlaceActivity returns the chosen name in the "data" extra.
				fromLocation.setText(data.getStringExtra("data"));
				break;
			case requestCodeTo:
				toLocation.setText(data.getStringExtra("data"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDateChoose(int year, int month, int day, String weekday) {
		this.year = year;
		// Stored one higher than received, so a received 0 is shown as 01月; setTime(null) then
		// rebuilds the text from these fields.
		this.month = month + 1;
		this.day = day;
		this.weekday= weekday;
		setTime(null);
	}

	@Override
	public void onResult(Session session) {
		// Failed responses are ignored here, leaving AppParams unchanged.
		if(CommonUtils.isReturnDataSuccess(session)){//返回数据成功
			BasicInfo result=(BasicInfo) session.getResponse().getData();
			AppParams.getInstance().setPreSalePeriod(result.getPreSalePeriod());
			AppParams.getInstance().setPurchasingAmount(result.getPurchasingAmount());
		}
	}
}
