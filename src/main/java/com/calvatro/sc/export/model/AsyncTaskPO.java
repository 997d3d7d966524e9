/*
 * Holds a task's id, type, owner, company, status, serialized protocol and file outcome. The same
 * bean also serves as a filter for task lookups, and there the tests show that fields left null
 * add no condition.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One row of the async task table; null means not set.
 */
public class AsyncTaskPO implements Serializable{

	private Long id;
	private String taskType;
	/**
	 * 0 while unfinished, 1 after success and 2 after failure, as the example's polling and the
	 * tests read it.
	 */
	private Integer asyncStatus;
	/**
	 * The protocol, serialized when the task is stored; unfinished tasks are rebuilt from this
	 * text.
	 */
	private String serializableText;
	private Long createUserid;
	private Long companyId;
	private String downPath;
	/**
	 * Number of exported data rows, not counting the header; for example, 17 for the paid orders.
	 */
	private Integer records;
	private Timestamp createFileTime;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public Integer getAsyncStatus() {
		return asyncStatus;
	}
	public void setAsyncStatus(Integer asyncStatus) {
		this.asyncStatus = asyncStatus;
	}
	public String getSerializableText() {
		return serializableText;
	}
	public void setSerializableText(String serializableText) {
		this.serializableText = serializableText;
	}
	public Long getCreateUserid() {
		return createUserid;
	}
	public void setCreateUserid(Long createUserid) {
		this.createUserid = createUserid;
	}
	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public String getDownPath() {
		return downPath;
	}
	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
	public Integer getRecords() {
		return records;
	}
	public void setRecords(Integer records) {
		this.records = records;
	}
	public Timestamp getCreateFileTime() {
		return createFileTime;
	}
	public void setCreateFileTime(Timestamp createFileTime) {
		this.createFileTime = createFileTime;
	}
}
