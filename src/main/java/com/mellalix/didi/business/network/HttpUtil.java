/*
 * Blocking HTTP helpers that return a reply body as bytes or a string. GET goes through
 * DefaultHttpClient for plain http and through HttpURLConnection for https. Form POST and the two
 * multipart uploads use HttpURLConnection. Except in postMultipartFile, a 404 or 503 reply (and a
 * 500 for form POST) becomes a local JSON reply with data, info and status fields, so callers such
 * as RequestController parse every outcome the same way. The timeouts are shared static fields
 * that RequestController overwrites before each request, so concurrent requests all read whichever
 * value was written last.
 */
package com.mellalix.didi.business.network;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.R;
import com.mellalix.didi.business.log.NetRecordLogger;
import com.mellalix.xmpp.core.manager.ConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Hypertext Transfer Protocol
 */
public class HttpUtil {

	/**
	 * Connect timeout in milliseconds, 30 s by default. It is public and mutable because
	 * RequestController.sendPost, sendUpload and sendGet write their own timeout here before each
	 * call.
	 */
	public static int connectTimeout = 30 * 1000; 
	/** 默认http读数据超时 */
	public static int readTimeout = 30 * 1000; 
	/**
	 * Charset used to URL-encode form POST values and to decode the form POST reply.
	 */
	private static String charset = "utf-8";

	/** 发送get请求 */
	public static byte[] httpGet(String path) {
		return httpGetWithCharset(path, charset);
	}

	/**
	 * Returns the body of a 200 reply, a local JSON error reply for 404 or 503, and null for any
	 * other status.
	 */
	private static byte[] httpGetWithCharset(String path, String charset) {
        // https URLs go to httpsGet before any HttpClient setup.
        if (path.startsWith("https:")) {
            return httpsGet(path);
        }
        HttpGet get =new HttpGet(path);
        if(ConnectionManager.DEBUG_LOG) NetRecordLogger.log("httpGetFromServer   " +path);
        // Both timeouts are read from the shared static fields at call time, so a value set by
        // RequestController just before the call applies here.
        get.getParams().setIntParameter("http.socket.timeout", readTimeout);
        get.getParams().setIntParameter("http.connection.timeout", connectTimeout);
        // A new client is made per call, and its connection manager is shut down on every path.
        HttpClient httpClient =new DefaultHttpClient();
        HttpResponse response;
        byte[] data = null;
        
		try {

			response = httpClient.execute(get);
			// Any status other than 200, 404 or 503 leaves data null, and that null is returned
			// after shutdown.
			switch (response.getStatusLine().getStatusCode()) {
			case 200:
				InputStream is = response.getEntity().getContent();

		        byte[] buffer = new byte[1024];  
				 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				int len = -1;  
				// Copies the entity stream in 1 KB chunks until read returns -1 at end of stream;
				// a 2500-byte body takes reads of 1024, 1024 and 452.
				while( (len=is.read(buffer)) != -1){  
					outStream.write(buffer, 0, len);  
					outStream.flush();  
				}  
				data = outStream.toByteArray(); 
				
				 
		        outStream.close();
		        is.close();
		        // The client is shut down before this early return because the shutdown after the
		        // switch is skipped on this path.
		        httpClient.getConnectionManager().shutdown();
		        return data;
		        
		    case 404:
		    	String errer_404	=	BusinessApplication.getInstance().getString(R.string.network_problem);
		    	// The localized message is placed in the info field, giving
		    	// {"data":"","info":"<text>","status":404}, which RequestController.parseResponse
		    	// maps to NOT_FOUND.
		    	data = ("{\"data\":\"\",\"info\":\""+errer_404+"\",\"status\":404}").getBytes();
		    	break;
		    	
		    case 503:
		    	String error_503	=	BusinessApplication.getInstance().getString(R.string.network_connect_timeout);
		    	data = ("{\"data\":\"\",\"info\":\""+error_503+"\",\"status\":503}").getBytes();
		    	break;
		    	
			}
			httpClient.getConnectionManager().shutdown();
		} catch (IOException e) {
			// Shutdown also runs on an I/O failure, before the exception leaves the method.
			httpClient.getConnectionManager().shutdown();
			// passed on unchecked, the method declares no exceptions
			throw HttpUtil.<RuntimeException>sneakyThrow(e);
		}
		return data;
    }

	/**
	 * https GET through HttpURLConnection, with the same replies as httpGetWithCharset:
	 * DefaultHttpClient cannot open https when the platform's own org.apache.http.conn.ssl
	 * classes stand in front of the library's.
	 */
	private static byte[] httpsGet(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// getResponseCode sends the request and waits for the status line, and the connect and
			// read timeouts set above bound that wait.
			int statusCode = conn.getResponseCode();
			byte[] data = null;
			if (statusCode == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				data = outStream.toByteArray();
			} else if (statusCode == 404 || statusCode == 503) {
				String info = BusinessApplication.getInstance().getString(statusCode == 404 ? R.string.network_problem : R.string.network_connect_timeout);
				data = ("{\"data\":\"\",\"info\":\"" + info + "\",\"status\":" + statusCode + "}").getBytes();
			}
			conn.disconnect();
			return data;
		} catch (IOException e) {
			// I/O failures, including a SocketTimeoutException, leave as an unchecked throw of the
			// original IOException.
			throw HttpUtil.<RuntimeException>sneakyThrow(e);
		}
	}
	
	/** 发送post请求 */
	public static byte[] httpPost(String path, Map params) throws IOException {
		return httpPostWithCharset(path, params, charset);
	}
	
	/**
	 * Sends params as a form-urlencoded body. Returns the reply bytes for 200, local JSON for 404,
	 * 503 and 500, and null for other statuses; an I/O failure propagates as IOException.
	 */
	private static byte[] httpPostWithCharset(String path, Map params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Null or empty params give an empty body, which is still sent as a POST with
		// Content-Length 0.
		if (params != null && !params.isEmpty()) {
			// Keys are appended as given and only values are URL-encoded. Each pair is followed by
			// & and the last & is removed, so {a=1, b=x y} gives a=1&b=x+y, in the map's iteration
			// order.
			for (Object item : params.entrySet()) {
				Map.Entry entry = (Map.Entry) item;
				sb.append((String) entry.getKey()).append("=");
				sb.append(URLEncoder.encode((String) entry.getValue(), charset));
				sb.append("&");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		
		byte[] upData = sb.toString().getBytes();
		
		URL url = new URL(path);
		if(ConnectionManager.DEBUG_LOG) NetRecordLogger.log("httpPostFromServer   1  " + path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);

		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

		// Content-Length is taken from the same byte array that is written below, so the declared
		// and sent sizes match.
		conn.setRequestProperty("Content-Length", String.valueOf(upData.length));
		OutputStream outputStream = conn.getOutputStream();

		outputStream.write(upData);
		outputStream.flush();	
		conn.connect();
		
		// Reading the status completes the exchange; the body was already written to the output
		// stream above.
		int statusCode = conn.getResponseCode();
		byte[] data = null;
		
		String errerNetwork	= BusinessApplication.getInstance().getString(R.string.network_problem);
		String errerConnectionTimeout = BusinessApplication.getInstance().getString(R.string.network_connect_timeout);
		switch (statusCode) {
		case 200:
			InputStream inputStream = conn.getInputStream();
			byte[] buffer = new byte[1024];
		

			 
			 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				outStream.flush();
			}


			// The reply is decoded as UTF-8 and re-encoded in the platform default charset, so a
			// caller that decodes with the default charset gets the original text back.
			data = new String(outStream.toByteArray(),charset).getBytes();

			 
			outStream.close();
			inputStream.close();
			conn.disconnect();
			return data;
		case 404:
			data = ("{\"data\":\"\",\"info\":\""+errerNetwork+"\",\"status\":404}").getBytes();
			break;
		case 503:
			data = ("{\"data\":\"\",\"info\":\""+errerConnectionTimeout+"\",\"status\":503}").getBytes();
			break;
		// A 500 reuses the network-problem message but keeps status 500, which parseResponse does
		// not map, so it ends up as FAILED.
		case 500:
			data = ("{\"data\":\"\",\"info\":\""+errerNetwork+"\",\"status\":500}").getBytes();
			break;
		}
		conn.disconnect();
		return data;
	}
	

	/** 上传文件及参数*/
	public static String postMultipartBytes(String uploadPath, Map params, byte[] uploadData, String fileName, String contentType) {
		// Returns the reply text for 200, local JSON for 404 or 503, and an empty string for any
		// other status, for an empty uploadPath or for an empty fileName. Any exception gives
		// {"ret":"post error"}.
		String responseString = "";
		// The file part's field name is "file" plus a random int, so it varies per call, for
		// example file42 or file-1288371.
		String keystoreField = "file" + new Random().nextInt();
		if (uploadPath.equals("")) {
			return responseString;
		}
		String requestUrl = "" + uploadPath;
		try {

			URL url = new URL(requestUrl);

			if(ConnectionManager.DEBUG_LOG) NetRecordLogger.log("doPost   3 " + requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(HttpUtil.connectTimeout);
			conn.setReadTimeout(HttpUtil.readTimeout);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置边界
			
			String boundary = "---------" + "7d4a6d158c9"; // 定义数据分隔线
			// Every part starts with -- plus this boundary and the body closes with the boundary
			// followed by --, so the boundary must not occur in any value or in the file bytes.
			conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
			// 拼接文件参数 的字符串1
			StringBuilder sb = new StringBuilder();
			Iterator it = params.entrySet().iterator();
			// Each param becomes a part made of a Content-Disposition header, a blank line, the
			// value's toString and CRLF.
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + (String) entry.getKey() + "\"" + "\r\n\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			// This delimiter opens the file part written below.
			sb.append("--").append(boundary).append("\r\n");

			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			// Part headers and values are encoded with the platform default charset.
			wr.write(sb.toString().getBytes());


			if (!fileName.equals("") && !fileName.equals(null)) {
				// writeBytes keeps only the low byte of each char, so the file name and content
				// type need to be ASCII to arrive intact.
				wr.writeBytes("Content-Disposition: form-data; name=\"" + keystoreField
						+ "\"; filename=\"" + fileName + "\"" + "\r\n" + "Content-Type: "
						+ contentType);
				wr.write(uploadData, 0, uploadData.length);
				wr.writeBytes("\r\n");

				wr.writeBytes("--" + boundary + "--" + "\r\n");

				// The request is sent and its response read only inside this branch, so an empty
				// fileName sends nothing further and returns an empty string.
				wr.flush();

				// 获取返回数据
				int statusCode = conn.getResponseCode();
				String errer_404=BusinessApplication.getInstance().getString(R.string.network_problem);
				String error_503=BusinessApplication.getInstance().getString(R.string.network_connect_timeout);
			
				switch (statusCode) {
					case 200:
						InputStream inputStream = conn.getInputStream();
						byte[] buf = new byte[1024];
						
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						
						int numRead = 0;
						while ((numRead = inputStream.read(buf)) != -1) {
							os.write(buf, 0, numRead);
							os.flush();
						}
						inputStream.close();
						conn.disconnect();
						
						// os.toString decodes the reply with the platform default charset.
						return os.toString();
		
					case 404:
		
						return "{\"data\":\"\",\"info\":\""+errer_404+"\",\"status\":404}";
		
					case 503:
		
						return "{\"data\":\"\",\"info\":\""+error_503+"\",\"status\":503}";
		
					default:
						return "";
				}
			}
		} catch (Exception e) {

			// Every failure, I/O or otherwise, gives this fixed JSON. It has no status field, so
			// RequestController.parseResponse throws JSONException on it.
			responseString = "{\"ret\":\"post error\"}";
		}
		return responseString;
	}

	@SuppressWarnings("unchecked")
	public static String postMultipartFile(String uploadPath, Map params, String filePath, String contentType) {
		
		// Uses the same multipart layout as postMultipartBytes, but the file part is streamed from
		// filePath. The reply body is returned without a status check, a failure gives
		// {"ret":"post error"}, and an empty uploadPath gives an empty string.
		String responseString = "";
       
		String fileName = "";
		String keystoreField = "file" + new Random().nextInt();
		if (!filePath.equals("")) {
			// The file name is the text after the last slash with ".cach" removed, so
			// /sdcard/img/photo.jpg.cach gives photo.jpg.
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			if (fileName.contains(".cach")) {
				fileName = fileName.replace(".cach", "");
			}
		}
		if (uploadPath.equals("")) {
			return responseString;
		}
		// responseString holds the URL text here; below it is replaced by the returned body or by
		// the error JSON.
		responseString = "";
		responseString = responseString + uploadPath;
		try {

			URL url = new URL(responseString);

			if(ConnectionManager.DEBUG_LOG) NetRecordLogger.log("doPost   4 " + responseString);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(HttpUtil.connectTimeout);
			conn.setReadTimeout(HttpUtil.readTimeout);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// 设置边界
			
			String boundary = "---------" + "7d4a6d158c9"; // 定义数据分隔线
			conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
			
			StringBuilder sb = new StringBuilder();
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + (String) entry.getKey() + "\"" + "\r\n\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			sb.append("--").append(boundary).append("\r\n");

			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(sb.toString().getBytes());


			// With an empty filePath no file part is written, and the opening delimiter is
			// followed directly by the closing one.
			if (!filePath.equals("") && !filePath.equals(null)) {
				wr.writeBytes("Content-Disposition: form-data; name=\"" + keystoreField
						+ "\"; filename=\"" + fileName + "\"" + "\r\n" + "Content-Type: "
						+ contentType);
				// The file is streamed in 1 KB chunks and closed in finally even when a write
				// fails; the exception still reaches the outer catch.
				FileInputStream fileInputStream = new FileInputStream(filePath);
				try {


				byte[] buffer = new byte[1024];
				int bytesRead = -1;
				while ((bytesRead = fileInputStream.read(buffer)) != -1) {
					wr.write(buffer, 0, bytesRead);
				}
				wr.writeBytes("\r\n");
				} finally {
				fileInputStream.close();
				}
			}

			wr.writeBytes("--" + boundary + "--" + "\r\n");

			wr.flush();
			
			// For a status of 400 or more, HttpURLConnection.getInputStream throws, and the catch
			// below returns the error JSON instead of a body.
			InputStream inputStream = conn.getInputStream();
			
			// 获取返回数据
			byte[] buf = new byte[1024];
			

			 
			 ByteArrayOutputStream os = new ByteArrayOutputStream();
			 
			int numRead = 0;
			while ((numRead = inputStream.read(buf)) != -1) {
				os.write(buf, 0, numRead);
				os.flush();
			}
			inputStream.close();
			conn.disconnect();
			
			return os.toString();


		} catch (Exception e) {

			responseString = "{\"ret\":\"post error\"}";
		}
		return responseString;
	}

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the cast is unchecked and the
		// original exception object is thrown unchanged. No value is ever returned; the return
		// type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
