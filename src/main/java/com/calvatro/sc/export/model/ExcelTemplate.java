/*
 * Describes one export: which Spring bean and method to call for each page, the parameter class,
 * how many rows a page asks for, and which row fields go under which header text in the named
 * sheet.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;

/**
 * The template a protocol carries; serialized with it into the task row.
 */
public class ExcelTemplate implements Serializable{

	private String taskType;
	private String sheetName;
	private Long companyId;
	/**
	 * fields[i] is written under header[i]. A template stored with a single empty field exports
	 * every field of the rows, headed by the field names.
	 */
	private String[] fields;
	private String[] header;
	/**
	 * Rows asked for per call. In the test, 25 orders at page size 4 fill six pages and part of a
	 * seventh.
	 */
	private int pageSize;
	private String beanName;
	private String functionName;
	private String paramName;
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public String[] getFields() {
		return fields;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	public String[] getHeader() {
		return header;
	}
	public void setHeader(String[] header) {
		this.header = header;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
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
}
