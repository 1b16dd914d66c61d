/*
 * Stand-in for the file-storage service client that SaveService uploads its export with; that
 * client and its servers are not to be had here. Only the members SaveService calls.
 */
package com.dropbox.client2.android;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
	}
}
