/*
 * Checks the messages of the RuntimeException that LicenseManager's validate throws for licences
 * it refuses. Each test writes license.properties at the root of the test class path and clears
 * the ResourceBundle cache so that validate reads the new file. After each test the file is
 * deleted and the cache cleared again.
 */
package org.rallenex.framework.core.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

/** Writes a licence file onto the test class path; none of them is signed. */
public class LicenseManagerTest {

	private final File file = new File(getClass().getResource("/").getFile(), "license.properties");

	@After
	public void removeLicence() {
		file.delete();
		ResourceBundle.clearCache();
	}

	/**
	 * The file always names product risk; the product argument is the one validate is asked to
	 * accept.
	 */
	private String refusal(String product, String expiry, String signature) throws Exception {
		Properties p = new Properties();
		p.setProperty("product", "risk");
		p.setProperty("type", "Commercial");
		p.setProperty("expiry", expiry);
		p.setProperty("macaddress", "");
		p.setProperty("signature", signature);
		FileOutputStream out = new FileOutputStream(file);
		p.store(out, null);
		out.close();
		ResourceBundle.clearCache();
		try {
			LicenseManager.getInstance().validate(product);
			// fail throws an AssertionError, which the RuntimeException catch does not take, so an
			// accepted licence fails the test.
			fail("licence accepted");
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void refusesAnExpiredLicence() throws Exception {
		assertEquals("license文件已经过期.", refusal("risk", "2000-01-01", "00"));
	}

	@Test
	public void refusesAnotherProduct() throws Exception {
		assertEquals("License文件验证不通过", refusal("other", "", "00"));
	}

	@Test
	public void refusesAWrongSignature() throws Exception {
		assertEquals("License文件验证不通过", refusal("risk", "2999-01-01", "0123456789abcdef0123456789abcdef01234567"));
	}

	@Test
	public void refusesWhenThereIsNoLicenceFile() throws Exception {
		file.delete();
		ResourceBundle.clearCache();
		try {
			LicenseManager.getInstance().validate("risk");
			fail("licence accepted");
		} catch (RuntimeException e) {
			assertEquals("License文件验证失败", e.getMessage());
		}
	}
}
