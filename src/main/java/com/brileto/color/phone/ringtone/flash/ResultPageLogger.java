/*
 * Reads the result-page switch for topic-75m0k506p and sends its show, click and success events to
 * that same topic, writing each action to the debug log first.
 */
package com.brileto.color.phone.ringtone.flash;

public class ResultPageLogger {

	private static final String TAG = ResultPageLogger.class.getSimpleName();

	/**
	 * 获取开关状态（true-打开，false-关闭）
	 */
	public static boolean isResultPageEnabled() {
		String topicId = "topic-75m0k506p";
		String attr = "result_page";
		// Defaults to off when the topic has no stored result_page value.
		boolean resultPageOn = Prefs2.getBoolean(topicId, attr, false);
		Logger.info(TAG, "getResultPage: " + resultPageOn);
		return resultPageOn;
	}

	public static void logResultPageShow() {
		Logger.info(TAG, "logSetAsHomeResultPageShow");
		Analytics4.logEvent("topic-75m0k506p", "resultpage_show");
	}

	public static void logResultPageClick() {
		Logger.info(TAG, "logSetAsHomeResultPageClick");
		Analytics4.logEvent("topic-75m0k506p", "resultpage_click");
	}

	public static void logResultPageSuccess() {
		Logger.info(TAG, "logSetAsHomeResultPageSuccess");
		Analytics4.logEvent("topic-75m0k506p", "resultpage_success");
	}
}
