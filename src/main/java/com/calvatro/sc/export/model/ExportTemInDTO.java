package com.calvatro.sc.export.model;

import java.io.Serializable;

/**
 * Looks up an export template by id or by code.
 */
public class ExportTemInDTO implements Serializable{

	private Long templateId;
	private String templateCode;
	public Long getTemplateId() {
		return templateId;
	}
	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}
	public String getTemplateCode() {
		return templateCode;
	}
	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}
}
