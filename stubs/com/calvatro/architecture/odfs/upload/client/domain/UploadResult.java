// Stand-in for the maker's ODFS upload client, which no registry serves: the result of one
// upload, an ItemResult per stored file.
package com.calvatro.architecture.odfs.upload.client.domain;

import java.util.List;

public class UploadResult {

	private final List<ItemResult> resultDetail;

	public UploadResult(List<ItemResult> resultDetail) {
		this.resultDetail = resultDetail;
	}

	public List<ItemResult> getResultDetail() {
		return resultDetail;
	}
}
