/*
 * Shared screen helpers: setActionBar fills a custom action bar's title and one or two image
 * buttons, and prepareList/prepareListLine give a ListView text filtering, a one-pixel divider and
 * a transparent cache hint.
 */
package net.mivivio.app.svrmon;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class UI {

	/**
	 * The activity must implement View.OnClickListener, or the cast throws ClassCastException; it
	 * then tells buttons apart by view id.
	 */
	public static void setActionBar(Activity activity, int btn1res, String title) {
		TextView barTitle = (TextView) activity.findViewById(R.id.lbl_ab_title);
		barTitle.setText(title);
		View btn = activity.findViewById(R.id.btn_ab_1);
		((ImageButton)btn).setImageResource(btn1res);
		((ImageButton)btn).setOnClickListener((View.OnClickListener) activity);
	}

	public static void setActionBar(Activity activity, int btn1res, int btn2res, String title) {
		// Reuses the one-button setup, then wires btn_ab_2 to the same listener.
		setActionBar(activity, btn1res, title);

		View btn = activity.findViewById(R.id.btn_ab_2);
		((ImageButton)btn).setImageResource(btn2res);
		((ImageButton)btn).setOnClickListener((View.OnClickListener) activity);
	}

	public static void prepareList(ListView lv) {
		lv.setTextFilterEnabled(true);
		// Opaque grey twice, then transparent, drawn left to right: the divider stays grey for
		// about half the width and then fades out.
		int[] colors = {0xFFCCCCCC, 0xFFCCCCCC, 0};
		GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		lv.setDivider(grad);
		lv.setDividerHeight(1);
		lv.setCacheColorHint(0);
	}

	public static void prepareListLine(ListView lv) {
		lv.setTextFilterEnabled(true);
		ColorDrawable divider = new ColorDrawable(0xFFCCCCCC);
		lv.setDivider(divider);
		lv.setDividerHeight(1);
		lv.setCacheColorHint(0);
	}
}
