/*
 * Stand-in for SignDeal of the SSO client library, which no package registry serves: it loads the
 * SSO server's public certificate and verifies the signature the server sent with the sign-in data.
 * The signature is taken as Base64 of SHA256withRSA over the UTF-8 bytes of the original data.
 */
package com.ssocli.cert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class SignDeal {

	private static final String ALGORITHM = "SHA256withRSA";

	private PublicKey pubKey;

	/**
	 * Reads the X.509 certificate (DER or PEM) at path and keeps its public key for check.
	 */
	public PublicKey getPubKey(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			pubKey = cert.getPublicKey();
			return pubKey;
		} finally {
			in.close();
		}
	}

	/**
	 * Verifies sign (Base64) as the signature of orig under the key read by getPubKey; throws when
	 * no key was read, the signature cannot be decoded, or it does not match.
	 */
	public void check(String orig, String sign) throws GeneralSecurityException {
		if (pubKey == null) {
			throw new IllegalStateException("public key not loaded");
		}
		if (orig == null || sign == null) {
			throw new SignatureException("no data or no signature");
		}
		byte[] signature;
		try {
			signature = Base64.getDecoder().decode(sign.trim());
		} catch (IllegalArgumentException e) {
			throw new SignatureException("signature is not Base64", e);
		}
		Signature verifier = Signature.getInstance(ALGORITHM);
		verifier.initVerify(pubKey);
		verifier.update(orig.getBytes(Charset.forName("UTF-8")));
		if (!verifier.verify(signature)) {
			throw new SignatureException("signature does not match the data");
		}
	}
}
