/*
 * Runs traceroute as root through su for the entered host and lists each hop. A click is ignored
 * while traceThread is set; otherwise it clears the list, shows the progress bar and starts a
 * thread. The thread reads the process's standard output and then its error stream, posting each
 * line to a Handler on the UI thread. arg1 tells the handler the kind of message: 0 carries a
 * line, 2 an error text for a toast, 1 the end, which hides the bar. Each line is parsed into a
 * TraceHostItem row and the list scrolls to the newest.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TraceActivity extends Activity implements View.OnClickListener {

	private EditText traceHost;
	private ListView traceResult;
	private ProgressBar traceState;
	private Thread traceThread = null;
	/**
	 * Backing list handed to the adapter; the handler adds rows through the adapter.
	 */
	private List<TraceHostItem> hosts = new ArrayList<TraceHostItem>();
	private TraceHostListAdapter adapter;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace_host);

		Bundle extras = getIntent().getExtras();
		String host = extras.getString("host");


		UI.setActionBar(this, R.drawable.ic_menu_refresh, getString(R.string.trace));

		traceResult = (ListView) findViewById(R.id.traceResult);
		traceResult.setAdapter(adapter = new TraceHostListAdapter(this, hosts, R.layout.trace_item));
		traceHost = (EditText) findViewById(R.id.traceHost);
		traceHost.setText(host);
		traceState = (ProgressBar) findViewById(R.id.traceProgress);
	}

	@Override
	public void onClick(View view) {

		if(traceThread == null) {
			adapter.clear();
			traceState.setVisibility(View.VISIBLE);

			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if(msg.arg1 == 1) {
						traceState.setVisibility(View.INVISIBLE);
					} else if(msg.arg1 == 2) {
						String err = msg.getData().getString("err");
						Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
					} else {
						String line = msg.getData().getString("line");

						// Groups: 1 is the hop number with spaces, 2 the host name, 3 the dotted
						// digits inside parentheses, 4 the text up to the first " ms", and 5 the
						// rest.
						Pattern p = Pattern.compile("([0-9\\ ]+) ([0-9a-zA-Z\\-_\\.]+) \\(([0-9\\.]+)\\) ([\\ 0-9\\.]+\\ ms)(.*)");
						Matcher m = p.matcher(line);
						TraceHostItem item = null;

						// The header line that starts with "traceroute" gives no row.
						if(!line.startsWith("traceroute")) {
							if(m.find()) {
								item = new TraceHostItem(
										m.group(2),
										m.group(3),
										m.group(4),
										m.group(1));
							} else {
								// Fallback for lines without a name and time, such as "2  * * *":
								// group 1 is the hop number, the rest goes into the ip field, and
								// the time shows "--- ms".
								p = Pattern.compile("([0-9\\ ]+) (.*)");
								m = p.matcher(line);
								if(m.find()) {
									item = new TraceHostItem(
											"",
											m.group(2),
											"--- ms",
											m.group(1));
								}
							}
						}

						if(item != null) {
							adapter.add(item);
							// Scrolls so the newest hop stays in view.
							traceResult.setSelection(adapter.getCount() - 1);
						}
					}
				}
			};

			traceThread = new Thread(new Runnable() {
				public void run() {

					try {
						// quote the host so the root shell treats it as a single argument
						String target = traceHost.getText().toString().replace("'", "'\\''");
						// The array form passes the command string as one argument, so only the
						// shell started by su splits it.
						Process p = Runtime.getRuntime().exec(
								new String[] { "su", "-c","traceroute '" + target + "'" });

						// Standard output is read to its end before the error stream is read.
						readAll(p.getInputStream());
						readAll(p.getErrorStream());

						p.destroy();
					} catch(IOException ex) {
						Message msg = handler.obtainMessage();
						msg.arg1 = 2;
						Bundle data = new Bundle();
						data.putString("err", ex.getMessage());
						msg.setData(data);

						handler.sendMessage(msg);
					}

					// Cleared before the end message, so a click right after the bar hides can
					// start a new run.
					traceThread = null;	

					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}

				// Posts each line as a kind-0 message until the stream ends, then closes the
				// reader.
				private void readAll(InputStream inputStream) throws IOException {
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

					while(true) {
						String line = br.readLine();
						if(line == null) break;

						Message msg = handler.obtainMessage();
						msg.arg1 = 0;
						Bundle data = new Bundle();
						data.putString("line", line);
						msg.setData(data);

						handler.sendMessage(msg);
					}

					br.close();

				}
			});

			traceThread.start();
		}
	}
}
