/*
 * Checks the single license held by a process-wide singleton. validate calls checkLicense, which
 * reloads the license through loadLicenses on every call and then checks, in order, the expiry,
 * the product name, a SHA digest of the fingerprint against the stored signature, and the host MAC
 * addresses. Each failed check throws a RuntimeException instead of returning false, so a normal
 * return always yields true. The crlicense field is overwritten on each call and is shared by all
 * callers of the instance.
 */
package org.rallenex.framework.core.license;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseManager {

	private static final Log log = LogFactory.getLog(LicenseManager.class);

	private static LicenseManager instance = new LicenseManager();
	private License crlicense;

	private LicenseManager() {
		// noop.
	}

	public synchronized static LicenseManager getInstance() {
		return instance;
	}

	public void loadLicenses(String product) {
		License license;
		try {
			license = License.fromConfigFile(product);
		} catch (Exception e) {
			// The original exception is not attached as the cause. A missing bundle, a missing key
			// and a bad expiry format all end up with this one message.
			throw new RuntimeException("License文件验证失败");
		}
		this.crlicense = license;

		if (crlicense == null) {
			throw new RuntimeException("找不到合法的许可文件（license）");
		}
	}

	public boolean validate(String product) throws Exception {
		return checkLicense(product);
	}

	private boolean checkLicense(String product)
			throws NoSuchAlgorithmException {

		log.info("正在验证License文件...");
		// Loading happens before the checks and replaces crlicense, so a changed bundle is picked
		// up on the next validation.
		this.loadLicenses(product);

		if (crlicense != null) {
			Date expiresDate = crlicense.getExpiresDate();
			if (expiresDate != null
					&& expiresDate.getTime() < System.currentTimeMillis()) {
				throw new RuntimeException("license文件已经过期.");
			}

			if (!crlicense.getProduct().equals(product)) {
				throw new RuntimeException("License文件验证不通过");
			}

			// In the Java security API "SHA" means SHA-1. The hex form of the digest must match
			// the stored signature string character for character.
			MessageDigest sha = MessageDigest.getInstance("SHA");
			sha.update(crlicense.getFingerprint());
			String sig = HexUtil.encodeHex(sha.digest());
			if (!sig.equals(crlicense.getLicenseSignature())) {
				throw new RuntimeException("License文件验证不通过");
			}

			String macAddress = crlicense.getMacAddress();
			if (macAddress != null && macAddress.length() > 0) {
				List<String> curMacAddresses = MacAddressUtil.getMacAddress();
				boolean flag = false;
				// The stored value is split on commas, and each entry is compared
				// case-insensitively with every address of the host. The labeled break leaves both
				// loops at the first match, so any one matching entry is enough.
				check: for (String mac : macAddress.split(",")) {
					for (String curMacAddress : curMacAddresses) {
						if (mac.equalsIgnoreCase(curMacAddress)) {
							flag = true;
							break check;
						}
					}
				}
				if (!flag) {
					throw new RuntimeException("License文件验证不通过");
				}
			}
		}
		log.info("License文件验证通过");
		return true;
	}
}
