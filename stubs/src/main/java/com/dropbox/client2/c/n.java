// Stand-in for the obfuscated Dropbox SDK 1.x Session.AccessType.
package com.dropbox.client2.c;

public enum n {
	APP_FOLDER
}
