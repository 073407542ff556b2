package com.mellalix.didi.business.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTmpTest {
	@Test
	public void opens() {
		SQLiteDatabase db = new BusinessDbHelper(RuntimeEnvironment.getApplication(), "x.db", 2).getWritableDatabase();
		db.execSQL("INSERT INTO tb_msgcenter(msgcenterid) VALUES (?)", new Object[] {"a"});
		assertEquals("商家版", RuntimeEnvironment.getApplication().getString(com.mellalix.didi.business.R.string.app_name));
	}
}
