/*
 * Adapter for a contact invite list grouped by pinyin. The constructor rewrites the caller's list
 * in place. Contacts whose pinyin is letters only are tagged with that pinyin and sorted, while
 * all others are tagged "#" and put first. getView shows a catalog header whenever a row's tag
 * differs from the row above, and shows an invite or registered state for each contact.
 */
package com.mellalix.didi.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellalix.didi.business.R;
import com.mellalix.didi.business.bean.ListItem;
import com.mellalix.didi.business.security.PinyinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsInviteAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	List contacts;
	/**
	 * A single holder field is reused for every getView call and only points at the row currently
	 * being bound.
	 */
	ContactViewHolder holder = null;
	String lastInitial = "-1";
	List letterItems = new ArrayList();// 存放英文首字母联系人
	List otherItems = new ArrayList();// 存放#开头的联系人

	public ContactsInviteAdapter(Context context, List contacts) {
		super();
		this.context = context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(this.context);
		for (int i = 0; i < this.contacts.size(); i++) {
			String initialString = PinyinUtils.getPinyin(
					((ListItem) this.contacts.get(i)).getTitle()).toUpperCase();
			// The subtitle becomes the whole upper-cased pinyin string, not just its first letter.
			// An empty string fails the regex and lands under "#".
			if (isLetterInitial(initialString)) {
				((ListItem) contacts.get(i)).setSubtitle(initialString);
				letterItems.add(((ListItem) contacts.get(i)));
				if (!initialString.equals(lastInitial)) {
					lastInitial = initialString;
				}
			} else {
				((ListItem) contacts.get(i)).setSubtitle("#");
				otherItems.add(((ListItem) contacts.get(i)));
			}
		}
		ListItem[] array = (ListItem[]) letterItems
				.toArray(new ListItem[letterItems.size()]);
		// Exchange sort by subtitle, ascending, in O(n²) time; equal subtitles may not keep their
		// relative order. Example: subtitles LI, AN, LI become AN, LI, LI.
		for (int i = 0; i < array.length; i++) {
			for (int j = i + 1; j < array.length; j++) {
				if (array[i].getSubtitle().compareTo(array[j].getSubtitle()) > 0) {
					ListItem item = new ListItem();
					item = array[i];
					array[i] = array[j];
					array[j] = item;
				}
			}
		}
		// Clearing and refilling changes the list the caller passed in, so that list ends up in
		// display order.
		contacts.clear();
		this.contacts.addAll(otherItems);
		this.contacts.addAll(Arrays.asList(array));
	}

	private boolean isLetterInitial(String name) {// 该字符串是否全为英文字母
		String str = "[a-zA-Z]+";
		Pattern pattern = Pattern.compile(str);
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The new list is shown as given, without regrouping or sorting, so headers group correctly
	 * only if the list is already ordered.
	 */
	public void setContacts(List contacts) {
		this.contacts = contacts;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = inflater.inflate(R.layout.contacts_invite_list_item,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contacts_invite_name);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.contacts_state);
			convertView.setTag(holder);

		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		holder.nameView.setText(((ListItem) contacts.get(position)).getTitle());
		String catalog = ((ListItem) contacts.get(position)).getSubtitle();
		// Row 0 always shows its header.
		if (position == 0) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(catalog);
			holder.nameView.setText(((ListItem) contacts.get(position))
					.getTitle());
		} else {
			String previewCatalog = ((ListItem) contacts.get(position - 1))
					.getSubtitle();
			if (catalog.equals(previewCatalog)) {
				holder.catalogView.setVisibility(View.GONE);
			} else {
				holder.catalogView.setVisibility(View.VISIBLE);
				holder.catalogView.setText(catalog);
			}
			holder.nameView.setText(((ListItem) contacts.get(position))
					.getTitle());
		}
		// A count of 0 means the contact is not registered, so the button reads invited or invite
		// and opens the details screen. Otherwise the listener is cleared, because a recycled row
		// may still carry one.
		if (((ListItem) contacts.get(position)).getCount() == 0) {
			if (((ListItem) contacts.get(position)).isSelected()) {
				holder.stateView.setText("已邀请");
			} else {
				holder.stateView.setText(context.getResources().getString(
						R.string.contact_invite));
			}
			holder.stateView.setOnClickListener(new InvitePersonClickListener(
					this, position));
		} else {
			holder.stateView.setOnClickListener(null);
			holder.stateView.setText(context.getResources().getString(
					R.string.contact_already_regist));
		}
		return convertView;
	}

	class ContactViewHolder {
		public TextView nameView;
		public TextView catalogView;
		private TextView stateView;
	}

}
