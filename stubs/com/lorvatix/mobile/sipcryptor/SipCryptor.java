// Stand-in for the native cryptor library (not available): pure-Java state behind one cryptor handle.
package com.lorvatix.mobile.sipcryptor;

import android.app.Activity;

import com.lorvatix.mobile.log.CodeException;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One cryptor: the typed characters, server random, algorithm, match regex and the client random
 * made at create. SipCryptorJni finds it by handle; deserialising (saved instance state)
 * registers it again under its handle.
 */
public class SipCryptor implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<Long, SipCryptor> REGISTRY = new ConcurrentHashMap<Long, SipCryptor>();

	public long handle;

	final StringBuilder characters = new StringBuilder();
	final byte[] clientRandom = new byte[16];
	String serverRandom;
	String matchRegex;
	int algType = 0;

	private SipCryptor() {
		RANDOM.nextBytes(clientRandom);
	}

	public static SipCryptor create(Activity activity) throws CodeException {
		SipCryptor cryptor = new SipCryptor();
		// Random handles, so a handle restored after process death cannot clash with a new one.
		do {
			cryptor.handle = RANDOM.nextLong();
		} while (cryptor.handle == 0 || REGISTRY.putIfAbsent(cryptor.handle, cryptor) != null);
		return cryptor;
	}

	public void release() {
		REGISTRY.remove(handle, this);
	}

	static SipCryptor get(long handle) {
		return REGISTRY.get(handle);
	}

	private Object readResolve() {
		REGISTRY.put(handle, this);
		return this;
	}
}
