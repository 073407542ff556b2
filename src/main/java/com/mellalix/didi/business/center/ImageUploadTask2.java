/*
 * Uploads the images chosen on OrderDetailAddProgress on a background thread, one request per
 * non-empty path. Each returned URL is appended to pathList, and once pathList holds as many
 * entries as imageCount the entry is submitted with submitProgress(2). Failures show a toast on
 * the UI thread and set submitting back to true, so the submit button works again.
 */
package com.mellalix.didi.business.center;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellalix.didi.business.image.BitmapUtil;
import com.mellalix.didi.business.network.HttpUtil;

class ImageUploadTask2 implements Runnable {

		final OrderDetailAddProgressSubmitListener submitListener;

		ImageUploadTask2(OrderDetailAddProgressSubmitListener submitListener) {
			this.submitListener = submitListener;
		}


		@Override
		public void run() {
			if (submitListener.progress.imagePaths != null) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("type", String.valueOf(4));

				// 任何一张图片的返回解析失败都会中止后续上传
				try {
					for (String imagePath : submitListener.progress.imagePaths) {
						// Empty strings are placeholder slots in imagePaths and are skipped.
						if (!imagePath.equals("")) {

							byte[] content = BitmapUtil.compressImageFile(imagePath);
							Random random = new Random();
							// A random number varies each upload's file name; it may be negative,
							// giving names like file-42.jpg with a minus sign.
							int next = random.nextInt();
							String jsonString = HttpUtil.postMultipartBytes("http://www.app.example/api/public/uploadimage",
									params, content,
									"file" + next + ".jpg", "image/jpeg\r\n\r\n");
							JSONObject jsonObject = new JSONObject(jsonString);
							int status = jsonObject.getInt("status");
							jsonObject.getString("info");
							String url = jsonObject.getString("data");

							if (status == 1) {
								if (!url.equals("")) {

									submitListener.progress.pathList.add(url);

								}

								// With imageCount 3, the third successful upload brings the size
								// to 3 and triggers submission. The size > 0 check stops an empty
								// list from submitting.
								if (submitListener.progress.pathList.size() == submitListener.progress.imageCount
										&& submitListener.progress.pathList.size() > 0) {

									submitListener.progress.submitProgress(2);
								}
							} else {
								// A status other than 1 does not end the loop, so later images are
								// still uploaded.
								submitListener.progress
										.runOnUiThread(new UploadTimeoutRunnable(this));
								submitListener.progress.submitting = true;
							}

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					submitListener.progress.runOnUiThread(new HideProgressRunnable(this));
				} catch (Exception e) {
					e.printStackTrace();
					submitListener.progress
							.runOnUiThread(new UploadTimeoutRunnable(this));
					submitListener.progress.submitting = true;
				}

			}

		}

	}
