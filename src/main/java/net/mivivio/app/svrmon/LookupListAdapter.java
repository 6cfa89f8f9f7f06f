/*
 * Turns LookupItem objects into rows, putting the name in the lookupHost view and the IP in
 * lookupIP. A new row is inflated from the given layout on every call, ignoring the recycled view,
 * and drop-down rows are built the same way.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class LookupListAdapter extends ArrayAdapter<LookupItem> {

    private Activity context;
    private List<LookupItem> fields;
    private int resID = 0;

    public LookupListAdapter(Activity context, List<LookupItem> fields, int resID) {
        super(context, resID, fields);
        this.resID = resID;
        this.context = context;
        this.fields = fields;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	LayoutInflater inflater = context.getLayoutInflater();
		// attachToRoot is false so the list view, not the inflater, adds the row.
		View rowView = inflater.inflate(resID, parent, false);
		LookupItem lookupItem = fields.get(position);
        
		TextView lookupName = (TextView) rowView.findViewById(R.id.lookupHost);
		lookupName.setText(lookupItem.addr);
		
		TextView lookupIp = (TextView) rowView.findViewById(R.id.lookupIP);
		lookupIp.setText(lookupItem.ip);
        
        return rowView;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }

}
