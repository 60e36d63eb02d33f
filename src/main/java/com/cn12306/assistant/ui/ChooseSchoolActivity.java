/*
 * Lets the user search for a school by name and return the chosen one to the calling screen. The
 * search button passes the text field to getSchoolCode, which checks the input and posts a name
 * query through the inherited requestDispatcher. The reply is handled in onResult, which refills
 * the data list that backs the adapter. Tapping a row puts that item in the result intent and
 * finishes the activity.
 */
package com.cn12306.assistant.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.SchoolItemAdapter;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.pojo.SchoolData;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity implements View.OnClickListener {

	private EditText input;
	private ListView listView;
	private SchoolItemAdapter adapter;
	/**
	 * The adapter is built over this same list object, so onResult edits it in place and calls
	 * notifyDataSetChanged after each change.
	 */
	private List<SchoolData> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_school);
		initActivity();
	}

	private void initActivity() {
		((TextView) findViewById(R.id.common_title_text)).setText("选择学校");
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		input = (EditText) findViewById(R.id.choose_school_et);
		listView = (ListView) findViewById(R.id.choose_school_list);
		findViewById(R.id.choose_school_search).setOnClickListener(this);

		data = new LinkedList<>();
		adapter = new SchoolItemAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The caller's own intent is reused as the result, so the SchoolData item must be
				// Serializable.
				setResult(RESULT_OK, getIntent().putExtra("result",
						data.get(position)));
				finish();
			}
		});
	}

	private void getSchoolCode(String input) {
		if (TextUtils.isEmpty(input)) {
			UIUtils.showCommonShortToast(this, "请输入点什么~~");
			return;
		}
		// Only three or more characters are sent: "ab" (length 2) shows a toast and returns, while
		// "abc" goes on to the request.
		if (input.length() <= 2) {
			UIUtils.showCommonShortToast(this, "请输入至少三个字符");
			return;
		}

		CoreNetRequest request = new CoreNetRequest(
				"http://www.school-search.example:9090/12306/searchSchoolCode", this);
		request.put("name", input);
		request.setMethod("post");
		// The TypeToken carries the generic type List<SchoolData>, so the response data can be
		// parsed as that list, which onResult later casts back.
		requestDispatcher.sendRequest(request,
				new TypeToken<List<SchoolData>>() {
				}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_school_search:
			getSchoolCode(input.getText().toString());
			break;
		case R.id.common_title_left_back:
			// The title-bar back button closes the screen without setting a result.
			destroyActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResult(Session session) {
		super.onResult(session);
		if (CommonUtils.isReturnDataSuccess(session)) {
			// Old results are cleared first, so each search replaces the list instead of adding to
			// it, and the toast counts only the new records.
			data.clear();
			adapter.notifyDataSetChanged();
			data.addAll((List<SchoolData>) session.getResponse().getData());
			adapter.notifyDataSetChanged();
			UIUtils.showCommonToast(this, "搜索到" + data.size() + "条记录");
		} else {
			// On failure the list keeps the previous results and only the error tip is shown.
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse()
					.getStateModel());
		}
	}
}
