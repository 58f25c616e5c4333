/*
 * Exercises SSO sign-in through the Spring Security login endpoint. sign makes a Base64
 * SHA256withRSA signature over the UTF-8 bytes of the data, using the key "sso" from the classpath
 * keystore /sso-test.p12. sso posts that data and signature with a Referer on the /sso path. A
 * correctly signed request ends logged in as the seeded admin. The same data sent with a signature
 * over other data is forwarded to the login check page instead.
 */
package org.rallenex.framework.core.x27.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** A sign-in forwarded by the SSO server logs in when its signature matches /mock.cer. */
public class SsoLoginTest extends WebTestSupport {

	@Test
	public void aSignedSsoLoginLogsInAndABadSignatureDoesNot() throws Exception {
		// The SSO client reads the last 14 characters as the issue time in yyyyMMddHHmmss, and
		// accepts the sign-in only within its allowed minutes of now; stamping the current time
		// keeps the data fresh.
		String orig = "admin" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String sign = sign(orig);
		assertEquals(ADMIN, mvc.perform(sso(orig, sign)).andExpect(redirectedUrl("/index.action"))
				.andReturn().getRequest().getSession().getAttribute("UserId"));
		// The signature covers orig plus "x" while orig itself is sent, so only the signature
		// check can fail here; the timestamp is still fresh.
		mvc.perform(sso(orig, sign(orig + "x"))).andExpect(forwardedUrl("/checkLogin.action"));
	}

	private MockHttpServletRequestBuilder sso(String orig, String sign) {
		return post("/j_spring_security_check").header("Referer", "http://localhost:8080/sso").param("username", "admin")
				.param("OrigData", orig).param("SignData", sign);
	}

	private String sign(String data) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(getClass().getResourceAsStream("/sso-test.p12"), "changeit".toCharArray());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign((PrivateKey) store.getKey("sso", "changeit".toCharArray()));
		signature.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
