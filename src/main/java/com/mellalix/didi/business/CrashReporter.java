/*
 * Handles uncaught exceptions for the whole process: init keeps the previous default handler and
 * installs this singleton in its place. On a crash it notifies the listener and starts a restart
 * thread. It gathers the app version and Build fields into a map and writes them, with the stack
 * traces, to a timestamped file on external storage. It then kills the process after three
 * seconds.
 */
package com.mellalix.didi.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.mellalix.xmpp.core.helper.XmppFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	// 用来存储设备信息
	private Map deviceInfo = new HashMap();

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Set by init and read by handleCrash and CrashLogThread, so init must run before any crash is
	 * handled.
	 */
	Context context;

	private static CrashReporter instance = new CrashReporter();

	private CrashListener listener = null;

	public void setListener(CrashListener listener) {
		this.listener = listener;
	}

	public static CrashReporter getInstance() {
		return instance;
	}

	private CrashReporter() {
	}

	public void init(Context context) {
		this.context = context;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang
	 * .Thread, java.lang.Throwable)
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleCrash declines only a null throwable, which then goes to the saved handler if
		// there is one. Every other case sleeps 3000 ms so the restart thread can run, then kills
		// the process.
		if (!handleCrash(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Sleep一会后结束程序
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义异常处理:收集错误信息，保存错误报告文件，使程序重新启动
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleCrash(Throwable ex) {
		if (ex == null)
			return false;
		if (listener != null)
			listener.onCrash();
		// Started before the device scan and the file write, so the restart runs alongside them.
		new CrashLogThread(this).start();
		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存错误报告文件
		buildCrashLog(ex);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reads each declared static field of Build by reflection. A null or unreadable value
		// throws inside the try, and that field is skipped.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称,失败时返回null
	 */
	private String buildCrashLog(Throwable ex) {
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		// The casts hold because collectDeviceInfo stores only strings.
		for (Map.Entry entry : (Set<Map.Entry>) deviceInfo.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		// 保存文件
		try {
			long timestamp = System.currentTimeMillis();
			String time = dateFormat.format(new Date());
			// Removing spaces, colons and dashes turns the date into 14 digits, yyyyMMddHHmmss.
			// The millisecond timestamp follows, giving crash-<digits>-<millis>.txt.
			fileName = "crash-"
					+ time.replace(" ", "").replace(":", "").replace("-", "")
					+ "-" + timestamp + ".txt";
			// Nothing is saved unless external storage is mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = XmppFileHelper.getSDCardPath() + File.separator
						+ "hengtu/" + "crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			// Any failure while writing makes the method return null.
			fileName = null;
		}
		return fileName;
	}

}
