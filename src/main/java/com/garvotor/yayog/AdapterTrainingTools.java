/*
 * Renders each training-tool cursor row with a title and description looked up from string
 * resources by the row's timer code, plus an info button tagged with that code. Only the
 * txtTimerCode column decides the text shown. getTitle and getDescription map the same fixed set
 * of codes, and any code outside that set yields empty text. The GENERIC code also hides the info
 * button.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * {@link CursorAdapter} that renders training tools.
 */
public final class AdapterTrainingTools extends CursorAdapter {
	private LayoutInflater mLayoutInflater;

	public AdapterTrainingTools(Context context, Cursor cursor) {
		super(context, cursor);
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns a new list item view to display different members of
	 * {@link AdapterTrainingTools}.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated against the parent without attaching it, so the parent's layout params apply
		// while the list itself adds the view.
		return mLayoutInflater.inflate(R.layout.training_tools_list_item2, parent, false);
	}
	
	/**
	 * Binds an existing training tool view to the current cursor row.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String strTitle = cursor.getString(cursor.getColumnIndexOrThrow("txtTitle"));
		// A null code would throw a NullPointerException in the equals calls below, so this column
		// must be non-null.
		String strCode = cursor.getString(cursor.getColumnIndexOrThrow("txtTimerCode"));
		
		TextView txtTitle = (TextView)view.findViewById(R.id.txtToolName);
		if (txtTitle != null) {
			txtTitle.setText(this.getTitle(context, strCode));
		}		
		
		String strDescription = cursor.getString(cursor.getColumnIndexOrThrow("txtDescription"));
		
		TextView txtDescription = (TextView)view.findViewById(R.id.txtToolDescription);
		if (txtDescription != null) {
			txtDescription.setText(this.getDescription(context, strCode));
		}
		
		Button btnInfo = (Button)view.findViewById(R.id.button_info);
		if (btnInfo != null) {
			// Visibility is set in both branches because a recycled view keeps the previous row's
			// state; INVISIBLE, unlike GONE, keeps the button's layout space.
			btnInfo.setTag(strCode);
			if (strCode.equals("GENERIC")){				
				btnInfo.setVisibility(View.INVISIBLE);
			}else{
				btnInfo.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Matches are exact and case-sensitive; an unmatched code falls through to the empty string
	 * instead of throwing.
	 */
	private String getTitle(Context context, String strCode) {
		String retVal = "";
		if (strCode.equals("LADDERS")){
			retVal = context.getResources().getString(R.string.ladders);
		}else if (strCode.equals("INTERVALS")){
			retVal = context.getResources().getString(R.string.interval_sets_title);
		}else if (strCode.equals("SUPERSETS")){
			retVal = context.getResources().getString(R.string.super_sets);
		}else if (strCode.equals("STAPPERS")){
			retVal = context.getResources().getString(R.string.stappers);
		}else if (strCode.equals("TABATAS")){
			retVal = context.getResources().getString(R.string.tabatas);
		}else if (strCode.equals("TIMEDSETS")){
			retVal = context.getResources().getString(R.string.timed_sets);
		}else if (strCode.equals("GENERIC")){
			retVal = context.getResources().getString(R.string.empty);
		}
		return retVal;
	}

	/**
	 * LADDERS and TIMEDSETS map to the same description resource, and unmatched codes return an
	 * empty string.
	 */
	private String getDescription(Context context, String strCode) {
		String retVal = "";
		if (strCode.equals("LADDERS")){
			retVal = context.getResources().getString(R.string.endurance_high_vol);
		}else if (strCode.equals("INTERVALS")){
			retVal = context.getResources().getString(R.string.strength_traditional_resistance_training);
		}else if (strCode.equals("SUPERSETS")){
			retVal = context.getResources().getString(R.string.power_low_volume_high_intensity);
		}else if (strCode.equals("STAPPERS")){
			retVal = context.getResources().getString(R.string.time_circuit_training);
		}else if (strCode.equals("TABATAS")){
			retVal = context.getResources().getString(R.string.high_intensity_interval_training);
		}else if (strCode.equals("TIMEDSETS")){
			retVal = context.getResources().getString(R.string.endurance_high_vol);
		}else if (strCode.equals("GENERIC")){
			retVal = context.getResources().getString(R.string.empty_description);
		}
		return retVal;
	}
}
