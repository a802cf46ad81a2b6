/*
 * 示例调用者：连接监控服务端，登录，发送状态，收到任务后打印并返回成功，回车后停止。
 * 启动：java -cp <target/classes 与依赖> example/MonitorClientExample.java HOST PORT
 */
import cn.com.talbevio.monitor.client.ClientInterface;
import cn.com.talbevio.monitor.client.MonitorClient;
import cn.com.talbevio.monitor.protocol.msg.Task;

import org.apache.log4j.BasicConfigurator;

public class MonitorClientExample {

	public static void main(String[] args) throws Exception {
		// Sends log4j output to the console so the client's logging can be seen.
		BasicConfigurator.configure();
		MonitorClient client = new MonitorClient();
		client.setHost(args[0]);
		// A missing argument throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
		// NumberFormatException, before any connection is tried.
		client.setPort(Integer.parseInt(args[1]));
		client.setClientId("client-001");
		client.setClientName("示例客户端");
		client.setPassword("123456");
		client.setClientType("example");
		client.setClientInterface(new ClientInterface() {
			// The client test shows that the value returned here becomes the success flag of the
			// reply sent for this task.
			public boolean onReceiveTask(Task task) {
				System.out.println("收到任务: " + task.getTaskId() + " " + task.getContent());
				return true;
			}
		});
		client.start();
		client.sendModifyStatusMessage();
		System.out.println("回车停止");
		// Blocks until a byte arrives on standard input, which keeps main alive while the client
		// runs.
		System.in.read();
		client.stop();
	}
}
