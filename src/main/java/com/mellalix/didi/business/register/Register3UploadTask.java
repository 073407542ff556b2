/*
 * Uploads Register_3's verification images in the background. Each AuthInfo in imageBeans is
 * compressed and posted as a multipart JPEG, and the returned server path is appended to pathList
 * as token&-path. Before the loop, Register3ShowProgressTask is posted to the UI thread.
 * Register3UploadDoneTask is posted once pathList is as long as imageBeans.
 * Register3UploadErrorTask or Register3UploadFailTask is posted when a reply is refused or cannot
 * be parsed, and the loop stops there.
 */
package com.mellalix.didi.business.register;

import android.util.Log;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.bean.AuthInfo;
import com.mellalix.didi.business.network.HttpUtil;
import com.mellalix.didi.business.image.BitmapUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

//多线程异步上传图片信息
class Register3UploadTask implements Runnable{

	final Register_3 register3;
	
	Register3UploadTask(Register_3 register_3) {
		register3 = register_3;
	}

	@Override
	public void run() {
		String logintoken = null;
		try {
			logintoken = URLEncoder.encode(BusinessApplication.getInstance()
					.getLoginToken(), "utf-8");
		} catch (Exception e) {
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("ver", BusinessApplication.getInstance().getVersionName());
		// If encoding failed above, the token is still null and is sent as an empty string.
		params.put("logintoken", logintoken == null ? "" : logintoken);
		register3.requiredCount = register3.imageBeans.size();
		register3.runOnUiThread(new Register3ShowProgressTask(this));
		int i = 0;
		for (; i < register3.requiredCount; i++) {
			String imagepath = ((AuthInfo) register3.imageBeans.get(i)).getSession();
			String entity = ((AuthInfo) register3.imageBeans.get(i)).getToken();// 获取认证实体类的token值
			Random random = new Random();
			// The random int gives names such as "file-12345.jpg" when nextInt returns -12345.
			// Negative values keep their minus sign.
			String filename = "file" + random.nextInt() + ".jpg";
			byte[] datas = BitmapUtil.compressImageFile(imagepath);// 压缩图片
			Log.i("upload", "--start--");
			String result = HttpUtil.postMultipartBytes("http://www.shopservice.example/api/public/uploadimage", params, datas, filename, "image/jpeg\r\n\r\n");
			Log.i("upload", "result="+result);
			try {
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				json.getString("info");
				if (status == 1) {// 成功上传
					String path = json.getJSONArray("data").getString(0);
					register3.pathList.add(entity + "&-"
							+ path);// 格式为认证实体类的token&-图片在服务器上的路径
				} else {
					register3.runOnUiThread(new Register3UploadErrorTask(this, status));
					break;
				}
				// If pathList is empty at the start and there are 3 images, this is true only
				// after the third success, so Done is posted once.
				if (register3.imageBeans.size() == register3.pathList.size()) {
					register3.runOnUiThread(new Register3UploadDoneTask(this));
				}
			} catch (JSONException e) {
				register3.runOnUiThread(new Register3UploadFailTask(this));
				break;
			}
		}
	}

}
