/*
 * Holds one row of the hosts table plus a check state that starts at 0, shown as unchecked.
 */
package net.mivivio.app.svrmon;

public class HostItem {
	
	public String title, addr;
	public int state, timeout, port, proto, id;
	
	HostItem(String title, String addr, int timeout, int port, int proto, int id) {
		this.title = title;
		this.addr = addr;
		this.timeout = timeout;
		this.port = port;
		this.proto = proto;
		this.id = id;
		this.state = 0;
	}

}
