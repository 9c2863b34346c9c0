/*
 * Formats log messages prefixed with the calling thread, file and line, found by walking the
 * current stack trace. Each method first passes a level gate that compares an android.util.Log
 * priority against level, which defaults to VERBOSE so every priority passes. logInfo and
 * logException also require enabled, and the IfEnabled wrappers add that same check to logWarn,
 * logError and logDebug. logInfo writes through Log.i under tag.
 */
package com.tencent.stat.device;

import android.util.Log;

public final class StatLogger {
	boolean enabled = true; 
	/**
	 * Minimum priority: a method runs when its Log constant is at least this value, so ERROR (6)
	 * passes against VERBOSE (2).
	 */
	private int level = Log.VERBOSE;
	private String tag = "default";

	public StatLogger() {
	}
	
	public StatLogger(String tag) {
		super();
		this.tag = tag;
	}

	/**
	 * Returns "[thread(id): File.java:line]" for the first stack frame that is not native, not in
	 * Thread and not in this class, which is the code that called the log method. Returns null
	 * when no such frame exists.
	 */
	private String getCallerInfo() {
		String targetInfo = null;
		StackTraceElement[] infoArray = Thread.currentThread()
				.getStackTrace();
		int linenumber = 0;
		
		String filename = null, threadInfo = null;
		if (infoArray != null) {
			StackTraceElement target = null;
			for (StackTraceElement e : infoArray) {
				// Skipping Thread frames drops getStackTrace itself, and skipping this class drops
				// getCallerInfo and the log method, so the loop stops at the caller.
				if (e.isNativeMethod()
						|| e.getClassName().equals(Thread.class.getName())
						|| e.getClassName().equals(
								this.getClass().getName())) {
					continue;
				} else {
					target = e;
					filename = e.getFileName();
					linenumber = e.getLineNumber();
					threadInfo = Thread.currentThread().getName() + "("
							+ Thread.currentThread().getId() + ")";
					break;
				}
			}
			if (target == null) {
				return targetInfo;
			} else {
				StringBuilder buf = new StringBuilder();
				buf.append("[");
				buf.append(threadInfo);
				buf.append(": ");
				buf.append(filename);
				buf.append(":");
				buf.append(linenumber);
				buf.append("]");
				targetInfo = buf.toString();
			}
		}
		return targetInfo;
	}
	
	public final void logException(Exception e) {
		if (enabled && (Log.ERROR >= level)) {
			StringBuffer buf = new StringBuffer();
			String dstInfo = getCallerInfo();
			StackTraceElement[] stack = e.getStackTrace();
			if (dstInfo != null) {
				buf.append(dstInfo + " - " + e + "\r\n");
			} else {
				buf.append(e + "\r\n");
			}
			if (stack != null && stack.length > 0) {
				for (int i = 0; i < stack.length; ++i) {
					StackTraceElement elem = stack[i];
					if (elem != null) {
						buf.append("[ " + elem.getFileName() + ":"
								+ elem.getLineNumber() + " ]\r\n");
					}
				}
			}
			buf.toString();
		}
	}

	public final void logInfo(Object content) {
		if (enabled && (Log.INFO >= level)) {
			String dst = getCallerInfo();
			// Without caller info the message is content.toString(), which throws on null content;
			// otherwise the message is "prefix - content".
			if (dst == null) {
				dst = content.toString();
			} else {
				dst = dst + " - " + content;
			}
			Log.i(tag, dst);
		}
	}
	
	public final void logWarn(Object content) {
		if (Log.WARN >= level) {
			String dst = getCallerInfo();
			if (dst == null) {
				dst = content.toString();
			} else {
				dst = dst + " - " + content;
			}
		}
	}
	
	public final void logWarnIfEnabled(Object content) {
		if (enabled) {
			logWarn(content);
		}
	}

	public final void logError(Object content) {
		if (Log.ERROR >= level) {
			String dst = getCallerInfo();
			if (dst == null) {
				dst = content.toString();
			} else {
				dst = dst + " - " + content;
			}
		}
	}

	public final void logErrorIfEnabled(Object content) {
		if (enabled) {
			logError(content);
		}
	}

	public final void logDebug(Object content) {
		if (Log.DEBUG >= level) {
			String dst = getCallerInfo();
			if (dst == null) {
				dst = content.toString();
			} else {
				dst = dst + " - " + content;
			}
		}
	}

	public final void logDebugIfEnabled(Object content) {
		if (enabled) {
			logDebug(content);
		}
	}	
}
