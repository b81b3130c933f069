package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * A CursorAdapter that supports binding data from a Cursor to an item layout in the ListView.
 */
public final class AdapterMuscles extends CursorAdapter {
    /** Our LayoutInflater, to generate the view for a row in our ListView */
    private LayoutInflater mLayoutInflater;

    /*
     * Constructor just passes arguments up to our base class, 
     * but we also save a reference to our layout for later
     */
    public AdapterMuscles(Context context, Cursor c) {
        super(context, c);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
		/*
		 * Inflate a new view and return it.
		 * Don't bind any data to it (bindView() handles that).
		 */
        return mLayoutInflater.inflate(R.layout.muscle_item, parent /* viewgroup parent */, false /* attach to root, not here */);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
		/*
		 * Binds all of the field data from a single "row" in the cursor
		 * to the muscle row view
		 */

        String muscle = c.getString(c.getColumnIndexOrThrow("programName"));

        // now populate the fields
        final TextView txtProgramName = (TextView) v.findViewById(R.id.txtProgramName);
        if (txtProgramName != null) {
            txtProgramName.setText(muscle);
        }

        String txtProgramDescription = c.getString(c.getColumnIndexOrThrow("txtProgramDescription"));
        final TextView txtProgramDescriptionField = (TextView) v.findViewById(R.id.txtProgramDescription);
        if (txtProgramDescriptionField != null) {
            txtProgramDescriptionField.setText(txtProgramDescription);
        }
    }
}
