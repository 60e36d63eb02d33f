/*
 * getInstance creates the single handler on its first call. The constructor saves the current
 * default handler and installs this one, so calling getInstance once is what activates crash
 * logging.
 */
package com.cn12306.assistant.ui.crashlog;

import com.cn12306.assistant.ui.util.CommonUtils;

/**
 * Logs an uncaught exception, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CommonUtils.log("未捕获异常: " + android.util.Log.getStackTraceString(ex), android.util.Log.ERROR);
		// When no handler existed before, the log line is the only thing written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
