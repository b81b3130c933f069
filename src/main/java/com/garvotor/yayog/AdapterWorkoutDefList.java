/*
 * Supplies list rows for an in-memory list of ObjExercise entries, with a separate layout for rest
 * items, primary and secondary superset items and plain exercises. getView picks the layout
 * through getItemViewType, inflates it or reuses the recycled row, then hands the row to bindView.
 * bindView fills the text fields from the exercise and loads its thumbnail from the app assets.
 * Durations are held in seconds and shown through getDecimalMinutes as minutes with one decimal
 * digit. Rest rows are reported as disabled, so the list treats them as non-selectable separators.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterWorkoutDefList extends BaseAdapter {


    /**
     * View type codes 0 to 3; the list keeps a separate recycle pool for each code, so a row is
     * only reused for an item of the same type.
     */
    private static final int TYPE_EXERCISE = 0;
    private static final int TYPE_SS_PRI = 1;
    private static final int TYPE_SS_SEC = 2;
    private static final int TYPE_REST = 3;
    /**
     * One past the highest type code, so that getViewTypeCount covers every value getItemViewType
     * can return.
     */
    private static final int TYPE_MAX_COUNT = TYPE_REST + 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference, so its size and contents are read afresh on every
     * getCount, getItem and getView call.
     */
    private ArrayList<ObjExercise> myExercises;
    /**
     * Language code passed to getExerciseDisplay and getVariationDisplay when building the display
     * names.
     */
    private String txtLang;

    public AdapterWorkoutDefList(Context context, ArrayList<ObjExercise> theExercises, String aLang) {
        mContext 		= context;
        mLayoutInflater = LayoutInflater.from(context);
        myExercises 	= theExercises;
        txtLang         = aLang;
    }

    @Override
    public int getCount() {
        return myExercises.size();
    }

    @Override
    public Object getItem(int i) {
        return myExercises.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item ID, so IDs follow position and shift when the list
        // is reordered.
        return i;
    }

    /**
     * Ignores the cursor and always inflates the plain exercise layout; attachToRoot is false, so
     * the parent only supplies layout params and is not changed.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.program_day_details_list_item, parent, false);
    };


    @Override
    public int getItemViewType(int pos) {
        // The rest flag is tested first, so a rest item is a rest row whatever its workoutStyle
        // says; a style containing both markers counts as SS_PRI.
        ObjExercise anExercise = myExercises.get(pos);
        if (anExercise.bIsRest) return TYPE_REST;
        else if (anExercise.workoutStyle.contains("SS_PRI")) return TYPE_SS_PRI;
        else if (anExercise.workoutStyle.contains("SS_SEC")) return TYPE_SS_SEC;
        else return TYPE_EXERCISE;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least one more than the largest type code, or the list view's recycler would
        // index past its pools.
        return TYPE_MAX_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of assuming every row
        // is clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int pos) {
        // Rest rows cannot be clicked or selected; every other row can.
        if (myExercises.get(pos).bIsRest ) return false;
        else return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // The row's type decides which of the four layouts is inflated; a recycled view arrives
        // already built for the same type.
        if (convertView == null) {
            // no view to reuse, so inflate one matching the item type
            switch (type)
            {
                case TYPE_EXERCISE:
                    convertView = mLayoutInflater.inflate(R.layout.program_day_details_list_item, null);
                    break;
                case TYPE_SS_PRI:
                    convertView = mLayoutInflater.inflate(R.layout.program_day_details_list_item_ss_pri, null);
                    break;
                case TYPE_SS_SEC:
                    convertView = mLayoutInflater.inflate(R.layout.program_day_details_list_item_ss_sec, null);
                    break;
                case TYPE_REST:
                    convertView = mLayoutInflater.inflate(R.layout.program_day_details_rest_item, null);
                    // Rest rows are the only ones disabled at creation, and the check below relies
                    // on that to spot a rest layout.
                    convertView.setClickable(false);
                    convertView.setEnabled(false);
                    break;
                // getItemViewType returns only the four codes above, so this fallback is only a
                // guard.
                default:
                    Log.d("lslog", "COULDN@T GET TYPE");
                    convertView = mLayoutInflater.inflate(R.layout.program_day_details_list_item, null);
                    break;
            }
        }
        else
        {
            // A disabled recycled view at a plain exercise position is taken to be a rest layout.
            // Inflating with a non-null root adds the standard row's children into that view and
            // returns the same view.
            if (type == TYPE_EXERCISE && !convertView.isEnabled()) {
                Log.d("lslog", "This is a problem as we have the wrong view type");
                convertView = mLayoutInflater.inflate(R.layout.program_day_details_list_item, (ViewGroup) convertView);
            }

        }

        // extract details on current item
        ObjExercise anExercise = myExercises.get(position);
        // Binding runs for new and recycled rows alike, so each field that bindView sets
        // overwrites whatever the previous item left in it.
        bindView(convertView, mContext, anExercise);

        // return view
        return convertView;
    }


    protected String getLocalString(String aName)
    {
        String workoutStyleName = aName;
        // getIdentifier returns 0 when no string resource has this name; the lookup happens on
        // every call.
        int id = mContext.getResources().getIdentifier(workoutStyleName, "string", mContext.getPackageName() );
        if (id != 0)
        {
            workoutStyleName = mContext.getResources().getString(id);
        }
        // With a string resource named after the style, its localized text is returned; otherwise
        // the raw name comes back unchanged.
        return workoutStyleName;
    }

    public void bindView(View view, Context context, ObjExercise anExercise)
    {
        // extract details
        int setNumber 				 = anExercise.idExerciseSet;
        // The style is resolved to display text before the tests below, so those tests match on
        // the resource text, or on the raw style when no resource exists.
        String workoutStyleName  = getLocalString(anExercise.workoutStyle);
        String exerciseNameSuper = anExercise.getExerciseDisplay(mContext, txtLang);
        String exerciseNameSubHeading = anExercise.getVariationDisplay(mContext, txtLang);
        String thumbnailFileName = anExercise.thumbnailFileName;
        String dayDescription    = anExercise.txtShortDesc;
        int    exNum             = anExercise.pause;
        int    contractionDuracy = anExercise.contractionDuration;
        int    timeStartSecondsFromStartOfSuperSet  = anExercise.timeStart;
        int    timeDurationMinutes = anExercise.timeDuration;
        String notes             = anExercise.txtCustom;
        String longerDesc        = anExercise.workoutStyleDesc;
        // Keeps at most the first 50 characters; workoutStyleDesc must be non-null because
        // length() is called on it.
        if (longerDesc.length() > 50) longerDesc = longerDesc.substring(0,50);

        // rest items only show the rest time
        if (anExercise.bIsRest) {
            TextView restView = (TextView) view.findViewById(R.id.txtRestTime);
            if (null != restView) {
                // The rest label is followed by the duration, e.g. timeDuration 90 gives ": 1.5
                // minutes".
                restView.setText(mContext.getResources().getString(R.string.rest) + ": " + getDecimalMinutes(anExercise.timeDuration) + " minutes");
            }
        }
        else
        {
            TextView txtViewExName = (TextView) view.findViewById(R.id.txtSupersetTitle);
            if (null != txtViewExName) {
                // Title is the set number, the supersets label and the duration in minutes, e.g.
                // set 2 with 300 seconds gives "2.  " + label + " - 5 " + minutes label.
                txtViewExName.setText(setNumber + ".  " + mContext.getResources().getString(R.string.supersets) + " - " + getDecimalMinutes(anExercise.timeDuration) + " " + mContext.getResources().getString(R.string.minutes));
            }

            TextView txtViewSetID = (TextView) view.findViewById(R.id.txtSetID);
            if (null != txtViewSetID) {
                // The set label is filled in but the view is then removed from the layout with
                // GONE.
                txtViewSetID.setText(mContext.getResources().getString(R.string.set) + " " + setNumber);
                txtViewSetID.setVisibility(View.GONE);
            }

            TextView txtViewExerciseName = (TextView) view.findViewById(R.id.txtDayRootExerciseName);
            if (null != txtViewExerciseName)
            {
                // STAP rows and superset rows show the bare exercise name; only the remaining rows
                // get the set number in front.
                if (workoutStyleName.contains("STAP"))
                {
                    txtViewExerciseName.setText(exerciseNameSuper);
                }
                else if (anExercise.txtWorkoutCode.contains("SS_PRI"))
                {
                    txtViewExerciseName.setText(exerciseNameSuper);
                }
                else if (anExercise.txtWorkoutCode.contains("SS_SEC"))
                {
                    txtViewExerciseName.setText(exerciseNameSuper);
                }
                else {
                    // For example, set 3 gives "3. " followed by the exercise name.
                    txtViewExerciseName.setText(setNumber + ". " + exerciseNameSuper);
                }
            }
            TextView txtViewVariationName = (TextView) view.findViewById(R.id.txtDayVariationName);
            if (null != txtViewVariationName) {
                txtViewVariationName.setText(exerciseNameSubHeading);
            }

            TextView txtViewSetDesc = (TextView) view.findViewById(R.id.txtSetDesc);
            if (null != txtViewSetDesc) {
                txtViewSetDesc.setText(longerDesc);
                txtViewSetDesc.setVisibility(View.GONE);
            }
            TextView txtViewSetType = (TextView) view.findViewById(R.id.txtSetWorkoutType);
            if (null != txtViewSetType) {

                // Three cases, matched on the resolved text: "Stappers" shows the name alone;
                // "Super Set" shows the primary or secondary label with the target reps; anything
                // else shows the name with the duration in minutes.
                if (workoutStyleName.contains("Stappers")) txtViewSetType.setText(workoutStyleName);
                else if (workoutStyleName.contains("Super Set"))
                {
                    if (workoutStyleName.contains("Primary")) txtViewSetType.setText(mContext.getResources().getString(R.string.primary) + " : " + anExercise.numTargetReps + " reps");
                    else txtViewSetType.setText(mContext.getResources().getString(R.string.secondary) + " : " + anExercise.numTargetReps + " reps");
                }
                else txtViewSetType.setText(workoutStyleName + " : " + getDecimalMinutes(anExercise.timeDuration) + " " + mContext.getResources().getString(R.string.minutes));
            }
            TextView txtViewSetTimeRange = (TextView) view.findViewById(R.id.txtSetTime);
            if (null != txtViewSetTimeRange) {
                // A duration of -1 marks a variable-length set. Otherwise start and end come from
                // getDecimalMinutes, e.g. timeStart 60 and timeDuration 90 give "1-2.5".
                if (anExercise.timeDuration == -1) {
                    txtViewSetTimeRange.setText(mContext.getResources().getString(R.string.variable));
                }
                else txtViewSetTimeRange.setText(getDecimalMinutes(anExercise.timeStart) + "-" + getDecimalMinutes(anExercise.timeStart + anExercise.timeDuration));
                // The range is still computed but hidden with GONE, like the set ID and the
                // description.
                txtViewSetTimeRange.setVisibility(View.GONE);
            }

            if (null != thumbnailFileName) {
                // populate Exercise Image icons
                thumbnailFileName = thumbnailFileName.toUpperCase();
                ImageView iconView = (ImageView) view.findViewById(R.id.iconDay);
                BitmapDrawable bitmapDrawable = null;
                InputStream thumbStream = null;
                try {
                    thumbStream = context.getAssets().open("thumbnails/" + thumbnailFileName + ".jpg");
                    // Any exception while opening or decoding is caught and ignored, which leaves
                    // bitmapDrawable null.
                    bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(thumbStream));
                } catch (Exception e) {
                } finally {
                    // The stream is closed in finally on both the success and failure paths; an
                    // error during close is ignored.
                    if (null != thumbStream) {
                        try {
                            thumbStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if (null != bitmapDrawable) {
                    iconView.setImageDrawable(bitmapDrawable);
                } else {
                    // The icon is cleared so a recycled row does not keep the previous item's
                    // picture.
                    iconView.setImageDrawable(null);
                }
            } else {
                // With no thumbnail name, only a log line is written and the icon view is left as
                // it was.
                Log.d("lslog", "THERE IS NO THUMBNAIL");
            }
        }
    }

    // formats seconds as minutes with one decimal digit, e.g. 90 -> "1.5"
    private String getDecimalMinutes(int aSeconds)
    {
        // Integer division truncates, e.g. 135 seconds gives 2 minutes and 15 seconds.
        int minutes = (aSeconds) / 60 ;
        int seconds = aSeconds - (minutes*60) ;

        DecimalFormat twoDForm = new DecimalFormat("00");
        DecimalFormat oneDForm = new DecimalFormat("0");
        String decMmss = twoDForm.format(minutes) + ":" + twoDForm.format(seconds);

        String decMmss1Dp = oneDForm.format(minutes);
        // Whole minutes print with no decimal. Otherwise the remaining seconds become tenths,
        // rounded down, e.g. 15 seconds gives 150/60 = 2, so 135 prints "2.2".
        if (seconds==0) return decMmss1Dp;
        else return decMmss1Dp + "." + oneDForm.format((seconds*10)/60);
    }
}
