/*
 * Reports each fragment's resume and pause to analytics as page start and end, using toString() as
 * the page name.
 */
package com.cn12306.assistant.ui;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(toString());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(toString());
	}

}
