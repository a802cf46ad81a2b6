/*
 * Receives NUL-delimited JSON messages from the server on behalf of MonitorClient. Each read
 * rejects oversized input, parses the Msg and dispatches on the header's command id. An assigned
 * task goes to the client callback, and its success is written back as an ASSIGNTASK_RES reply
 * carrying the task. A heartbeat response is forwarded to the client and ignored there.
 */
package cn.com.talbevio.monitor.client;

import cn.com.talbevio.monitor.protocol.constrant.Command;
import cn.com.talbevio.monitor.protocol.msg.AssignTaskRes;
import cn.com.talbevio.monitor.protocol.msg.Header;
import cn.com.talbevio.monitor.protocol.msg.Msg;
import cn.com.talbevio.monitor.protocol.msg.Task;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;

import org.apache.log4j.Logger;
import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.INonBlockingConnection;

public class MonitorClientHandler implements IDataHandler, IConnectHandler {
	private Logger log = Logger.getLogger(MonitorClientHandler.class);
	private MonitorClient monitorClient;
	
	public MonitorClientHandler(MonitorClient monitorClient) {
		this.monitorClient = monitorClient;
	}

	/**
	 * Does nothing on connect; MonitorClient sends the login itself once the connection is open.
	 */
	public boolean onConnect(INonBlockingConnection connection)
			throws IOException, BufferUnderflowException, MaxReadSizeExceededException {
		//连接建立后不做任何操作
		return false;
	}

	public boolean onData(INonBlockingConnection connection)
			throws IOException, BufferUnderflowException, ClosedChannelException, MaxReadSizeExceededException {
		int available = connection.available();
		// More than 8192 buffered bytes closes the connection instead of reading.
		if (available > 8192) {
			connection.close();
			return false;
		}
		// Reads up to the NUL terminator that MonitorClient also appends to its own writes.
		String receiveData = connection.readStringByDelimiter(String.valueOf((char) 0));
		
		log.info("接收到的消息为:" + receiveData);

		// Text without a commandId field is dropped before JSON parsing.
		if (receiveData.indexOf("commandId") < 0)
			return false;
		
		Msg msg = JSON.parseObject(receiveData, Msg.class);
		String data = msg.getBodyMsg();
		int commandId = msg.getHeader().getCommandId();
		// Other command ids, such as LOGIN_RES, fall through unhandled.
		switch (commandId) {
		case Command.ASSIGNTASK:
			Task task = JSON.parseObject(data, Task.class);
			boolean onReceiveTask = monitorClient.onReceiveTask(task);
			Header header = new Header();
			header.setCommandId(Command.ASSIGNTASK_RES);
			AssignTaskRes assignTaskRes = new AssignTaskRes();
			assignTaskRes.setSuccess(onReceiveTask);
			assignTaskRes.setTask(task);
			Msg resMsg = new Msg();
			resMsg.setHeader(header);
			resMsg.setBodyMsg(JSON.toJSONString(assignTaskRes));
			connection.write(JSON.toJSONString(resMsg) + (char)0);
			break;
		case Command.ACTIVETEST_RES:
			monitorClient.onActiveTestRes();
			break;
		}
		
		return false;
	}

}
