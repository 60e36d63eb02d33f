/*
 * Lets the user tick passengers from the stored contacts and hands the ticked ones back to the
 * caller. onCreate reads any previous choice from the CHOOSED extra. initActivity then loads all
 * contacts into a multi-choice list and re-ticks the rows whose ID card matches, copying their
 * seat type across. The title's right button returns only ticked contacts whose verification is
 * "Y", under the "result" extra. The add button opens AddPassengerActivity, and on any return the
 * list is reloaded with the ticks carried over by ID card.
 */
package com.cn12306.assistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.FrequentContactItemAdapter;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择乘车人
 *
 */
public class ChooseContactActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key for the incoming list of already chosen passengers; the outgoing list uses the key
	 * "result" instead.
	 */
	public final static String CHOOSED = "choosed_passenger";

	private FrequentContactItemAdapter adapter;
	private List<PassengerVo> data;
	private ListView listView;

	private DatabaseManager mDatabaseManager;

	private List<PassengerVo> chosedPassengers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_contact);

		// Null when the caller passed no previous choice; initActivity checks for that before
		// matching.
		chosedPassengers = (List<PassengerVo>) getIntent()
				.getSerializableExtra(CHOOSED);

		initTitle();
		initActivity();

	}

	private void initTitle() {
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		((TextView) findViewById(R.id.common_title_text)).setText("请选择乘车人");

		View right = findViewById(R.id.common_title_right_btn);

		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
	}

	private void initActivity() {

		mDatabaseManager = DatabaseManager.getInstance(this);

		data = new ArrayList<PassengerVo>();
		data.addAll(mDatabaseManager.getAllContact());
		adapter = new FrequentContactItemAdapter(this, data);

		findViewById(R.id.frequent_contact_add_passenger).setOnClickListener(
				this);

		listView = (ListView) findViewById(R.id.frequent_contact_list);
		listView.setAdapter(adapter);
		// In multiple-choice mode the ListView itself toggles a row's tick on click, so the
		// listener below only warns and does not stop the tick; unverified rows are dropped later,
		// when the right button is pressed.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count header views, so the header count is subtracted to index
				// data; with no headers the two are equal.
				PassengerVo passenger = data.get(position
						- listView.getHeaderViewsCount());

				// Verification "W" and "N" each get their own message; any other value shows
				// nothing.
				if (passenger.getVerification().equalsIgnoreCase("W")) {
					showToastDialog(R.string.identify_uncheck);
				} else if (passenger.getVerification().equalsIgnoreCase("N")) {
					showToastDialog(R.string.identify_check_fail);
				}
			}
		});

		if (chosedPassengers != null && !chosedPassengers.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				PassengerVo passenger = data.get(i);
				for (PassengerVo p : chosedPassengers) {
					if (p.getIdcard().equals(passenger.getIdcard())) {
						
						// The seat type goes onto the freshly loaded object, so a re-ticked
						// passenger is returned with the seat type the caller had set.
						passenger.setSeatType(p.getSeatType());
						
						// setItemChecked takes a list position, hence the header offset is added
						// back.
						listView.setItemChecked(i + listView.getHeaderViewsCount(), true);
						break;
					}
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;

		case R.id.common_title_right_btn:

			List<PassengerVo> tempList = new ArrayList<PassengerVo>();

			SparseBooleanArray array = listView.getCheckedItemPositions();
			for (int i = 0; i < data.size(); i++) {
				// The array is keyed by list position, so row i of data is looked up at i plus the
				// header count.
				if (array.get(i + listView.getHeaderViewsCount())) {
					if (data.get(i).getVerification().equalsIgnoreCase("Y")) {
						tempList.add(data.get(i));
					}
				}
			}

			// The result rides on the launching intent itself, which still also carries the
			// CHOOSED extra.
			setResult(Activity.RESULT_OK, getIntent().putExtra("result",
					(Serializable) tempList));
			destroyActivity();

			break;

		case R.id.frequent_contact_add_passenger:
			Intent intent = new Intent(this, AddPassengerActivity.class);
			intent.putExtra("is_true_add", false);
			// Request code 0 is not checked on return; onActivityResult reloads for any result.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Reloads the contacts whatever the result code, so a passenger added on the next screen
		// shows up here. The ticked passengers are ticked again by ID card, with their seat
		// types, since the fresh rows may come in another order.
		List<PassengerVo> checked = new ArrayList<PassengerVo>();
		SparseBooleanArray array = listView.getCheckedItemPositions();
		for (int i = 0; i < data.size(); i++) {
			if (array.get(i + listView.getHeaderViewsCount())) {
				checked.add(data.get(i));
			}
		}
		// Without clearing, the old tick positions would stay set against whatever rows now sit at
		// those positions.
		listView.clearChoices();
		data.clear();
		data.addAll(mDatabaseManager.getAllContact());
		for (int i = 0; i < data.size(); i++) {
			for (PassengerVo p : checked) {
				if (p.getIdcard().equals(data.get(i).getIdcard())) {
					data.get(i).setSeatType(p.getSeatType());
					listView.setItemChecked(i + listView.getHeaderViewsCount(), true);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Despite the name, shows a modal AlertDialog whose single button just dismisses it.
	 */
	private void showToastDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void showToastDialog(int resId) {
		showToastDialog(getResources().getString(resId));
	}

}
