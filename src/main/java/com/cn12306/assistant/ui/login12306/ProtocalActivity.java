/*
 * Displays the terms of service, read from the bundled termsOfService.txt asset as UTF-8 text, in
 * one TextView under the common title bar; the title's back button closes the screen through
 * destroyActivity.
 */
package com.cn12306.assistant.ui.login12306;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.util.CommonUtils;

/**
 * 服务条款界面
 *
 */

public class ProtocalActivity extends BaseActivity implements View.OnClickListener {

	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_protocal);

		initTitle("服务条款");
		initActivity();

	}

	private void initTitle(String titleText) {
		TextView title = (TextView) this.findViewById(R.id.common_title_text);
		title.setText(titleText);
		
		
		this.findViewById(R.id.common_title_left_back).setOnClickListener(this);
	}

	private void initActivity() {
		content = (TextView) this.findViewById(R.id.protocal_content);
		// The text is loaded once in onCreate, and whatever getFromAssets returns is set as it is.
		content.setText(CommonUtils.getFromAssets(this, "termsOfService.txt", "utf-8"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:// 返回
			this.destroyActivity();
			break;

		default:
			break;
		}
	}

}
