/*
 * Content URI for the friends table, matching provider code 1.
 */
package com.ixberia.core.uri;

import android.net.Uri;

public class FriendsUri {
	public static final Uri CONTENT_URI = Uri.parse("content://com.ixberia.core.provider.EotuContentProvider/friends");
}
