package net.mivivio.app.svrmon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static void seed(String sql, Object... args) {
		SQLiteDatabase db = DataBaseHelper.open(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	static int drawableOf(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startListsStoredHosts() {
		seed("INSERT INTO hosts(title, host, timeout, port, proto) VALUES('Web', 'example.org', 1000, 80, 0)");
		seed("INSERT INTO hosts(title, host, timeout, port, proto) VALUES('Echo', '10.0.0.2', 500, 7, 2)");

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView lv = (ListView) activity.findViewById(R.id.hostsList);
		assertEquals(2, lv.getAdapter().getCount());

		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Echo", ((TextView) row.findViewById(R.id.hostName)).getText().toString());
		assertEquals("10.0.0.2", ((TextView) row.findViewById(R.id.hostAddr)).getText().toString());
		assertEquals(R.drawable.lamp_gray, drawableOf(row, R.id.hostState));
		assertEquals(R.drawable.terminal, drawableOf(row, R.id.hostProto));
		assertEquals(R.drawable.web, drawableOf(lv.getAdapter().getView(0, null, lv), R.id.hostProto));
	}
}
