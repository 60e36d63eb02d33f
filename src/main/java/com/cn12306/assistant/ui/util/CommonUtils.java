/*
 * Stateless static helpers used across the screens. Logging goes to android.util.Log under one
 * tag. The date helpers build a new SimpleDateFormat with the China locale on every call. Hex text
 * is turned into bytes and then into a Bitmap, and assets are read whole into a String. Several
 * checks cover phone numbers, seat counts and reply status.
 */
package com.cn12306.assistant.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.pojo.Session;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: logging, dates, hex images, assets and input checks.
 */
public class CommonUtils {

	private static final String TAG = "cn12306";

	public static void log(String msg) {
		log(msg, Log.DEBUG);
	}

	public static void log(String msg, int level) {
		// level is a Log priority such as Log.DEBUG or Log.ERROR.
		Log.println(level, TAG, msg);
	}

	public static void printStackTrace(Exception e) {
		Log.e(TAG, e.toString(), e);
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The local midnight of a "yyyy-M-d" date (zero padding optional), or 0 if it can't be read.
	 */
	public static long convert2long(String date) {
		try {
			// M and d accept one or two digits. SimpleDateFormat is lenient by default, so an
			// out-of-range day such as 32 rolls into the next month instead of returning 0.
			return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String convert2String(long time) {
		// Formats in the device's time zone, so a round trip with convert2long gives back the same
		// day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	public static String getCurrentDate() {
		return convert2String(System.currentTimeMillis());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * The date rewritten from one pattern to another; the text as it came if it does not fit.
	 */
	public static String formaterDate(String date, String fromPattern, String toPattern) {
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
		} catch (Exception e) {
			// Any failure returns the input unchanged, including a null date, which returns null,
			// or an invalid pattern.
			return date;
		}
	}

	/**
	 * Null for an odd length or a character that is not a hex digit.
	 */
	public static byte[] hexStringToByte(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			// Character.digit gives -1 for a non-hex character, which the check below turns into
			// null. Upper and lower case both work.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			// For example, "4f" gives high 4 and low 15, so (4 << 4) | 15 = 79. The cast makes
			// values above 127 negative bytes.
			result[i] = (byte) (high << 4 | low);
		}
		return result;
	}

	public static Bitmap getBitmapFromString(String hex) {
		byte[] bytes = hexStringToByte(hex);
		// decodeByteArray returns null for bytes it cannot decode, so callers get null for both
		// bad hex and bad image data.
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String getFromAssets(Context context, String fileName, String charset) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return new String(out.toByteArray(), charset);
		} catch (Exception e) {
			printStackTrace(e);
			// Any failure, such as a missing file, a read error or an unknown charset, is logged,
			// and an empty String is returned instead of an exception.
			return "";
		}
	}

	/**
	 * True when any seat class still has tickets: a count that is not empty, "--", "无", "0" or "*".
	 */
	public static boolean hasSeat(QueryTicketVo ticket) {
		String[] seats = {ticket.getBussSeatNum(), ticket.getBestSeatNum(), ticket.getOneSeatNum(),
				ticket.getTwoSeatNum(), ticket.getVagSleeperNum(), ticket.getSoftSleeperNum(),
				ticket.getHardSleeperNum(), ticket.getSoftSeatNum(), ticket.getHardSeatNum(),
				ticket.getOtherSeatNum(), ticket.getNoneSeatNum()};
		for (String seat : seats) {
			// A null count is skipped by isEmpty, and the first class that passes all tests ends
			// the loop. For example, counts "--", "无" and "12" give true at "12".
			if (!TextUtils.isEmpty(seat) && !seat.equals("--") && !seat.equals("无")
					&& !seat.equals("0") && !seat.equals("*")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMobileLawful(String mobile) {
		// Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more. A number
		// starting with 12 fails.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isReturnDataSuccess(Session session) {
		// Each link is null-checked in order, so a missing session, response or status counts as
		// failure instead of throwing. Only code 0 is success.
		return session != null && session.getResponse() != null
				&& session.getResponse().getStateModel() != null
				&& session.getResponse().getStateModel().getCode() == 0;
	}

	public static void localEditCursor(EditText edit) {
		edit.setSelection(edit.getText().length());
	}

	public static void setFocusForView(EditText edit) {
		// Focus comes first, because showSoftInput acts on the focused view.
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showOrHideClearButton(String text, View clearButton) {
		clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public static void shareText(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details. A missing package gives an empty name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
