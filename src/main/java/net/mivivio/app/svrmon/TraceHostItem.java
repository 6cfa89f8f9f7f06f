/*
 * Holds one parsed traceroute row as four strings, filled by TraceActivity's handler.
 */
package net.mivivio.app.svrmon;

public class TraceHostItem {
	public String addr;
	public String ip;
	public String time;
	public String num;

	TraceHostItem(String addr, String ip, String time, String num) {
		this.addr =addr;
		this.ip = ip;
		this.time = time;
		this.num = num;
	}
}
