package com.calvatro.sc.example;

import java.io.Serializable;

/**
 * The query parameter of the example's export template: the paging that StandardTemplate sets,
 * and a filter of the business side's own.
 */
public class OrderQuery implements Serializable {

	private int currentPage;
	private int itemsPerPage;
	private Long companyId;
	private String status;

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
	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
