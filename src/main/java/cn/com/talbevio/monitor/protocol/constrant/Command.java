/*
 * Protocol command ids carried in message headers; each response id is its request id with the
 * high bit set, so LOGIN 0x1 pairs with LOGIN_RES 0x80000001.
 */
package cn.com.talbevio.monitor.protocol.constrant;

public class Command {
	/** 登录请求 */
	public final static int LOGIN = 0x1;
	/** 登录响应 */
	public final static int LOGIN_RES = 0x80000001;
	/** 心跳请求 */
	public final static int ACTIVETEST = 0x2;
	/** 心跳响应 */
	public final static int ACTIVETEST_RES = 0x80000002;
	/** 分配任务请求 */
	public final static int ASSIGNTASK = 0x3;
	/** 分配任务响应 */
	public final static int ASSIGNTASK_RES = 0x80000003;
	/** 修改状态请求 */
	public final static int MODIFYSTATUS = 0x4;
	/** 修改状态响应 */
	public final static int MODIFYSTATUS_RES = 0x80000004;
}
