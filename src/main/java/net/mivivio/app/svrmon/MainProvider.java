/*
 * Shows a home-screen widget that lists up to ten hosts stored in a database for each widget
 * instance, each with a lamp for whether it answered a check. onUpdate, and updateWidgets for
 * every widget in the widgets table, call runService with a widget id. runService loads that
 * widget's hosts, draws them at once, then starts PingHosts and draws again when the last host's
 * result arrives. A static thread started in onEnabled sleeps for the interval preference and then
 * posts to a handler that refreshes all widgets. A tap on the widget broadcasts
 * ACTION_WIDGET_RECEIVER back here for an immediate refresh.
 */
package net.mivivio.app.svrmon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MainProvider extends AppWidgetProvider {

	/**
	 * The click intent built in updateHost carries this action, and onReceive matches it to
	 * trigger a refresh of every widget.
	 */
	public static String ACTION_WIDGET_RECEIVER = "SvrmonUpdateWidgets";
	/**
	 * Static, so it outlives the separate provider calls; the loop keeps running only while this
	 * still refers to a live thread.
	 */
	private static Thread updateThread = null;
	/**
	 * Milliseconds, from the "updateInterval" preference, which is stored as a string of seconds;
	 * 0 or less ends the loop at its next check.
	 */
	private static int updateInterval;

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);

		if(updateThread == null) {
			// Example: a preference of "30" gives 30000 ms, and a missing preference falls back to
			// "0", so no thread starts; a non-numeric value throws NumberFormatException.
			updateInterval = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("updateInterval", "0")) * 1000 ;

			if(updateInterval > 0) {

				// Bound to the calling thread's looper, so updateWidgets runs there and not on the
				// sleeping thread.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						updateWidgets(context);
					}
				};

				updateThread = new Thread(new Runnable() {
					public void run() {
						// The loop ends once onDisabled or updateWidgets sets updateThread to
						// null, or once onReceive rereads an interval of 0.
						while(updateThread != null 
								&& updateThread.isAlive()
								&& updateInterval > 0) {
							try {
								// An interrupt wakes the sleep early; the message below is still
								// sent once before the condition is checked again.
								Thread.sleep(updateInterval);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(0);
						}
					}
				});

				updateThread.start();
			}
		}	
	}

	@Override
	public void onDisabled(Context context) {
		if(updateThread != null) {
			// Called after the last widget instance is removed, so the refresh loop has nothing
			// left to update.
			updateThread.interrupt();
			updateThread = null;
		}
		super.onDisabled(context);
	}



	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;

		for(int count=0; count<N; count++) {
			final int appWidgetId = appWidgetIds[count];
			runService(context,appWidgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		DataBaseHelper myDbHelper = DataBaseHelper.open(context);
		SQLiteDatabase db = myDbHelper.getWritableDatabase();
		
        final int N = appWidgetIds.length;

        for(int count=0; count<N; count++) {
            final int appWidgetId = appWidgetIds[count];
			// Drops every host link of the deleted widget, so updateWidgets no longer finds its
			// id.
			db.execSQL("DELETE FROM widgets WHERE widget = " + appWidgetId);
        }

		db.close();
		myDbHelper.close();
	}

	/**
	 * Returns the hosts joined to this widget through the widgets table, in query order. On any
	 * exception it shows a toast and returns what was read so far, possibly an empty list.
	 */
	private List<HostItem> getHostsList(Context context, int widgetID) {

		final List<HostItem> list = new ArrayList<HostItem>();
		DataBaseHelper myDbHelper = DataBaseHelper.open(context);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();

        try {
    		Cursor cr = db.rawQuery(
    				"SELECT h.title, h.host, h.timeout, h.port, h.proto " +
    				"FROM hosts h, widgets w " +
    				"WHERE w.host_id = h._id AND w.widget = " + widgetID, null);
    		
    		while(cr.moveToNext()) {
    			// Columns are read by position, so their order must match the SELECT list: title,
    			// host, timeout, port, proto.
    			list.add(new HostItem(
    					cr.getString(0),
    					cr.getString(1),
    					cr.getInt(2),
    					cr.getInt(3),
    					cr.getInt(4),
    					0));
    		}
    		cr.close();
    		db.close();
    		myDbHelper.close();
        } catch(Exception ex) {
        	Toast.makeText(context, "Error: " +ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

		return list;
	}

	private void runService(final Context context, final int widgetID) {
		// An empty list draws a widget with every row hidden, and PingHosts then sends no
		// messages, so that first draw stays.
		final List<HostItem> list = getHostsList(context, widgetID);

		updateHost(context, widgetID, list);

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 is the host's index in the list, arg2 is 2 if the host answered and 1 if it
				// did not.
				list.get(msg.arg1).state = msg.arg2;

				// PingHosts reports in list order, so the message for the last index comes last;
				// with three hosts the redraw happens at arg1 == 2.
				if(msg.arg1 == list.size()-1) {
					updateHost(context, widgetID, list);
				}
			}
		};

		new PingHosts(handler, list);
	}

	/**
	 * Fills rows in list order, hides unused rows and wires the tap action before pushing the
	 * views to the widget.
	 */
	private void updateHost(Context context, int widgetID, List<HostItem> list) {

		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.main);

		int c = 0;

		for(HostItem hi : list) {
			// The layout has ten rows, so hosts past the tenth are skipped.
			if(c < 10) {
				int titleID = 0;
				int imgID = 0;
				
				switch(c) {
				case 0:
					titleID = R.id.ping1;
					imgID = R.id.img1;
					break;
				case 1:
					titleID = R.id.ping2;
					imgID = R.id.img2;
					break;
				case 2:
					titleID = R.id.ping3;
					imgID = R.id.img3;
					break;
				case 3:
					titleID = R.id.ping4;
					imgID = R.id.img4;
					break;
				case 4:
					titleID = R.id.ping5;
					imgID = R.id.img5;
					break;
				case 5:
					titleID = R.id.ping6;
					imgID = R.id.img6;
					break;
				case 6:
					titleID = R.id.ping7;
					imgID = R.id.img7;
					break;
				case 7:
					titleID = R.id.ping8;
					imgID = R.id.img8;
					break;
				case 8:
					titleID = R.id.ping9;
					imgID = R.id.img9;
					break;
				case 9:
					titleID = R.id.ping10;
					imgID = R.id.img10;
					break;
				default:
				}
	
				try {
					updateViews.setTextColor(titleID, 0xffffffff);
					updateViews.setTextViewText(titleID, hi.title);
					// Only state 2 shows the yellow lamp; state 0 and state 1 (no answer) both
					// show red.
					updateViews.setImageViewResource(imgID, hi.state == 2 ? R.drawable.lamp_yellow : R.drawable.lamp_red);
				} catch(Exception ex) {
					Toast.makeText(context, "Error: " +ex.getMessage(), Toast.LENGTH_LONG).show();
				}
	
				c++;
			}
		}

		final int[] hostsID = {
				R.id.host1,
				R.id.host2,
				R.id.host3,
				R.id.host4,
				R.id.host5,
				R.id.host6,
				R.id.host7,
				R.id.host8,
				R.id.host9,
				R.id.host10
		};

		for(int i=0; i<hostsID.length; i++) {
			// Example: three hosts leave c at 3, so host1 to host3 are visible and host4 to host10
			// are GONE; an empty list hides all ten.
			updateViews.setViewVisibility(hostsID[i], i<c ? View.VISIBLE : View.GONE);
		}

		Intent intent = new Intent(context, MainProvider.class);
		intent.setAction(ACTION_WIDGET_RECEIVER);
		intent.putExtra("wid", widgetID);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent, 0);   
		// A tap anywhere on the layout root sends the broadcast that onReceive turns into a
		// refresh of all widgets.
		updateViews.setOnClickPendingIntent(R.id.lt, pendingIntent);
		

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(widgetID, updateViews);
	}

	private void updateWidgets(Context context) {
		DataBaseHelper myDbHelper = DataBaseHelper.open(context);
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		
		// GROUP BY yields each widget id once, even when it has many host rows.
		Cursor cr = db.rawQuery("SELECT widget FROM widgets GROUP BY widget", null);

		boolean update = false;
		while(cr.moveToNext()) {
			runService(context, cr.getInt(0));
			update = true;
		}

		cr.close();
		db.close();
		myDbHelper.close();

		// No widgets are left to refresh, so the loop is told to stop.
		if(!update && updateThread != null) {
			updateThread.interrupt();
			updateThread = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		final String action = intent.getAction();

		if (ACTION_WIDGET_RECEIVER.equals(action)) {
			// The interval is reread, so a new value of 0 stops the loop after its current sleep.
			updateInterval = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("updateInterval", "0")) * 1000 ;
			updateWidgets(context);
		}


		// Passes the standard widget broadcasts on, which calls onUpdate, onDeleted, onEnabled and
		// onDisabled.
		super.onReceive(context, intent);
	}
}
