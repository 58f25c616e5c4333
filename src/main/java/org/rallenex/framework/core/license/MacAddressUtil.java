/*
 * Lists the hardware address of each network interface as dash-separated upper-case hex pairs.
 */
package org.rallenex.framework.core.license;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本机各网卡的MAC地址, 形如00-1A-2B-3C-4D-5E.
 */
public class MacAddressUtil {

	public static List<String> getMacAddress() {
		List<String> addresses = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Interfaces with no hardware address, such as loopback, are skipped.
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					if (i > 0) {
						sb.append('-');
					}
					// Negative bytes print as their unsigned value, so (byte)0xE0 gives "E0".
					sb.append(String.format("%02X", mac[i]));
				}
				addresses.add(sb.toString());
			}
		} catch (SocketException e) {
			// The checked SocketException is rethrown unchecked, so callers get no partial list.
			throw new IllegalStateException("读取MAC地址出错", e);
		}
		return addresses;
	}
}
