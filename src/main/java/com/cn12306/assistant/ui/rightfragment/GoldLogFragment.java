/*
 * Shows the gold history in a pull-to-refresh list with an empty-state text. Loading runs only
 * when AppParams reports an easy-purchase login. onResume and a pull-down call getGolds, and
 * onResult checks both the reply status and the model's result before it replaces the shared data
 * list.
 */
package com.cn12306.assistant.ui.rightfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.ItemOfflineLogAdapter;
import com.cn12306.assistant.interfaces.OnRefreshListener;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.pojo.GoldLogVo;
import com.cn12306.assistant.pojo.OfflineLogModel;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.PullRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币日志：账户金币的每次增减
 */
public class GoldLogFragment extends BaseFragment implements OnRequestListener {

	private PullRefreshListView listView;

	/**
	 * 空View
	 */
	private TextView emptyView;

	private ItemOfflineLogAdapter adapter;

	private List<GoldLogVo> data;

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
		// A new list and adapter are made on every attach, so earlier rows are dropped until the
		// next load.
		data = new ArrayList<GoldLogVo>();
		adapter = new ItemOfflineLogAdapter(activity, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gold_log, null);
		emptyView = (TextView) view.findViewById(R.id.list_view_empty);
		emptyView.setText("亲还没有金币记录哟...");
		listView = (PullRefreshListView) view.findViewById(R.id.gold_log_list);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				getGolds();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without that login no request is sent and no refreshing state is started, so the list
		// stays as it was.
		if (AppParams.getInstance().isEasyPurchaseLogin()) {
			getGolds();
			listView.setState(PullRefreshListView.REFRESHING);
			listView.changeHeaderViewByState();
		}
	}

	/**
	 * 获取金币日志
	 */
	private void getGolds() {
		CoreNetRequest request = new CoreNetRequest("https://www.app-server.example:8443/12306/kid_getGoldLogs", this);
		request.setMethod("post");
		// The reply is parsed as OfflineLogModel, and onResult casts data to that type.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<OfflineLogModel>() {
		}.getType());
	}

	@Override
	public void onResult(Session session) {
		if (CommonUtils.isReturnDataSuccess(session)) {
			OfflineLogModel model = (OfflineLogModel) session.getResponse().getData();
			// The comparison ignores case, so "OK" also counts. Any other result text is shown as
			// a toast.
			if ("ok".equalsIgnoreCase(model.getResult())) {
				data.clear();
				data.addAll(model.getList());
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			} else {
				UIUtils.showCommonShortToast(getActivity(), model.getResult());
				// Every branch ends the refresh itself, so the header never stays spinning after a
				// reply.
				listView.onRefreshComplete();
			}
		} else {
			UIUtils.accessNetWorkFailtureTip(getActivity(), session.getResponse().getStateModel());
			listView.onRefreshComplete();
		}

		// The empty text follows the list after every reply. A failed first load shows it, while a
		// failed later load keeps the old rows and hides it.
		if (data.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

}
