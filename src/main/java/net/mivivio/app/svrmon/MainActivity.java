/*
 * Main screen: lists the rows of the hosts table, opens the editor and the ping, trace and lookup
 * screens, deletes hosts and starts a check of all hosts. The database helper is opened on each
 * resume and closed on each pause, and each resume reloads the list, so edits made in
 * HostEditorActivity show on return. A refresh resets every state and hands the shared handler and
 * list to PingHosts; results come back as handler messages and the list is redrawn when the last
 * host reports. updateWidgets is static so the editor can also ask the widget provider to refresh.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	private ListView lv;
	private TextView pingState;
	private DataBaseHelper myDbHelper = null;
	private List<HostItem> list = new ArrayList<HostItem>();

	/**
	 * Created on the activity's thread, so messages run there; arg1 is an index into list and arg2
	 * the new state for that host.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HostItem item = list.get(msg.arg1);
			item.state = msg.arg2;
			// Results must arrive in list order: earlier indexes only set the state and name the
			// next host in the status line, and the last index rebuilds the adapter and hides the
			// line. With three hosts, arg1 = 0 shows "ping " plus the second title, and arg1 = 2
			// redraws.
			if (msg.arg1 == list.size()-1) {
				lv.setAdapter(new HostsListAdapter(MainActivity.this, list, R.layout.item_host));
				pingState.setVisibility(View.GONE);
			} else {
				pingState.setText("ping " + list.get(msg.arg1+1).title + "...");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UI.setActionBar(this, R.drawable.ic_menu_add, R.drawable.ic_menu_refresh, getString(R.string.hosts_list));
		lv = (ListView) findViewById(R.id.hostsList);
		pingState = (TextView) findViewById(R.id.pingState);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions match list indexes because the adapter is built from this same
				// list.
				editHost(list.get(position).id);
			}
		});
		registerForContextMenu(lv);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the helper opened in onResume, if it could be opened.
		if (myDbHelper != null) myDbHelper.close();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		myDbHelper = DataBaseHelper.open(this);
		if (myDbHelper != null) {
			loadHosts();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.db_cant_open), Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_ab_1: editHost(0); break; // Add host
			case R.id.btn_ab_2: beginUpdate(); break; // Refresh
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.hosts_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            // Menu entries pass an empty host, so the target screen opens with an empty field.
            case R.id.ping: pingHost(""); break;
            case R.id.trace: traceHost(""); break;
            case R.id.lookup: lookupHost(""); break;
            case R.id.pref: startActivity(new Intent(this, Preferences.class)); break;
            default: retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.hosts_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        HostItem host = list.get(info.position);
        boolean retval = true;
        switch (item.getItemId()) {
    		case R.id.edit: editHost(host.id); break;
            case R.id.ping: pingHost(host.addr); break;
            case R.id.trace: traceHost(host.addr); break;
            case R.id.lookup: lookupHost(host.addr); break;
            // Widget rows for the host are deleted before the host row, then widgets are refreshed
            // with no widget id and the list is reloaded from the table.
            case R.id.delete: {
    			final SQLiteDatabase db = myDbHelper.getWritableDatabase();
    			db.execSQL("DELETE FROM widgets WHERE host_id = ?", new Object[] { host.id });
    			db.execSQL("DELETE FROM hosts WHERE _id = ?", new Object[] { host.id });
    			db.close();
    			updateWidgets(this, 0);
    			loadHosts();
    			break;
    		}
            default: retval = super.onContextItemSelected(item);
    	}
    	return retval;
    }

	public void editHost(int id) {
		Intent host = new Intent(this, HostEditorActivity.class);
		host.putExtra("host", id);
		startActivity(host);
	}

	private void loadHosts() {
		// Cleared first so reloads don't append duplicates; if the query fails the list may be
		// partial or empty but the adapter is still set.
		list.clear();
		try {
			final SQLiteDatabase db = myDbHelper.getReadableDatabase();
			Cursor cr = db.rawQuery("SELECT title, host, timeout, port, proto, _id FROM hosts", null);
			while (cr.moveToNext()) {
				list.add(new HostItem(cr.getString(0), cr.getString(1), cr.getInt(2), cr.getInt(3), cr.getInt(4), cr.getInt(5)));
			}
			cr.close();
			db.close();
		}
		catch(SQLException sqle){
			Toast.makeText(getApplicationContext(), sqle.toString(), Toast.LENGTH_SHORT).show();
		}
		lv.setAdapter(new HostsListAdapter(this, list, R.layout.item_host));
	}

	private void beginUpdate() {
		for (HostItem host : list) {
			// State 0 shows a gray lamp until that host's result arrives.
			host.state = 0;
		}
		lv.setAdapter(new HostsListAdapter(this, list, R.layout.item_host));
		pingState.setVisibility(View.VISIBLE);
		// The counter text is replaced by host titles as results come in through handler.
		pingState.setText("ping 1/" + list.size() + "...");
		new PingHosts(handler, list);
	}

	public static void updateWidgets(Context context, int wid) {
		Intent it = new Intent(context, MainProvider.class);
		it.setAction(MainProvider.ACTION_WIDGET_RECEIVER);
		// Only a positive wid is sent as the "wid" extra; 0 or less sends the broadcast without
		// it.
		if (wid > 0)
			it.putExtra("wid", wid);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, it, 0);
		try {
			pi.send();
		} catch (Exception e) {
			// A failed send is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Each of these helpers passes the host string as the "host" extra that the started activity
	 * reads.
	 */
	private void pingHost(String host) {
		Intent intent = new Intent(getApplicationContext(), PingActivity.class);
		intent.putExtra("host", host);
		startActivity(intent);
	}

	private void traceHost(String host) {
		Intent intent = new Intent(getApplicationContext(), TraceActivity.class);
		intent.putExtra("host", host);
		startActivity(intent);
	}

	private void lookupHost(String host) {
		Intent intent = new Intent(getApplicationContext(), LookupActivity.class);
		intent.putExtra("host", host);
		startActivity(intent);
	}
	
}
