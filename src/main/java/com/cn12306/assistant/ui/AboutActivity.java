/*
 * Shows a titled page with a version label built from the package's versionName. The back button
 * in the title bar closes the screen through destroyActivity.
 */
package com.cn12306.assistant.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.util.CommonUtils;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);

		((TextView) findViewById(R.id.common_title_text)).setText("关于");
		// Only the back button gets this listener, so onClick ignores every other view id.
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version_name)).setText("版本：V" + CommonUtils.getVersionName(this));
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
