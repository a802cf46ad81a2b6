/*
 * Task carried in an ASSIGNTASK message and echoed back inside AssignTaskRes; both fields are free
 * text.
 */
package cn.com.talbevio.monitor.protocol.msg;

/**
 * 任务对象
 */
public class Task {
	/** 任务ID */
	private String taskId;
	/** 任务内容 */
	private String content;
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
