/*
 * Wraps a workout-definition adapter and splices header rows into its list, one before each data
 * position named in the header-position array. The constructor fills two parallel arrays indexed
 * by list position. mViewType holds either the wrapped adapter's view type or headerType.
 * mViewIndex holds either a header index or a wrapped data index. The other methods read these
 * arrays to send each list position to header rendering or to the wrapped adapter.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

public class AdapterProgramDayDetailsSectionedList extends BaseAdapter{

    private AdapterWorkoutDefList mAdapter;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mHeaders[];
    /**
     * Entries must be ascending data positions below the wrapped count, because a position that is
     * skipped past or out of range blocks every later header from being placed.
     */
    private int mHeaderPositions[];
    public int[] mViewType;
    public int[] mViewIndex;
    private int numTotalItems;
    /**
     * One past the wrapped adapter's highest view type, so header rows get a type id that cannot
     * collide with data rows.
     */
    private int headerType;
    private String mStatus;
    private Cursor mCursor;

    public AdapterProgramDayDetailsSectionedList(Context context, AdapterWorkoutDefList adapter,
    		String[] headers, int[] headerPositions) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAdapter = adapter;
        mStatus = null;
        mHeaders = headers;
        mHeaderPositions = headerPositions;
        numTotalItems = mHeaders.length + mAdapter.getCount();
        // Sized for every header even if some are never placed; numTotalItems is reset after the
        // loop, so unused tail slots are not reachable through getCount.
        mViewType = new int[numTotalItems];
        mViewIndex = new int[numTotalItems];
        this.headerType = mAdapter.getViewTypeCount();
        int headerIndex = 0;
        int curViewIndex = 0;
        // interleave header rows with the wrapped adapter's rows
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Example: two headers at positions {0, 2} with 3 data rows give the list H0, D0, D1,
            // H1, D2, so mViewIndex is {0, 0, 1, 1, 2} and the headers sit at list positions 0 and
            // 3.
            if (headerIndex < mHeaderPositions.length &&
                    i == mHeaderPositions[headerIndex]) {
                mViewType[curViewIndex] = headerType;
                mViewIndex[curViewIndex] = headerIndex;
                curViewIndex++;
                headerIndex++;
            }
            mViewType[curViewIndex] = mAdapter.getItemViewType(i);
            mViewIndex[curViewIndex] = i;
            curViewIndex++;
        }
        numTotalItems = curViewIndex;
    }

    public int getDataPositionFromListPosition(int position){
    	// For a header row this yields the header index rather than a data position.
    	return mViewIndex[position];
    }
    
    /**
     * Returns the first data row whose stored index matches, or 0 when none does.
     */
    public int getListPositionFromDataPosition(int dataPosition){
        for (int i = 0; i < mViewIndex.length; i++) {
            // Header rows are skipped because their mViewIndex holds header indexes, which could
            // equal dataPosition.
            if (mViewType[i] != headerType && mViewIndex[i] == dataPosition){
            	return i;
            }
        }
    	return 0;
    }
    
    public int getCount() {
        return numTotalItems;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return mViewType[position];
    }

    public int getViewTypeCount() {
        // The extra type is headerType, so the ListView recycles header views apart from data
        // views.
        return mAdapter.getViewTypeCount() + 1;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        if (mViewType[position] == headerType) {
            return false;
        }
        return mAdapter.isEnabled(mViewIndex[position]);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        
        int viewType = getItemViewType(position);
        if (viewType == headerType) {
            // Recycling is per view type, so any convertView here came from a header slot and can
            // be reused.
            if (convertView == null) {
            	//inflate the header layout
                view = mLayoutInflater.inflate(R.layout.my_workout_header, null);
                view.setClickable(false);
                view.setEnabled(false);
            } else {
                view = convertView;
            }
            
            //update the block number in the header
            TextView txtWeek = (TextView)view.findViewById(R.id.txtWeek);
            if (txtWeek != null) {
            	String strProgramDay ="";
            	// The label is the block string plus the header index counted from one, so the
            	// second header shows block 2.
            	strProgramDay = mContext.getResources().getString(R.string.block)+" "+(mViewIndex[position]+1);
            	txtWeek.setText(strProgramDay);
            }
            
            //update the block description in the header
            TextView txtWeekDescription = (TextView)view.findViewById(R.id.txtWeekDescription);
            if (txtWeekDescription != null) {
            	txtWeekDescription.setText(mHeaders[mViewIndex[position]]);
            }

            view.invalidate();

        } else {
            view = mAdapter.getView(mViewIndex[position], convertView, parent);
        }
        return view;

    }
    
    public void bindView(View v, Context context, ObjExercise exercise) {
    	mAdapter.bindView(v, context, exercise);
    }

    /**
     * Splits a count of seconds into whole minutes and leftover seconds, each padded to two
     * digits. For example, 125 gives 02:05 and 3725 gives 62:05, because minutes are not carried
     * into hours.
     */
    private String getMMSS(int duration){
    	int vm;
    	int vs;
    	String strM;
    	String strS;
    	
    	vm = duration / 60;
    	DecimalFormat MMformatter = new DecimalFormat("00");
    	strM = MMformatter.format(vm);
    	vs = duration-(vm*60);
    	DecimalFormat SSformatter = new DecimalFormat("00");
    	strS = SSformatter.format(vs);
    	
    	return strM+":"+strS;
    }
}
