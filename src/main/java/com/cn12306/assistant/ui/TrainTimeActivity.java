/*
 * Shows the stop-by-stop timetable of one train, passed in as a QueryTicketVo under TICKET_TAG, as
 * SearchResultActivity does. onCreate reads the ticket, sets the title, prepares the list and
 * header row, and sends a timetable request built from the ticket's train number, station
 * telecodes and start date. onResult fills the list only when the server's result field is "ok",
 * ignoring case; otherwise it shows that result text as a toast, or a network-failure tip when the
 * request itself failed. The title spinner is shown when the request is sent and hidden after any
 * response.
 */
package com.cn12306.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.ItemTimeTableAdapter;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.pojo.TimetableModel;
import com.cn12306.assistant.pojo.TimetableVo;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 火车时刻表的activity
 * 
 */
public class TrainTimeActivity extends BaseActivity implements View.OnClickListener {
	public static final String TICKET_TAG = "ticket_tag";
	private QueryTicketVo ticket;
	private ItemTimeTableAdapter adapter;
	private List<TimetableVo> data;
	private ListView listView;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_time);
		// The extra must be present: a missing ticket gives null and the next line throws.
		ticket = (QueryTicketVo) getIntent().getSerializableExtra(TICKET_TAG);
		initTitle(ticket.getStationTrainCode() + "次车时刻表");
		initActivity();
		requestData();
	}

	private void initTitle(String titleText) {
		TextView title = (TextView) findViewById(R.id.common_title_text);
		title.setText(titleText);
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		loading = findViewById(R.id.common_title_progress);
	}

	private void initActivity() {
		data = new ArrayList<TimetableVo>();
		adapter = new ItemTimeTableAdapter(this, data);
		listView = (ListView) findViewById(R.id.time_table_list);
		listView.setAdapter(adapter);
		// The activity layout holds a row with the same ids as the list items; restyling it blue
		// and white turns it into the column header.
		View layout = findViewById(R.id.item_time_table_layout);
		layout.setBackgroundColor(getResources().getColor(R.color.background_blue_color));
		int whiteColor = getResources().getColor(R.color.white);
		TextView numberText = (TextView) findViewById(R.id.item_time_table_number);
		numberText.setTextColor(whiteColor);
		TextView durationText = (TextView) findViewById(R.id.item_time_table_duration);
		durationText.setTextColor(whiteColor);
		TextView startTimeText = (TextView) findViewById(R.id.item_time_table_start_time);
		startTimeText.setTextColor(whiteColor);
		TextView nameText = (TextView) findViewById(R.id.item_time_table_name);
		nameText.setTextColor(whiteColor);
		TextView toTimeText = (TextView) findViewById(R.id.item_time_table_to_time);
		toTimeText.setTextColor(whiteColor);
	}

	private void requestData() {
		CoreNetRequest request = new CoreNetRequest(
				"https://ticket-service.example:8443/12306/timetable", this);
		request.put("train_no", ticket.getTrain_no());
		request.put("from_station_telecode", ticket.getFrom_station_telecode());
		request.put("to_station_telecode", ticket.getTo_station_telecode());
		request.put("depart_date", ticket.getStart_train_date());
		request.setMethod("post");
		requestDispatcher.sendRequest(request, new TypeToken<TimetableModel>() {
		}.getType());
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		}
	}

	@Override
	public void onResult(Session session) {
		super.onResult(session);
		if (CommonUtils.isReturnDataSuccess(session)) {
			TimetableModel model = (TimetableModel) session.getResponse().getData();
			// A successful transport response can still carry a non-ok result, whose text is then
			// shown to the user.
			if ("ok".equalsIgnoreCase(model.getResult())) {
				// Clearing first means a repeated response replaces the rows instead of appending
				// to them.
				data.clear();
				data.addAll(model.getList());
				adapter.notifyDataSetChanged();
			} else {
				UIUtils.showCommonShortToast(TrainTimeActivity.this, model.getResult());
			}
		} else {
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
		}
		// Hidden in every branch, so the spinner never stays on after a reply.
		loading.setVisibility(View.GONE);
	}
}
