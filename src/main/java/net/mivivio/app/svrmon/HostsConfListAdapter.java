/*
 * Turns a list of HostItem objects into rows showing the title, the address and a check icon. Each
 * call inflates a new row from the given layout instead of reusing the view passed in, and
 * drop-down rows use the same layout.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class HostsConfListAdapter extends ArrayAdapter<HostItem> {

    private Activity context;
    private List<HostItem> fields;
    private int resID = 0;

    public HostsConfListAdapter(Activity context, List<HostItem> fields, int resID) {
        super(context, resID, fields);
        this.resID = resID;
        this.context = context;
        this.fields = fields;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	LayoutInflater inflater = context.getLayoutInflater();
		// Passing the parent with attachToRoot false lets the layout take the list's row
		// parameters while the list itself attaches the row.
		View rowView = inflater.inflate(resID, parent, false);
		HostItem hostItem = fields.get(position);
        
		TextView hostName = (TextView) rowView.findViewById(R.id.hostName);
		hostName.setText(hostItem.title);
		
		TextView hostAddr = (TextView) rowView.findViewById(R.id.hostAddr);
		hostAddr.setText(hostItem.addr);
		
		ImageView hostState = (ImageView) rowView.findViewById(R.id.hostState);
		// Any nonzero state shows check_on; only 0 shows check_off.
		hostState.setImageResource(hostItem.state == 0 ? R.drawable.check_off : R.drawable.check_on);
        
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }

}
