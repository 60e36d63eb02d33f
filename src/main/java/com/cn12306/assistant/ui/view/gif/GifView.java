package com.cn12306.assistant.ui.view.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * 显示 GIF 图片的 ImageView：用系统的 ImageDecoder 解码，动图自动播放。
 */
public class GifView extends ImageView {

	private GifAction action;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAction(GifAction action) {
		this.action = action;
	}

	/**
	 * 解码并显示；结果通过 GifAction.parseOk 告知，失败时图片不变。
	 */
	public void setGifImage(byte[] gif) {
		boolean ok;
		try {
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(gif)));
			setImageDrawable(drawable);
			if (drawable instanceof AnimatedImageDrawable) {
				((AnimatedImageDrawable) drawable).start();
			}
			ok = true;
		} catch (Exception e) {
			ok = false;
		}
		if (action != null) {
			action.parseOk(ok, -1);
		}
	}
}
