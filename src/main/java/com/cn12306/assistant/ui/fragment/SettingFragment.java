/*
 * Runs the settings screen. Its menu rows open other activities, two train-list toggles are stored
 * through BooleanFlagSPM, logout needs a confirmation, and it can check for a newer app version.
 * Logout and the update check both send a CoreNetRequest with this fragment as listener, so
 * onResult tells them apart by request URL and acts only on the upgrade reply. A forced or
 * accepted update opens the link in a viewer, or for an .apk link downloads it on a
 * DownloadThread. That thread reports progress and completion to mHandler, which dismisses the bar
 * and launches the package installer. The download and install steps pick the file path by the
 * same storage check, so the two must stay in step.
 */
package com.cn12306.assistant.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.cn12306.assistant.R;
import com.cn12306.assistant.interfaces.LogoutListener;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.pojo.UpgradeVo;
import com.cn12306.assistant.ui.AboutActivity;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.Info12306Activity;
import com.cn12306.assistant.ui.login12306.ProtocalActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		OnRequestListener {

	/**
	 * Spinner shown while the update check runs; it is created once, reused, and dismissed when
	 * any reply reaches onResult.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Backs both toggles; it is built in onCreate, so it already exists when onCreateView reads
	 * it.
	 */
	private BooleanFlagSPM mAdSPM;
	private View logoutBtn;
	/**
	 * Optional, and null means nobody is told; when set, it is notified after the local login
	 * state is cleared.
	 */
	private LogoutListener logoutListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields, including the listener and dialogs, across
		// configuration changes instead of rebuilding the fragment.
		setRetainInstance(true);
		mAdSPM = new BooleanFlagSPM(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, null);
		logoutBtn = view.findViewById(R.id.setting_logout);
		view.findViewById(R.id.setting_about).setOnClickListener(this);
		view.findViewById(R.id.setting_instruction).setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		view.findViewById(R.id.setting_update).setOnClickListener(this);
		view.findViewById(R.id.setting_12306_help).setOnClickListener(this);
		ToggleButton filter = (ToggleButton) view
				.findViewById(R.id.setting_filter_train);
		// The stored value is set before the listener is attached, so restoring it doesn't write
		// it back.
		filter.setChecked(mAdSPM.isFilterTrain());
		filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mAdSPM.setFilterTrain(isChecked);
			}

		});
		ToggleButton showSeatTrain = (ToggleButton) view
				.findViewById(R.id.setting_show_seat_train);
		// Here the listener is attached before setChecked, so restoring a true value fires it and
		// writes the same stored value back.
		showSeatTrain
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mAdSPM.setShowSeatTrain(isChecked);
					}

				});
		showSeatTrain.setChecked(mAdSPM.isShowSeatTrain());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume rather than once, since the login state can change while another
		// screen is in front.
		if (AppParams.getInstance().is12306Login())
			logoutBtn.setVisibility(View.VISIBLE);
		else
			logoutBtn.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_update:
			checkUpdate();
			MobclickAgent.onEvent(getActivity(), "检查版本更新");
			break;
		case R.id.setting_instruction:
			startActivity(new Intent(getActivity(), ProtocalActivity.class));
			break;
		case R.id.setting_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.setting_12306_help:
			getActivity().startActivity(
					new Intent(getActivity(), Info12306Activity.class));
			MobclickAgent.onEvent(getActivity(), "12306购票帮助");
			break;
		// On "yes" the logout request is sent and local state is cleared at once, without waiting
		// for the server's reply.
		case R.id.setting_logout: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("确定要退出?");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							logout();
							onLogoutSucc();
						}
					});
			builder.setNegativeButton("否", null);

			builder.show();
			// Logged when the dialog is shown, whether or not the user then confirms.
			MobclickAgent.onEvent(getActivity(), "退出12306登录");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts with no response type; the reply still reaches onResult, which skips logout URLs.
	 */
	private void logout() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.assistant.example:8443/12306/logout", this);
		request.setMethod("post");
		NetworkManager.getInstance().sendRequest(request, null);
	}

	private void onLogoutSucc() {
		AppParams.getInstance().set12306Login(false);
		AppParams.getInstance().setNickname("");
		logoutBtn.setVisibility(View.GONE);
		if (logoutListener != null)
			logoutListener.onLogout(true);
	}

	/**
	 * Expects an UpgradeVo body; the spinner is shown after sending and is dismissed by onResult.
	 */
	private void checkUpdate() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.assistant.example:8443/12306/androidSoftwareUpgrade", this);
		request.setMethod("post");
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<UpgradeVo>() {
				}.getType());
		showProgressDialog();

	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage("正在检查更新...");
		// The cancel listener is set again on each call, on the same reused dialog.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onCanceledDialog(progressDialog);
			}

		});
		progressDialog.show();
	}

	private void onCanceledDialog(ProgressDialog pb) {
		if (pb != null)
			pb.dismiss();
	}

	/**
	 * Dismisses the spinner for every reply, then acts only on a successful upgrade reply. A
	 * current version below minVersion forces the update with no prompt, one below version offers
	 * a dialog, and otherwise a toast says the app is current. For example, with current 1.2.0,
	 * min 1.1 and latest 1.3, the first compare gives 1, so the update isn't forced, and the
	 * second gives -1, so the dialog shows.
	 */
	@Override
	public void onResult(Session session) {
		onCanceledDialog(progressDialog);
		if (CommonUtils.isReturnDataSuccess(session)) {
			if (!"https://www.assistant.example:8443/12306/logout".equals(session.getRequest()
					.getUrl())) {
				if ("https://www.assistant.example:8443/12306/androidSoftwareUpgrade".equals(session.getRequest()
						.getUrl())) {
					final UpgradeVo upgrade = (UpgradeVo) session.getResponse()
							.getData();
					String currentVersion = CommonUtils
							.getVersionName(getActivity());
					if (compareVersion(currentVersion, upgrade.getMinVersion()) < 0) // 强制升级
						updateOperation(upgrade.getUrl());
					else if (compareVersion(currentVersion, upgrade.getVersion()) < 0) { // 普通升级
						updateDialog(upgrade.getExplain(), upgrade.getUrl());
					} else {
						UIUtils.showCommonToast(getActivity(), "当前已是最新版");
					}
				}
			}
		}
	}

	/**
	 * Compares dotted versions part by part: 1.2.10 is newer than 1.2.9 and older than 1.3, and a
	 * missing part counts as 0.
	 */
	private static int compareVersion(String a, String b) {
		// Returns the first nonzero part difference itself, not just its sign; a non-numeric part
		// makes parseInt throw NumberFormatException.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0)
					- (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	public void setLogoutListener(LogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	/**
	 * Only the positive button starts updateOperation; the other just closes the dialog.
	 */
	private void updateDialog(String content, String url) {
		final String updateUrl = url.toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("更新");
		builder.setMessage(content);
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateOperation(updateUrl);
					}
				});
		builder.setNegativeButton("以后再说", null);

		builder.show();
	}

	/**
	 * A URL ending in .apk is downloaded in the app; anything else, including an empty URL, is
	 * handed to ACTION_VIEW.
	 */
	private void updateOperation(final String url) {
		if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
			beginProcess();
			new DownloadThread(url).start();
		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Separate from progressDialog: this is the horizontal download bar, running from 0 to 100,
	 * that DownloadThread drives through mHandler.
	 */
	private ProgressDialog progress;

	public void beginProcess() {

		// A new bar is built only if none is showing, so a second call during a download reuses
		// the visible one.
		if (progress == null || !progress.isShowing()) {
			progress = new ProgressDialog(getActivity());
			progress.setTitle("更新");
			progress.setMessage("更新进度：");
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.setButton(DialogInterface.BUTTON2, "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the flag stops the download loop after its current read,
							// and the thread then reports failure.
							mContinue = false;
							if (progress != null)
								progress.dismiss();
						}
					});
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setMax(100);
			progress.setProgress(0);
			progress.show();
		}
	}

	/**
	 * Values for Message.what, sent from DownloadThread and read by mHandler.
	 */
	final int APK_DOWNLOAD_SUC = 1;
	final int APK_DOWNLOAD_FAILED = 2;
	final int APK_DOWNLOAD_RATIO = 3;
	/**
	 * Written by the cancel button on the UI thread and by DownloadThread, and read in its loop;
	 * volatile makes the cancel visible to that loop.
	 */
	private volatile boolean mContinue;

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that creates the
	 * fragment; DownloadThread posts here so the dialog changes happen on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APK_DOWNLOAD_SUC:
				onCanceledDialog(progress);
				installApk();

				break;
			case APK_DOWNLOAD_FAILED:
				onCanceledDialog(progress);

				break;
			case APK_DOWNLOAD_RATIO:
				if (progress != null && progress.isShowing())
					progress.setProgress(msg.arg1);
				break;
			}
		}
	};

	/**
	 * Repeats the path rule from DownloadThread: the external storage root when it is mounted and
	 * writable, else the app's files directory.
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 如果有SD卡
			File file = new File(Environment.getExternalStorageDirectory(),
					"cn12306.apk");
			if (!file.getParentFile().canWrite()) { // sd寫失敗
				intent.setDataAndType(Uri.fromFile(new File(getActivity()
						.getFilesDir(), "cn12306.apk")),
						"application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "cn12306.apk")),
						"application/vnd.android.package-archive");
			}
		} else { // 沒有SD卡
			intent.setDataAndType(Uri.fromFile(new File(getActivity()
					.getFilesDir(), "cn12306.apk")),
					"application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	class DownloadThread extends Thread {

		private String url;

		public DownloadThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			// One result message is built up front and filled in on the success, cancel or error
			// path.
			Message msg = new Message();
			FileOutputStream fileOutputStream = null;
			// Set here so that a cancel from an earlier download doesn't stop this one.
			mContinue = true;
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				byte last_ratio = 0;
				InputStream is = entity.getContent();
				if (is != null) {
					File file;
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) { // 如果有SD卡
						file = new File(Environment
								.getExternalStorageDirectory(), "cn12306.apk");
						if (!file.getParentFile().canWrite()) { // sd寫失敗
							file = new File(getActivity().getFilesDir(),
									"cn12306.apk");
						}

					} else {
						file = new File(getActivity().getFilesDir(),
								"cn12306.apk");
					}

					fileOutputStream = new FileOutputStream(file);

					byte[] b = new byte[1024];

					int count = 0;

					// Reads 1 KB at a time until the end of the stream or a cancel.
					while (mContinue) {
						int len = is.read(b);

						if (len == -1) {

							break;
						}
						fileOutputStream.write(b, 0, len);

						count += len;
						// For example, 51,200 of 1,024,000 bytes gives 5. A message is posted only
						// when the whole percent changes, so there are about 100 updates at most.
						byte ratio_byte = (byte) ((int) (count * 100L / length));

						if (ratio_byte != last_ratio) { // 当比值不同时才更新，不需太频繁
							last_ratio = ratio_byte;
							Message msg_ratio = mHandler.obtainMessage();
							msg_ratio.what = APK_DOWNLOAD_RATIO;
							msg_ratio.arg1 = ratio_byte;
							mHandler.sendMessage(msg_ratio);
						}
					}

				}

				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}

				// The flag still true means the loop ended at the end of the stream; false means
				// the user cancelled.
				msg.what = mContinue ? APK_DOWNLOAD_SUC : APK_DOWNLOAD_FAILED;

			} catch (Exception e) {
				e.printStackTrace();
				msg.what = APK_DOWNLOAD_FAILED;
				// The failing URL goes with the message; mHandler doesn't read it.
				msg.obj = url;
			} finally {
				// Abort releases the connection and its stream, read to the end or not.
				get.abort();
				if (fileOutputStream != null) {
					try {
						// Second close on the success path too; any IOException is only printed.
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Sent once, after cleanup, for success, cancel and error alike.
			mHandler.sendMessage(msg);
		}

	}

}
