/*
 * Shows the gift catalogue in a pull-to-refresh list. onResume and a pull-down both call getGoods,
 * and its reply arrives in onResult, which replaces the shared data list and refreshes the
 * adapter. A tap opens the details screen chosen by productType and passes the gift as the "gift"
 * extra.
 */
package com.cn12306.assistant.ui.rightfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.ItemCashAdapter;
import com.cn12306.assistant.interfaces.OnRefreshListener;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.pojo.GiftVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.GiftAlipayDetailsActivity;
import com.cn12306.assistant.ui.GiftCallsDetailsActivity;
import com.cn12306.assistant.ui.GiftGoodDetailsActivity;
import com.cn12306.assistant.ui.GiftQQDetailsActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.PullRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币兑换：礼品列表，点一项进入它的兑换页
 */
public class CashFragment extends BaseFragment implements OnRequestListener {

	private PullRefreshListView listView;

	private ItemCashAdapter adapter;

	private List<GiftVo> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps this fragment and its fields while the activity is
		// recreated.
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new list and adapter are made on every attach, so data loaded before a reattach is
		// dropped until onResume fetches it again.
		data = new ArrayList<GiftVo>();
		adapter = new ItemCashAdapter(activity, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cash_list, null);
		listView = (PullRefreshListView) view.findViewById(R.id.gold_log_list);
		// The adapter holds the same list that onResult fills, so clear, addAll and
		// notifyDataSetChanged are all an update needs.
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getGoods();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views shift positions, so the header count is subtracted. For example,
				// with one header, position 1 is data.get(0).
				GiftVo gift = data.get(position - listView.getHeaderViewsCount());
				Intent intent = new Intent(getActivity(), getDetailsActivity(gift.getProductType()));
				intent.putExtra("gift", gift);
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 按礼品类型选兑换页：2 支付宝提现，3 手机话费，4 实物，其余（1 号码类，如Q币）为号码兑换
	 */
	private Class<?> getDetailsActivity(String productType) {
		if ("2".equals(productType)) {
			return GiftAlipayDetailsActivity.class;
		} else if ("3".equals(productType)) {
			return GiftCallsDetailsActivity.class;
		} else if ("4".equals(productType)) {
			return GiftGoodDetailsActivity.class;
		}
		return GiftQQDetailsActivity.class;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is sent first, then the list is put into its refreshing state by hand,
		// because no pull started it. onRefreshComplete in onResult ends that state.
		getGoods();
		listView.setState(PullRefreshListView.REFRESHING);
		listView.changeHeaderViewByState();
	}

	/**
	 * 获取礼品列表
	 */
	private void getGoods() {
		CoreNetRequest request = new CoreNetRequest("https://www.gift-api.example:8443/12306/kid_getGoods", this);
		request.setMethod("post");
		// The TypeToken asks for data parsed as List<GiftVo>, and the cast in onResult relies on
		// that.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<GiftVo>>() {
		}.getType());
	}

	@Override
	public void onResult(Session session) {
		if (CommonUtils.isReturnDataSuccess(session)) {
			data.clear();
			data.addAll((List<GiftVo>) session.getResponse().getData());
			adapter.notifyDataSetChanged();
		} else {
			// On failure the old rows stay shown, and the tip is built from the reply's status
			// model.
			UIUtils.accessNetWorkFailtureTip(getActivity(), session.getResponse().getStateModel());
		}
		// This runs on both paths, so the refreshing header always ends.
		listView.onRefreshComplete();
	}

}
