/*
 * Binds the ordered steps of one progression: step number, root exercise and variation display
 * names, an optional hold time and a thumbnail. The display names come from helper methods of the
 * hosting ActivityBase, so the adapter needs an ActivityBase as its context. Each row reads its
 * own columns. A missing intHold column only hides the hold text, while other missing columns
 * throw.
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
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AdapterExerciseProgressionsExercises extends CursorAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String mTextLang;
    private ActivityBase mActivityBase;

    public AdapterExerciseProgressionsExercises(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mActivityBase = null;
        // The context is cast to ActivityBase, so constructing the adapter with any other kind of
        // context throws ClassCastException.
        ActivityBase activityBase =(ActivityBase)context;
        mActivityBase = activityBase;
        if (mActivityBase != null) {
            mActivityBase = activityBase;
            mTextLang = ((ActivityBase)context).txtLang;
        } else {
            mTextLang = "en";
        }
        mContext.getResources();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.exercise_progressions_exercises_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int nameCol;

        //Get the root exercise name
        nameCol = cursor.getColumnIndexOrThrow("txtRootExerciseCode");
        // The stored codes are turned into display names by the hosting activity.
        String strRootExerciseName = mActivityBase.getExerciseDisplayName(cursor.getString(nameCol));

        //Get the variation name
        nameCol = cursor.getColumnIndexOrThrow("variationShortName");
        String strVariationName = mActivityBase.getVariationDisplay(cursor.getString(nameCol));


        //Get the exercise number
       int intExerciseCount = cursor.getPosition();

        //Set the exercise count
        TextView txtvExerciseCount = (TextView)view.findViewById(R.id.txtStep);
        if (txtvExerciseCount != null) {
            txtvExerciseCount.setText(String.valueOf(intExerciseCount + 1));
        }

        //Set the root exercise type
        TextView txtExerciseType = (TextView)view.findViewById(R.id.txtRootExerciseName);
        if (txtExerciseType != null) txtExerciseType.setText(strRootExerciseName.replace("%39%","'"));

        //Set the exercise variation
        txtExerciseType = (TextView)view.findViewById(R.id.txtVariationName);
        if (txtExerciseType != null) txtExerciseType.setText(strVariationName.replace("%39%","'"));

        //Attempt to set the hold, however first catch an error, if it fails
        txtExerciseType = (TextView)view.findViewById(R.id.txtHold);

        // Queries without an intHold column make getColumnIndexOrThrow throw, and the catch then
        // hides the hold text. A positive value shows as, for example, 30 followed by the
        // second_hold string, and 0 or less hides the view. Visibility is set in both branches
        // because rows are recycled.
        try {
            int intHold = cursor.getInt(cursor.getColumnIndexOrThrow("intHold"));
            if (txtExerciseType != null) {
                if (intHold > 0) {
                    txtExerciseType.setText(intHold + " " + mContext.getResources().getString(R.string.second_hold));
                    txtExerciseType.setVisibility(View.VISIBLE);
                } else {
                    txtExerciseType.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception e){
            if (txtExerciseType != null) {
                txtExerciseType.setVisibility(View.GONE);
            }
        }

        //Update the thumbnail
        nameCol = cursor.getColumnIndexOrThrow("thumbnailFileName");
        // The thumbnailFileName column must hold a non-null name, because it is upper-cased before
        // the asset path is built.
        String thumbnailname = cursor.getString(nameCol).toUpperCase();
        context.getResources().getIdentifier(thumbnailname, "drawable", context.getPackageName());
        ImageView vicon = (ImageView)view.findViewById(R.id.vicon);

        //Set the thumbnail from the assets folder
        BitmapDrawable bmpThumbnail;
        InputStream isThumbnail = null;
        try {
            isThumbnail = context.getAssets().open("thumbnails/" + thumbnailname + ".jpg");
            bmpThumbnail=new BitmapDrawable(BitmapFactory.decodeStream(isThumbnail));
        } catch (Exception e) {
            // A failed load is logged as a warning with the name and exception, then the image is
            // cleared.
            Log.w("AdapterExerciseProgressionsExercises", "Thumbnail not loaded: " + thumbnailname, e);
            bmpThumbnail = null;
        } finally {
            if (isThumbnail != null) {
                try {
                    isThumbnail.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Clearing on failure keeps a recycled row from showing the previous step's thumbnail.
        if (bmpThumbnail != null) {
            vicon.setImageDrawable(bmpThumbnail);
        } else {
            vicon.setImageDrawable(null);
        }

    }
}
