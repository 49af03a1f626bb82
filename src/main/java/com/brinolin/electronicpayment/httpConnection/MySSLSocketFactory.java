/*
 * Apache HttpClient SSL socket factory built from the given trust store; it adds nothing to its
 * parent.
 */
package com.brinolin.electronicpayment.httpConnection;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https套接字工厂，使用给定的信任库
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	public MySSLSocketFactory(KeyStore truststore) throws Exception {
		super(truststore);
	}
}
