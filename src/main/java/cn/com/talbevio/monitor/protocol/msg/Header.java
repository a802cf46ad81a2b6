/*
 * Message header whose command ID tells the receiver how to read the body; the shown code sets and
 * checks only the ID.
 */
package cn.com.talbevio.monitor.protocol.msg;

/**
 * 消息头
 */
public class Header {
	/** 命令ID */
	private int commandId;
	/** 命令描述 */
	private String commandDesc;
	
	public int getCommandId() {
		return commandId;
	}
	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}
	public String getCommandDesc() {
		return commandDesc;
	}
	public void setCommandDesc(String commandDesc) {
		this.commandDesc = commandDesc;
	}
}
