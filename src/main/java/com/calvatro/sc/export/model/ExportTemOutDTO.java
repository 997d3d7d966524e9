/*
 * Gathers a stored template's values into one bean, with its field rows folded into two parallel
 * arrays.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;

/**
 * An export template with its fields and display names in order; beanName stays null when no template matches.
 */
public class ExportTemOutDTO implements Serializable{

	private String beanName;
	private String functionName;
	/**
	 * Fully qualified class name of the method's parameter, as storeTemplate writes it.
	 */
	private String paramName;
	/**
	 * The company the template belongs to; the store test compares it with
	 * ExampleApplication.COMPANY_ID.
	 */
	private Long companyId;
	private String sheetName;
	private String taskType;
	/**
	 * Rows per page; storeTemplate stores 10.
	 */
	private Integer pageSize;
	/**
	 * field[i] pairs with displayName[i]. The store test gets them back in the order storeTemplate
	 * inserted them.
	 */
	private String[] field;
	private String[] displayName;
	public String getBeanName() {
		return beanName;
	}
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getParamName() {
		return paramName;
	}
	public void setParamName(String paramName) {
		this.paramName = paramName;
	}
	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public String[] getField() {
		return field;
	}
	public void setField(String[] field) {
		this.field = field;
	}
	public String[] getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String[] displayName) {
		this.displayName = displayName;
	}
}
