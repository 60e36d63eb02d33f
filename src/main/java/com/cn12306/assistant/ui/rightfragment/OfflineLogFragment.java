/*
 * Shows the user's offline ticket-purchase log in a pull-to-refresh list. onAttach creates the
 * list data and adapter, and onCreateView binds them. onResume and each pull gesture call
 * getOfflineLogs, which posts a request whose reply arrives in onResult. onResult replaces the
 * list on an "ok" result and toasts the result text otherwise. In every case it ends the refresh
 * animation and shows or hides the empty text depending on whether data holds any entries.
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
 * 离线日志查询界面
 */
public class OfflineLogFragment extends BaseFragment implements View.OnClickListener, OnRequestListener {

    /**
     * 片段上的view
     */
    private PullRefreshListView listView;

    /**
     * 空View
     */
    private TextView emptyView;

    /**
     * 适配器
     */
    private ItemOfflineLogAdapter adapter;

    /**
     * 数据
     */
    private List<GoldLogVo> data;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created before onCreateView so the adapter already exists when the list is bound to it.
        data = new ArrayList<GoldLogVo>();
        adapter = new ItemOfflineLogAdapter(activity, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gold_log, null);
        emptyView = (TextView) view.findViewById(R.id.list_view_empty);
        emptyView.setText("亲还没有用过离线购票哟...");
        listView = (PullRefreshListView) view.findViewById(R.id.gold_log_list);
        listView.setAdapter(adapter);
        // Each pull sends a fresh request; onResult ends the refresh state.
        listView.setonRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                getOfflineLogs();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched only when logged in through the LoginActivity login; otherwise the list keeps
        // its contents and no refresh header is shown.
        if (AppParams.getInstance().isEasyPurchaseLogin()) {
            getOfflineLogs();
            // The header goes into refreshing mode, matching the request just sent.
            listView.setState(PullRefreshListView.REFRESHING);
            listView.changeHeaderViewByState();
        }
    }

    /**
     * 获取离线日志
     */
    private void getOfflineLogs() {
        CoreNetRequest request = new CoreNetRequest("https://www.ticket-service.example:8443/12306/kid_getAgentLogs", this);
        // Sent as POST; the reply is parsed into OfflineLogModel through the TypeToken and,
        // because this fragment is the listener, delivered to onResult.
        request.setMethod("post");
        NetworkManager.getInstance().sendRequest(request, new TypeToken<OfflineLogModel>() {
        }.getType());
    }


    @Override
    public void onClick(View v) {
        // No view ids are handled, so every click falls to default and does nothing.
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onResult(Session session) {
        // isReturnDataSuccess judges the request itself; the model's own result field is checked
        // separately below.
        if (CommonUtils.isReturnDataSuccess(session)) {
            OfflineLogModel model = (OfflineLogModel) session.getResponse().getData();
            // "ok" is compared ignoring case; any other result string is shown as a toast and the
            // previous list stays.
            if ("ok".equalsIgnoreCase(model.getResult())) {
                data.clear();
                data.addAll(model.getList());
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else {
                UIUtils.showCommonShortToast(getActivity(), model.getResult());
                listView.onRefreshComplete();
            }
        } else {
            // On a failed request the previous list is kept.
            UIUtils.accessNetWorkFailtureTip(getActivity(), session.getResponse().getStateModel());
            listView.onRefreshComplete();
        }

        // Runs after every branch, so the empty text follows data even when the request failed.
        if (data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

}
