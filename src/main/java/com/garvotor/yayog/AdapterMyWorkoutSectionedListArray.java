package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

/*
 * Wraps an ArrayAdapter of workouts and inserts week header rows before the given data positions.
 */
public class AdapterMyWorkoutSectionedListArray extends BaseAdapter {
    /** Context of our application */
    private Context mContext;
    /** Our LayoutInflater, to generate the view for a row in our ListView */
    private LayoutInflater mLayoutInflater;
    private ArrayAdapter<ObjWorkout> mAdapter;
    private Cursor mCursor;
    private String mStatus;

    private String[] mHeaders;
    private int[] mHeaderPositions;

    private int numTotalItems;

    // keep track of whether the view is a data view or a header (week) view
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_MAX_COUNT = TYPE_ROW + 1;
    public int mViewType[];
    // the item number in the original data set, or the header number for headers
    public int mViewIndex[];

    /**
     * headerPositions must be in ascending order, because each item is compared only with the next
     * unused header. headerArray needs one description for every header.
     */
    public AdapterMyWorkoutSectionedListArray(Context context, ArrayAdapter<ObjWorkout> customAdapter, String[] headerArray, int[] headerPositions) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAdapter = customAdapter;
        mStatus = null;
        mHeaders = headerArray;
        mHeaderPositions = headerPositions;

        // we know how many items there are in the data set, so initialize arrays here
        numTotalItems = mHeaders.length + mAdapter.getCount();
        mViewType = new int[numTotalItems];
        mViewIndex = new int[numTotalItems];
        // write variables
        int viewNr = 0;
        int headerCount = 0;

        /*
         *  loop over data set
         *  check if we have to insert a header
         *  then insert the regular item
         */
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // At most one header is inserted before each workout, so a repeated position produces
            // a single header.
            if (headerCount < mHeaderPositions.length) {
                if ((i == mHeaderPositions[headerCount])) {
                    // insert header
                    mViewType[viewNr] = TYPE_HEADER;
                    mViewIndex[viewNr] = headerCount;
                    viewNr++;
                    headerCount++;
                }
            }
            // insert regular item
            mViewType[viewNr] = TYPE_ROW;
            mViewIndex[viewNr] = i;
            viewNr++;
        }
        numTotalItems = viewNr;
    }

    public int getDataPositionFromListPosition(int pos) {
        return this.mViewIndex[pos];
    }

    public int getListPositionFromDataPosition(int pos) {
        for (int i = 0; i < mViewIndex.length; i++) {
            if (mViewType[i] == TYPE_ROW && mViewIndex[i] == pos) {
                return i;
            }
        }
        // 0 is returned when pos is not found.
        return 0;
    }

    @Override
    public int getCount() {
        return numTotalItems;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, which includes the header rows.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which is how header
        // rows become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return false;
        }
        // otherwise get back to the parent adapter
        return mAdapter.isEnabled(mViewIndex[position]);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled header views apart from workout row views.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.my_workout_header, null);
                convertView.setClickable(false);
                convertView.setEnabled(false);
            }

            final TextView txtWeek = (TextView) convertView.findViewById(R.id.txtWeek);
            if (txtWeek != null) {
                // Header numbers start at 0, so header 0 is labelled with the week string followed
                // by " 1".
                txtWeek.setText(mContext.getResources().getString(R.string.week) + " " + (mViewIndex[position] + 1));
            }
            final TextView txtWeekDescription = (TextView) convertView.findViewById(R.id.txtWeekDescription);
            if (txtWeekDescription != null) {
                txtWeekDescription.setText(mHeaders[mViewIndex[position]]);
            }

            return convertView;
        } else {
            // Workout rows are built entirely by the wrapped ArrayAdapter, using the original
            // array position.
            return mAdapter.getView(mViewIndex[position], convertView, parent);
        }
    }

    public void bindView(View v, Context context, Cursor c) {
        Log.d("lslog", "Not sure we need this anymore do we?");
    }

    private String getMMSS(int secsInput) {
        int mins = secsInput / 60;
        int secs = secsInput - (60 * mins);

        DecimalFormat myFormat = new DecimalFormat("00");

        String mins2 = myFormat.format(mins);
        String secs2 = myFormat.format(secs);

        return (mins2 + ":" + secs2);
    }
}
