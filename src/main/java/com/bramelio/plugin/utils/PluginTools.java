/*
 * Small stateless helpers shared by the plugin's views and network code. They convert between dp
 * and pixels, load scaled images from assets, turn amounts in fen into yuan text and split
 * form-style answers into maps.
 */
package com.bramelio.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

public final class PluginTools {

	/** {宽, 高}，单位像素 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** 读取assets中的图片并缩放到w×h dp；读取失败返回null */
	public static Bitmap loadAssetBitmap(Context context, String file, int w, int h) {
		try {
			InputStream in = context.getAssets().open(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// w and h are in dp and converted here, so 48×48 at density 2 gives a 96×96 bitmap.
			return Bitmap.createScaledBitmap(bitmap, dpToPx(context, w), dpToPx(context, h), true);
		} catch (IOException e) {
			return null;
		}
	}

	/** 点卡类型一栏的底色 */
	public static void styleLayout(RelativeLayout layout) {
		layout.setBackgroundColor(Color.rgb(248, 248, 248));
	}

	/** 金额：分转元，如"1000"→"10.00" */
	public static String formatAmount(String fen) {
		// "1000" becomes 10.00, "5" becomes 0.05 and "1050" becomes 10.50. An input with a
		// fraction such as "10.5" becomes 0.105, and setScale(2) without a rounding mode then
		// throws ArithmeticException.
		return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
	}

	/** 解析"k=v&k=v"形式的应答；decode为true时对值做URL解码 */
	public static HashMap<String, String> parseMap(String text, boolean decode) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or with an empty key are skipped. Only the first '=' splits, so
			// "a=b=c" maps a to "b=c".
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				// If a key appears twice, the later value replaces the earlier one.
				map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
			} catch (UnsupportedEncodingException e) {
				// If decoding fails on the encoding, the raw value is kept.
				map.put(pair.substring(0, eq), value);
			}
		}
		return map;
	}
}
