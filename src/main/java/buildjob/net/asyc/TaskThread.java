/*
 * Keeps one shared executor; shutdown() stops it at once and clears it, so repeated calls do
 * nothing.
 */
package buildjob.net.asyc;

import java.util.concurrent.ExecutorService;

/** 后台任务线程池；退出程序时关闭。 */
public class TaskThread {

	private static ExecutorService executor;

	public static synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
