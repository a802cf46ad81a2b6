/*
 * Wire envelope holding a header with the command id and a body that is already JSON text; the
 * whole envelope is serialized to JSON again for sending.
 */
package cn.com.talbevio.monitor.protocol.msg;

/**
 * 消息对象
 */
public class Msg {
	/** 消息头 */
	private Header header;
	/** 消息体（json字符串） */
	private String bodyMsg;
	
	public Header getHeader() {
		return header;
	}
	public void setHeader(Header header) {
		this.header = header;
	}
	public String getBodyMsg() {
		return bodyMsg;
	}
	public void setBodyMsg(String bodyMsg) {
		this.bodyMsg = bodyMsg;
	}

	
}
