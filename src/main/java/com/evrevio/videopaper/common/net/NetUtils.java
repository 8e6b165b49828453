/*
 * Gathers static network helpers: connectivity checks on ConnectivityManager's active NetworkInfo,
 * a GET that reads a page and returns the text between its first square brackets, and a
 * multipart/form-data POST that sends string fields and FeedbackAttachment files and returns the
 * response body. The checks are independent of each other. The two HTTP methods block until done
 * and report I/O failure through null or an empty string instead of throwing.
 */
package com.evrevio.videopaper.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evrevio.videopaper.util.FeedbackAttachment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 网络访问工具类
 *
 */
public class NetUtils {
	/**
	 * 判断是否连接网络
	 */
	public static boolean isNetworkAvailable(Context context) {

		if (context == null)
			return false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				// With no active network, getActiveNetworkInfo returns null, this call throws, and
				// the catch makes the result false.
				if (networkInfo.isAvailable()) {
					return true;
				}
			}

		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 检测是否连接到GPRS
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Also counts a network that is still connecting; no active network gives false.
		return (networkInfo != null ? networkInfo.isConnectedOrConnecting()
				: false);
	}

	/**
	 * 检测是否连接到WiFi
	 */
	public static boolean isWiFi(Context context) {
		boolean isWiFiActive = false;
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no active network; true only when the active one is of Wi-Fi type.
		if (connectManager != null
				&& connectManager.getActiveNetworkInfo() != null)
			isWiFiActive = (connectManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
		return isWiFiActive;
	}

	/**
	 * 获取外网HTTP  IP地址
	 */
	public static String GetNetIp() {

		String jsonBuf = null;
		HttpURLConnection conn = null;

		try {
			URL url = new URL("http://iframe.ip138.com/ic.asp");

			// 获得连接
			conn = (HttpURLConnection) url.openConnection();

			// 判断是否连接成功
			if (conn.getResponseCode() == 200) {

				// 获取返回的数据
				InputStream is = conn.getInputStream();
				String results = null;

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(is,"utf-8"));

				String line;
				StringBuilder sb = new StringBuilder();
				try {
					// Reads the whole body line by line and ends each line with a newline.
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line).append("\n");
					}
				} finally {
					// The stream is closed even when reading fails partway.
					is.close();
				}
				results = sb.toString();

				// 取出第一对方括号之间的内容
				int iBegin = results.indexOf("[");
				// With no '[' the index is -1, so the search starts at 0. With no ']'
				// nothing is extracted and null is returned.
				int iEnd = results.indexOf("]", iBegin + 1);
				// Example: for x[abc]y, iBegin is 1 and iEnd is 5, so substring(2, 5) gives abc;
				// only the first bracket pair is used.
				if (iEnd >= 0) {
					String sBuf = results.substring(iBegin + 1, iEnd);
					jsonBuf = sBuf;
				}
			}

		} catch (MalformedURLException e) {

			jsonBuf = null;
			e.printStackTrace();
		} catch (IOException e) {

			jsonBuf = null;
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// null when the status is not 200, when no closing bracket is found, or when the request
		// fails with an I/O error.
		return jsonBuf;

	}

    /**
     * 检查网络是否可用
     */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Needs both isConnected and the CONNECTED state; no active network gives false.
		return null != info && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
	}

    /**
     * 判断网络是否为2G
     * @param context 上下文对象
     * @return 2G:true; 其他:false;
     */
	public static boolean is2G(Context context){
        ConnectivityManager mConnetivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接对象
        NetworkInfo info = mConnetivity.getActiveNetworkInfo();
        // Only these three mobile subtypes count as 2G; no active network gives false.
        if (info != null && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                    || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)) {
            return true;
        }
        return false;
    }

	/**
	 * 通过HttpURLConnection 方式提交请求
	 */
	public static String post(String urlString, Map<String, String> params, FeedbackAttachment[] fileUtilses) {
		URL url;
		HttpURLConnection conn = null;
		DataOutputStream request = null;
		InputStream is = null;
        try {
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Gives up after 10 seconds when connecting and after 20 seconds when waiting for
            // data.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            // Every part below opens with two hyphens plus this boundary, and the body ends with
            // the boundary followed by two more hyphens, so all three strings must stay identical.
            conn.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + "---------7d4a6d158c9");
            request = new DataOutputStream(conn.getOutputStream());

            // Each field becomes one part: boundary line, Content-Disposition header, blank line,
            // UTF-8 value, line break. If any field fails, such as one with a null value, the
            // remaining fields are skipped, but the files and the closing boundary are still sent.
            try {
                for (String keys : params.keySet()) {// 写入普通表单字段
                    String str_Value = params.get(keys);
                    request.writeBytes("--" + "---------7d4a6d158c9" + "\r\n");
                    request.writeBytes("Content-Disposition: form-data; name=\""+ keys + "\"\r\n");
                    request.writeBytes("\r\n");
                    request.write(str_Value.getBytes("UTF-8"));
                    request.writeBytes("\r\n");
                }
            } catch (Exception e) {
            }
            if (fileUtilses != null) {
                for (FeedbackAttachment fi : fileUtilses) {
                    // null entries in the array are skipped.
                    if (fi != null)  {
                        request.writeBytes("--" + "---------7d4a6d158c9" + "\r\n");
                        request.writeBytes("Content-Disposition: form-data; name=\"" + fi.getFormName() + "\"; filename=\""+ fi.getFileName() + "\"\r\n");
                        request.writeBytes("Content-Type: application/octet-stream");
                        request.writeBytes("\r\n");
                        request.writeBytes("\r\n");
                        // readFileBytes returns the whole content as one byte array, which is
                        // written at once.
                        request.write(fi.readFileBytes());
                        request.writeBytes("\r\n");
                    }
                }
            }
            request.writeBytes("--" + "---------7d4a6d158c9" + "--" + "\r\n");
            request.flush();

            is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int readCount = -1;
            // Copies the response in 1024-byte chunks until read returns -1 at end of stream.
            while ((readCount = is.read(bytes, 0, 1024)) != -1) {
                bos.write(bytes, 0, readCount);
            }

            request.close();
            is.close();
            // toString decodes the bytes with the platform default charset.
            return bos.toString();

        } catch (Exception e) {
            // Any failure ends here, including an HTTP error status, which makes getInputStream
            // throw, and the method then returns the empty string below.
            e.printStackTrace();
        } finally {
            try {
                if (request != null) request.close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            // disconnect releases the connection whether or not the request succeeded.
            if (conn != null) conn.disconnect();
        }
		return "";
	}
}
