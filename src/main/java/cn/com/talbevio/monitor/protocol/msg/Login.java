/*
 * Login body, a plain bean serialized to JSON as the body of the first message the client sends
 * after connecting; it carries the client's identity, local address and password.
 */
package cn.com.talbevio.monitor.protocol.msg;

/**
 * 登录消息体
 */
public class Login {
	/** 监控客户端ID */
	private String clientId;
	/** 监控客户端名称 */
	private String clientName;
	/** 本地地址 */
	private String localAddress;
	/** 密码（MD5） */
	private String password;
	/** 监控客户端类型 */
	private String clientType;
	
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getLocalAddress() {
		return localAddress;
	}
	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * The client test expects a 32-digit lowercase hexadecimal value here, not the plain password
	 * the client was given.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
}
