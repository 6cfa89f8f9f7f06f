/*
 * Pairs a resolved host name with its textual IP address.
 */
package net.mivivio.app.svrmon;

public class LookupItem {

	public String addr, ip;

	LookupItem(String addr, String ip) {
		this.addr = addr;
		this.ip = ip;
	}
}
