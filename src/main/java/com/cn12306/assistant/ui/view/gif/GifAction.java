package com.cn12306.assistant.ui.view.gif;

/**
 * GifView 解码结果的回调。
 */
public interface GifAction {

	/**
	 * @param parseStatus 解码是否成功
	 * @param frameIndex  解码完整张图时为 -1
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
