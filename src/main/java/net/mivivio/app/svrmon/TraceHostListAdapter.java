/*
 * Fills one row per TraceHostItem from the layout passed at construction, copying the item's num,
 * addr, ip and time into four TextViews; drop-down rows are drawn the same way.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows trace rows; the layout given as resID must contain traceItemNum, traceItemHost,
 * traceItemIP and traceItemTime TextViews.
 */
public final class TraceHostListAdapter extends ArrayAdapter<TraceHostItem> {
	private Activity context;
	private List<TraceHostItem> fields;
	private int resID = 0;
	
	public TraceHostListAdapter(Activity context, List<TraceHostItem> fields, int resID) {
		            
		// The superclass gets the same list and layout, so the row count follows the list given
		// here.
		super(context, resID, fields); 
		
		this.resID=resID;
		this.context = context;
		this.fields = fields;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call and convertView is never reused; a missing TextView
		// id in the layout makes setText throw.
		View v = inflater.inflate(resID, parent, false);
		TextView tx1;
		TraceHostItem d = fields.get(position);
		            
		tx1 = (TextView) v.findViewById(R.id.traceItemNum);
		tx1.setText(d.num);
		tx1 = (TextView) v.findViewById(R.id.traceItemHost);
		tx1.setText(d.addr);
		tx1 = (TextView) v.findViewById(R.id.traceItemIP);
		tx1.setText(d.ip);
		tx1 = (TextView) v.findViewById(R.id.traceItemTime);
		tx1.setText(d.time);
		return v;
	}
	       
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}    
}
