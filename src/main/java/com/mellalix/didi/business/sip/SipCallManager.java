/*
 * Keeps one shared call list and drives it from a background task. On the Work event the task adds
 * sipProfile's account when keep-alive is enabled for it. It then polls once a second, advancing
 * each call through its k.a states, redialing outgoing calls, and logging and removing calls that
 * reach ConnectOver. Before installs sipListener and resets state, and Cancel empties the list.
 * sipProfile must be set before Work runs, because it is read there without a null check.
 */
package com.mellalix.didi.business.sip;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.normetix.core.SipAccountManager;
import com.normetix.core.k;
import com.normetix.data.SipProfile;
import com.ixberia.core.calllog.CallLogWriter;
import com.ixberia.core.network.NetworkUtil;
import com.ixberia.core.task.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SipCallManager implements AsyncTaskRunner.TaskListener {
	private static SipCallManager instance;
	public static SipProfile sipProfile;
	private AsyncTaskRunner taskRunner;
	private Context context;
	private LinkedList calls = new LinkedList();
	List finishedCalls = new ArrayList();
	private CallLogWriter callLogger = new CallLogWriter();
	private int pendingCount = 0;
	private String currentNumber;
	protected NotificationManager notificationManager;
	private static String className = SipCallManager.class.getCanonicalName();
	Handler handler = new SipCallHandler(this);
	public CallStateHolder.CallStateUpdater sipListener;

	public static SipCallManager getInstance() {
		if (instance == null) {
			instance = new SipCallManager();
		}

		return instance;
	}

	@Override
	public void onTaskEvent(AsyncTaskRunner.Task task, AsyncTaskRunner.TaskEvent status, Object... result) {
		if (taskRunner != null && this.taskRunner.isCurrentTask(task)) {
			if (status == AsyncTaskRunner.TaskEvent.Work) {
				try {
					Thread.sleep(2000L);
					if (SipAccountManager.getInstance().isAccountKeepAliveEnabled(sipProfile.getAccountName())) {
						SipAccountManager.getInstance().addAccount(sipProfile);
					}

					// 空闲轮询次数，超过20次后结束
					int idleCount = 0;
					while (true) {
						Thread.sleep(1000L);
						if (task.isAborted() || idleCount > 20) {
							return;
						}
						if (SipAccountManager.getInstance().getCurrentCall() == null && this.getCalls().isEmpty()) {
							idleCount++;
							continue;
						}

						Iterator iterator = this.getCalls().iterator();

						while(iterator.hasNext()) {
							k call = (k)iterator.next();
							if (NetworkUtil.isNetworkAvailable(this.context)) {
								if (call.f() == k.a.ConnectSip) {
									call.n();
									boolean keepAlive = SipAccountManager.getInstance().isAccountKeepAliveEnabled(sipProfile.getAccountName());
									if (keepAlive) {
										// With keep-alive on, a ConnectSip call stays until m()
										// reaches 50 and is then marked ConnectOver. With it off,
										// the call moves straight to ConnectOther.
										if (call.m() >= 50) {
											call.a(k.a.ConnectOver);
										}
									} else {
										call.a(k.a.ConnectOther);
									}
								} else if (call.f() == k.a.ConnectOther) {
									call.j();
									if (call.i() >= 56) {
										call.a(k.a.ConnectOver);
									} else {
										// Outgoing calls redial whenever i() % 8 == 1, so at i()
										// of 1, 9, 17, 25, 33, 41 and 49. From 56 on, the call is
										// over instead.
										if (call.e() == k.b.OutgoCall && call.i() % 8 == 1) {
											SipAccountManager.getInstance().makeCall(call.c(), sipProfile.getAccountName());
										}
									}
								} else if (call.f() != k.a.ConnectSuccess && call.f() == k.a.ConnectOver) {
									// Only ConnectOver calls are queued here. A call set to
									// ConnectOver in this pass is queued on the next poll, a
									// second later.
									this.finishedCalls.add(call);
									this.currentNumber = null;
								}
							} else {
								call.a(k.a.ConnectOver);
							}
						}

						// Logging and removal wait until the iterator is done, because removing
						// from the LinkedList during iteration would make the iterator's next()
						// throw ConcurrentModificationException.
						for(int i = 0; i < this.finishedCalls.size(); ++i) {
							this.logCall((k)this.finishedCalls.get(i));
							this.removeCall((k)this.finishedCalls.get(i));
						}

						this.finishedCalls.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (status == AsyncTaskRunner.TaskEvent.Before) {
				SipAccountManager.getInstance().setStatusListener(this.sipListener);
				this.finishedCalls.clear();
				this.currentNumber = null;
			} else if (status == AsyncTaskRunner.TaskEvent.Cancel) {
				this.getCalls().clear();
				this.currentNumber = null;
			}
		}

	}

	/**
	 * The notification is cancelled even for skipped calls. Null calls and calls with b() or a()
	 * true are skipped. callType stays 1 for an incoming call with non-zero h(), becomes 3 for an
	 * incoming call with h() of 0, and is 2 for any other direction.
	 */
	private synchronized void logCall(k call) {
		int callType = 1;
		this.cancelNotification();
		if (call != null && !call.b() && !call.a()) {
			if (call.e() == k.b.IncomeCall) {
				// 未接通的来电
				if (call.h() == 0L) {
					callType = 3;
				}
			} else {
				callType = 2;
			}
			
			// Whole seconds since h(): an h() 90,500 ms before now gives 90, and an h() of 0 gives
			// 0.
			long callDurationSec = call.h() != 0L?(System.currentTimeMillis() - call.h()) / 1000L:0L;

			try {
				this.callLogger.insertCallLog(callType, call.c(), "", call.d(), callDurationSec);
			} catch (Exception e) {
				e.printStackTrace();
			}

			call.a(true);
		}

	}

	public void runPending() {
		// Starts the runner only if one exists and is not already running, so repeated handler
		// messages don't stack executions.
		if (this.taskRunner != null && !this.taskRunner.isRunning()) {
			this.taskRunner.execute(new String[0]);
		}

	}

	public synchronized LinkedList getCalls() {
		return this.calls;
	}

	public boolean removeCall(k call) {
		return this.getCalls().remove(call);
	}

	private void cancelNotification() {
		if (this.notificationManager != null) {
			this.notificationManager.cancel(19853892);
		}

	}
}
