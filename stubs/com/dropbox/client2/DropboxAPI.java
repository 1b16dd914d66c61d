/*
 * Stand-in for the file-storage service client that SaveService uploads its export with; that
 * client and its servers are not to be had here. Only the members SaveService calls.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps each uploaded file under the folder named by the system property "dropbox.standin.dir"
 * (a folder in the temp directory by default), at the path given to putFile.
 */
public class DropboxAPI<SESS_T extends Session> {

	public DropboxAPI(SESS_T session) {
	}

	public Entry putFile(String path, InputStream is, long length, String parentRev, Object listener)
			throws DropboxException {
		File root = new File(System.getProperty("dropbox.standin.dir",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
		File target = new File(root, path);
		try {
			target.getParentFile().mkdirs();
			Files.copy(is, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new DropboxException(e.toString());
		}
		if (target.length() != length) {
			throw new DropboxException("Stored " + target.length() + " of " + length + " bytes");
		}
		return new Entry(target.getName());
	}

	/**
	 * What putFile stored.
	 */
	public static class Entry {
		private final String name;

		Entry(String name) {
			this.name = name;
		}

		public String fileName() {
			return name;
		}
	}
}
