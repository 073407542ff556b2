/*
 * Runs one AsyncTask at a time and forwards its lifecycle to a single listener. execute cancels
 * the previous task before starting a new one, so isCurrentTask lets a listener ignore events from
 * a task that has been replaced. Each Task keeps its own cancelled flag, which cancelTask sets
 * before calling AsyncTask.cancel, so later callbacks on that task stay silent.
 */
package com.ixberia.core.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

public class AsyncTaskRunner {

	protected Task currentTask;
	protected TaskListener listener;
	private final static String LOG_TAG = AsyncTaskRunner.class.getCanonicalName();
	
	public AsyncTaskRunner() {
	}
	
	public boolean isCurrentTask(Task task) {		
		return currentTask == task;
	}
	
	private static int taskCounter = 1;	
	/**
	 * The given params go into the Task's list, while doInBackground receives only one empty
	 * string; listeners read the real params through getParams.
	 */
	public void execute(String... params) {
		cancelTask();	
		// Every task gets id 0, so the logged id cannot tell tasks apart.
		currentTask = new Task(0, params);
		currentTask.execute("");
	}
	
	public void cancelTask() {
		if(currentTask != null) {
			currentTask.cancelTask();
		}
	}
	
	public boolean isRunning() {
		return currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING;
	}
	
	public enum TaskEvent {
		Before,
		Update,
		Cancel,
		Work
	};
	
	public interface TaskListener {
		void onTaskEvent(Task task, TaskEvent event, Object... params);
	}

	/**
	 * Background task that reports its lifecycle to the runner's listener.
	 */
	public class Task extends AsyncTask<String, String, Boolean> {
		protected String label = "";
		private int taskId = 0;
		private boolean cancelled = false;
		private ArrayList<String> params = new ArrayList<String>();
		private Object result;

		protected Task self;
		
		@Override
		protected Boolean doInBackground(String... params) {
			return doWork(params);
		}
		
		public Task(int taskId, String... params) {
			this.taskId = taskId;
			self = this;
			if(params != null) {
				for(int i = 0; i < params.length; i++) {
					this.params.add(params[i]);
				}
			}
		}
	
		/**
		 * Once cancelled, returns false without notifying; otherwise sends Work with the
		 * background args (the single empty string) and returns true.
		 */
		protected Boolean doWork(String... strings) {
			if(cancelled) return false;
			if(listener != null) {
				listener.onTaskEvent(this, TaskEvent.Work, strings);
			}
			return true;			
		}
		
		@Override
		protected void onPreExecute() {
			if (cancelled) return;
			super.onPreExecute();

			result = null;
			if(listener != null) {
				listener.onTaskEvent(this, TaskEvent.Before);
			}
		}
	
		/**
		 * Completion is reported as TaskEvent.Cancel carrying the doWork result, the same event
		 * onCancelled sends with false, so listeners must check that Boolean. The label is logged
		 * only when it is non-empty.
		 */
		protected void finish(Boolean b) {
			if (cancelled) return;
			super.onPostExecute(b);
			if(listener != null) {
				listener.onTaskEvent(this, TaskEvent.Cancel, b);
			}
			
			if(label != null && !label.equals("")) {
				Log.i(LOG_TAG, taskId + label);
			}
		}
		
		@Override
		protected void onPostExecute(Boolean b) {
			finish(b);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelled = true;
			if(listener != null) {
				listener.onTaskEvent(this, TaskEvent.Cancel, false);
			}
		}
				
		public ArrayList<String> getParams() {
			return params;
		}
		
		/**
		 * Clears the params first, so a listener that reads getParams after cancellation sees an
		 * empty list.
		 */
		public void cancelTask() {
			params.clear();
			cancelled = true;
			this.cancel(true);
		}
		public int getTaskId() {
			return taskId;
		}
		
		public boolean isAborted() {
			return cancelled;
		}
	}

}
