/*
 * Stand-in for the file-storage service client that SaveService uploads its export with; that
 * client and its servers are not to be had here. Only the members SaveService calls.
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

	public DropboxUnlinkedException(String message) {
		super(message);
	}
}
