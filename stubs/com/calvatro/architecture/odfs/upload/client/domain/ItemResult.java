// Stand-in for the maker's ODFS upload client, which no registry serves: one stored file.
package com.calvatro.architecture.odfs.upload.client.domain;

public class ItemResult {

	private final String inner_url;

	public ItemResult(String inner_url) {
		this.inner_url = inner_url;
	}

	public String getInner_url() {
		return inner_url;
	}
}
