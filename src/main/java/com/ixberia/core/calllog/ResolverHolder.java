/*
 * Hands out the content resolver of a static context, which callers must set before getResolver
 * runs.
 */
package com.ixberia.core.calllog;

import android.content.ContentResolver;
import android.content.Context;

public class ResolverHolder {
	
	public static Context context;

	public static ContentResolver getResolver() {
		return context.getContentResolver();
	}
}
