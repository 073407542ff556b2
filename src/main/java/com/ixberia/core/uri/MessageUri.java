/*
 * Content URI for the message table, matching provider code 2.
 */
package com.ixberia.core.uri;

import android.net.Uri;

public class MessageUri {
	public static final Uri CONTENT_URI = Uri.parse("content://com.ixberia.core.provider.EotuContentProvider/message");
}
