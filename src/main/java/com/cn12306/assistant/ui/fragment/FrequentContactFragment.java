/*
 * Lists the user's passengers fetched from the server in a pull-to-refresh list and lets them be
 * added or deleted. Each resume fetches the list again when AppParams reports a login; otherwise
 * the add button is hidden. Every request sends its reply to onResult, which tells them apart by
 * URL. The contact fetch replaces the list and saves it to the database, a delete reply animates
 * the row away, and add replies count down until all have succeeded. A long press stores the
 * target row in fields that deleteContact and the delete reply read later.
 */
package com.cn12306.assistant.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.FrequentContactItemAdapter;
import com.cn12306.assistant.interfaces.OnRefreshListener;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.AddPassengerActivity;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.PullRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactFragment extends BaseFragment implements
		View.OnClickListener, OnRequestListener {
	private View addBtn;
	private PullRefreshListView listView;
	private FrequentContactItemAdapter adapter;
	private List<PassengerVo> data;
	/**
	 * Countdown of add requests still awaiting a successful reply; set by addContact.
	 */
	private int passengerCount;
	/**
	 * Index into data, with headers already subtracted, of the contact chosen by a long press; it
	 * and deleteView are kept until the delete reply arrives.
	 */
	private int deletePosition;
	private View deleteView;
	private TextView emptyView;
	private DatabaseManager mDatabaseManager;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created in onAttach, before onCreateView binds the adapter; the retained instance keeps
		// them, and refreshes replace the list contents in place.
		data = new ArrayList<PassengerVo>();
		mDatabaseManager=DatabaseManager.getInstance(activity);
		adapter = new FrequentContactItemAdapter(activity, data);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.frequent_contact, null);
		listView = (PullRefreshListView) view.findViewById(R.id.frequent_contact_list);
		addBtn = view.findViewById(R.id.frequent_contact_add_passenger);
		emptyView = (TextView) view.findViewById(R.id.list_view_empty);
		emptyView.setText("快去添加联系人吧...");
		addBtn.setOnClickListener(this);

		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getContactFromServer();
				MobclickAgent.onEvent(getActivity(), "刷新乘客信息");
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count the pull-refresh header rows, so with one header a tap at
				// position 1 maps to data index 0.
				PassengerVo passenger = data.get(position
						- listView.getHeaderViewsCount());
				// The values W and N, in either case, each show their own dialog; any other
				// verification value does nothing.
				if (passenger.getVerification().equalsIgnoreCase("W")) {
					showDialog(R.string.identify_uncheck);
				} else if (passenger.getVerification().equalsIgnoreCase("N")) {
					showDialog(R.string.identify_check_fail);
				}

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				deletePosition = position - listView.getHeaderViewsCount();
				deleteView = view;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("确定删除"
						+ data.get(deletePosition).getName());
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteContact();
								MobclickAgent.onEvent(getActivity(), "删除乘车人");
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});

		listView.setAdapter(adapter);
		
		return view;
	}

	/**
	 * The entry is removed from data only when the animation ends, so the row stays on screen
	 * while it animates.
	 */
	protected void removeListItem(View rowView, final int position) {
		Animation anim = AnimationUtils.loadAnimation(rowView.getContext(),
				R.anim.item_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
				data.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		rowView.startAnimation(anim);
	}

	/**
	 * 更新本地联系人 将用户12306上的联系人信息 添加到本地
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshContact();
	}

	/**
	 * 已登录12306时从服务器获取联系人信息
	 */
	private void refreshContact() {
		// The fetch is sent first and the header is then switched to its refreshing state, which
		// onRefreshComplete in onResult ends.
		if (AppParams.getInstance().is12306Login()) {
			addBtn.setVisibility(View.VISIBLE);
			getContactFromServer();
			// 让列表头部显示刷新状态
			listView.setState(PullRefreshListView.REFRESHING);
			listView.changeHeaderViewByState();
		} else {
			addBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除联系人信息
	 */
	private void deleteContact() {
		// A refresh may have shrunk the list since the long press; then no request is sent and the
		// list is only redrawn.
		if (deletePosition < data.size()) {
			PassengerVo passenger = data.get(deletePosition);
			CoreNetRequest request = new CoreNetRequest(
					"https://api.example:8443/12306/deletePassenger", this);
			request.setMethod("post");
			request.put("cardtype", passenger.getCardtype());
			request.put("name", passenger.getName());
			request.put("passengerType", passenger.getPassengerType());
			request.put("idcard", passenger.getIdcard());
			// No response type is given; onResult reads only the success state and URL of delete
			// replies.
			NetworkManager.getInstance().sendRequest(request,null);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将联系人逐个添加到服务器
	 */
	private void addContact(List<PassengerVo> passengers) {
		// An empty list sends nothing and leaves the count at 0, so no refetch follows.
		passengerCount = passengers.size();
		for (PassengerVo passenger : passengers) {
			CoreNetRequest request = new CoreNetRequest(
					"https://api.example:8443/12306/addPassenger", this);
			request.setMethod("post");
			request.put("cardtype", passenger.getCardtype());
			request.put("idcard", passenger.getIdcard());
			request.put("isSelect", 0L);
			request.put("name", passenger.getName());
			request.put("passengerType", passenger.getPassengerType());
			request.put("sex", passenger.getSex());
			request.put("tel", passenger.getTel());

			NetworkManager.getInstance().sendRequest(request,null);
		}
	}

	/**
	 * 获取服务器中12306上面的联系人
	 */
	private void getContactFromServer() {
		CoreNetRequest request = new CoreNetRequest("https://api.example:8443/12306/passenger",
				this);
		request.setMethod("post");
		
		NetworkManager.getInstance().sendRequest(request,new TypeToken<List<PassengerVo>>() {
		}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frequent_contact_add_passenger:
			Intent intent = new Intent(getActivity(),
					AddPassengerActivity.class);
			intent.putExtra("is_true_add", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Session session) {
		if (CommonUtils.isReturnDataSuccess(session)) {
			// Replies are told apart by request URL, since every request here names this fragment
			// as its listener.
			if (session.getRequest().getUrl()
					.equals("https://api.example:8443/12306/addPassenger")) {
				// Only successful add replies count down; when the last one succeeds the contacts
				// are fetched again and the local frequent contacts deleted.
				passengerCount--;
				if (passengerCount == 0) {
					getContactFromServer();
					mDatabaseManager.deleteFrequentContact();
				}
			} else if (session.getRequest().getUrl()
					.equals("https://api.example:8443/12306/passenger")) {
				listView.onRefreshComplete();
				data.clear(); 
				// Replaces the rows in place, then saves the new list to the database.
				data.addAll((List<PassengerVo>) session.getResponse().getData());
				mDatabaseManager.saveContact(data);
				adapter.notifyDataSetChanged();
			} else if (session.getRequest().getUrl()
					.equals("https://api.example:8443/12306/deletePassenger")) {
				removeListItem(deleteView, deletePosition);
			}
		} else {
			// On failure the refresh header is closed whichever request failed.
			UIUtils.accessNetWorkFailtureTip(getActivity(), session.getResponse().getStateModel());
			listView.onRefreshComplete();
		}
		// Runs on both success and failure of the contact fetch, so the hint also shows when a
		// failed fetch leaves no rows.
		if (session.getRequest().getUrl().equals("https://api.example:8443/12306/passenger")) {
			if (data.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	private void showDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(content);
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Resolves the string resource and shows it in the one-button dialog.
	 */
	private void showDialog(int resId) {
		showDialog(getResources().getString(resId));
	}
}
