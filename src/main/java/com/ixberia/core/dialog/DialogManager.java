/*
 * Keeps a static list of loading dialogs and dismisses the one whose owner is the given context.
 */
package com.ixberia.core.dialog;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;

public class DialogManager {

	
	private static LinkedList dialogs = new LinkedList();
	
	public static void dismissDialog(Context context) {
		LoadingDialog dialog = findDialog(context);
		if(dialog != null) {
			dialog.dismiss();
			dialogs.remove(dialog);
		}
	}
	
	/**
	 * Matches by reference, not equals; returns null when no dialog matches, and dismissDialog
	 * then does nothing.
	 */
	private static LoadingDialog findDialog(Context context) {
		Iterator iterator = dialogs.iterator();
		LoadingDialog dialog;
		while(iterator.hasNext()) {
			dialog = (LoadingDialog)iterator.next();
			if(dialog.getOwnerContext() == context)
				return dialog;
		}
		
		return null;
	}
	
	
}
