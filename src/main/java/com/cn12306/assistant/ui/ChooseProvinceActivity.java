/*
 * Shows a fixed list of provinces, each paired with a two-digit code, and returns the tapped one
 * to the caller. buildData fills the list before initActivity hands it to the adapter, so the
 * adapter starts with all entries. A tap puts the ProvincePojo itself under the "result" extra and
 * closes the screen with finish, while the title's back button calls destroyActivity instead.
 */
package com.cn12306.assistant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.ProvinceItemAdapter;
import com.cn12306.assistant.pojo.ProvincePojo;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择省份
 * 
 *
 */
public class ChooseProvinceActivity extends BaseActivity implements
		View.OnClickListener {

	private List<ProvincePojo> data;
	private ListView listView;

	private ProvinceItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_province);

		buildData();
		initActivity();
	}

	/**
	 * Entries are added in ascending code order, and the click handler indexes this list directly
	 * by list position.
	 */
	private void buildData() {
		data = new LinkedList<ProvincePojo>();
		data.add(new ProvincePojo("11", "北京"));
		data.add(new ProvincePojo("12", "天津"));
		data.add(new ProvincePojo("13", "河北"));
		data.add(new ProvincePojo("14", "山西"));
		data.add(new ProvincePojo("15", "内蒙古"));
		data.add(new ProvincePojo("21", "辽宁"));
		data.add(new ProvincePojo("22", "吉林"));
		data.add(new ProvincePojo("23", "黑龙江"));
		data.add(new ProvincePojo("31", "上海"));
		data.add(new ProvincePojo("32", "江苏"));
		data.add(new ProvincePojo("33", "浙江"));
		data.add(new ProvincePojo("34", "安徽"));
		data.add(new ProvincePojo("35", "福建"));
		data.add(new ProvincePojo("36", "江西"));
		data.add(new ProvincePojo("37", "山东"));
		data.add(new ProvincePojo("41", "河南"));
		data.add(new ProvincePojo("42", "湖北"));
		data.add(new ProvincePojo("43", "湖南"));
		data.add(new ProvincePojo("44", "广东"));
		data.add(new ProvincePojo("45", "广西"));
		data.add(new ProvincePojo("46", "海南"));
		data.add(new ProvincePojo("50", "重庆"));
		data.add(new ProvincePojo("51", "四川"));
		data.add(new ProvincePojo("52", "贵州"));
		data.add(new ProvincePojo("53", "云南"));
		data.add(new ProvincePojo("54", "西藏"));
		data.add(new ProvincePojo("61", "陕西"));
		data.add(new ProvincePojo("62", "甘肃"));
		data.add(new ProvincePojo("63", "青海"));
		data.add(new ProvincePojo("64", "宁夏"));
		data.add(new ProvincePojo("65", "新疆"));
	}

	private void initActivity() {

		((TextView) findViewById(R.id.common_title_text)).setText("选择省份");
		findViewById(R.id.common_title_left_back).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.choose_province_list);

		adapter = new ProvinceItemAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// putExtra with an object needs ProvincePojo to be Serializable or Parcelable for
				// this call to compile; get on a LinkedList walks the list, which is cheap for
				// these 31 entries.
				setResult(Activity.RESULT_OK, getIntent().putExtra("result",
						data.get(position)));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;

		default:
			break;
		}

	}

}
