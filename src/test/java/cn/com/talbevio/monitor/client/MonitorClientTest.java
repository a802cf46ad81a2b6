/*
 * Drives a real MonitorClient while the test thread plays the server. setUp binds a listener on a
 * free loopback port, points the client at it, and installs a callback that records each task and
 * returns the volatile answer flag. Most tests call startAndAccept, then exchange frames through
 * send, write, read and readTaskRes. The five-second socket timeouts turn a missing frame into a
 * failing exception instead of a hang.
 */
package cn.com.talbevio.monitor.client;

import static org.junit.Assert.*;

import cn.com.talbevio.monitor.protocol.constrant.Command;
import cn.com.talbevio.monitor.protocol.msg.AssignTaskRes;
import cn.com.talbevio.monitor.protocol.msg.Header;
import cn.com.talbevio.monitor.protocol.msg.Login;
import cn.com.talbevio.monitor.protocol.msg.Msg;
import cn.com.talbevio.monitor.protocol.msg.Task;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 以 ServerSocket 作为对端，直接读写线路格式（Msg 的 JSON，以 (char)0 结尾）
 */
public class MonitorClientTest {
	private ServerSocket server;
	private Socket peer;
	private MonitorClient client = new MonitorClient();
	/** ClientInterface 收到的任务 */
	private List<Task> tasks = new CopyOnWriteArrayList<Task>();
	/** ClientInterface 的返回值 */
	private volatile boolean answer = true;

	@Before
	public void setUp() throws IOException {
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		client.setHost("127.0.0.1");
		client.setPort(server.getLocalPort());
		client.setClientId("c1");
		client.setClientName("客户端1");
		client.setPassword("123456");
		client.setClientType("t");
		client.setClientInterface(new ClientInterface() {
			public boolean onReceiveTask(Task task) {
				tasks.add(task);
				return answer;
			}
		});
	}

	@After
	public void tearDown() throws IOException {
		server.close();
		if (peer != null) peer.close();
	}

	/**
	 * The first frame after start must be LOGIN. The local address is expected to be loopback, and
	 * the password must arrive in hashed hexadecimal form, not as the plain value set in setUp.
	 */
	@Test
	public void startSendsLogin() throws IOException {
		Msg msg = startAndAccept();
		assertEquals(Command.LOGIN, msg.getHeader().getCommandId());
		Login login = JSON.parseObject(msg.getBodyMsg(), Login.class);
		assertEquals("c1", login.getClientId());
		assertEquals("客户端1", login.getClientName());
		assertEquals("t", login.getClientType());
		assertEquals("127.0.0.1", login.getLocalAddress());
		assertEquals("e14fcd72fc01736928c70c08a0328de5", login.getPassword());
	}

	/**
	 * The reply's success must follow the callback's return value: true for t1, then false for t2
	 * once answer is flipped.
	 */
	@Test
	public void assignTaskIsHandedOnAndAnswered() throws IOException {
		startAndAccept();
		send(Command.ASSIGNTASK, task("t1", "任务内容"));
		AssignTaskRes res = readTaskRes();
		assertTrue(res.isSuccess());
		assertEquals("t1", res.getTask().getTaskId());
		assertEquals("任务内容", res.getTask().getContent());
		assertEquals("t1", tasks.get(0).getTaskId());
		assertEquals("任务内容", tasks.get(0).getContent());
		answer = false;
		send(Command.ASSIGNTASK, task("t2", "x"));
		assertFalse(readTaskRes().isSuccess());
	}

	@Test
	public void heartbeatReconnectsAndStopsWhenNotRunning() throws IOException {
		startAndAccept();
		// Runs the heartbeat loop on its own thread. The test expects an ACTIVETEST frame first.
		// After the peer closes, it expects a new connection that logs in again and resumes
		// heartbeats.
		ActiveThread activeThread = new ActiveThread(client, 1);
		activeThread.setRunning(true);
		new Thread(activeThread).start();
		assertEquals(Command.ACTIVETEST, read().getHeader().getCommandId());
		peer.close();
		peer = accept();
		assertEquals(Command.LOGIN, read().getHeader().getCommandId());
		assertEquals(Command.ACTIVETEST, read().getHeader().getCommandId());
		activeThread.setRunning(false);
		client.stop();
		// After stop, no connection may arrive within 2.5 seconds; the timeout exception is the
		// passing path.
		server.setSoTimeout(2500);
		try {
			server.accept();
			fail("停止后又重新连接");
		} catch (SocketTimeoutException e) {
		}
	}

	@Test
	public void sendsStatusAndTaskRes() throws IOException {
		startAndAccept();
		client.sendModifyStatusMessage();
		assertEquals(Command.MODIFYSTATUS, read().getHeader().getCommandId());
		AssignTaskRes res = new AssignTaskRes();
		res.setSuccess(true);
		res.setTask(task("t3", "完成"));
		client.sendAssignTaskResMessage(res);
		assertEquals("完成", readTaskRes().getTask().getContent());
	}

	/**
	 * After stop, the peer must see end of stream, which read reports as null.
	 */
	@Test
	public void stopClosesConnection() throws IOException {
		startAndAccept();
		client.stop();
		assertNull(read());
	}

	@Test
	public void messageWithoutCommandIdIsIgnored() throws IOException {
		startAndAccept();
		// A frame without a header must be skipped without closing the connection. The next task
		// must still be answered, and the callback must have seen only t4.
		write("{\"bodyMsg\":\"x\"}".getBytes("UTF-8"));
		send(Command.ASSIGNTASK, task("t4", "y"));
		assertEquals("t4", readTaskRes().getTask().getTaskId());
		assertEquals(1, tasks.size());
	}

	@Test
	public void tooMuchWaitingDataClosesConnection() throws IOException {
		startAndAccept();
		// 9000 bytes with no zero terminator never form a frame. The client is expected to close
		// the connection rather than keep buffering, so read sees end of stream.
		byte[] data = new byte[9000];
		Arrays.fill(data, (byte) 'a');
		peer.getOutputStream().write(data);
		assertNull(read());
	}

	@Test
	public void startWithoutServerReturns() throws IOException {
		// With nothing listening, start, sendModifyStatusMessage and stop must each return without
		// throwing.
		server.close();
		client.start();
		client.sendModifyStatusMessage();
		client.stop();
	}

	@Test
	public void startWithoutServerRetriesUntilItConnects() throws Exception {
		int port = server.getLocalPort();
		server.close();
		// Writes 1 into the client's private heartbeat field by reflection before start. The test
		// then rebinds the same port and waits for a LOGIN, so start must keep retrying in the
		// background rather than give up.
		Field heartbeat = MonitorClient.class.getDeclaredField("heartbeat");
		heartbeat.setAccessible(true);
		heartbeat.setInt(client, 1);
		client.start();
		server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		peer = accept();
		assertEquals(Command.LOGIN, read().getHeader().getCommandId());
		client.stop();
	}

	private Msg startAndAccept() throws IOException {
		client.start();
		peer = accept();
		return read();
	}

	private Socket accept() throws IOException {
		Socket socket = server.accept();
		socket.setSoTimeout(5000);
		return socket;
	}

	/** 读一条消息，连接关闭时返回 null */
	private Msg read() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = peer.getInputStream();
		// Reads one byte at a time from the raw stream, so no byte after the terminator is
		// consumed and the next frame stays intact.
		for (int b = in.read(); b != 0; b = in.read()) {
			if (b < 0) return null;
			out.write(b);
		}
		// Decoding the whole frame at once keeps multi-byte UTF-8 characters, such as the Chinese
		// task content, whole.
		return JSON.parseObject(out.toString("UTF-8"), Msg.class);
	}

	private AssignTaskRes readTaskRes() throws IOException {
		Msg msg = read();
		assertEquals(Command.ASSIGNTASK_RES, msg.getHeader().getCommandId());
		return JSON.parseObject(msg.getBodyMsg(), AssignTaskRes.class);
	}

	private void send(int commandId, Object body) throws IOException {
		Header header = new Header();
		header.setCommandId(commandId);
		Msg msg = new Msg();
		msg.setHeader(header);
		// The body is serialized first and stored as a string, then the whole Msg is serialized,
		// so the body travels as JSON nested inside a string field.
		msg.setBodyMsg(JSON.toJSONString(body));
		write(JSON.toJSONString(msg).getBytes("UTF-8"));
	}

	private void write(byte[] data) throws IOException {
		// Arrays.copyOf adds one zero byte, which is the frame terminator: 10 bytes of JSON become
		// 11, ending in 0.
		peer.getOutputStream().write(Arrays.copyOf(data, data.length + 1));
	}

	private static Task task(String taskId, String content) {
		Task task = new Task();
		task.setTaskId(taskId);
		task.setContent(content);
		return task;
	}
}
