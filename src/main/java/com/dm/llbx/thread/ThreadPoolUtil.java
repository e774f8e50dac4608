/*
 * One fixed pool of three threads runs every background request; further tasks wait in its queue.
 */
package com.dm.llbx.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static void doThread(Runnable runnable) {
		pool.execute(runnable);
	}
}
