/*
 * Drives MainActivity and HostEditorActivity under Robolectric against the real hosts database,
 * covering the host list, adding, editing and deleting hosts, and the check of every host. Static
 * helpers seed rows, dump query results, read row views and wait for background work, and
 * ToolsTest and WidgetTest reuse them. Each helper opens and closes its own database handle
 * through DataBaseHelper.open, so seeded rows are in place before an activity starts, and reads
 * see what the activity wrote. To follow a started activity, the test takes the intent
 * MainActivity recorded and builds the next activity from it.
 */
package net.mivivio.app.svrmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static void seed(String sql, Object... args) {
		// DataBaseHelper.open returns null on failure, so a database that cannot be opened fails
		// the test here with a NullPointerException.
		SQLiteDatabase db = DataBaseHelper.open(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	static void seedHost(String title, String addr, int port, int proto) {
		// Every seeded host gets a timeout of 1000, which the edit test expects to see in the
		// editor.
		seed("INSERT INTO hosts(title, host, timeout, port, proto) VALUES(?, ?, 1000, ?, ?)", title, addr, port, proto);
	}

	static String query(String sql) {
		SQLiteDatabase db = DataBaseHelper.open(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cr = db.rawQuery(sql, null);
		// Columns are joined by | and each row ends with ;, so the rows (1, Mailer) and (2, Files)
		// give 1|Mailer;2|Files;. A null column is appended as the text null.
		StringBuilder out = new StringBuilder();
		while (cr.moveToNext()) {
			for (int i = 0; i < cr.getColumnCount(); i++)
				out.append(i > 0 ? "|" : "").append(cr.getString(i));
			out.append(";");
		}
		cr.close();
		db.close();
		return out.toString();
	}

	/** Runs the main looper until the background work has reported back. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 20 seconds with 20 ms sleeps. Idling the main looper on each pass runs
		// the callbacks that worker threads posted there; without it the result would never reach
		// the views.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static int drawableOf(View row, int id) {
		// Compares resource ids rather than images, because the shadow drawable records the
		// resource id it was loaded from.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	static View row(ListView lv, int position) {
		// Passing no recycled view builds a fresh row from the adapter's current data instead of
		// what the list last drew.
		return lv.getAdapter().getView(position, null, lv);
	}

	static void type(ActivityController<?> c, int id, String value) {
		((EditText) c.get().findViewById(id)).setText(value);
	}

	/**
	 * Counts every broadcast sent so far with MainProvider's widget action, so tests can expect
	 * exactly one widget refresh per save or delete.
	 */
	static int updateBroadcasts() {
		int n = 0;
		for (Intent it : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (MainProvider.ACTION_WIDGET_RECEIVER.equals(it.getAction())) n++;
		return n;
	}

	/** Opens the editor the way MainActivity's last startActivity asked for. */
	static ActivityController<HostEditorActivity> editorFrom(MainActivity main) {
		// The recorded intent is consumed, so each call sees the activity started after the
		// previous check.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HostEditorActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HostEditorActivity.class, next).setup();
	}

	@Test
	public void startListsStoredHosts() {
		seedHost("Web", "example.org", 80, 0);
		seedHost("Echo", "10.0.0.2", 7, 2);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView lv = (ListView) activity.findViewById(R.id.hostsList);
		assertEquals(2, lv.getAdapter().getCount());

		View row = row(lv, 1);
		assertEquals("Echo", text(row.findViewById(R.id.hostName)));
		assertEquals("10.0.0.2", text(row.findViewById(R.id.hostAddr)));
		assertEquals(R.drawable.lamp_gray, drawableOf(row, R.id.hostState));
		assertEquals(R.drawable.terminal, drawableOf(row, R.id.hostProto));
		assertEquals(R.drawable.web, drawableOf(row(lv, 0), R.id.hostProto));
	}

	@Test
	public void addHostFromTheBar() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btn_ab_1).performClick();
		ActivityController<HostEditorActivity> editor = editorFrom(main.get());
		// Adding passes host id 0; saving then inserts a new row.
		assertEquals(0, editor.get().getIntent().getIntExtra("host", -1));

		Spinner proto = (Spinner) editor.get().findViewById(R.id.hostEditorProto);
		// Selection 2 fills in port 7 and selection 0 fills in port 80, while selection 1 leaves
		// the typed 8080 alone. Each idle lets the spinner's selection callback run before the
		// port is read.
		proto.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", text(editor.get().findViewById(R.id.hostEditorPort)));
		type(editor, R.id.hostEditorPort, "8080");
		proto.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8080", text(editor.get().findViewById(R.id.hostEditorPort)));
		proto.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("80", text(editor.get().findViewById(R.id.hostEditorPort)));

		type(editor, R.id.hostEditorTitle, "Intranet");
		type(editor, R.id.hostEditorAddr, "intra.lan");
		type(editor, R.id.hostEditorTimeout, "1500");
		// Pausing the main activity before the save lets the resume reload the list, which is how
		// the new row appears in it.
		main.pause();
		editor.get().findViewById(R.id.btn_ab_1).performClick();

		assertTrue(editor.get().isFinishing());
		assertEquals(1, updateBroadcasts());
		// proto is 0 because the spinner was last left on selection 0.
		assertEquals("Intranet|intra.lan|1500|80|0;", query("SELECT title, host, timeout, port, proto FROM hosts"));
		main.resume();
		ListView lv = (ListView) main.get().findViewById(R.id.hostsList);
		assertEquals("Intranet", text(row(lv, 0).findViewById(R.id.hostName)));
	}

	@Test
	public void editHostFromTheListAndTheContextMenu() {
		seedHost("Mail", "mail.lan", 25, 1);
		seedHost("Files", "files.lan", 8080, 0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView lv = (ListView) main.findViewById(R.id.hostsList);

		// Tapping row 0 opens the editor filled from host 1, with spinner position 1 for proto 1.
		lv.performItemClick(row(lv, 0), 0, 0);
		ActivityController<HostEditorActivity> editor = editorFrom(main);
		assertEquals("Mail", text(editor.get().findViewById(R.id.hostEditorTitle)));
		assertEquals("mail.lan", text(editor.get().findViewById(R.id.hostEditorAddr)));
		assertEquals("1000", text(editor.get().findViewById(R.id.hostEditorTimeout)));
		assertEquals("25", text(editor.get().findViewById(R.id.hostEditorPort)));
		assertEquals(1, ((Spinner) editor.get().findViewById(R.id.hostEditorProto)).getSelectedItemPosition());
		type(editor, R.id.hostEditorTitle, "Mailer");
		editor.get().findViewById(R.id.btn_ab_1).performClick();
		// The _id stays 1 after the save, so the existing row was updated and no new row was
		// inserted.
		assertEquals("1|Mailer|25;2|Files|8080;", query("SELECT _id, title, port FROM hosts"));

		// The context menu is skipped: onContextItemSelected receives a fake item whose menu info
		// points at the chosen row.
		main.onContextItemSelected(contextItem(lv, 1, R.id.edit));
		editor = editorFrom(main);
		assertEquals(2, editor.get().getIntent().getIntExtra("host", -1));
		assertEquals("8080", text(editor.get().findViewById(R.id.hostEditorPort)));
	}

	static RoboMenuItem contextItem(final ListView lv, final int position, int id) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The position also serves as the row id; the edit test still expects host 2 for
				// position 1.
				return new AdapterView.AdapterContextMenuInfo(row(lv, position), position, position);
			}
		};
	}

	@Test
	public void deleteHostDropsItsWidgetRows() {
		seedHost("Old", "old.lan", 22, 1);
		seedHost("Kept", "kept.lan", 22, 1);
		// Widget 5 shows both hosts, so deleting host 1 must remove only that host's link.
		seed("INSERT INTO widgets(widget, host_id) VALUES(5, 1), (5, 2)");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView lv = (ListView) main.findViewById(R.id.hostsList);

		main.onContextItemSelected(contextItem(lv, 0, R.id.delete));

		assertEquals("2|Kept;", query("SELECT _id, title FROM hosts"));
		assertEquals("5|2;", query("SELECT widget, host_id FROM widgets"));
		assertEquals(1, updateBroadcasts());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Kept", text(row(lv, 0).findViewById(R.id.hostName)));
	}

	static HttpServer httpServer(int status) throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress. Every path is
		// answered with the given status, and the length -1 means no body.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		http.start();
		return http;
	}

	@Test
	public void checkEveryHost() throws Exception {
		HttpServer http = httpServer(200), broken = httpServer(500);
		ServerSocket listening = new ServerSocket(0);
		// A socket that is closed at once leaves a port with nothing listening, so connections to
		// it are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			seedHost("http", "127.0.0.1", http.getAddress().getPort(), 0);
			seedHost("tcp", "127.0.0.1", listening.getLocalPort(), 1);
			seedHost("echo", "127.0.0.1", 7, 2);
			seedHost("closed", "127.0.0.1", closed.getLocalPort(), 1);
			seedHost("http 500", "127.0.0.1", broken.getAddress().getPort(), 0);
			// The listening socket accepts connections but never answers HTTP, so as an HTTP host
			// it must show red.
			seedHost("http silent", "127.0.0.1", listening.getLocalPort(), 0);
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			ListView lv = (ListView) main.findViewById(R.id.hostsList);
			TextView pingState = (TextView) main.findViewById(R.id.pingState);

			main.findViewById(R.id.btn_ab_2).performClick();
			assertEquals(View.VISIBLE, pingState.getVisibility());
			// Straight after the click the status reads ping 1/6..., and every lamp is still gray.
			assertEquals("ping 1/6...", text(pingState));
			assertEquals(R.drawable.lamp_gray, drawableOf(row(lv, 0), R.id.hostState));

			// The status text is hidden once all six checks have reported. The HTTP 200 host, the
			// accepting TCP port and the proto 2 host must be yellow. The refused port, the HTTP
			// 500 host and the silent HTTP host must be red.
			waitFor(() -> pingState.getVisibility() == View.GONE);
			assertEquals(R.drawable.lamp_yellow, drawableOf(row(lv, 0), R.id.hostState));
			assertEquals(R.drawable.lamp_yellow, drawableOf(row(lv, 1), R.id.hostState));
			assertEquals(R.drawable.lamp_yellow, drawableOf(row(lv, 2), R.id.hostState));
			assertEquals(R.drawable.lamp_red, drawableOf(row(lv, 3), R.id.hostState));
			assertEquals(R.drawable.lamp_red, drawableOf(row(lv, 4), R.id.hostState));
			assertEquals(R.drawable.lamp_red, drawableOf(row(lv, 5), R.id.hostState));
		} finally {
			http.stop(0);
			broken.stop(0);
			listening.close();
		}
	}
}
