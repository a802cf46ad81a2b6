/*
 * Connects to a monitoring server over an xSocket non-blocking connection, logs in, and keeps the
 * link alive with a heartbeat thread. The setters must run before start(), which connects, logs in
 * and launches ActiveThread. Each heartbeat reconnects and logs in again if the connection has
 * closed. Outgoing messages are Msg objects serialized as JSON and ended with a NUL character.
 * Incoming tasks reach the registered ClientInterface through MonitorClientHandler.
 */
package cn.com.talbevio.monitor.client;

import cn.com.talbevio.monitor.protocol.constrant.Command;
import cn.com.talbevio.monitor.protocol.msg.AssignTaskRes;
import cn.com.talbevio.monitor.protocol.msg.Header;
import cn.com.talbevio.monitor.protocol.msg.Login;
import cn.com.talbevio.monitor.protocol.msg.Msg;
import cn.com.talbevio.monitor.protocol.msg.Task;
import cn.com.talbevio.util.MD5;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.BufferOverflowException;

import org.apache.log4j.Logger;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

public class MonitorClient {
	private final Logger log = Logger.getLogger(getClass());
	
	/** 任务接收者实现 */
	private ClientInterface clientInterface;
	/** 连接 */
	private INonBlockingConnection conn;
	/** 主机地址 */
	private String host;
	/** 主机端口 */
	private int port;
	/** 心跳时间 */
	private int heartbeat = 30;
	/** 监控客户端ID */
	private String clientId;
	/** 监控客户端名称 */
	private String clientName;
	/** 密码 */
	private String password;
	/** 监控客户端类型 */
	private String clientType;
	/** 心跳线程 */
	private ActiveThread activeThread;
	
	/**
	 * Counts as connected only if a connection exists and xSocket reports it open; checked before
	 * each heartbeat.
	 */
	private boolean checkConnectionStatus() {
		return conn != null && conn.isOpen();
	}
	
	/**
	 * Reuses an open connection; otherwise it opens a new one with a fresh handler and logs any
	 * failure. It sends login only when the new connection is open, so each reconnect
	 * authenticates again.
	 */
	private boolean connect() {
		if(checkConnectionStatus()) return true;
		try {
			conn = new NonBlockingConnection(host, port, new MonitorClientHandler(this));
			conn.setAutoflush(true);
		} catch (Exception e) {
			log.error("连接监控服务端异常",e);
		}
		if(!checkConnectionStatus()) return false;
		sendLoginMessage();
		return true;
	}
	
	public void start() {
		try {
			connect();
			// The result of connect() is ignored, so the heartbeat thread starts even if the first
			// connect failed, and it retries on each beat.
			activeThread = new ActiveThread(this, heartbeat);
			activeThread.setRunning(true);
			Thread t = new Thread(activeThread);
			t.start();
		} catch (Exception e) {
			log.error("启动监控线程异常",e);
		}
	}
	
	public void stop() {
		// Requires start() to have run first, since activeThread is only created there.
		this.activeThread.setRunning(false);
		try {
			if(this.conn != null) this.conn.close();
		} catch (Exception e) {
			log.error("停止监控线程异常",e);
		}
	}
	
	private void sendLoginMessage() {
		Msg msg = new Msg();
		Header header = new Header();
		header.setCommandId(Command.LOGIN);
		header.setCommandDesc("登录消息");
		Login login = new Login();
		login.setClientId(this.clientId);
		login.setClientName(this.clientName);
		login.setLocalAddress(this.conn.getLocalAddress().getHostAddress());
		// The password is sent as its MD5 digest rather than as plain text.
		login.setPassword(MD5.getMD5(this.password));
		login.setClientType(this.clientType);
		
		msg.setHeader(header);
		msg.setBodyMsg(JSON.toJSONString(login));
		try {
			// The NUL character ends the frame, matching the delimiter MonitorClientHandler reads
			// by.
			this.conn.write(JSON.toJSONString(msg) + (char)0);
		} catch (BufferOverflowException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendActiveMessage() {
		// Reconnects first if needed, and connect() also logs in again, so a dropped connection
		// recovers on the next heartbeat.
		if(!checkConnectionStatus())
			connect();
		if(checkConnectionStatus())
		{
			Msg msg = new Msg();
			Header header = new Header();
			header.setCommandId(Command.ACTIVETEST);
			msg.setHeader(header);
			try {
				this.conn.write(JSON.toJSONString(msg) + (char)0);
			} catch (BufferOverflowException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void sendModifyStatusMessage() {
		Msg msg = new Msg();
		Header header = new Header();
		header.setCommandId(Command.MODIFYSTATUS);
		msg.setHeader(header);
		try {
			// Unlike the heartbeat, this never reconnects; with no connection it sends nothing.
			if(this.conn != null) this.conn.write(JSON.toJSONString(msg) + (char)0);
		} catch (BufferOverflowException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendAssignTaskResMessage(AssignTaskRes assignTaskRes) {
		Header header = new Header();
		header.setCommandId(Command.ASSIGNTASK_RES);
		Msg resMsg = new Msg();
		resMsg.setHeader(header);
		resMsg.setBodyMsg(JSON.toJSONString(assignTaskRes));
		try {
			this.conn.write(JSON.toJSONString(resMsg) + (char)0);
		} catch (BufferOverflowException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean onReceiveTask(Task task) {
		// Delegates to the registered ClientInterface, so setClientInterface must have been called
		// first.
		return clientInterface.onReceiveTask(task);
	}

	public void onActiveTestRes() {
		// 心跳响应不做处理
	}
	
	public void setClientInterface(ClientInterface clientInterface) {
		this.clientInterface = clientInterface;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

}
