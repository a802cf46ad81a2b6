/*
 * 监控服务端的替身（stand-in）：真正的监控服务端不属于本项目，这里只做客户端需要的部分。
 * 打印收到的每条消息，回复心跳，把标准输入的每一行 "taskId content..." 作为任务发给已登录的客户端。
 * 启动：java -cp <target/classes 与依赖> stubs/MonitorServer.java PORT
 */
import cn.com.talbevio.monitor.protocol.constrant.Command;
import cn.com.talbevio.monitor.protocol.msg.Header;
import cn.com.talbevio.monitor.protocol.msg.Msg;
import cn.com.talbevio.monitor.protocol.msg.Task;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.Server;

public class MonitorServer implements IDataHandler {
	/** 已登录的客户端连接 */
	private final Set<INonBlockingConnection> clients = new CopyOnWriteArraySet<INonBlockingConnection>();

	public boolean onData(INonBlockingConnection connection) throws IOException {
		Msg msg = JSON.parseObject(connection.readStringByDelimiter(String.valueOf((char) 0)), Msg.class);
		switch (msg.getHeader().getCommandId()) {
		case Command.LOGIN:
			System.out.println("LOGIN " + msg.getBodyMsg());
			clients.add(connection);
			break;
		case Command.ACTIVETEST:
			System.out.println("ACTIVETEST");
			send(connection, Command.ACTIVETEST_RES, null);
			break;
		case Command.MODIFYSTATUS:
			System.out.println("MODIFYSTATUS " + msg.getBodyMsg());
			break;
		case Command.ASSIGNTASK_RES:
			System.out.println("ASSIGNTASK_RES " + msg.getBodyMsg());
			break;
		}
		return true;
	}

	private void send(INonBlockingConnection connection, int commandId, Object body) throws IOException {
		Header header = new Header();
		header.setCommandId(commandId);
		Msg msg = new Msg();
		msg.setHeader(header);
		msg.setBodyMsg(body == null ? null : JSON.toJSONString(body));
		connection.write(JSON.toJSONString(msg) + (char) 0);
		connection.flush();
	}

	public static void main(String[] args) throws Exception {
		MonitorServer monitorServer = new MonitorServer();
		Server server = new Server(Integer.parseInt(args[0]), monitorServer);
		server.start();
		System.out.println("监控服务端替身已启动，端口 " + args[0]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+", 2);
			Task task = new Task();
			task.setTaskId(parts[0]);
			task.setContent(parts.length > 1 ? parts[1] : "");
			for (INonBlockingConnection connection : monitorServer.clients) {
				if (connection.isOpen()) {
					monitorServer.send(connection, Command.ASSIGNTASK, task);
				} else {
					monitorServer.clients.remove(connection);
				}
			}
		}
		server.close();
	}
}
