/*
 * Resolves the name in the text field to every address it has and lists each as a name and IP
 * pair. The field is prefilled from the "host" extra, which is empty when opened from the main
 * options menu, and the lookup runs synchronously inside onClick each time it fires.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class LookupActivity extends Activity implements View.OnClickListener {

	private ListView lookupResult;
	private EditText lookupHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nslookup);
		String host = getIntent().getExtras().getString("host");
		UI.setActionBar(this, R.drawable.ic_menu_refresh, getString(R.string.lookup));
		
		lookupResult = (ListView) findViewById(R.id.lookupResult);
		lookupHost = (EditText) findViewById(R.id.lookupHost);
		lookupHost.setText(host);
	}

	@Override
	public void onClick(View view) {
		try {
			InetAddress remote[] = InetAddress.getAllByName(lookupHost.getText().toString());
			List<LookupItem> list = new ArrayList<LookupItem>();
			for (InetAddress addr : remote) {
				// getHostName may do a reverse lookup and falls back to the text form of the
				// address when none is found.
				list.add(new LookupItem(addr.getHostName(), addr.getHostAddress()));
			}
			lookupResult.setAdapter(new LookupListAdapter(this, list, R.layout.item_lookup));
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Results of an earlier name are not left on show.
			lookupResult.setAdapter(null);
		}
	}

}
