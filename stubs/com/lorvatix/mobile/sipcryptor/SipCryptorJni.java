// Stand-in for the native cryptor library (not available): pure-Java replacement of its calls.
package com.lorvatix.mobile.sipcryptor;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;

/**
 * Cryptor calls by handle. Error codes: 0 success, otherwise one of the HRESULT-style values below.
 * GetEncryptedClientRandom: the 16-byte client random encrypted with this stand-in's own public key
 * (SM2 C1C3C2 for algorithm 0, RSA-1024 PKCS#1 for 1; key pairs made once per process).
 * GetEncryptedValue: SM4-GCM of the UTF-8 value, key = first 16 bytes of SM3(client random),
 * server random as associated data; output Base64(12-byte nonce | cipher text | tag).
 * outputValueType does not change the output.
 */
public final class SipCryptorJni {
	static final int E_INVALIDARG = 0x80070057;
	static final int E_FAIL = 0x80004005;
	static final int E_NOT_MATCH = 0x80040001;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static AsymmetricCipherKeyPair sm2Keys;
	private static KeyPair rsaKeys;

	private SipCryptorJni() {
	}

	public static JniResult SetKeyAlgType(long handle, int alg) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null || (alg != 0 && alg != 1)) return error(E_INVALIDARG);
		c.algType = alg;
		return ok(null, false);
	}

	public static JniResult SetPublicKeyToEncrypt(long handle, int alg) {
		return SetKeyAlgType(handle, alg);
	}

	public static JniResult SetMatchReg(long handle, String regex) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null || regex == null) return error(E_INVALIDARG);
		try {
			Pattern.compile(regex);
		} catch (PatternSyntaxException e) {
			return error(E_INVALIDARG);
		}
		c.matchRegex = regex;
		return ok(null, false);
	}

	public static JniResult SetServerRandom(long handle, String random) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null) return error(E_INVALIDARG);
		c.serverRandom = random;
		return ok(null, false);
	}

	public static JniResult InsertCharacter(long handle, String character) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null || character == null) return error(E_INVALIDARG);
		c.characters.append(character);
		return ok(null, false);
	}

	public static JniResult DeleteCharacter(long handle) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null) return error(E_INVALIDARG);
		if (c.characters.length() > 0) c.characters.setLength(c.characters.length() - 1);
		return ok(null, false);
	}

	public static JniResult ClearAllCharacters(long handle) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null) return error(E_INVALIDARG);
		c.characters.setLength(0);
		return ok(null, false);
	}

	public static JniResult CheckCharactersMatchReg(long handle, String regex) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null || regex == null) return error(E_INVALIDARG);
		try {
			return ok(null, Pattern.matches(regex, c.characters));
		} catch (PatternSyntaxException e) {
			return error(E_INVALIDARG);
		}
	}

	public static JniResult CheckInputValueMatch(long handle, long otherHandle) {
		SipCryptor c = SipCryptor.get(handle);
		SipCryptor other = SipCryptor.get(otherHandle);
		if (c == null || other == null) return error(E_INVALIDARG);
		return ok(null, c.characters.toString().equals(other.characters.toString()));
	}

	public static JniResult GetEncryptedValue(long handle, int outputValueType) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null) return error(E_INVALIDARG);
		if (c.matchRegex != null && !Pattern.matches(c.matchRegex, c.characters)) return error(E_NOT_MATCH);
		try {
			SM3Digest sm3 = new SM3Digest();
			byte[] digest = new byte[sm3.getDigestSize()];
			sm3.update(c.clientRandom, 0, c.clientRandom.length);
			sm3.doFinal(digest, 0);
			byte[] nonce = new byte[12];
			RANDOM.nextBytes(nonce);
			byte[] aad = c.serverRandom == null ? new byte[0] : c.serverRandom.getBytes(StandardCharsets.UTF_8);
			byte[] plain = c.characters.toString().getBytes(StandardCharsets.UTF_8);
			AEADBlockCipher gcm = GCMBlockCipher.newInstance(new SM4Engine());
			gcm.init(true, new AEADParameters(new KeyParameter(digest, 0, 16), 128, nonce, aad));
			byte[] out = new byte[nonce.length + gcm.getOutputSize(plain.length)];
			System.arraycopy(nonce, 0, out, 0, nonce.length);
			int len = gcm.processBytes(plain, 0, plain.length, out, nonce.length);
			gcm.doFinal(out, nonce.length + len);
			return ok(Base64.toBase64String(out), false);
		} catch (Exception e) {
			return error(E_FAIL);
		}
	}

	public static JniResult GetEncryptedClientRandom(long handle) {
		SipCryptor c = SipCryptor.get(handle);
		if (c == null) return error(E_INVALIDARG);
		try {
			byte[] out;
			if (c.algType == 0) {
				SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
				sm2.init(true, new ParametersWithRandom(sm2Keys().getPublic(), RANDOM));
				out = sm2.processBlock(c.clientRandom, 0, c.clientRandom.length);
			} else {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.ENCRYPT_MODE, rsaKeys().getPublic(), RANDOM);
				out = rsa.doFinal(c.clientRandom);
			}
			return ok(Base64.toBase64String(out), false);
		} catch (Exception e) {
			return error(E_FAIL);
		}
	}

	private static synchronized AsymmetricCipherKeyPair sm2Keys() {
		if (sm2Keys == null) {
			X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
			ECKeyPairGenerator generator = new ECKeyPairGenerator();
			generator.init(new ECKeyGenerationParameters(new ECDomainParameters(curve), RANDOM));
			sm2Keys = generator.generateKeyPair();
		}
		return sm2Keys;
	}

	private static synchronized KeyPair rsaKeys() throws Exception {
		if (rsaKeys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024, RANDOM);
			rsaKeys = generator.generateKeyPair();
		}
		return rsaKeys;
	}

	private static JniResult ok(String stringResult, boolean boolResult) {
		return new JniResult(0, stringResult, boolResult);
	}

	private static JniResult error(int code) {
		return new JniResult(code, null, false);
	}
}
