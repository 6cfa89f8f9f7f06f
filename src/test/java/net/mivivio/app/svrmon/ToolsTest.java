/*
 * Checks the ping, traceroute and lookup screens against the test machine's real network stack,
 * opening each one from MainActivity with MainActivityTest's helpers. Ping and trace run in the
 * background and are awaited with waitFor, while the lookup result is already in place right after
 * the click.
 */
package net.mivivio.app.svrmon;

import static net.mivivio.app.svrmon.MainActivityTest.contextItem;
import static net.mivivio.app.svrmon.MainActivityTest.row;
import static net.mivivio.app.svrmon.MainActivityTest.seedHost;
import static net.mivivio.app.svrmon.MainActivityTest.text;
import static net.mivivio.app.svrmon.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ping, traceroute and name lookup, each opened from the host list as MainActivity does. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** Opens a tool from a host row's context menu, or else from the options menu. */
	static <T extends Activity> T open(Class<T> tool, int itemId, boolean fromRow) {
		seedHost("Local", "127.0.0.1", 7, 2);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		if (fromRow)
			main.onContextItemSelected(contextItem((ListView) main.findViewById(R.id.hostsList), 0, itemId));
		else
			shadowOf(main).clickMenuItem(itemId);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(tool.getName(), next.getComponent().getClassName());
		// The tool is built from the intent MainActivity actually started, so any extras it
		// carries reach the tool.
		return Robolectric.buildActivity(tool, next).setup().get();
	}

	@Test
	public void pingShowsTheSystemPingOutput() throws Exception {
		PingActivity ping = open(PingActivity.class, R.id.ping, true);
		assertEquals("127.0.0.1", text(ping.findViewById(R.id.pingHost)));
		((EditText) ping.findViewById(R.id.pingCount)).setText("2");
		TextView result = (TextView) ping.findViewById(R.id.pingResult);

		View run = ping.findViewById(R.id.btn_ab_1);
		run.performClick();
		// A second click right after the first must not start another run, so the PING header may
		// appear only once, with its first and last index equal.
		run.performClick();
		// Waits for the summary line of the system ping, so the machine running the test needs a
		// working ping command.
		waitFor(() -> text(result).contains("packets transmitted"));
		String out = text(result);
		assertEquals(out, out.indexOf("PING 127.0.0.1"), out.lastIndexOf("PING 127.0.0.1"));
		assertTrue(out, out.contains("2 packets transmitted, 2 received"));
	}

	@Test
	public void traceListsOneRowPerHop() throws Exception {
		TraceActivity trace = open(TraceActivity.class, R.id.trace, false);
		assertEquals("", text(trace.findViewById(R.id.traceHost)));
		((EditText) trace.findViewById(R.id.traceHost)).setText("127.0.0.1");
		View progress = trace.findViewById(R.id.traceProgress);

		trace.findViewById(R.id.btn_ab_1).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The progress view turning invisible marks the end of the trace. A loopback trace has a
		// single hop, numbered 1 with padding that trim removes.
		waitFor(() -> progress.getVisibility() == View.INVISIBLE);

		ListView lv = (ListView) trace.findViewById(R.id.traceResult);
		assertEquals(1, lv.getAdapter().getCount());
		View hop = row(lv, 0);
		assertEquals("1", text(hop.findViewById(R.id.traceItemNum)).trim());
		assertEquals("localhost", text(hop.findViewById(R.id.traceItemHost)));
		assertEquals("127.0.0.1", text(hop.findViewById(R.id.traceItemIP)));
		assertTrue(text(hop.findViewById(R.id.traceItemTime)).endsWith(" ms"));
	}

	@Test
	public void lookupListsEveryAddressAndClearsItOnAnUnknownName() {
		LookupActivity lookup = open(LookupActivity.class, R.id.lookup, false);
		EditText name = (EditText) lookup.findViewById(R.id.lookupHost);
		name.setText("localhost");
		lookup.findViewById(R.id.btn_ab_1).performClick();

		ListView lv = (ListView) lookup.findViewById(R.id.lookupResult);
		ListAdapter found = lv.getAdapter();
		boolean loopback = false;
		// localhost may resolve to several addresses. Every row must name localhost, but only one
		// of them has to be 127.0.0.1.
		for (int i = 0; i < found.getCount(); i++) {
			assertEquals("localhost", text(row(lv, i).findViewById(R.id.lookupHost)));
			loopback |= "127.0.0.1".equals(text(row(lv, i).findViewById(R.id.lookupIP)));
		}
		assertTrue(loopback);

		// A name under the reserved .invalid domain never resolves, and the failed lookup removes
		// the list adapter altogether.
		name.setText("no-such-host.invalid");
		lookup.findViewById(R.id.btn_ab_1).performClick();
		assertEquals(null, lv.getAdapter());
	}
}
