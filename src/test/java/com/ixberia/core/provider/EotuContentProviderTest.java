package com.ixberia.core.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixberia.core.uri.FriendsUri;
import com.ixberia.core.uri.MessageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's provider keeps friends and messages; a query runs the SQL given as its sort order. */
@RunWith(RobolectricTestRunner.class)
public class EotuContentProviderTest {
	@Test
	public void friendsAndMessagesInsertedAndQueried() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues friend = new ContentValues();
		friend.put("number", "13900000001");
		friend.put("name", "张三");
		Uri row = resolver.insert(FriendsUri.CONTENT_URI, friend);
		assertEquals(1, ContentUris.parseId(row));
		ContentValues message = new ContentValues();
		message.put("number", "13900000001");
		message.put("content", "你好");
		message.put("isread", 0);
		assertEquals(MessageUri.CONTENT_URI, ContentUris.removeId(resolver.insert(MessageUri.CONTENT_URI, message)));

		try (Cursor c = resolver.query(FriendsUri.CONTENT_URI, null, null, null, "select name, _id from friends where number = '13900000001'")) {
			c.moveToFirst();
			assertEquals("张三", c.getString(0));
			// the row's _id is the id of the returned uri
			assertEquals(ContentUris.parseId(row), c.getLong(1));
		}
		try (Cursor c = resolver.query(MessageUri.CONTENT_URI, null, null, null, "select content, isread from message")) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("你好", c.getString(0));
		}
	}

	@Test
	public void bulkInsertedFriendsAreStoredOnceInFriendsOnly() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues[] friends = new ContentValues[2];
		for (int i = 0; i < 2; i++) {
			friends[i] = new ContentValues();
			friends[i].put("number", "1390000001" + i);
			friends[i].put("account", "u" + i);
		}
		assertEquals(2, resolver.bulkInsert(FriendsUri.CONTENT_URI, friends));
		try (Cursor c = resolver.query(FriendsUri.CONTENT_URI, null, null, null, "select number from friends")) {
			assertEquals(2, c.getCount());
		}
		try (Cursor c = resolver.query(MessageUri.CONTENT_URI, null, null, null, "select number from message")) {
			assertEquals(0, c.getCount());
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void otherPathsAreRefused() {
		RuntimeEnvironment.getApplication().getContentResolver().insert(
				Uri.parse("content://com.ixberia.core.provider.EotuContentProvider/calls"), new ContentValues());
	}
}
