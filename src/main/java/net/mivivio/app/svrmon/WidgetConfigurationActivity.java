/*
 * Lets the user choose which stored hosts one home-screen widget shows. onResume opens
 * DataBaseHelper and loadHosts reads every host, marking one checked when a widgets row links it
 * to this widget id. A tap flips the mark and inserts or deletes that link at once. Save returns
 * the widget id with RESULT_OK and refreshes it through MainActivity.updateWidgets, and the add
 * button opens HostEditorActivity. onPause closes the helper and onResume reopens it, so the list
 * is rebuilt after returning from the editor.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WidgetConfigurationActivity extends Activity implements View.OnClickListener {

	private DataBaseHelper myDbHelper = null;
	private int widgetID;
	private ListView lv;
	List<HostItem> list = new ArrayList<HostItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);

		Bundle extras = getIntent().getExtras();
		// Falls back to 0 when the extra is absent, and later inserts use that id.
		widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

		UI.setActionBar(this, R.drawable.ic_menu_save, R.drawable.ic_menu_add, getString(R.string.widget_conf));

		lv = (ListView)findViewById(R.id.wgHostsList);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position, long rowIndex) {
				ImageView ico = (ImageView)itemView.findViewById(R.id.hostState);
				HostItem item = list.get(position);
				// State 0 means unchecked. Any other value, here 2, counts as checked, so each tap
				// toggles between the two.
				if (item.state == 0)
				{
					item.state = 2;
					ico.setImageResource(R.drawable.check_on);
					// The link is written at tap time, before save is pressed.
					addHost(item.id);
				} else {
					item.state = 0;
					ico.setImageResource(R.drawable.check_off);
					removeHost(item.id);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myDbHelper != null)
			myDbHelper.close();
	}

	@Override
	public void onResume() {
		super.onResume();

		// If the helper can't be opened, the list is not loaded and only a toast is shown.
		myDbHelper = DataBaseHelper.open(this);
		if (myDbHelper != null)
			loadHosts();
		else
			Toast.makeText(getApplicationContext(), getString(R.string.db_cant_open), Toast.LENGTH_SHORT).show();
	}

	private void addHost(int id) {
		try {
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			// The widget id goes first, matching the column order (widget, host_id).
			db.execSQL("INSERT INTO widgets(widget, host_id) VALUES(?, ?)", new Object[] {widgetID, id});
			db.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void removeHost(int id) {
		try {
			SQLiteDatabase db = myDbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM widgets WHERE widget = ? AND host_id = ?", new Object[] {widgetID, id});
			db.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void loadHosts() {
		list.clear();
		try {
			SQLiteDatabase db = myDbHelper.getReadableDatabase();
			// The column order fixes the indexes used below: 0 title, 1 host, 2 proto, 3 _id.
			Cursor cr = db.rawQuery("SELECT title, host, proto, _id FROM hosts", null);
			while (cr.moveToNext())
			{
				HostItem item = new HostItem(cr.getString(0), cr.getString(1), 0, 0, cr.getInt(2), cr.getInt(3));
				list.add(item);
				// One extra query per host. Any matching row is enough to show it checked.
				Cursor hcr = db.rawQuery("SELECT * FROM widgets WHERE host_id = ? AND widget = ?", new String[]{String.valueOf(cr.getInt(3)) , String.valueOf(widgetID)});
				if (hcr.moveToNext())
				{
					item.state = 2;
				}
				hcr.close();
			}
			cr.close();
			db.close();
		} catch (SQLException sqle) {
			Toast.makeText(getApplicationContext(), sqle.toString(), Toast.LENGTH_SHORT).show();
		}
		// The adapter is set even after an SQLException, showing whatever rows were read before
		// it.
		lv.setAdapter(new HostsConfListAdapter(this, list, R.layout.item_conf_host)); 
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_ab_1)
		{
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
			setResult(RESULT_OK, resultValue);
			MainActivity.updateWidgets(this, widgetID);
			finish();
		} else {
			Intent hostEditor = new Intent(this, HostEditorActivity.class);
			hostEditor.putExtra("host", 0);
			startActivity(hostEditor);
		}
	}
}
