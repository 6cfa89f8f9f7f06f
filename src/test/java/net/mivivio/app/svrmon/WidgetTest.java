/*
 * Tests the home-screen widgets, using Robolectric's AppWidgetManager shadow as the home screen.
 * It covers choosing a widget's hosts, drawing host rows with lamps, redrawing on a tap, on
 * MainActivity.updateWidgets and on the preference timer, and dropping a deleted widget's links.
 * Widget views are found by building ids such as host1, ping1 and img1 from the row number.
 * Host-to-widget links live only in the widgets table, which the tests either seed directly or
 * have WidgetConfigurationActivity write.
 */
package net.mivivio.app.svrmon;

import static net.mivivio.app.svrmon.MainActivityTest.drawableOf;
import static net.mivivio.app.svrmon.MainActivityTest.query;
import static net.mivivio.app.svrmon.MainActivityTest.row;
import static net.mivivio.app.svrmon.MainActivityTest.seed;
import static net.mivivio.app.svrmon.MainActivityTest.seedHost;
import static net.mivivio.app.svrmon.MainActivityTest.text;
import static net.mivivio.app.svrmon.MainActivityTest.type;
import static net.mivivio.app.svrmon.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home-screen widgets, with Robolectric's AppWidgetManager as the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow creates widget instances and returns the view last applied to each of them.
	 */
	final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

	/** The title shown in widget row n (1 to 10), or null when the row is hidden. */
	String shown(int widget, int n) {
		View root = home.getViewFor(widget);
		// Row views are looked up by name because their ids are numbered. The host view decides
		// whether the row is shown, and the title is read from that row's ping view.
		int row = root.getResources().getIdentifier("host" + n, "id", app.getPackageName());
		if (root.findViewById(row).getVisibility() != View.VISIBLE)
			return null;
		return text(root.findViewById(root.getResources().getIdentifier("ping" + n, "id", app.getPackageName())));
	}

	int lamp(int widget, int n) {
		// The lamp of row n is the drawable resource id of view imgn.
		return drawableOf(home.getViewFor(widget), app.getResources().getIdentifier("img" + n, "id", app.getPackageName()));
	}

	@Test
	public void configureLinksHostsToTheWidget() {
		seedHost("A", "a.lan", 22, 1);
		seedHost("B", "b.lan", 22, 1);
		int widget = home.createWidget(MainProvider.class, R.layout.main);
		// Host B is linked in advance, so the list opens with A unchecked and B checked.
		seed("INSERT INTO widgets(widget, host_id) VALUES(?, 2)", widget);
		Intent start = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		ActivityController<WidgetConfigurationActivity> conf = Robolectric.buildActivity(WidgetConfigurationActivity.class, start).setup();
		ListView lv = (ListView) conf.get().findViewById(R.id.wgHostsList);
		assertEquals(R.drawable.check_off, drawableOf(row(lv, 0), R.id.hostState));
		assertEquals(R.drawable.check_on, drawableOf(row(lv, 1), R.id.hostState));

		View a = row(lv, 0), b = row(lv, 1);
		// Each tap toggles a host and writes to the table at once, so before confirming, the table
		// already holds only A's link.
		lv.performItemClick(a, 0, 0);
		lv.performItemClick(b, 1, 1);
		assertEquals(R.drawable.check_on, drawableOf(a, R.id.hostState));
		assertEquals(R.drawable.check_off, drawableOf(b, R.id.hostState));
		assertEquals(widget + "|1;", query("SELECT widget, host_id FROM widgets"));

		// The second bar button starts the editor with host 0. After the resume the new host C
		// shows as a third row.
		conf.get().findViewById(R.id.btn_ab_2).performClick();
		Intent next = shadowOf(conf.get()).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("host", -1));
		conf.pause();
		ActivityController<HostEditorActivity> editor = Robolectric.buildActivity(HostEditorActivity.class, next).setup();
		type(editor, R.id.hostEditorTitle, "C");
		editor.get().findViewById(R.id.btn_ab_1).performClick();
		conf.resume();
		assertEquals("C", text(row(lv, 2).findViewById(R.id.hostName)));

		// Confirming finishes with RESULT_OK and the widget id, which is the result a widget
		// configuration screen must return. After idling, the widget shows A in row 1.
		conf.get().findViewById(R.id.btn_ab_1).performClick();
		assertTrue(conf.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(conf.get()).getResultCode());
		assertEquals(widget, shadowOf(conf.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A", shown(widget, 1));
	}

	@Test
	public void widgetsShowTheirHostsAndRedrawOnTapAndBroadcast() throws Exception {
		ServerSocket up = new ServerSocket(0);
		ServerSocket down = new ServerSocket(0);
		down.close();
		try {
			seedHost("up", "127.0.0.1", up.getLocalPort(), 1);
			seedHost("down", "127.0.0.1", down.getLocalPort(), 1);
			// The links are seeded before the widgets exist and rely on the shadow handing out ids
			// 1 and 2 in creation order. Widget 1 shows up and down, and widget 2 shows down only.
			seed("INSERT INTO widgets(widget, host_id) VALUES(1, 1), (1, 2), (2, 2)");
			int small = home.createWidget(MainProvider.class, R.layout.main);
			int large = home.createWidget(MainProvider2.class, R.layout.main);
			assertEquals(1, small);
			assertEquals(2, large);
			// MainProvider2 is declared with its own widget_info2 provider metadata.
			assertEquals(R.xml.widget_info2, app.getPackageManager().getReceiverInfo(new ComponentName(app, MainProvider2.class),
					PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

			assertEquals("up", shown(small, 1));
			// A freshly drawn widget starts with red lamps. The lamp for up turns yellow only once
			// its check on the listening port reports back.
			assertEquals(R.drawable.lamp_red, lamp(small, 1));
			assertEquals(null, shown(small, 3));
			waitFor(() -> lamp(small, 1) == R.drawable.lamp_yellow);
			assertEquals("down", shown(small, 2));
			assertEquals(R.drawable.lamp_red, lamp(small, 2));
			assertEquals("down", shown(large, 1));
			assertEquals(null, shown(large, 2));

			seed("INSERT INTO widgets(widget, host_id) VALUES(2, 1)");
			// A tap on the small widget also redraws the large one, which picks up the newly
			// linked host without being tapped itself.
			home.getViewFor(small).findViewById(R.id.lt).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("up", shown(large, 2));

			seed("DELETE FROM widgets WHERE widget = 2 AND host_id = 2");
			// updateWidgets redraws from the table, so the large widget now lists only up, in row
			// 1.
			MainActivity.updateWidgets(app, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("up", shown(large, 1));
			assertEquals(null, shown(large, 2));

			// Deleting the small widget removes its links and leaves the large widget's link in
			// place.
			home.getAppWidgetProviderFor(small).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, small));
			assertEquals("2|1;", query("SELECT widget, host_id FROM widgets"));
		} finally {
			up.close();
		}
	}

	@Test
	public void updateIntervalFromPreferencesRefreshesWidgets() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.pref);
		Preferences pref = Robolectric.buildActivity(Preferences.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditTextPreference) pref.findPreference("updateInterval")).setText("1");

		seedHost("first", "127.0.0.1", 9, 1);
		seed("INSERT INTO widgets(widget, host_id) VALUES(1, 1)");
		int widget = home.createWidget(MainProvider.class, R.layout.main);
		MainProvider provider = (MainProvider) home.getAppWidgetProviderFor(widget);
		// ENABLED starts the periodic refresh. A host linked afterwards appears without any
		// explicit update, which shows the timer fired.
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		try {
			seedHost("second", "127.0.0.1", 9, 1);
			seed("INSERT INTO widgets(widget, host_id) VALUES(1, 2)");
			waitFor(() -> "second".equals(shown(widget, 2)));
		} finally {
			// DISABLED stops the periodic refresh, and the finally block sends it even when the
			// wait fails.
			provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		}
	}
}
