/*
 * Shows the user's ticket orders in a pull-to-refresh list and lets the user cancel the unfinished
 * order, open it for payment or read its order number. All three server calls (order list, cancel,
 * order details) report to this fragment, and onResult tells them apart by request URL. The
 * adapter and its backing list are built in onAttach and attached to the list view in
 * onCreateView. The list reloads on each resume while logged in. setMenuFragment must be called
 * before onResume runs with the new-order flag set, as MenuFragment does before each replace.
 */
package com.cn12306.assistant.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.OrderItemAdapter;
import com.cn12306.assistant.interfaces.OnRefreshListener;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.pojo.MyOrderModel;
import com.cn12306.assistant.pojo.MyOrderVo;
import com.cn12306.assistant.pojo.SeatVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.pojo.UploadOrderResponse;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.OrderDetailsActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.PullRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 订单
public class MyOrdersFragment extends BaseFragment implements View.OnClickListener, OnRequestListener {

    private OrderItemAdapter adapter;
    /**
     * Backing list shared with the adapter; when an unfinished order exists it sits at index 0,
     * followed by the completed orders.
     */
    private List<MyOrderVo> data;
    private PullRefreshListView listView;
    private MenuFragment menuFragment;
    /**
     * Order tapped for payment, kept until the details response fills its seats and passes it to
     * the details screen.
     */
    private MyOrderVo payOrder;
    private TextView emptyView;
    /**
     * One-shot flag store that decides whether the next order load shows a payment result toast.
     */
    private BooleanFlagSPM adSpm;
    /**
     * Also acts as a busy guard: while it is showing, the row buttons ignore clicks.
     */
    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        adSpm = new BooleanFlagSPM(getActivity());
        data = new ArrayList<>();
        adapter = new OrderItemAdapter(activity, data);
        //取消
        adapter.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progress != null && progress.isShowing()) {
                    return;
                }
                // The cancel button's tag holds the order number as a String.
                final String orderNo = (String) v.getTag();
                AlertDialog.Builder mAdBuilder = new AlertDialog.Builder(getActivity());
                mAdBuilder.setTitle("确定要取消订单?");
                mAdBuilder.setNegativeButton("取消", null);
                mAdBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(orderNo);
                        MobclickAgent.onEvent(getActivity(), "取消订单");
                    }
                });
                mAdBuilder.show();
            }
        });
        //支付购买
        adapter.setBuyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progress != null && progress.isShowing()) {
                    return;
                }
                // The buy button's tag holds the whole order object, unlike the cancel button.
                payOrder = (MyOrderVo) v.getTag();
                getOrderDetails();
                MobclickAgent.onEvent(getActivity(), "支付");
            }
        });
        //获取订单号
        adapter.setOrderIdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progress != null && progress.isShowing()) {
                    return;
                }
                AlertDialog.Builder mAdBuilder = new AlertDialog.Builder(getActivity());
                mAdBuilder.setTitle("订单号");
                mAdBuilder.setMessage(v.getTag().toString());
                mAdBuilder.setPositiveButton("确定", null);
                mAdBuilder.show();
                MobclickAgent.onEvent(getActivity(), "获取订单号");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View view = inflater.inflate(R.layout.my_order, null);
        listView = (PullRefreshListView) view.findViewById(R.id.my_order_list);
        emptyView = (TextView) view.findViewById(R.id.list_view_empty);
        emptyView.setText("亲，快用轻松购购买火车票吧..");
        listView.setAdapter(adapter);
        listView.setonRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                getOrders();
                MobclickAgent.onEvent(getActivity(), "刷新订单列表");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppParams.getInstance().is12306Login()) {
            getOrders();
            // 显示刷新中的头部
            listView.setState(PullRefreshListView.REFRESHING);
            listView.changeHeaderViewByState();
        }
        if (AppParams.getInstance().isHasNewOrder()) {
            // Hides the menu badge and clears the flag so it fires only once.
            menuFragment.setNewOrderVisibility(false);
            AppParams.getInstance().setHasNewOrder(false);
        }
    }

    private void getOrderDetails() {
        CoreNetRequest request = new CoreNetRequest("https://www.tickets.example:8443/12306/getOrderNotDetails", this);
        request.setMethod("post");
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<UploadOrderResponse>() {
                }.getType());
        // The dialog is shown after sending and cannot be cancelled, so it stays up until onResult
        // dismisses it.
        progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setMessage("正在加载数据...");
        progress.show();
    }

    private void getOrders() {
        CoreNetRequest request = new CoreNetRequest("https://www.tickets.example:8443/12306/myOrder", this);
        request.setMethod("post");
        // No progress dialog here; the refresh header shows progress and onRefreshComplete ends
        // it.
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<MyOrderModel>() {
                }.getType());
    }

    private void cancelOrder(String orderNo) {
        CoreNetRequest request = new CoreNetRequest("https://www.tickets.example:8443/12306/cancelMyOrderNotComplete", this);
        request.put("orderNo", orderNo);
        request.setMethod("post");
        // A null type means the cancel response carries no parsed data; only its success is used.
        NetworkManager.getInstance().sendRequest(request, null);
        progress = new ProgressDialog(getActivity());
        progress.setCancelable(false);
        progress.setMessage("正在取消...");
        progress.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    public void onResult(Session session) {
        // Dismissed before anything else, whatever the outcome.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (CommonUtils.isReturnDataSuccess(session)) {
            if (session.getRequest().getUrl().equals("https://www.tickets.example:8443/12306/myOrder")) {
                MyOrderModel order = (MyOrderModel) session.getResponse().getData();
                data.clear();
                // The flag is consumed on the first load after it was set: an unfinished order
                // that is still present is reported as a failed payment, and its absence as a
                // successful one.
                if (adSpm.isShowOrderTip()) {
                    adSpm.setOrderTip(false);
                    if (order.getMyOrderNotComplete() != null){
                        UIUtils.showCommonShortToast(getActivity(),"支付失败");
                    }else{
                        UIUtils.showCommonShortToast(getActivity(),"支付成功");
                    }
                }
                if (order.getMyOrderNotComplete() != null) {
                    // Added before the completed orders so it is always at index 0.
                    data.add(order.getMyOrderNotComplete());
                }
                data.addAll(order.getListOrder());
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            } else if ("https://www.tickets.example:8443/12306/cancelMyOrderNotComplete".equals(session.getRequest().getUrl())) {
                UIUtils.showCommonShortToast(getActivity(), "取消订单成功");
                // Removes the first entry, which is where the order-list branch places the
                // unfinished order.
                data.remove(0);
                adapter.notifyDataSetChanged();
            } else if ("https://www.tickets.example:8443/12306/getOrderNotDetails".equals(session.getRequest().getUrl())) {
                UploadOrderResponse mUploadOrderResponse = (UploadOrderResponse) session.getResponse().getData();
                if (mUploadOrderResponse.getSeatList() != null) {
                    // The seats in the server reply replace the order's current seat list
                    // completely.
                    payOrder.getSeatList().clear();
                    for (String s : mUploadOrderResponse.getSeatList()) {
                        // 座位信息以#分隔
                        String[] items = s.split("#");
                        // Entries with fewer than five fields are skipped rather than built
                        // partly.
                        if (items.length < 5) {
                            continue;
                        }
                        SeatVo seat = new SeatVo();
                        seat.setName(items[0]);
                        seat.setCar(items[1] + "车厢");
                        seat.setNum(items[2]);
                        seat.setPrice(items[3]);
                        seat.setSeatTypeName(items[4]);
                        if (items.length > 5) {
                            seat.setCard(items[5]);
                        }
                        payOrder.getSeatList().add(seat);
                    }
                }
                // Parsed before being put in the intent, so the parsed fields travel with the
                // extra.
                mUploadOrderResponse.parseOrderInfo();
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                intent.putExtra("order_tag", payOrder);
                intent.putExtra("pay_tag", mUploadOrderResponse);
                intent.putExtra("lost_time",mUploadOrderResponse.getLoseTime());
                startActivity(intent);
            }
        } else {
            UIUtils.accessNetWorkFailtureTip(getActivity(), session.getResponse().getStateModel());
            // A failure from any of the three requests also ends the refresh header.
            listView.onRefreshComplete();
        }
        // The empty hint is re-evaluated after every response, including failures.
        if (data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    public void setMenuFragment(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }
}
