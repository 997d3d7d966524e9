// Stand-in for the maker's ODFS upload client, which no registry serves: a file could not be
// stored.
package com.calvatro.architecture.odfs.upload.client;

public class UploadException extends Exception {

	public UploadException(String message, Throwable cause) {
		super(message, cause);
	}
}
