/*
 * A flat bean that pairs a single field and its display name with a copy of the template-level
 * values. Instances belonging to the same template therefore differ only in field and displayName.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;

/**
 * One field row of an export template, carrying the template's own values.
 */
public class ExportTemplate implements Serializable{

	private Long id;
	/**
	 * The code that the export's customer info names under template_code, for example "orders".
	 */
	private String templateCode;
	private String beanName;
	private String functionName;
	/**
	 * Fully qualified name of the parameter class. The export test points it at a class without
	 * Serializable, and the export is then refused.
	 */
	private String paramName;
	private Long companyId;
	private String sheetName;
	private String taskType;
	private Integer pageSize;
	/**
	 * One field name of the rows; an empty value exports every field.
	 */
	private String field;
	private String displayName;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTemplateCode() {
		return templateCode;
	}
	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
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
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
