// Stand-in for the maker's ODFS upload client, which no registry serves: a file store in a local
// folder. The folder is the system property odfs.upload.dir, by default odfs under the temp
// folder; a file is stored as <folder>/<group>/<fileName> and its URL returned as inner_url.
package com.calvatro.architecture.odfs.upload.client;

import com.calvatro.architecture.odfs.upload.client.domain.ItemResult;
import com.calvatro.architecture.odfs.upload.client.domain.UploadResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class OdfsUploadClient {

	public static final String DIR_PROPERTY = "odfs.upload.dir";

	private final Path root;

	private OdfsUploadClient(Path root) {
		this.root = root;
	}

	public static OdfsUploadClient getInstanceFromConfig() {
		String dir = System.getProperty(DIR_PROPERTY,
				Paths.get(System.getProperty("java.io.tmpdir"), "odfs").toString());
		return new OdfsUploadClient(Paths.get(dir));
	}

	public UploadResult upload(String fileName, String group, InputStream in) throws UploadException {
		Path target = root.resolve(group).resolve(fileName);
		try {
			Files.createDirectories(target.getParent());
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UploadException("cannot store " + target, e);
		}
		return new UploadResult(Collections.singletonList(new ItemResult(target.toUri().toString())));
	}
}
