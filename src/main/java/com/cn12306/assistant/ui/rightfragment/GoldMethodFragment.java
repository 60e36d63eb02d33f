/*
 * A static page. onCreateView only inflates the gold_method layout, with no data loading or
 * listeners, so all of its content lives in that layout.
 */
package com.cn12306.assistant.ui.rightfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.BaseFragment;

/**
 * 金币攻略：怎样赚取和使用金币
 */
public class GoldMethodFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gold_method, null);
	}
}
