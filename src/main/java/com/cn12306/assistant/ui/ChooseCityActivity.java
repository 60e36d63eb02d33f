/*
 * Loads the station list from an asset into CityPojo entries, shows them through CityItemAdapter,
 * and on a tap returns the chosen entry under "result" with RESULT_OK, then finishes. buildData
 * must run before the adapter is created, because the adapter and the click handler share the same
 * data list.
 */
package com.cn12306.assistant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.CityItemAdapter;
import com.cn12306.assistant.pojo.CityPojo;
import com.cn12306.assistant.ui.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择城市（学生优惠区间的出发、到达城市）：列出 stationName.txt 中的车站，返回所选的 CityPojo
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {

	private List<CityPojo> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_province);

		buildData();

		((TextView) findViewById(R.id.common_title_text)).setText("选择城市");
		findViewById(R.id.common_title_left_back).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.choose_province_list);
		listView.setAdapter(new CityItemAdapter(this, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry is added to this activity's own Intent and handed back. No
				// header views are added, so position indexes data directly.
				setResult(Activity.RESULT_OK, getIntent().putExtra("result",
						data.get(position)));
				finish();
			}
		});
	}

	/**
	 * 记录以 '@' 分隔，字段以 '|' 分隔：简拼|名称|电报码|拼音|…；按简拼排序。
	 */
	private void buildData() {
		data = new ArrayList<CityPojo>();
		// getFromAssets returns "" when reading fails. That splits into a single piece with one
		// field, which the length check drops, so the list ends up empty.
		String[] items = CommonUtils.getFromAssets(this, "stationName.txt", "GBK").split("@");
		// Sorting whole record strings orders them by their leading short-pinyin field, with later
		// fields breaking ties.
		Arrays.sort(items);
		for (String item : items) {
			String[] fields = item.split("\\|");
			// Pieces with fewer than three fields add nothing. For example, "abc|名称|XYZ|pinyin"
			// becomes CityPojo("名称", "XYZ").
			if (fields.length > 2) {
				data.add(new CityPojo(fields[1], fields[2]));
			}
		}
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
