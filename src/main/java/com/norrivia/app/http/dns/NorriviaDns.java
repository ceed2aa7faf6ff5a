/*
 * Acts as OkHttp's Dns, trying the HTTP DNS resolver first and falling back to the system resolver
 * when it gives no IP, which includes hostnames that are already IP literals.
 */
package com.norrivia.app.http.dns;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 
 * @ClassName: NorriviaDns
 * @Description: 优先使用HttpDns解析，未获取到ip时走系统DNS
 */
public class NorriviaDns implements Dns {

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
		DnsServer dnsServer = DnsServer.getInstance();
		String ip = dnsServer.lookup(hostname);
		if (!TextUtils.isEmpty(ip)) {
			// The value is an IP literal, so getAllByName parses it without a further DNS query.
			return Arrays.asList(InetAddress.getAllByName(ip));
		} else {
			return SYSTEM.lookup(hostname);
		}
	}

}
