/*
 * Hands each response for OrderDetailAddProgress to handler8 as a Message. Its arg1 is the request
 * code given at construction and its obj is the raw Response; when handler8 is null, the response
 * is dropped.
 */
package com.mellalix.didi.business.center;

import android.os.Message;

import com.mellalix.didi.business.network.ResponseCallback;
import com.mellalix.didi.business.network.ResponseCallback.Response;

class OrderDetailAddProgressCallback implements ResponseCallback{



		final OrderDetailAddProgress progress;
		private final int messageWhat;

		OrderDetailAddProgressCallback(OrderDetailAddProgress progress, int messageWhat) {
			this.progress = progress;
			this.messageWhat = messageWhat;
		}


		@Override
		public void handleResponse(Response obj) {
			if (this.progress.handler8 != null) {
				Message message = this.progress.handler8.obtainMessage();
				message.arg1 = this.messageWhat;
				message.obj = obj;
				this.progress.handler8.sendMessage(message);
			}
		}

	}
