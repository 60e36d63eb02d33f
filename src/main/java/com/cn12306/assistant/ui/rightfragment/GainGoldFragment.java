/*
 * One button opens the offers wall. It also sets a shared-preference flag so that the side menu
 * fetches the gold count again.
 */
package com.cn12306.assistant.ui.rightfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.ui.BaseFragment;

import net.youmi.android.offers.OffersManager;

/**
 * 免费赚金币：打开有米积分墙，完成任务后金币记到当前账户（登录时设置的用户号）
 */
public class GainGoldFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gain_gold, null);
		view.findViewById(R.id.gain_gold_youmi).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gain_gold_youmi:
			// This call only opens the wall. The flag below is set right away, even if the user
			// completes no task.
			OffersManager.getInstance(getActivity()).showOffersWall();
			// 回来后侧边栏重新取金币数
			new BooleanFlagSPM(getActivity()).setRefreshGold(true);
			break;
		default:
			break;
		}
	}
}
