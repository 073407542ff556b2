/*
 * Runs application startup in order: app directory, connection settings, notification preferences,
 * location, sound and push. The crash reporter is installed last, with the application as its
 * crash listener.
 */
package com.mellalix.didi.business;

import com.mellalix.didi.business.center.SettingsPreferences;

class AppInitTask implements Runnable {

	final BusinessApplication application;

	AppInitTask(BusinessApplication application) {
		this.application = application;
	}

	public void run() {

		application.createAppDirectory();
		application.initConnectionConfig();
		application.notifyConfig = new SettingsPreferences(BusinessApplication.instance);
		application.startLocating();

		application.initSound();
		application.initPush();

		// 应用启动异常捕获
		CrashReporter crashReporter = CrashReporter.getInstance();
		crashReporter.init(application.getApplicationContext());
		crashReporter.setListener(application);
	}
}
