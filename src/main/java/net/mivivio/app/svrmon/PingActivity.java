/*
 * Runs the system ping command for the entered host with the given TTL, packet size and count, and
 * shows its output as it arrives. A click starts one background thread that builds the command
 * line, reads the process output and posts each line through a Handler to the UI thread. Further
 * clicks are ignored while pingThread is set. The running process is kept in pingProcess so
 * onDestroy can end it.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingActivity extends Activity implements View.OnClickListener {

	private TextView pingResult;
	private EditText pingHost;
	private EditText pingTtl;
	private EditText pingSize;
	private EditText pingCount;
	
	/**
	 * Set while a ping runs; the thread clears it at its end, which lets the next click start a
	 * new run.
	 */
	private Thread pingThread = null;
	private Process pingProcess = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping_host);

		Bundle extras = getIntent().getExtras();
		// The host from the starting intent only pre-fills the field, and the user can edit it
		// before clicking.
		String host = extras.getString("host");

		UI.setActionBar(this, R.drawable.ic_menu_refresh, getString(R.string.ping));
		
		pingResult = (TextView) findViewById(R.id.pingResult);
		pingHost = (EditText) findViewById(R.id.pingHost);
		pingHost.setText(host);
		pingTtl = (EditText) findViewById(R.id.pingTtl);
		pingSize = (EditText) findViewById(R.id.pingSize);
		pingCount = (EditText) findViewById(R.id.pingCount);
	}

	@Override
	public void onClick(View view) {

		if(pingThread == null) {
			pingResult.setText("ping...");

			// buf holds all output so far, and each message resets the whole text.
			final StringBuilder buf = new StringBuilder();

			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					String line = msg.getData().getString("line");
					buf.append(line).append("\n");
					pingResult.setText(buf.toString());
				}
			};

			pingThread = new Thread(new Runnable() {
				public void run() {
					try {
						final StringBuilder cmd = new StringBuilder();
						cmd.append("ping ");
						cmd.append(" -t ").append(pingTtl.getText()).append(" ");
						cmd.append(" -s ").append(pingSize.getText()).append(" ");
						String cnt = pingCount.getText().toString();
						// A count of "0" or an empty field leaves out -c, so ping runs until the
						// process is destroyed; "4" adds " -c 4 ".
						if(!cnt.equals("0") && cnt.length() > 0) 
							cmd.append(" -c ").append(pingCount.getText()).append(" ");
						cmd.append(pingHost.getText());

						// exec(String) splits on whitespace, so the doubled spaces do not produce
						// empty arguments.
						Process p = pingProcess = Runtime.getRuntime().exec(cmd.toString());

						BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));

						while(true) {
							String line = br.readLine();
							// readLine returns null once ping ends or the process is destroyed.
							if(line == null) break;

							Message msg = handler.obtainMessage();
							Bundle data = new Bundle();
							data.putString("line", line);
							msg.setData(data);
							
							handler.sendMessage(msg);
						}

						br.close();
						p.destroy();
					} catch (final IOException e1) {
						if(pingProcess != null) pingProcess.destroy();
						// A toast needs a Looper, so it is shown from the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}

					// Reached on both the success and the failure path.
					pingThread = null;	
				}
			});

			pingThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without -c the ping would run on after the screen is gone.
		if(pingProcess != null) pingProcess.destroy();
	}
}
