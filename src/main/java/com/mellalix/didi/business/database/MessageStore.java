/*
 * Stores the message data in three SQLite tables: a message-center list of summary rows keyed by
 * msgcenterid, system messages, and XmppMsg chat rows. One shared instance owns the DBManager. The
 * data methods call touch before using the database, which reopens it if it was closed and records
 * the time, while a daemon monitor thread closes it after 3000 ms without a touch. Most queries
 * are scoped to the logged-in member id taken from BusinessApplication. Marking messages read
 * calls updateUnreadCount, which rewrites the unreadcount of the matching summary row, and all
 * system messages share one summary row keyed "-23".
 */
package com.mellalix.didi.business.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.security.TimeUtil;
import com.mellalix.didi.business.msgcenter.MsgBean;
import com.mellalix.didi.business.msgcenter.SystemBeanMsg;
import com.mellalix.didi.business.msgcenter.XmppMsg;
import com.mellalix.didi.business.xmpp.XmppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageStore extends BaseDao {

	/**
	 * Created once in the constructor. touch and close open and close its database, and every
	 * query fetches the database from it again, so the handle a query uses is the one touch just
	 * reopened.
	 */
	DBManager dbHelper;

	/**
	 * Runs only through getInstance, so one DBManager and one monitor thread are created; the null
	 * check always passes because the field starts null.
	 */
	private MessageStore() {
		if (dbHelper == null) {
			dbHelper = new DBManager(BusinessApplication.getInstance());
			startMonitor();
		}
	}

	private static MessageStore instance;

	/**
	 * Lazily builds the shared store under the class lock, so concurrent first calls still create
	 * a single instance and start a single monitor.
	 */
	public static synchronized MessageStore getInstance() {
		if (instance == null)
			instance = new MessageStore();
		return instance;
	}

	/**
	 * State shared with the monitor: monitorThread identifies the live monitor, stopped ends its
	 * loop, and lastActivityTime holds the millisecond time of the last touch, read and written
	 * under the store's lock.
	 */
	Thread monitorThread = null;
	boolean stopped = false;
	long lastActivityTime = System.currentTimeMillis();

	/**
	 * Being synchronized on the store, this cannot interleave with the monitor's idle check, which
	 * takes the same lock. Example: a touch at 10000 keeps the database open until the first check
	 * at or after 13000.
	 */
	public synchronized void touch() {

		if (!dbHelper.isOpened()) {
			dbHelper.openDatabase();
		}
		lastActivityTime = System.currentTimeMillis();

	}

	/**
	 * Called by the monitor when idle; a later touch reopens the database, so closing does not end
	 * the store.
	 */
	public void close() {
		dbHelper.closeDatabase();
	}

	/**
	 * The monitor is handed its own thread so its loop ends if monitorThread is ever replaced;
	 * daemon status keeps it from holding the process alive.
	 */
	private void startMonitor() {
		DbMonitor monitor = new DbMonitor(3000);
		monitorThread = new Thread(monitor);
		monitor.setThread(monitorThread);
		monitorThread.setDaemon(true);
		monitorThread.setName("This is a monitor Thread for DB ,id="
				+ monitorThread.getId());
		monitorThread.start();
	}

	/**
	 * 空闲超过间隔时间后关闭数据库
	 */
	private class DbMonitor implements Runnable {

		private int interval;
		private Thread thread;

		public DbMonitor(int interval) {
			this.interval = interval;
		}

		protected void setThread(Thread thread) {
			this.thread = thread;
		}

		/**
		 * Each pass closes the database under the store lock if no touch happened within interval
		 * ms, then sleeps interval ms. Example: last touch at 5000 and a check at 8000 give 3000
		 * >= 3000, so it closes. The loop ends after a failed close, an interrupt, or once the
		 * application's first-upload flag is false.
		 */
		@Override
		public void run() {
			while (!stopped
					&& this.thread == MessageStore.this.monitorThread) {
				synchronized (MessageStore.this) {
					if (System.currentTimeMillis() - lastActivityTime >= interval) {
						try {
							close();
						} catch (Exception e) {
							e.printStackTrace();
							stopped = true;
						}
					}
				}
				try {
					// The flag is read after the idle check, so a false flag still lets this pass
					// close the database before the final check below.
					if (!BusinessApplication.getInstance()
							.isFirstUploadFlag()) {
						stopped = true;
					}
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
					stopped = true;
				}
			}
			// Runs once on every normal exit from the loop, including interrupt and a failed
			// close, under the same rule as the loop: only after interval ms without a touch, so a
			// query that has just touched the database is not cut off.
			synchronized (MessageStore.this) {
				if (System.currentTimeMillis() - lastActivityTime >= interval) {
					close();
				}
			}
		}

	}

	/**
	 * 把消息列表存入
	 * 
	 * @param msgBean
	 */
	public void saveMsgCenter(MsgBean msgBean) {
		// A null bean is ignored without touching the database.
		if (msgBean != null) {
			touch();
			// Removes the row with this key whose bid is the current member before inserting. The
			// insert writes bid from getSender, so the old row is replaced only when the sender is
			// the current member; a failed delete is just printed and the insert still runs.
			try {
				// 保持唯一性
				delete("tb_msgcenter", "msgcenterid = ? and bid = ?",
						new String[] { msgBean.getKey(),
								BusinessApplication.getInstance().getUserInfo()
										.getMemberId() }, dbHelper.getDatabase());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ContentValues values = new ContentValues();
			values.put("msgcenterid", msgBean.getKey());// 消息key号
			values.put("sendTime", msgBean.getTime());// 发消息的时间
			values.put("title", msgBean.getTitle());// 消息标题
			values.put("content", msgBean.getContent());// 消息内容
			values.put("photo", msgBean.getLogo());// 消息图片
			// Status is stored in the type column; getMsgCenterList reads type -23 as the system
			// summary row.
			values.put("type", msgBean.getStatus());
			values.put("unreadcount", msgBean.getUnreadCount());// 未读消息数
			// sourceId goes to rid, sender to bid and demandId to userid; getMsgCenterList maps
			// rid and userid back.
			values.put("rid", msgBean.getSourceId());
			values.put("bid", msgBean.getSender());
			values.put("userid", msgBean.getDemandId());
			insert("tb_msgcenter", values, dbHelper.getDatabase());
		}
	}

	/**
	 * Builds the list for one bid, newest first, with the system summary at index 0. Rows of type
	 * -23 are held aside rather than listed; if several exist, the last read, which is the oldest,
	 * wins. Example: rows A (type 0), S (type -23), B (type 0) give [S, A, B].
	 */
	public List getMsgCenterList(String bid) {
		touch();
		MsgBean msgBean = null;// 返回列表中的第一项是系统消息
		MsgBean systemMsgBean = null;
		List allMsgList = new ArrayList();
		Cursor returnCursor = query2("tb_msgcenter", null, "bid="
				+ bid, null, null, null,
				"sendtime desc", dbHelper.getDatabase());
		System.out.println("returnCursor.getCount()=="
				+ returnCursor.getCount());
		if (returnCursor.getCount() > 0) {
			while (returnCursor.moveToNext()) {
				if (returnCursor.getInt(returnCursor
						.getColumnIndexOrThrow("type")) == -23) {
					systemMsgBean = new MsgBean();
					systemMsgBean.setId(returnCursor.getInt(returnCursor
							.getColumnIndexOrThrow("_id")));
					systemMsgBean.setKey(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("msgcenterid")));
					// SQLite column names ignore case, so sendtime reads what saveMsgCenter wrote
					// as sendTime.
					systemMsgBean.setTime(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("sendtime")));
					systemMsgBean.setTitle(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("title")));
					systemMsgBean.setContent(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("content")));
					systemMsgBean.setLogo(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("photo")));
					systemMsgBean.setStatus(returnCursor.getInt(returnCursor
							.getColumnIndexOrThrow("type")));
					systemMsgBean.setUnreadCount(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("unreadcount")));
					// The system row's rid and userid columns are not read; its source id is fixed
					// to "-23".
					systemMsgBean.setSourceId(String.valueOf(-23));
					// Clearing msgBean keeps the system row out of allMsgList at the check below.
					msgBean = null;
				} else {
					msgBean = new MsgBean();
					msgBean.setId(returnCursor.getInt(returnCursor
							.getColumnIndexOrThrow("_id")));
					msgBean.setKey(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("msgcenterid")));
					msgBean.setTime(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("sendtime")));
					msgBean.setTitle(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("title")));
					msgBean.setContent(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("content")));
					msgBean.setLogo(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("photo")));
					msgBean.setStatus(returnCursor.getInt(returnCursor
							.getColumnIndexOrThrow("type")));
					msgBean.setUnreadCount(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("unreadcount")));
					msgBean.setSourceId(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("rid")));
					msgBean.setDemandId(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow("userid")));
				}
				if (msgBean != null) {
					allMsgList.add(msgBean);
				}
			}
		}
		// With no -23 row, a placeholder from string resources with the current time and unread
		// count "0" goes first, so the returned list is never empty.
		if (systemMsgBean == null) {
			systemMsgBean = new MsgBean();
			systemMsgBean.setTitle(getStringById(R.string.title_sys_msg));
			systemMsgBean.setContent(getStringById(R.string.content_sys_no_msg));
			systemMsgBean.setTime(TimeUtil.getCurrentTime());
			systemMsgBean.setStatus(-23);
			systemMsgBean.setKey(String.valueOf(-23));
			systemMsgBean.setUnreadCount("0");
			systemMsgBean.setLogo("");
			systemMsgBean.setSourceId(String.valueOf(-23));
		}
		allMsgList.add(0, systemMsgBean);
		returnCursor.close();
		return allMsgList;
	}

	public static String getStringById(int id) {
		return BusinessApplication.getInstance().getResources().getString(id);
	}

	/**
	 * 获得未读消息数
	 * 
	 * @return
	 */
	public String getUnreadCount() {
		// Sums unreadcount over all of the current member's summary rows, the system row included.
		// Each value must parse as an int, since Integer.valueOf throws on null or non-numeric
		// text. Example: "2", "0" and "5" give "7".
		touch();
		int unreadCount = 0;
		Cursor returnCursor = query2("tb_msgcenter",
				new String[] { "unreadcount" }, "bid ="
						+ BusinessApplication.getInstance().getUserInfo().getMemberId(),
				null, null, null, "sendtime desc", dbHelper.getDatabase());
		if (returnCursor.getCount() > 0) {
			while (returnCursor.moveToNext()) {
				unreadCount += Integer.valueOf(returnCursor
						.getString(returnCursor
								.getColumnIndexOrThrow("unreadcount")));
			}
		}
		returnCursor.close();
		return String.valueOf(unreadCount);
	}

	/**
	 * Recomputes the count instead of adjusting it. For key "-23" it counts unread system
	 * messages; otherwise it treats the key as a chat rid and counts unread chat rows with that
	 * rid. The update matches msgcenterid alone and returns false when no row has the key.
	 */
	public boolean updateUnreadCount(String msgcenterid) {
		touch();
		ContentValues values = new ContentValues();
		if (msgcenterid.equals(String.valueOf(-23))) {
			values.put("unreadcount", getUnreadSystemCount());
		} else {
			values.put("unreadcount", getUnreadXmppCount(msgcenterid));
		}
		return update("tb_msgcenter", values, "msgcenterid = ?",
				new String[] { msgcenterid }, dbHelper.getDatabase());
	}

	/**
	 * 消息列表中删除消息
	 */

	public boolean deleteMsgCenter(String msgcenterid, String uid, String rid) {
		// Chat rows for uid and rid are deleted only when a summary row with this key was removed.
		touch();
		boolean result = delete("tb_msgcenter", "msgcenterid = ?",
				new String[] { msgcenterid + "" }, dbHelper.getDatabase());
		if (result) {
			deleteXmppMsgs(uid, rid);
		}
		return result;
	}

	/**
	 * 新增保存系统消息
	 * 
	 * @param msg
	 */
	public void saveSystemMsg(SystemBeanMsg msg) {
		// Bean fields go to differently named columns: body to content, content to pic, code2 to
		// systemtype, flag to redpointstatus and extra to id. The readers below map them back the
		// same way, and mid ties the row to the current member.
		if (msg != null) {
			touch();
			ContentValues values = new ContentValues();
			values.put("mid", BusinessApplication.getInstance().getUserInfo()
					.getMemberId());
			values.put("title", msg.getTitle());
			values.put("content", msg.getBody());
			values.put("msgtime", msg.getTime());
			values.put("pic", msg.getContent());
			values.put("type", msg.getType());
			values.put("readstate", msg.getReadState());
			values.put("systemtype", msg.getCode2());
			values.put("redpointstatus", msg.getFlag());
			values.put("id", msg.getExtra());
			insert("tb_system_msg", values, dbHelper.getDatabase());
		}
	}

	/**
	 * Returns the current member's system messages of the five listed systemtype values, newest
	 * first, or an empty list. Unlike getLatestSystemMsg, it leaves flag and mid unset.
	 */
	public List getSystemMsgList() {
		touch();
		SystemBeanMsg systemBeanMsg = null;
		List systemMsgList = new ArrayList();
		Cursor returnCursor = query2(
				"tb_system_msg",
				null,
				"mid = ? and (systemtype=203 or systemtype=200 or systemtype=208 or systemtype=209 or systemtype=210)",
				new String[] { BusinessApplication.getInstance().getUserInfo()
						.getMemberId() }, null, null, "msgtime desc",
				dbHelper.getDatabase());
		if (returnCursor.getCount() > 0) {
			while (returnCursor.moveToNext()) {
				systemBeanMsg = new SystemBeanMsg();
				systemBeanMsg.setSysId(returnCursor.getInt(returnCursor
						.getColumnIndexOrThrow("_id")));
				systemBeanMsg.setTitle(returnCursor.getString(returnCursor
						.getColumnIndexOrThrow("title")));
				systemBeanMsg.setBody(returnCursor.getString(returnCursor
						.getColumnIndexOrThrow("content")));
				systemBeanMsg.setTime(returnCursor.getString(returnCursor
						.getColumnIndexOrThrow("msgtime")));
				systemBeanMsg.setContent(returnCursor.getString(returnCursor
						.getColumnIndexOrThrow("pic")));
				systemBeanMsg.setType(returnCursor.getInt(returnCursor
						.getColumnIndexOrThrow("type")));
				systemBeanMsg.setReadState(returnCursor.getInt(returnCursor
						.getColumnIndexOrThrow("readstate")));
				systemBeanMsg.setCode2(returnCursor.getInt(returnCursor
						.getColumnIndexOrThrow("systemtype")));
				systemBeanMsg.setExtra(returnCursor.getString(returnCursor
						.getColumnIndexOrThrow("id")));
				systemMsgList.add(systemBeanMsg);
			}
		}
		returnCursor.close();
		return systemMsgList;
	}

	/**
	 * 获取数据库里的交易过程中的图片链接
	 * 
	 * @param rid
	 * @return
	 */
	public String[] getContentList(String rid) {
		// Returns the content of a rid's chat rows with contentType 5 or 6, oldest first. Type 5
		// content is prefixed with a fixed base address, type 6 content is used unchanged, and no
		// match gives an empty array.
		ArrayList list = new ArrayList();
		touch();
		Cursor pictureCursor = query2("tb_merchant_xmpp_msg", new String[] {
				"content", "contentType" },
				"rid = ? and (contentType= ? or contentType= ?)", new String[] {
						rid, "5", "6" }, null, null,
				"msgtime asc", dbHelper.getDatabase());
		String str;
		if (pictureCursor.getCount() > 0) {
			while (pictureCursor.moveToNext()) {
				String content = pictureCursor.getString(pictureCursor
						.getColumnIndexOrThrow("content"));
				int contentType = pictureCursor.getInt(pictureCursor
						.getColumnIndexOrThrow("contentType"));
				if (contentType == 5) {
					str = "http://www.media.example:8090" + content;
					list.add(str);
				} else {
					list.add(content);
				}

			}
		}
		pictureCursor.close();
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * 获取特定类型的系统消息id
	 * 
	 * @return
	 */
	public List getSystemMsgIds(int type) {
		// Collects the id column of the current member's rows of the given systemtype whose
		// redpointstatus is still 0, newest first.
		touch();
		List systemMsgIds = new ArrayList();
		Cursor returnCursor = query2("tb_system_msg", new String[] { "id" },
				"systemtype=" + type + " and redpointstatus=0 and mid = ?",
				new String[] { BusinessApplication.getInstance().getUserInfo()
						.getMemberId() }, null, null, "msgtime desc",
				dbHelper.getDatabase());
		if (returnCursor.getCount() > 0) {
			while (returnCursor.moveToNext()) {
				systemMsgIds.add(returnCursor.getString(returnCursor
						.getColumnIndexOrThrow("id")));
			}
		}
		returnCursor.close();
		return systemMsgIds;
	}

	/**
	 * 得到特定系统提示的红点状态，如果多条消息发同种类型，取第一条
	 * 
	 * @return
	 */
	public Boolean hasRedPoint(int systemType, String id) {
		// True only when the newest matching row has redpointstatus 0. With an id, the row must
		// match systemtype, id and member; without one, any row of that systemtype counts. No
		// member id or no matching row gives false.
		touch();
		boolean flag = false;
		if (BusinessApplication.getInstance().getUserInfo() != null
				&& BusinessApplication.getInstance().getUserInfo().getMemberId() != null) {
			Cursor returnCursor;
			if (id != null) {
				returnCursor = query2("tb_system_msg",
						new String[] { "redpointstatus" }, "systemtype="
								+ systemType
								+ " and id=? and mid = ?",
						new String[] {
								id,
								BusinessApplication.getInstance()
										.getUserInfo().getMemberId() }, null, null,
						"msgtime desc", dbHelper.getDatabase());

			} else {
				returnCursor = query2(
						"tb_system_msg",
						new String[] { "redpointstatus" },
						"systemtype = ? and mid = ?",
						new String[] {
								String.valueOf(systemType),
								BusinessApplication.getInstance()
										.getUserInfo().getMemberId() }, null, null,
						"msgtime desc", dbHelper.getDatabase());
			}
			if (returnCursor != null && returnCursor.getCount() > 0) {
				returnCursor.moveToNext();
				if (returnCursor.getInt(returnCursor
						.getColumnIndexOrThrow("redpointstatus")) == 0) {
					flag = true;
				} else {
					flag = false;
				}

			}
			if (returnCursor != null) {
				returnCursor.close();
			}
		}
		return flag;
	}

	/**
	 * Returns the newest of the current member's system messages of the five listed types, with
	 * flag and mid also filled, or null when there is none. deleteSystemMsgs uses the null to
	 * choose its placeholder.
	 */
	public SystemBeanMsg getLatestSystemMsg() {
		touch();
		SystemBeanMsg systemBeanMsg = null;
		Cursor returnCursor = query2(
				"tb_system_msg",
				null,
				"mid = ? and (systemtype =203 or systemtype=200 or systemtype=208 or systemtype=209 or systemtype=210)",
				new String[] { BusinessApplication.getInstance().getUserInfo()
						.getMemberId() }, null, null, "msgtime desc",
				dbHelper.getDatabase());
		if (returnCursor.getCount() > 0) {
			returnCursor.moveToFirst();
			systemBeanMsg = new SystemBeanMsg();
			systemBeanMsg.setSysId(returnCursor.getInt(returnCursor
					.getColumnIndexOrThrow("_id")));
			systemBeanMsg.setTitle(returnCursor.getString(returnCursor
					.getColumnIndexOrThrow("title")));
			systemBeanMsg.setBody(returnCursor.getString(returnCursor
					.getColumnIndexOrThrow("content")));
			systemBeanMsg.setTime(returnCursor.getString(returnCursor
					.getColumnIndexOrThrow("msgtime")));
			systemBeanMsg.setContent(returnCursor.getString(returnCursor
					.getColumnIndexOrThrow("pic")));
			systemBeanMsg.setType(returnCursor.getInt(returnCursor
					.getColumnIndexOrThrow("type")));
			systemBeanMsg.setReadState(returnCursor.getInt(returnCursor
					.getColumnIndexOrThrow("readstate")));
			systemBeanMsg.setCode2(returnCursor.getInt(returnCursor
					.getColumnIndexOrThrow("systemtype")));
			systemBeanMsg.setFlag(returnCursor.getInt(returnCursor
					.getColumnIndexOrThrow("redpointstatus")));
			systemBeanMsg.setExtra(returnCursor.getString(returnCursor
					.getColumnIndexOrThrow("id")));
			systemBeanMsg.setMid(returnCursor.getString(returnCursor
					.getColumnIndexOrThrow("mid")));
		}
		returnCursor.close();
		return systemBeanMsg;
	}

	/**
	 * Counts rows rather than summing them: each unread (readstate 0) system message of the five
	 * types for the current member adds one.
	 */
	public String getUnreadSystemCount() {
		touch();
		int unreadSysCount = 0;
		Cursor returnCursor = query2(
				"tb_system_msg",
				new String[] { "readstate" },
				"readstate = 0 and mid= "
						+ BusinessApplication.getInstance().getUserInfo().getMemberId()
						+ " "
						+ "and (systemtype =200 or systemtype = 203 or systemtype = 208 or systemtype = 209 or systemtype = 210)",
				null, null, null, null, dbHelper.getDatabase());
		if (returnCursor.getCount() > 0) {
			unreadSysCount = returnCursor.getCount();
		}
		returnCursor.close();
		return String.valueOf(unreadSysCount);

	}

	/**
	 * Marks every unread system row of the current member read, whatever its systemtype, then
	 * recounts the "-23" summary, which counts only the five listed types.
	 */
	public void markSystemMsgsRead() {
		touch();
		ContentValues values = new ContentValues();
		values.put("readstate", 1);
		update("tb_system_msg", values, "readstate=? and mid = ?",
				new String[] {
						String.valueOf(0),
						BusinessApplication.getInstance().getUserInfo().getMemberId() },
				dbHelper.getDatabase());
		updateUnreadCount(String.valueOf(-23));
	}

	/**
	 * For the five listed types, the row is kept and both redpointstatus and readstate are set to
	 * 1; any other type's row is deleted. systemType matches the systemtype column because SQLite
	 * ignores case in column names. The summary is recounted only when a row changed.
	 */
	public boolean markSystemMsgRead(int type, String id) {
		touch();
		boolean result = false;
		if (type == 200 || type == 203 || type == 208 || type == 209
				|| type == 210) {
			ContentValues values = new ContentValues();
			values.put("redpointstatus", 1);
			values.put("readstate", 1);
			result = update("tb_system_msg", values,
					"systemType = ? and id = ?",
					new String[] { String.valueOf(type), id },
					dbHelper.getDatabase());
		} else {
			result = delete("tb_system_msg", "systemType = ? and id = ?",
					new String[] { String.valueOf(type), id },
					dbHelper.getDatabase());
		}
		if (result) {
			updateUnreadCount(String.valueOf(-23));
		}
		return result;
	}

	/**
	 * Deletes system rows by _id, and each element must be an Integer. The result reflects only
	 * the last delete, so an empty list returns false. Even then, the "-23" summary is rebuilt
	 * from the newest remaining system message, or from the placeholder, and stored through
	 * saveMsgCenter.
	 */
	public boolean deleteSystemMsgs(List intList) {
		touch();
		boolean result = false;
		for (Iterator iterator = intList.iterator(); iterator.hasNext();) {
			result = delete("tb_system_msg", "_id=" + ((Integer) iterator.next()).intValue(),
					null, dbHelper.getDatabase());

		}
		SystemBeanMsg systemBeanMsg = getLatestSystemMsg();
		MsgBean systemMsgBean = new MsgBean();
		if (systemBeanMsg != null) {
			systemMsgBean.setTitle(systemBeanMsg.getTitle());
			systemMsgBean.setContent(systemBeanMsg.getBody());
			systemMsgBean.setTime(systemBeanMsg.getTime());
			systemMsgBean.setStatus(-23);
			systemMsgBean.setKey(String.valueOf(-23));
			systemMsgBean.setUnreadCount(getUnreadSystemCount());
			// The sender becomes the bid column, here the stored mid; the placeholder branch
			// leaves it unset.
			systemMsgBean.setSender(systemBeanMsg.getMid());
			systemMsgBean
					.setLogo(systemBeanMsg.getContent() != null ? systemBeanMsg
							.getContent() : null);
		} else {// 删除完所有系统消息后,
			systemMsgBean.setTitle(getStringById(R.string.title_sys_msg));
			systemMsgBean.setContent(getStringById(R.string.content_sys_no_msg));
			// Unlike the placeholder in getMsgCenterList, the time here is null rather than the
			// current time.
			systemMsgBean.setTime(null);
			systemMsgBean.setStatus(-23);
			systemMsgBean.setKey(String.valueOf(-23));
			systemMsgBean.setUnreadCount("0");
			systemMsgBean.setLogo("");
		}
		saveMsgCenter(systemMsgBean);
		return result;
	}

	/**
	 * 保存xmppmsg
	 * 
	 * @param msg
	 */
	public void saveXmppMsg(XmppMsg msg) {

		// A null message is ignored.
		if (msg != null) {
			touch();
			ContentValues values = new ContentValues();
			values.put("msgid", msg.getPacketId());
			values.put("content", msg.getBody());
			values.put("msgtime", msg.getTime());
			values.put("type", msg.getMsgType());
			values.put("userlogo", msg.getLogoUrl());
			values.put("fromSubJid", msg.getFrom());
			values.put("toSubJid", msg.getTo());
			values.put("fromname", msg.getNickName());
			String uid;
			// For contentType 3, 7, 5 and 1, the uid is the part of the from address before the
			// first underscore and status is forced to 1. Nickname and logo are first copied onto
			// earlier rows of that sender. Example: from "42_x@h" gives uid "42". Other types take
			// the uid from the to address and are stored as read.
			if (msg.getType() == 3
					|| msg.getType() == 7
					|| msg.getType() == 5
					|| msg.getType() == 1) {
				// 接受消息
				uid = msg.getFrom().split("_")[0];
				values.put("uid", uid);
				values.put("status", 1);
				updateXmppSender(uid, msg.getDemandId(), msg.getNickName(),
						msg.getLogoUrl());
				values.put("readstate", msg.getReadState());
			} else {
				// 发送消息
				uid = msg.getTo().split("_")[0];
				values.put("uid", uid);
				values.put("status", msg.getStatus());
				values.put("readstate", 1);
			}
			values.put("contentType", msg.getType());
			// rid falls back to uid when demandId is null, empty or the text "null";
			// updateXmppSender applies the same fallback, so both address the same rows.
			if (msg.getDemandId() == null || msg.getDemandId().equals("")
					|| msg.getDemandId().equals("null")) {
				values.put("rid", uid);
			} else {
				values.put("rid", msg.getDemandId());
			}
			values.put("isplayaudio", msg.getExtraOne());
			values.put("isdownloadover", msg.getExtraTwo());
			insert("tb_merchant_xmpp_msg", values, dbHelper.getDatabase());
		}

	}

	/**
	 * Pages through one conversation, oldest first: rows in either direction between fromSubJid
	 * and the member's own address (member id, "_2_dd@", service name), with the given rid.
	 */
	public List getXmppMsgs(String fromSubJid, int offset, int limit,
			String demandId) {
		touch();
		final String NOTIFICATION_NAME = XmppPrefs
				.getServiceName(BusinessApplication.getInstance());
		final String NOTIFICATION_JID = BusinessApplication.getInstance()
				.getUserInfo().getMemberId()
				+ "_2_dd" + "@" + NOTIFICATION_NAME;
		// This query overload has no limit argument, so limit and offset ride on the order clause.
		// Example: limit 20 and offset 40 give "msgtime asc limit 20 offset 40".
		Cursor cursor = dbHelper
				.getDatabase()
				.query("tb_merchant_xmpp_msg",
						null,
						"(fromSubJid = ? or toSubJid = ? ) and (toSubJid= ? or fromSubJid= ?) and (rid=?)",
						new String[] { fromSubJid, fromSubJid,
								NOTIFICATION_JID, NOTIFICATION_JID, demandId },
						null, null,
						"msgtime asc"
								+ String.format(" limit %s offset %s", "" + limit,
										"" + offset));
		List xmppMsgList = new ArrayList();
		XmppMsg xmppMsg = null;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				xmppMsg = new XmppMsg();
				xmppMsg.setId(cursor.getInt(cursor
						.getColumnIndexOrThrow("_id")));
				xmppMsg.setPacketId(cursor.getString(cursor
						.getColumnIndexOrThrow("msgid")));
				xmppMsg.setBody(cursor.getString(cursor
						.getColumnIndexOrThrow("content")));
				xmppMsg.setTime(cursor.getString(cursor
						.getColumnIndexOrThrow("msgtime")));
				xmppMsg.setReadState(cursor.getInt(cursor
						.getColumnIndexOrThrow("readstate")));
				xmppMsg.setMsgType(cursor.getInt(cursor
						.getColumnIndexOrThrow("type")));
				xmppMsg.setStatus(cursor.getInt(cursor
						.getColumnIndexOrThrow("status")));
				xmppMsg.setLogoUrl(cursor.getString(cursor
						.getColumnIndexOrThrow("userlogo")));
				xmppMsg.setFrom(cursor.getString(cursor
						.getColumnIndexOrThrow("fromSubJid")));
				xmppMsg.setTo(cursor.getString(cursor
						.getColumnIndexOrThrow("toSubJid")));
				xmppMsg.setNickName(cursor.getString(cursor
						.getColumnIndexOrThrow("fromname")));
				xmppMsg.setUid(cursor.getString(cursor
						.getColumnIndexOrThrow("uid")));
				xmppMsg.setType(cursor.getInt(cursor
						.getColumnIndexOrThrow("contentType")));
				xmppMsg.setExtraOne(cursor.getString(cursor
						.getColumnIndexOrThrow("isplayaudio")));
				xmppMsg.setExtraTwo(cursor.getString(cursor
						.getColumnIndexOrThrow("isdownloadover")));
				// Rows missing msgid, content or msgtime are dropped, so a page can hold fewer
				// than limit messages.
				if (xmppMsg.getPacketId() != null && xmppMsg.getBody() != null
						&& xmppMsg.getTime() != null) {
					xmppMsgList.add(xmppMsg);
				}
			}
		}
		cursor.close();
		return xmppMsgList;
	}

	/**
	 * Counts every stored chat row for the uid and rid pair, read or not.
	 */
	public int countXmppMsgs(String uid, String rid) {
		touch();
		int count = 0;
		Cursor cursor = query2("tb_merchant_xmpp_msg", null,
				"uid = ? and rid =?", new String[] { uid, rid }, null, null,
				null, dbHelper.getDatabase());
		if (cursor.getCount() > 0) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	/**
	 * A null or empty list does nothing, not even touch. Each msgid is updated on its own, then
	 * the summary keyed by rid is recounted once.
	 */
	public void markXmppMsgsRead(List list, String rid) {
		if (list != null && list.size() > 0) {
			touch();
			String msgid = "";

			for (Iterator it = list.iterator(); it.hasNext();) {
				msgid = (String) it.next();
				ContentValues value = new ContentValues();
				value.put("readstate", 1);
				update("tb_merchant_xmpp_msg", value, "msgid = ?",
						new String[] { msgid }, dbHelper.getDatabase());
			}
			updateUnreadCount(rid);
		}
	}

	/**
	 * @param msgid
	 *            ,在消息列表中点开消息详情，阅读此消息
	 */
	public void markXmppMsgRead(String msgid, String rid) {
		// A msgid that is null, empty or "null" is skipped; the rid summary is recounted only if
		// some row changed.
		if (!(msgid == null || msgid.equals("") || msgid.equals("null"))) {
			touch();
			ContentValues value = new ContentValues();
			value.put("readstate", 1);
			if (update("tb_merchant_xmpp_msg", value, "msgid = ?",
					new String[] { msgid }, dbHelper.getDatabase())) {
				updateUnreadCount(rid);
			}

		}
	}

	/**
	 * Counts rows with readstate 0 for the rid across all uids.
	 */
	public String getUnreadXmppCount(String rid) {
		touch();
		int unreadXmppCount = 0;
		Cursor returnCursor = query2("tb_merchant_xmpp_msg", null,
				"rid = ? and readstate = ?", new String[] { rid,
						String.valueOf(0) }, null, null, null,
				dbHelper.getDatabase());
		if (returnCursor.getCount() > 0) {
			unreadXmppCount = returnCursor.getCount();
		}
		returnCursor.close();
		return String.valueOf(unreadXmppCount);
	}

	/**
	 * Returns false when no row has this msgid.
	 */
	public boolean updateXmppStatus(String msgid, int status) {
		touch();
		ContentValues value = new ContentValues();
		value.put("status", status);
		return update("tb_merchant_xmpp_msg", value, "msgid = ?",
				new String[] { msgid }, dbHelper.getDatabase());
	}

	/**
	 * The flag is written as the text "1", matching getXmppMsgs reading the column as a string.
	 */
	public boolean markXmppDownloaded(String msgid) {
		touch();
		ContentValues value = new ContentValues();
		value.put("isdownloadover", String.valueOf(1));
		return update("tb_merchant_xmpp_msg", value, "msgid = ?",
				new String[] { msgid }, dbHelper.getDatabase());
	}

	/**
	 * Written as the text "1", like isdownloadover.
	 */
	public boolean markXmppAudioPlayed(String msgid) {
		touch();
		ContentValues value = new ContentValues();
		value.put("isplayaudio", String.valueOf(1));
		return update("tb_merchant_xmpp_msg", value, "msgid = ?",
				new String[] { msgid }, dbHelper.getDatabase());
	}

	/**
	 * 更新交易中XmppMsg头像
	 * 
	 * @param uid
	 * @param rid
	 * @param nickName
	 * @param logoUrl
	 * @return
	 */
	public boolean updateXmppSender(String uid, String rid, String nickName,
			String logoUrl) {
		// Rewrites nickname and logo on incoming rows (contentType 3, 7, 5 or 1) of this uid and
		// rid, so older messages show the sender's latest name and picture.
		touch();
		ContentValues value = new ContentValues();
		value.put("fromname", nickName);
		value.put("userlogo", logoUrl);
		return update(
				"tb_merchant_xmpp_msg",
				value,
				"uid = ? and rid = ? and (contentType = 3 or contentType = 7 or contentType = 5 or contentType = 1)",
				new String[] {
						uid,
						(rid == null || rid.equals("") || rid.equals("null")) ? uid
								: rid }, dbHelper.getDatabase());
	}

	/**
	 * 删除信息
	 * 
	 * @param sbid
	 * @param did
	 */
	public void deleteXmppMsgs(String sbid, String did) {
		// Removes every chat row for the uid and rid pair; the delete result is discarded.
		touch();
		delete("tb_merchant_xmpp_msg", "uid = ? and rid= ?", new String[] {
				sbid, did }, dbHelper.getDatabase());
	}

	/**
	 * 清除本地保存消息记录
	 * 
	 * @return
	 */	
	public boolean clearAll() {
		// Empties all three tables and resets their sqlite_sequence counters to 0, so new
		// AUTOINCREMENT _id values start again at 1. The statements run one at a time; on an
		// exception the method returns false, and any statements already run stay applied.
		boolean flag = false;
		try {
			touch();
			execSql("delete from tb_msgcenter", dbHelper.getDatabase());
			execSql("delete from tb_merchant_xmpp_msg", dbHelper.getDatabase());
			execSql("delete from tb_system_msg", dbHelper.getDatabase());
			execSql(
					"update sqlite_sequence SET seq = 0 where name ='tb_merchant_xmpp_msg'",
					dbHelper.getDatabase());
			execSql(
					"update sqlite_sequence SET seq = 0 where name ='tb_msgcenter'",
					dbHelper.getDatabase());
			execSql(
					"update sqlite_sequence SET seq = 0 where name ='tb_system_msg'",
					dbHelper.getDatabase());
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}
}
