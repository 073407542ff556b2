package com.mellalix.didi.business.database;

import static org.junit.Assert.assertEquals;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.UserInfo;
import com.mellalix.didi.business.msgcenter.MsgBean;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.didi.business.xmpp.XmppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message store keeps a chat message and gives it back in that conversation's history only. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

	/** The store belongs to the signed-in merchant, here member 7. */
	@Before
	public void signIn() throws Exception {
		com.mellalix.didi.business.AppDriver.setUp();
		UserInfo me = new UserInfo();
		me.setMemberId("7");
		BusinessApplication.getInstance().saveUserInfo(me);
	}

	@Test
	public void savedChatMessageIsReadBackInItsConversation() throws Exception {
		XmppPrefs.saveServiceName(BusinessApplication.getInstance(), "chat.example");

		XmppMsg msg = new XmppMsg();
		msg.setPacketId("p1");
		msg.setBody("你好");
		msg.setTime("2026-12-16 10:00:00");
		msg.setFrom("5_1_dd@chat.example");
		msg.setTo("7_2_dd@chat.example");
		msg.setType(1);
		msg.setDemandId("d1");
		MessageStore.getInstance().saveXmppMsg(msg);

		List history = MessageStore.getInstance().getXmppMsgs("5_1_dd@chat.example", 0, 20, "d1");
		assertEquals(1, history.size());
		assertEquals("你好", ((XmppMsg) history.get(0)).getBody());
		assertEquals(0, MessageStore.getInstance().getXmppMsgs("5_1_dd@chat.example", 0, 20, "d2").size());
	}

	@Test
	public void deletingASystemMessageLeavesOneSystemRowInTheCenterList() throws Exception {
		for (int i = 1; i <= 2; i++) {
			SystemBeanMsg sys = new SystemBeanMsg();
			sys.setTitle("通知" + i);
			sys.setBody("内容" + i);
			sys.setTime("2026-12-16 10:0" + i + ":00");
			sys.setType(1);
			sys.setCode2(200);
			MessageStore.getInstance().saveSystemMsg(sys);
		}
		List saved = MessageStore.getInstance().getSystemMsgList();
		List older = new ArrayList();
		older.add(((SystemBeanMsg) saved.get(1)).getSysId());
		MessageStore.getInstance().deleteSystemMsgs(older);

		List center = MessageStore.getInstance().getMsgCenterList("7");
		assertEquals("one system row, no duplicate", 1, center.size());
		assertEquals(-23, ((MsgBean) center.get(0)).getStatus());
		assertEquals("通知2", ((MsgBean) center.get(0)).getTitle());
	}
}
