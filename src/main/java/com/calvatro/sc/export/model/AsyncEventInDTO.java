/*
 * Holds the inputs of one asynchronous event as a mutable, serializable bean. Each private field
 * has a plain getter and setter with no checks, defaults or copying, so every value starts as null
 * and callers fill in only what they need. All numeric fields are boxed types, so a caller reading
 * records, asyncStatus or status must handle null before unboxing.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class AsyncEventInDTO implements Serializable{

	private Long eventId;
	private Long createUserid;
	private String taskType;//导入或导出
	private Integer asyncStatus;
	private Integer records;
	/**
	 * serializableText and serializeText are separate fields with their own accessors; setting one
	 * never changes the other.
	 */
	private String serializableText;
	/**
	 * Both Timestamp fields are stored by reference, so mutating the object after setting it
	 * changes what the getter returns.
	 */
	private Timestamp createFileTime;
	private Long companyId;
	private String downPath;
	private Integer status; // 0 已删除
	private String serializeText;
	private String sheetName;
	private Timestamp createEventTime;
	public Long getEventId() {
		return eventId;
	}
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	public Long getCreateUserid() {
		return createUserid;
	}
	public void setCreateUserid(Long createUserid) {
		this.createUserid = createUserid;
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
	public Integer getRecords() {
		return records;
	}
	public void setRecords(Integer records) {
		this.records = records;
	}
	public String getSerializableText() {
		return serializableText;
	}
	public void setSerializableText(String serializableText) {
		this.serializableText = serializableText;
	}
	public Timestamp getCreateFileTime() {
		return createFileTime;
	}
	public void setCreateFileTime(Timestamp createFileTime) {
		this.createFileTime = createFileTime;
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
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getSerializeText() {
		return serializeText;
	}
	public void setSerializeText(String serializeText) {
		this.serializeText = serializeText;
	}
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public Timestamp getCreateEventTime() {
		return createEventTime;
	}
	public void setCreateEventTime(Timestamp createEventTime) {
		this.createEventTime = createEventTime;
	}

	
}
