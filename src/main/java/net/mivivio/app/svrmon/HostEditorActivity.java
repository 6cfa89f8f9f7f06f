/*
 * Edits one row of the hosts table, picked by the int extra "host": 0 starts a blank entry that is
 * inserted on save, and a positive id is loaded into the fields on each resume and updated on
 * save. The database helper is opened in onResume and closed in onPause, so loading and saving
 * only happen while the screen is resumed. Saving stores the spinner position as proto, then
 * broadcasts a widget refresh through MainActivity.updateWidgets and closes the screen.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class HostEditorActivity extends Activity implements View.OnClickListener {

	private DataBaseHelper myDbHelper = null;
	private int hostID;
	private EditText hostTitle, hostAddr, hostTimeout, hostPort;
	private Spinner hostProto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host_editor);
		UI.setActionBar(this, R.drawable.ic_menu_save, getString(R.string.host_editor));
		// getExtras() must not be null here; a Bundle without the "host" key yields 0, which means
		// a new host.
		hostID = getIntent().getExtras().getInt("host");
		
		hostTitle = (EditText) findViewById(R.id.hostEditorTitle);
		hostAddr = (EditText) findViewById(R.id.hostEditorAddr);
		hostTimeout = (EditText) findViewById(R.id.hostEditorTimeout);
		hostPort = (EditText) findViewById(R.id.hostEditorPort);
		hostProto = (Spinner) findViewById(R.id.hostEditorProto);
		// The position in this array is the stored proto code: 0 HTTP, 1 TCP, 2 ECHO, matching the
		// icons HostsListAdapter picks.
		hostProto.setAdapter(new ArrayAdapter<String>(this, R.layout.item_host_proto, new String[] {"HTTP", "TCP", "ECHO"}));

	}

	@Override
	public void onPause() {
		super.onPause();
		myDbHelper.close();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		myDbHelper = DataBaseHelper.open(this);
		if (hostID > 0) {
			final SQLiteDatabase db = myDbHelper.getReadableDatabase();
			Cursor cr = db.rawQuery("SELECT title, host, timeout, port, proto FROM hosts WHERE _id = " + hostID, null);
			if (cr.moveToNext()) {
				hostTitle.setText(cr.getString(0));
				hostAddr.setText(cr.getString(1));
				hostTimeout.setText(cr.getString(2));
				hostPort.setText(cr.getString(3));
				// The stored proto is used directly as a spinner position, so it must be 0 to 2. Set
				// at once, before the listener below, so the stored port is not replaced.
				hostProto.setSelection(cr.getInt(4), false);
			}
			cr.close();
			db.close();
		}
		
		// Registered after any stored values are filled in; choosing HTTP sets port 80 and ECHO
		// sets 7, while TCP keeps whatever port is typed.
		hostProto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0: hostPort.setText("80"); break;
				case 2: hostPort.setText("7"); break;
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	public void onClick(View view) {
		
		final SQLiteDatabase db = myDbHelper.getWritableDatabase();
		try {
			if (hostID == 0) {
				db.execSQL("INSERT INTO hosts(title, host, timeout, port, proto) VALUES(?, ?, ?, ?, ?)", new Object[] {
					hostTitle.getText(), hostAddr.getText(), hostTimeout.getText(), hostPort.getText(), hostProto.getSelectedItemPosition()
				});
			} else {
				db.execSQL("UPDATE hosts SET title = ?, host = ?, timeout = ?, port = ?, proto = ? WHERE _id = ?", new Object[] {
						hostTitle.getText(), hostAddr.getText(), hostTimeout.getText(), hostPort.getText(), hostProto.getSelectedItemPosition(), hostID
				});
			}
		} catch (final Exception e) {
			// A failed write only shows the exception text; the widgets are still refreshed and
			// the screen still closes.
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
		db.close();
		MainActivity.updateWidgets(this, 0);
		finish();
		
	}

}
