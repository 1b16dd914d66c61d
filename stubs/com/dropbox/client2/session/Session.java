/*
 * Stand-in for the file-storage service client that SaveService uploads its export with; that
 * client and its servers are not to be had here. Only the members SaveService calls.
 */
package com.dropbox.client2.session;

public interface Session {

	enum AccessType {
		APP_FOLDER
	}
}
