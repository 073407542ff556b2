/*
 * Click handler for a contact's invite button. It opens the invite details screen and passes the
 * contact at the bound position as the Serializable extra "name", along with that position.
 */
package com.mellalix.didi.business.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellalix.didi.business.view.InvitePersonInformation;

import java.io.Serializable;

class InvitePersonClickListener implements View.OnClickListener {
	
	final ContactsInviteAdapter adapter;

	private final int position;

	InvitePersonClickListener(ContactsInviteAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, InvitePersonInformation.class);
		Bundle bundle = new Bundle();
		// The list item must be Serializable, or this cast throws.
		bundle.putSerializable("name", (Serializable)adapter.contacts.get(position));
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}

}
