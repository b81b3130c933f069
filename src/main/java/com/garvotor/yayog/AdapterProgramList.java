package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * {@link CursorAdapter} that renders programs.
 */
public final class AdapterProgramList extends CursorAdapter {
	private LayoutInflater mLayoutInflater;

	public AdapterProgramList(Context context, Cursor cursor) {
		super(context, cursor);
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns a new list item view to display different members of
	 * {@link AdapterProgramList}.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mLayoutInflater.inflate(R.layout.program_list_item3, parent, false);
	}

	/**
	 * Binds an existing program view to the current cursor row.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// extract the name info
		//get the value of the column for this row. 
		String strProgramName = cursor.getString(cursor.getColumnIndexOrThrow("programName"));
		TextView txtProgramName = (TextView)view.findViewById(R.id.txtProgramName);
		if (txtProgramName != null) {
			txtProgramName.setText(strProgramName);
		}
		
		// extract the description info
		String strDescription = cursor.getString(cursor.getColumnIndexOrThrow("txtProgramDescription"));
		// Each view is looked up and filled only if the layout contains it.
		TextView txtProgramDescription = (TextView)view.findViewById(R.id.txtProgramDescription);
		if (txtProgramDescription != null) {
			txtProgramDescription.setText(strDescription);
		}
		
		//get reference to the ImageButton_info
		int listposition = cursor.getPosition(); 
		// The info button sits inside the row and is told apart from the row click by its tag.
		ImageButton ib = (ImageButton)view.findViewById(R.id.button_program_info);
		//keep the list row itself clickable
		ib.setFocusable(false);
		if (ib != null) {
			// The tag holds the cursor row, so the button's handler knows which program was
			// chosen.
			ib.setTag(Integer.valueOf(listposition));
		}
	}
}
