/*
 * Base for report events: the constructor captures shared metadata when an event is created, and
 * toJsonString serializes it. fillCommonFields writes the common keys, then hands the same
 * JSONObject to the subclass's appendData, whose boolean decides whether any JSON string is
 * returned. Subclasses supply getEventType and appendData. They must sit in this package, since
 * the only constructor is package-private.
 */
package com.tencent.stat.session;

import android.content.Context;

import com.tencent.stat.StatCommon;
import com.tencent.stat.StatManager;
import com.tencent.stat.StatSessionInfo;
import com.tencent.stat.device.StatUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要数据结构
 * 
 */
public abstract class StatEvent {

	protected Context context;
	protected int sessionId;
	/**
	 * Seconds since the epoch, taken at construction; for example, 1700000000123 ms becomes
	 * 1700000000.
	 */
	protected long timestamp;
	protected String appKey = null;
	protected StatSessionInfo userMeta = null;
	protected String cuid = null;
	protected String channel = null;
	protected String appVersion = null;
	private static volatile boolean initialized = false;
	protected String extra = null;
	protected int index;

	abstract public EventType getEventType();

	public abstract boolean appendData(JSONObject json) throws JSONException;

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final Context getContext() {
		return this.context;
	}

	/**
	 * Returns "" if building the JSON throws or the fields are not all written, so callers never
	 * get null.
	 */
	public final String toJsonString() {
		String jsonString = "";
		try {
			JSONObject json = new JSONObject();
			if (fillCommonFields(json)) {
				jsonString = json.toString();
			}
		} catch (Throwable e) {
			return jsonString;
		}
		return jsonString;
	}

	/**
	 * Returns appendData's result; any Throwable while writing is swallowed and yields false.
	 */
	private boolean fillCommonFields(JSONObject json) {
		boolean result = false;
		try {
			StatUtil.jsonPut(json, "ky", appKey);
			json.put("et", getEventType().getValue());
			if (userMeta != null) {
				json.put("ui", userMeta.getUserId());
				StatUtil.jsonPut(json, "mc", userMeta.getMacAddress());
				json.put("ut", userMeta.getUserType());
			}
			StatUtil.jsonPut(json, "cui", cuid);
			// SESSION_ENV events leave out the top-level "av" and "ch" keys.
			if (getEventType() != EventType.SESSION_ENV) {
				StatUtil.jsonPut(json, "av", appVersion);
				StatUtil.jsonPut(json, "ch", channel);
			}
			StatUtil.jsonPut(json, "mid", StatCommon.getMid(context));
			json.put("idx", index);
			json.put("si", sessionId);
			json.put("ts", timestamp);

			// "ia" is set to 1 only for user type 0 when the stored activation flag is 1; a null
			// userMeta skips it.
			if (userMeta != null && userMeta.getUserType() == 0
					&& StatUtil.getActivationFlag(context) == 1) {
				json.put("ia", 1);
			}
			// Called last, so the subclass may overwrite any common key written above.
			result = appendData(json);
		} catch (Throwable e) {
		}
		return result;
	}

	StatEvent(Context context, int sessionId) {
		this.context = context;
		timestamp = System.currentTimeMillis() / 1000;
		this.sessionId = sessionId;
		appKey = StatCommon.getAppKey(context);
		cuid = StatCommon.getCustomUserId(context);
		userMeta = StatManager.getInstance(context).getUserMeta(context);
		// The event index is fetched once per event here, not when the JSON is built.
		index = StatUtil.getEventIndex(context);
		appVersion = StatUtil.getAppVersion(context);
		channel = StatCommon.getInstallChannel(context);
	}

}
