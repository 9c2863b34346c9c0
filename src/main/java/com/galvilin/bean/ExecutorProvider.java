/*
 * Lazily builds one pool of three worker threads on the first call and returns that stored pool on
 * later calls.
 */
package com.galvilin.bean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider {

	/* Executor */
	private static ExecutorService executor = null;

	public static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3);
		}
		return executor;
	}
}
