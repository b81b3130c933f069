/*
 * Lists the exercises of one workout, with two row layouts: exercise rows and non-clickable rest
 * rows. The caller passes in the exercise list and keeps it, and every count, item and type lookup
 * reads that list by position. getView picks and inflates a layout by row type, shows or hides the
 * tap-to-edit hint, and then hands off to bindView. bindView fills in either the rest time span or
 * the exercise fields and thumbnail. getMMSS turns second counts into the "mm:ss" ranges shown in
 * both row kinds.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

/**
 * Provides a list view of a set of exercises.
 */
public class AdapterWorkoutSummaryList extends BaseAdapter {

    /**
     * Type ids must lie in 0 to getViewTypeCount()-1, which is why TYPE_MAX_COUNT is the last id
     * plus one.
     */
    private static final int TYPE_EXERCISE = 0;
    private static final int TYPE_REST = 1;
    private static final int TYPE_MAX_COUNT = TYPE_REST + 1;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Unboxed in getView, so it must not be null.
     */
    private Boolean bAllowEdits;
    /**
     * Stored without copying; the count and the items always reflect the caller's current list.
     */
    private ArrayList<ObjExercise> myExercises;
    private String txtLang;

    /**
     * Constructor
     *
     * @param context The launching activity.
     * @param bAllowEdits Whether to show the "tap to edit exercise" text
     */
    public AdapterWorkoutSummaryList(Context context,ArrayList<ObjExercise> myExercises,Boolean bAllowEdits,String txtLang) {
        //Keep access to the context.
        mContext = context;
        //Cache the LayoutInflate to avoid asking for a new one each time.
        mLayoutInflater = LayoutInflater.from(context);
        this.bAllowEdits=bAllowEdits;
        this.myExercises=myExercises;
        this.txtLang=txtLang;

    }

    @Override
    public int getCount() {
        return myExercises.size();
    }

    @Override
    public Object getItem(int position) {
        return myExercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it is not stable if the list is reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (myExercises.get(position).bIsRest){
            return TYPE_REST;
        }
        else{
            return TYPE_EXERCISE;
        }
    }
    @Override
    public boolean areAllItemsEnabled()
    {
        // Returning false makes the ListView ask isEnabled per row, which turns off taps on rest
        // rows.
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return !myExercises.get(position).bIsRest;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        // ListView only recycles a view into a row of the same type, so a non-null convertView
        // already has the layout matching this row.
        if (convertView == null) {
            //popluate holder with exact layout
            switch (type) {
                case TYPE_EXERCISE:
                    convertView = mLayoutInflater.inflate(R.layout.workout_summary_list_item, null);
                    break;

                case TYPE_REST:
                    convertView = mLayoutInflater.inflate(R.layout.program_day_details_rest_item, null);
                    convertView.setClickable(false);
                    convertView.setEnabled(false);
                    break;
            }
        }

        // The rest layout may lack this view, hence the null check.
        TextView txtTapReps=(TextView)convertView.findViewById(R.id.txtTapReps);
        if(txtTapReps!=null){
            if(bAllowEdits){txtTapReps.setVisibility(View.VISIBLE);}
            else{txtTapReps.setVisibility(View.GONE);}}

        ObjExercise item = (ObjExercise) getItem(position);
        bindView(convertView, mContext, item);

        return convertView;
    }

    /**
     * Fills a row from one exercise. Rest items only get their time span; all other items get the
     * set id, names, style, rep count and thumbnail.
     */
    public void bindView(View v, Context context, ObjExercise item) {

        int idExerciseSet=item.idExerciseSet;
        String workoutStyle=item.workoutStyle;
        String workoutStyleDisplay=mContext.getResources().getString(item.getWorkoutStyleDisplayID());
        String exerciseDisplay=item.getExerciseDisplay(mContext,txtLang);
        String variationDisplay=item.getVariationDisplay(mContext,txtLang);
        String thumbnail=item.thumbnailFileName;
        String exerciseFileName=item.txtShortDesc;
        int pause=item.pause;
        int contractionDuration=item.contractionDuration;
        int timeStart=item.timeStart;
        int timeDuration=item.timeDuration;
        String customName=item.txtCustom;
        String repCount=String.valueOf(item.repTotal);
        String description=item.workoutStyleDesc;
        final int TWEET_MAX_CHARACTERS = 50;
        String tweetSubstring = "";
        if (description.length()>TWEET_MAX_CHARACTERS) {
            tweetSubstring= description.substring(0,TWEET_MAX_CHARACTERS);
        }
        //rest rows only show their time span
        if(item.bIsRest){

            TextView txtRestTime=(TextView)v.findViewById(R.id.txtRestTime);
            if(txtRestTime!=null){
                // Shows start and end as mm:ss; for example timeStart 90 and timeDuration 30 give
                // "01:30-02:00".
                String txtTime=getMMSS(timeStart)+"-"+getMMSS(timeStart+timeDuration);
                txtRestTime.setText(txtTime);
            }


        }else{
            //SET DATA
            TextView txtSetID=(TextView)v.findViewById(R.id.txtSetID);
            if(txtSetID!=null){
                txtSetID.setText(String.valueOf(idExerciseSet));
            }

            TextView txtDayRootExerciseName=(TextView)v.findViewById(R.id.txtDayRootExerciseName);
            if(txtDayRootExerciseName!=null){
                if(exerciseDisplay==null||exerciseDisplay.equals("")){
                    txtDayRootExerciseName.setText(mContext.getResources().getString(R.string.empty_exercise));
                }else{
                    txtDayRootExerciseName.setText(exerciseDisplay.replace("%39%","'"));
                }
            }

            TextView txtDayVariationName=(TextView)v.findViewById(R.id.txtDayVariationName);
            if(txtDayVariationName!=null){
                if(variationDisplay==null||variationDisplay.equals("")){
                    txtDayVariationName.setText("");
                }else{
                    txtDayVariationName.setText(variationDisplay.replace("%39%","'"));
                }
            }

            TextView txtSetDesc=(TextView)v.findViewById(R.id.txtSetDesc);
            if(txtSetDesc!=null){
                txtSetDesc.setText(workoutStyleDisplay);
            }

            TextView txtSetWorkoutType=(TextView)v.findViewById(R.id.txtSetWorkoutType);
            if(txtSetWorkoutType!=null){
                // Hidden, but its text is still kept current.
                txtSetWorkoutType.setVisibility(View.GONE);
                txtSetWorkoutType.setText(mContext.getResources().getString(R.string.workout_type_colon)+" "+workoutStyleDisplay.replace("%39%","'"));
            }
            TextView txtSetTime=(TextView)v.findViewById(R.id.txtSetTime);
            if(txtSetTime!=null){
                txtSetTime.setVisibility(View.GONE);
                // A duration of -1 marks a variable-length set and shows R.string.variable instead
                // of a range.
                if(timeDuration==-1){
                    txtSetTime.setText(mContext.getResources().getString(R.string.variable));
                }else{

                    String txtTime=getMMSS(timeStart)+"-"+getMMSS(timeStart+timeDuration);
                    txtSetTime.setText(txtTime);
                }
            }

            TextView txtRepCount=(TextView)v.findViewById(R.id.txtRepCount);
            if(txtRepCount!=null){

                // A rep total of 0 is shown as "--".
                if(repCount.equals("0")){
                    txtRepCount.setText("--");
                }else{
                    txtRepCount.setText(repCount);}

            }


            // A missing thumbnail name loads "thumbnails/EMPTY.jpg".
            if(thumbnail==null){thumbnail="EMPTY";};
            thumbnail=thumbnail.toUpperCase();
            //* Create a bitmap to display based off of the image handle.
            ImageView imageview = (ImageView) v.findViewById(R.id.iconDay);
            BitmapDrawable bd=null;
            InputStream is=null;
            try{is=context.getAssets().open("thumbnails/" + thumbnail + "." + HelloAndroid.IMAGE_FILE_TYPE);bd=new BitmapDrawable(BitmapFactory.decodeStream(is));}catch(Exception e){}
            finally{if(is!=null){try{is.close();}catch(IOException e){}}}
            // Falls back to the empty-thumbnail drawable when the asset could not be opened or
            // decoded.
            if(bd!=null) {imageview.setImageDrawable(bd);} else {imageview.setImageResource(R.drawable.editor_thumbnail_empty);}
        }
    }


    /**
     * Splits seconds into whole minutes and the remainder, each padded to two digits. For example
     * 125 gives "02:05". Minutes above 99 simply grow wider, so 6000 gives "100:00".
     */
    private String getMMSS(int timeSeconds) {
        // Calculate number of minutes and format
        int minRemaining = timeSeconds/60;
        DecimalFormat formatter = new DecimalFormat("00");
        String minutesRemaining = formatter.format(minRemaining); // Format in 00 format

        // Calculate number of remaining seconds and format
        int sRemaining = timeSeconds - minRemaining * 60;
        String secondsRemaining = formatter.format(sRemaining); // Format in 00 format

        return minutesRemaining + ":" + secondsRemaining;
    }
}
