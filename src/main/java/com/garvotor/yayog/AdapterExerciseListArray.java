/*
 * Shows the same row as the cursor-based exercise list, but from an in-memory list of
 * ObjExerciseHeader items. getView reuses convertView when one is given, then fills the name, the
 * variation count and an asset thumbnail. formatNumber formats the count with Chinese number
 * formatting when the device language is Chinese. For any other language it is plain digits.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterExerciseListArray extends ArrayAdapter<ObjExerciseHeader>  {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public View v;

    public AdapterExerciseListArray(Context context) {
        // The layout passed to the superclass does not shape the rows, because getView inflates
        // exercise_list_item3 itself.
        super(context, R.layout.video_item);

        mContext = context;
        mLayoutInflater =  LayoutInflater.from(context);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A layout is inflated only when no recycled view is supplied. Otherwise the recycled
        // row's fields are overwritten below.
        if (convertView == null) {
            v = mLayoutInflater.inflate(R.layout.exercise_list_item3, null);
        }

        ObjExerciseHeader o = this.getItem(position);

        //Format the text view
        TextView txtExerciseType = (TextView)v.findViewById(R.id.txtRootExerciseName);
        // "%39%" placeholders in the header name become apostrophes.
        if (txtExerciseType != null) txtExerciseType.setText(o.txtExerciseName.replace("%39%","'"));

        //Set the Variations
        int numVariations = o.numVariations;
        txtExerciseType = (TextView)v.findViewById(R.id.txtVariations);
        if (txtExerciseType != null) {
            if (numVariations == 1) {
                txtExerciseType.setText(numVariations + " " + mContext.getResources().getString(R.string.variation));
            } else {
                // The count is formatted before it goes to the plural resource, which therefore
                // receives text, not a number.
                txtExerciseType.setText(String.format(java.util.Locale.getDefault(), mContext.getResources().getString(R.string.variations), formatNumber(numVariations)));
            }
        }

        //Update the thumbnail
        String thumbnailname = o.txtThumbnail;
        // Same asset lookup as the cursor adapter. A failed load clears the view.
        if (thumbnailname != null && thumbnailname != "") {
            thumbnailname = thumbnailname.toUpperCase();
            mContext.getResources().getIdentifier(thumbnailname, "drawable", mContext.getPackageName());
            ImageView vicon = (ImageView)v.findViewById(R.id.icon);

            //Set the thumbnail from the assets folder
            BitmapDrawable bmpThumbnail;
            java.io.InputStream thumbStream = null;
            try {
                thumbStream = mContext.getAssets().open("thumbnails/" + thumbnailname + ".jpg");
                bmpThumbnail=new BitmapDrawable(BitmapFactory.decodeStream(thumbStream));
            } catch (Exception e) {
                bmpThumbnail = null;
            } finally {
                if (thumbStream != null) {
                    try { thumbStream.close(); } catch (java.io.IOException e) { }
                }
            }
            if (bmpThumbnail != null) {
                vicon.setImageDrawable(bmpThumbnail);
            } else {
                vicon.setImageDrawable(null);
            }

        } else {
            Log.d("lslog","Couldn't get an image for " + o.txtExerciseName);
        }

        return v;
    }
    /**
     * Any language "zh" matches, Traditional Chinese included, and is formatted with a zh-CN
     * NumberFormat. That format groups digits, so 1234 becomes "1,234". Every other language gets
     * String.valueOf, which gives "1234".
     */
    protected String formatNumber(long number) {
        if (java.util.Locale.getDefault().getLanguage().equals((java.util.Locale.SIMPLIFIED_CHINESE).getLanguage())) {
            java.util.Locale china = new java.util.Locale(java.util.Locale.SIMPLIFIED_CHINESE.getLanguage(), java.util.Locale.CHINA.getCountry());
            java.text.NumberFormat cnfmt = java.text.NumberFormat.getInstance(china);
            String formattedNumber = cnfmt.format(number);
            Log.d("lslog", "Number in local " + china.getLanguage() + " is " + formattedNumber);
            return formattedNumber;
        } else {
            return String.valueOf(number);
        }
    }
}
