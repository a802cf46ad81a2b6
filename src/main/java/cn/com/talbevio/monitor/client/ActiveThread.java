/*
 * Heartbeat loop: each cycle sleeps the given seconds, then has the client send a keep-alive;
 * setRunning(true) must come before the thread starts, or the loop exits at once.
 */
package cn.com.talbevio.monitor.client;

import java.util.concurrent.TimeUnit;

public class ActiveThread implements Runnable {
	private MonitorClient client;
	/** 线程运行控制变量 */
	private volatile boolean isRunning;
	/** 心跳时间 */
	private int heartbeat;
	
	public ActiveThread(MonitorClient client, int heartbeat) {
		this.client = client;
		this.heartbeat = heartbeat;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	@Override
	public void run() {
		while(isRunning) {
			try {
				TimeUnit.SECONDS.sleep(heartbeat);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Rechecked so that a stop during the sleep sends nothing.
			if(isRunning) client.sendActiveMessage();
		}
	}

}
