/*
 * Reads a product license from the "license" resource bundle and builds a byte fingerprint from
 * its fields, which a checker hashes and compares with the stored signature. fromConfigFile sets
 * the package-private fields directly and leaves type, expiry and MAC address null when their
 * values are blank. getFingerprint and toString both skip the expiry and MAC address when they are
 * absent. The nested LicenseType turns a type name into one of three fixed instances.
 */
package org.rallenex.framework.core.license;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class License {

	/**
	 * Shared by getFingerprint, toString and fromConfigFile, so the expiry is read and written in
	 * the same yyyy-MM-dd form that the signature is computed over.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");
	String product;
	String macAddress;
	Date expiresDate;
	LicenseType licenseType;
	String licenseSignature;

	public String getProduct() {
		return product;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public Date getExpiresDate() {
		return expiresDate;
	}

	public String getLicenseSignature() {
		return licenseSignature;
	}

	public LicenseType getLicenseType() {
		return licenseType;
	}

	public byte[] getFingerprint() {
		StringBuffer buf = new StringBuffer(100);

		// A null product or type is appended as the text "null", and the type contributes its
		// name. Example: product "P", type Commercial and no MAC give "PCommercial" followed by
		// the formatted expiry.
		buf.append(product).append(licenseType);

		if (null != macAddress) {
			buf.append(macAddress);
		}

		if (expiresDate != null) {
			buf.append(sdf.format(expiresDate));
		}

		// getBytes uses the platform default charset, so the same fields give the same bytes only
		// under the same default encoding.
		return buf.toString().getBytes();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer(100);
		buf.append(new StringBuilder("product=").append(product).append("\n")
				.toString());
		buf.append(new StringBuilder("type=").append(licenseType).append("\n")
				.toString());

		if (expiresDate != null) {
			buf.append(new StringBuilder("expiry=").append(sdf.format(expiresDate))
					.append("\n").toString());
		}
		if (macAddress != null && macAddress.length() > 0) {
			buf.append(new StringBuilder("macaddress=").append(macAddress).append("\n")
					.toString());
		}

		buf.append(new StringBuilder("signature=").append(licenseSignature).toString());

		return buf.toString();
	}
	
	public static License fromConfigFile(String name) throws Exception {
		// getString throws MissingResourceException for an absent key, so every key read below
		// must be present in the bundle, even when its value is blank.
		ResourceBundle config = ResourceBundle.getBundle("license");
		License license = new License();
		
		license.product = config.getString("product");
		license.licenseSignature = config.getString("signature");
		
		String type =  config.getString("type");
		// A blank type leaves licenseType null, and the fingerprint then contains "null" in its
		// place.
		if(StringUtils.isNotBlank(type)){
			license.licenseType =LicenseType.fromString(type);
		}
		String expiry =  config.getString("expiry");
		if(StringUtils.isNotBlank(expiry)){
			// The parsed date is midnight at the start of that day in the default time zone. A
			// badly formatted value throws ParseException out of this method.
			license.expiresDate = sdf.parse(expiry);
		}
		
		String macAddress =  config.getString("macaddress");
		if(StringUtils.isNotBlank(macAddress)){
			license.macAddress=macAddress;
		}
		
		return license;
	}

	static final class LicenseType {
		
		static final LicenseType TRAIL = new LicenseType("Evaluation", 1);
		static final LicenseType NON_COMMERCIAL = new LicenseType("Development", 6);
		static final LicenseType COMMERCIAL = new LicenseType("Commercial", 1000);
		
		public final int validDate;
		public final String name;

		LicenseType(String name, int validDate) {
			this.name = name;
			this.validDate = validDate;
		}

		public String toString() {
			return name;
		}
		
		
		/**
		 * Matching is exact and case-sensitive on the display name. Any other input, including
		 * null, lowercase "commercial" or "Evaluation", yields TRAIL.
		 */
		public static LicenseType fromString(String type) {
			if(COMMERCIAL.name.equals(type)){
				return COMMERCIAL;
			}else if(NON_COMMERCIAL.name.equals(type)){
				return NON_COMMERCIAL;
			}else{
				return TRAIL;
			}

		}
		
	}
	
}
