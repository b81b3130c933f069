package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A CursorAdapter that supports binding data from a Cursor to an item layout in the ListView.
 */
public class AdapterExercises extends CursorAdapter {
    /** Our LayoutInflater, to generate the view for a row in our ListView */
    private LayoutInflater mLayoutInflater;

    private int dwidth;
    private int dheight;
    /**
     * rowHeight is the minimum row height in pixels, taken from the default display when the
     * adapter is built.
     */
    private int rowHeight;

	/*
     * Constructor just passes arguments up to our base class,
	 * but we also save a reference to our layout for later
	 */
    public AdapterExercises(Context context, Cursor c) {
        super(context, c);
        mLayoutInflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        dwidth = display.getWidth();
        dheight = display.getHeight();
        // minimum row height is a seventh of the screen height
        rowHeight = dheight / 7;
        Log.d("lslog", "row height is " + rowHeight);
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
		/*
		 * Inflate a new view and return it.
		 * Don't bind any data to it (bindView() handles that).
		 */
        return mLayoutInflater.inflate(R.layout.exercises_item4, parent, /* viewgroup parent */false /* attach to root, not here */);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
		/*
		 * Binds all of the field data from a single 
		 * entries in the SQLite database to the single row 
		 * defined by the view item_view.
		 */
        LinearLayout surround = ((LinearLayout) v.findViewById(R.id.llExercisesItem));
        if (surround != null) {
            ViewGroup.LayoutParams lp = surround.getLayoutParams();
            // A row only needs replacing params when its current height is below the minimum.
            if (lp.height < rowHeight) {
                lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
                surround.setLayoutParams(lp);
            }
        }


        String muscleGroupName = c.getString(c.getColumnIndexOrThrow("muscleGroupName"));
        final TextView txtMuscle = (TextView) v.findViewById(R.id.txtMuscle);
        if (txtMuscle != null) {
            // The group names are stored internally and shown differently: "All" is displayed as
            // "Whole Body", and "AllAll" is displayed as "All".
            if (muscleGroupName.equals("All")) {
                txtMuscle.setText("Whole Body");
            } else if (muscleGroupName.equals("AllAll")) {
                txtMuscle.setText("All");
            } else {
                txtMuscle.setText(muscleGroupName);
            }
        }

        String txtMuscles = c.getString(c.getColumnIndexOrThrow("txtMuscles"));
        final TextView txtDescription = (TextView) v.findViewById(R.id.txtMuscleDescription);
        if (txtDescription != null) {
            // A null or empty muscle list hides the description. The catch-all "AllAll" group
            // hides it as well.
            if (txtMuscles == null || txtMuscles.equals("")) {
                txtDescription.setVisibility(View.GONE);
            } else {
                // don't display muscles for all exercises
                if (muscleGroupName.equals("AllAll")) {
                    txtDescription.setVisibility(View.GONE);
                } else {
                    txtDescription.setVisibility(View.VISIBLE);
                    txtDescription.setText(txtMuscles.replace("%39%", "'"));
                }
            }
        }

        // now display the appropriate icon for the muscle group, or hide it for unknown groups
        int idMuscleGroup = c.getInt(c.getColumnIndexOrThrow("idMuscleGroup"));
        ((ImageView) v.findViewById(R.id.iconMuscle)).setVisibility(View.VISIBLE);
        // idMuscleGroup values 1–6 map to the push, pull, legs, core, full and all icons.
        switch (idMuscleGroup) {
            case 1:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setImageResource(R.drawable.icon_push);
                break;
            case 2:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setImageResource(R.drawable.icon_pull);
                break;
            case 3:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setImageResource(R.drawable.icon_legs);
                break;
            case 4:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setImageResource(R.drawable.icon_core);
                break;
            case 5:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setImageResource(R.drawable.icon_full);
                break;
            case 6:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setImageResource(R.drawable.icon_all);
                break;
            default:
                ((ImageView) v.findViewById(R.id.iconMuscle)).setVisibility(View.INVISIBLE);
                break;
        }
    }
}
