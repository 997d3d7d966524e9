/*
 * Serializable bean that holds a template code and a JSON text, each exposed through a plain
 * getter and setter.
 */
package com.calvatro.sc.export;

import java.io.Serializable;

public class ExportParam implements Serializable{
	/**
	 * A fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8408314478331336990L;

	private String templateCode;
	private String jsonTxt;

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getJsonTxt() {
		return jsonTxt;
	}

	public void setJsonTxt(String jsonTxt) {
		this.jsonTxt = jsonTxt;
	}
}
