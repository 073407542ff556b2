/*
 * Progress dialog that carries an owner context, which DialogManager compares by reference to find
 * it.
 */
package com.ixberia.core.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	
	private Context ownerContext;
	
	public Context getOwnerContext() {
		return ownerContext;
	}

	protected LoadingDialog() {
		super(null);
	}

}
