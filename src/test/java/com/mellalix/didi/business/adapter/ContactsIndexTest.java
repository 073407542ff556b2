package com.mellalix.didi.business.adapter;

import static org.junit.Assert.assertEquals;

import com.mellalix.didi.business.bean.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact invitations are filed under the pinyin letter of each name, names without one under "#". */
@RunWith(RobolectricTestRunner.class)
public class ContactsIndexTest {

	@Test
	public void contactsAreFiledUnderTheirPinyinLetter() {
		List<ListItem> contacts = new ArrayList<ListItem>();
		for (String name : new String[] { "张三", "李四", "Alice", "123", "王五" }) {
			ListItem item = new ListItem();
			item.setTitle(name);
			contacts.add(item);
		}
		new ContactsInviteAdapter(RuntimeEnvironment.getApplication(), contacts);

		StringBuilder index = new StringBuilder();
		for (ListItem item : contacts) {
			index.append(item.getSubtitle()).append(':').append(item.getTitle()).append(' ');
		}
		assertEquals("#:123 A:Alice L:李四 W:王五 Z:张三 ", index.toString());
	}
}
