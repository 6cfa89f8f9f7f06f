/*
 * Turns a list of HostItem objects into rows with title, address, a lamp for the check state and
 * an icon for the protocol. A new row is inflated on every call, ignoring the recycled view, and
 * drop-down rows are built the same way.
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

public final class HostsListAdapter extends ArrayAdapter<HostItem> {

    private Activity context;
    private List<HostItem> fields;
    private int resID = 0;

    public HostsListAdapter(Activity context, List<HostItem> fields, int resID) {
        super(context, resID, fields);
        this.resID = resID;
        this.context = context;
        this.fields = fields;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(resID, parent, false);
		HostItem hostItem = fields.get(position);
        
		TextView hostName = (TextView) rowView.findViewById(R.id.hostName);
		hostName.setText(hostItem.title);
		
		TextView hostAddr = (TextView) rowView.findViewById(R.id.hostAddr);
		hostAddr.setText(hostItem.addr);
		
		ImageView hostState = (ImageView) rowView.findViewById(R.id.hostState);
		// States 0, 1 and 2 map to gray, red and yellow lamps; any other state leaves the resource
		// at 0.
		int state = 0;
		switch (hostItem.state) {
		case 0: state = R.drawable.lamp_gray; break;
		case 1: state = R.drawable.lamp_red; break;
		case 2: state = R.drawable.lamp_yellow; break;
		}
		hostState.setImageResource(state);
		
		ImageView hostProto = (ImageView) rowView.findViewById(R.id.hostProto);
		// The same variable is reused: proto 0, 1, 2 (HTTP, TCP, ECHO) pick web, link and
		// terminal, and any other proto keeps the lamp resource chosen above.
		switch (hostItem.proto) {
		case 0: state = R.drawable.web; break;
		case 1: state = R.drawable.link; break;
		case 2: state = R.drawable.terminal; break;
		}
		hostProto.setImageResource(state);
        
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }

}
