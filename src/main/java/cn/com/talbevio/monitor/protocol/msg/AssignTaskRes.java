/*
 * Reply body for an assigned task: the handler's success flag and the task it answers, carried as
 * JSON.
 */
package cn.com.talbevio.monitor.protocol.msg;

/**
 * 分配任务响应消息体
 */
public class AssignTaskRes {
	/** 任务是否处理成功 */
	private boolean success;
	/** 任务对象 */
	private Task task;
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public Task getTask() {
		return task;
	}
	public void setTask(Task task) {
		this.task = task;
	}
}
