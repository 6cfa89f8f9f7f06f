package net.mivivio.app.svrmon;

import android.os.Handler;
import android.os.Message;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PingHosts {

	private List<HostItem> list;
	private Handler handler;

	public PingHosts(Handler handler, List<HostItem> list) {
		// The caller's list is kept as is, so its size must not change while the thread walks it.
		this.list = list;
		this.handler = handler; 

		new Thread() {
			public void run() {
				for(int i=0; i<PingHosts.this.list.size(); i++) {

					try {
						Message msg = PingHosts.this.handler.obtainMessage();
						msg.arg1 = i;
						HostItem item = PingHosts.this.list.get(i);
						msg.arg2 = ping(item.addr, item.port, item.proto, item.timeout) ? 2:1;
						PingHosts.this.handler.sendMessage(msg);
					} catch(Exception ex) {
						// A failure still sends a message for this index, so the receiver's
						// last-index check still fires.
						Message msg = PingHosts.this.handler.obtainMessage();
						msg.arg1 = i;
						msg.arg2 = 1;
						PingHosts.this.handler.sendMessage(msg);
					}

				}
			}

			private boolean ping(String host, int port, int proto, int timeout) {
				boolean result = false;

				switch(proto) {
				case 0: { // HTTP
					try {
						HttpGet request=new HttpGet("http://" + host + ":"+port);
						HttpParams httpParameters = new BasicHttpParams();
						// The timeout applies to setting up the connection and to waiting for the response.
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
						HttpConnectionParams.setSoTimeout(httpParameters, timeout);
						HttpClient httpClient = new DefaultHttpClient(httpParameters);

						HttpResponse response = httpClient.execute(request);

						// Only exactly 200 counts; a redirect or any other code marks the host
						// down.
						if(response.getStatusLine().getStatusCode() == 200) {
							result = true;
						}
						httpClient.getConnectionManager().shutdown();

					} catch (Exception e){
						result = false;
					}

					break; 
				}
				case 1: { // TCP
					try {
						Socket sock = new Socket();
						InetAddress addr = InetAddress.getByName(host);
						SocketAddress sockaddr = new InetSocketAddress(addr, port);				
						// Fails if the connect takes longer than timeout ms.
						sock.connect(sockaddr, timeout);
						result = sock.isConnected();
						sock.close(); 
					} catch (Exception e) {
						result = false;
					}
					break;
				}
				case 2: { // ICMP
					try {
						InetAddress inet = InetAddress.getByName(host);
						// True only if the host answered within timeout ms.
						result = (inet.isReachable(timeout));
					} catch (Exception e) {
						result = false;
					}
					break;
				}
				default:
					result = false;
				}

				return result;
			}

		}.start();
	}


}
