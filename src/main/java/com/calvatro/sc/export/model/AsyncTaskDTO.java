/*
 * A plain bean of four filter values and two paging values. The store test leaves companyId and
 * asyncStatus unset and still counts all five of its tasks, so an unset filter adds no condition
 * there.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;

/**
 * Conditions and page for AsyncTaskDao.asyncTaskCount and asyncTaskPageList; currentPage starts at 1.
 */
public class AsyncTaskDTO implements Serializable{

	private Long createUserid;
	private Long companyId;
	private String taskType;
	private Integer asyncStatus;
	/**
	 * With itemsPerPage 2, five matching tasks come back as pages 1, 2 and 3, holding 2, 2 and 1
	 * tasks.
	 */
	private int currentPage;
	private int itemsPerPage;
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
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getItemsPerPage() {
		return itemsPerPage;
	}
	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
}
