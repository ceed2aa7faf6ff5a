/*
 * Resolves a hostname to one IP through an HTTP DNS service and keeps answers in a process-wide
 * map. lookup returns null for IP literals and serves cached entries; otherwise it queries the
 * server through ip(). Only non-empty answers are cached, so failures are retried on the next
 * call. NorriviaDns treats null as the cue to use system DNS.
 */
package com.norrivia.app.http.dns;

import android.text.TextUtils;

import com.norrivia.app.utils.IpUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: DnsServer
 * @Description: HttpDns实现
 */
public class DnsServer {

	private static DnsServer instance;

	public static synchronized DnsServer getInstance() {
		if (instance == null) {
			synchronized (DnsServer.class) {
				if (instance == null) {
					instance = new DnsServer();
				}
			}
		}
		return instance;
	}

	/**
	 * Static and never evicted here, so a hostname keeps its first resolved IP for the life of the
	 * process; access is guarded by the synchronized lookup.
	 */
	private static final Map<String, String> map = new HashMap<>();

	/**
	 * Base address; ip() appends "/d?&host=" and the hostname to it.
	 */
	private static String server = "http://203.107.1.1/YOUR_ACCOUNT_ID";

	/**
	 * Sets the HTTP-DNS server address, without the trailing "/d".
	 */
	public static void setServer(String address) {
		// Affects later queries only; IPs already in the map stay in use.
		server = address;
	}

	private DnsServer() {
	}

	public synchronized String lookup(String hostname) {
		String ip = null;
		if (hostnameIsIp(hostname)) {
			// 如果hostname为Ip返回null
			ip = null;
		} else {
			// 如果hostname不为ip，先从缓存中获取hostname对应的ip
			ip = map.get(hostname);
			if (TextUtils.isEmpty(ip)) {
				// 缓存没有命中，则请求HttpDns服务器，获取hostname对应的ip
				ip = ip(hostname);
				if (!TextUtils.isEmpty(ip)) {
					// 获取到ip之后需要丢入缓存
					map.put(hostname, ip);
				}
			}
		}
		return ip;
	}

	private boolean hostnameIsIp(String hostname) {
		return IpUtilities.isIpAddress(hostname);
	}

	/**
	 * Returns the first entry of the JSON "ips" array, or null when the call throws, the status is
	 * not successful, or the body is empty or unparsable. It also returns null when the array is
	 * missing. For an empty array optString(0) gives an empty string, which lookup treats as no
	 * answer.
	 */
	private String ip(String hostname) {
		String url = server + "/d?&host=" + hostname;
		OkHttpClient client = new OkHttpClient.Builder().build();
		Request request = new Request.Builder().url(url).build();
		Response response = null;
		try {
			response = client.newCall(request).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response != null && response.isSuccessful()) {
			String body = null;
			try {
				body = response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(body)) {
				// 解析返回的Json
				try {
					JSONObject jsonObject = new JSONObject(body);
					JSONArray ips = jsonObject.optJSONArray("ips");
					if (ips != null) {
						return ips.optString(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (response != null) {
			response.close();
		}
		return null;
	}
}
