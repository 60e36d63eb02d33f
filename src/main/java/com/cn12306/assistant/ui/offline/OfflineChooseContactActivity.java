/*
 * Shows saved contacts and frequent contacts in one multi-choice list, lets the user tick
 * passengers and passes the verified ones on to OfflineOrderDetailsActivity. initActivity loads
 * data from DatabaseManager and hooks an item listener that only warns about unverified entries.
 * It also re-ticks rows whose ID card matches a passenger in the CHOOSED extra. The right title
 * button reads the checked positions back, keeps the rows whose verification is Y, and reuses the
 * incoming intent so its seat and train extras travel on with TAG_PASSENGER.
 */
package com.cn12306.assistant.ui.offline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.FrequentContactItemAdapter;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.ui.AddPassengerActivity;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineChooseContactActivity extends BaseActivity implements View.OnClickListener{
	
	public static final String CHOOSED = "choosed_passenger";
	private ListView listView;
	
	private List<PassengerVo> data;
	private FrequentContactItemAdapter adapter;
	private DatabaseManager mDatabaseManager;
	
	private List<PassengerVo> chosenPassengers;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_contact);
		chosenPassengers = (List<PassengerVo>) getIntent().getSerializableExtra(CHOOSED);
		
		initTitle();
		initActivity();
	}

	private void initTitle(){
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title_text)).setText("请选择乘车人");
		Button rightBtn = (Button)findViewById(R.id.common_title_right_btn);
		rightBtn.setBackgroundResource(R.drawable.common_ok_blue_selector);
		rightBtn.setText("下一步");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
	}
	
	private void initActivity(){
		mDatabaseManager = DatabaseManager.getInstance(this);
		
		data = new ArrayList<PassengerVo>();
		// Contacts come first and frequent contacts after them, so each list position past the
		// headers maps one-to-one onto an index of data.
		data.addAll(mDatabaseManager.getAllContact());
		data.addAll(mDatabaseManager.getAllFrequentContact());
		
		adapter = new FrequentContactItemAdapter(this,data);
		
		findViewById(R.id.frequent_contact_add_passenger).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.frequent_contact_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions include header views, so subtracting them gives the index
				// into data. In multiple-choice mode the click still toggles the row; the dialog
				// only explains why a W or N row will be dropped on submit.
				PassengerVo item = data.get(position - listView.getHeaderViewsCount());
				String verify = item.getVerification();
				if(verify.equalsIgnoreCase("W")){
					showToastDialog(R.string.identify_uncheck);
				}else if(verify.equalsIgnoreCase("N")){
					showToastDialog(R.string.identify_check_fail);
				}
			}
		});
		listView.setAdapter(adapter);
		
		// A matching passenger also gets the seat type from the earlier choice before its row is
		// ticked, and break stops at the first match by ID card.
		if(chosenPassengers != null && !chosenPassengers.isEmpty()){
			for(int i=0;i<data.size();i++){
				PassengerVo passenger = data.get(i);
				for(PassengerVo choose: chosenPassengers){
					if(choose.getIdcard().equals(passenger.getIdcard())){
						passenger.setSeatType(choose.getSeatType());
						listView.setItemChecked(i, true);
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
		switch(v.getId()){
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		case R.id.common_title_right_btn:
			// 将选择的联系人取出
			List<PassengerVo> chooseContacts = new ArrayList<PassengerVo>();
			SparseBooleanArray checkedArray = listView.getCheckedItemPositions();
			for(int i=0;i<data.size();i++){
				// checkedArray is keyed by ListView position, so the header count is added back. A
				// ticked row whose verification is anything other than Y is skipped without a
				// message.
				if(checkedArray.get(listView.getHeaderViewsCount() + i) && 
						data.get(i).getVerification().equalsIgnoreCase("Y")){
					chooseContacts.add(data.get(i));
				}
			}
			if(chooseContacts.isEmpty()){
				UIUtils.showCommonShortToast(this, "请选择联系人");
			}else{
				// Reusing getIntent instead of a new Intent forwards TAG_SEAT and TAG_TICKET from
				// the seat screen without copying them one by one.
				Intent intent = getIntent();
				intent.setClass(this, OfflineOrderDetailsActivity.class);
				intent.putExtra(OfflineOrderDetailsActivity.TAG_PASSENGER, (Serializable)chooseContacts);
				startActivity(intent);
			}
			break;
		case R.id.frequent_contact_add_passenger:
			Intent intent = new Intent(this,AddPassengerActivity.class);
			intent.putExtra("is_true_add", false);
			startActivity(intent);
			break;
		}
		
	}
	
	private void showToastDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void showToastDialog(int resId){
		showToastDialog(getResources().getString(resId));
	}
}
