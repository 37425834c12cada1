package com.wa.sdk.wa;

import android.text.TextUtils;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fetches the events waiting to be sent for the current user and reports each event's send status
 * back.
 */
public final class RoiEventSender {

	public int pendingCount;
	public int retryCount;

	/**
	 * The sender is handed to the retry callback along with the same id and status.
	 */
	public static void sendEventCallback(RoiEventSender roiEventSender, String eventRecordId, String status) {
		// Both id and status are required; if either is empty, nothing is sent.
		if (TextUtils.isEmpty(eventRecordId) || TextUtils.isEmpty(status)) {
			return;
		}
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("eventRecordId", eventRecordId);
		params.put("status", status);
		String uri = "/v1/event/send/send_event_callback.do";
		HashMap<String, Object> requestParams = HttpTask.getRequestParams(params, 2);
		HttpTask httpTask = new HttpTask(uri, requestParams, new RoiEventRetryCallback(roiEventSender, eventRecordId, status));
		httpTask.execute();
	}

	public final void sendWaitingEvents() {
		// Only 0 turns sending off; any other value lets the request go out.
		int isOpenEventSendFlag = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenEventSend();
		// 0 表示关闭事件发送
		if (isOpenEventSendFlag == 0) {
			LogUtil.d(Constants.TAG, "RoiEvent", "function disable, isOpenEventSend:" + isOpenEventSendFlag);
			return;
		}
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("userId", WASdkProperties.getInstance().getUserId());
		String uri = "/v1/event/send/wait_send_event.do";
		HashMap<String, Object> requestParams = HttpTask.getRequestParams(params, 0);
		// The response is handled by RoiEventCallback, which gets this sender.
		HttpTask httpTask = new HttpTask(uri, requestParams, new RoiEventCallback(this));
		httpTask.execute();
	}
}
