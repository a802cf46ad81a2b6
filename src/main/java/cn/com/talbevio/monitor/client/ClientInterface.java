/*
 * Callback the client invokes for each assigned task; its boolean result is reported back to the
 * server.
 */
package cn.com.talbevio.monitor.client;

import cn.com.talbevio.monitor.protocol.msg.Task;

public interface ClientInterface {

	/**
	 * 收到任务后进行相应的操作，如果操作成功返回true,否则返回false
	 * 
	 * @param task 任务对象
	 */
	public boolean onReceiveTask(Task task);
}
