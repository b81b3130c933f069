/*
 * Renders each workout history entry as a list row. It reformats the stored timestamp, restores
 * apostrophes stored as "%39%" and loads a thumbnail image from the assets. A padlock icon is
 * shown only for entries that are not of the database type. Entries come in through the inherited
 * ArrayAdapter add methods. getView fills a recycled or newly inflated row from getItem(position).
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

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AdapterWorkoutHistoryList extends ArrayAdapter<ObjLinkHistory> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private String mStatus;

    public AdapterWorkoutHistoryList(Context context) {
        // ArrayAdapter uses this layout id only in its own getView, which is overridden here, so
        // rows are built from workout_history_list_item instead.
        super( context, R.layout.video_item );
        //Keep access to the context.
        mContext = context;
        //Cache the LayoutInflate to avoid asking for a new one each time.
        mLayoutInflater = LayoutInflater.from(context);
        mStatus = null;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as-is, so every field below must be set on each call or stale
        // values from another entry would remain.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.workout_history_list_item, null);
        }

        // Get the history entry for the current position.
        ObjLinkHistory item = getItem(position);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Defaults to the current time, so a null or unparsable timestamp (parse throws, caught
        // below) shows as now rather than failing the row.
        Date d1 = new Date();
        try{
            d1 =	sdf.parse(item.txtTimestamp);}
        catch (Exception e) {
            Log.d("lslog", "Date error format");
        };


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm:ss");
        TextView txtTimestamp=(TextView)convertView.findViewById(R.id.txtTimestamp);
        if(txtTimestamp!=null){
            txtTimestamp.setText(simpleDateFormat.format(d1));
        }

        String txtName=item.txtName;
        TextView txtNameTextView=(TextView)convertView.findViewById(R.id.txtProgramName);
        if(txtNameTextView!=null){
            // A null or empty name falls back to the R.string.empty text.
            if (txtName!=null && !txtName.equals("")){
                txtNameTextView.setText(txtName.replace("%39%","'"));
            }else{
                txtNameTextView.setText(mContext.getResources().getString(
                        R.string.empty));}}

        String txtDescription=item.txtDescription;
        TextView txtDescriptionTextView=(TextView)convertView.findViewById(R.id.txtProgramDay);

        if(txtDescriptionTextView!=null){
            txtDescriptionTextView.setText(txtDescription!=null ? txtDescription.replace("%39%","'") : "");
        }

        String txtThumbnail=item.txtThumbnail;
        if(txtThumbnail!=null){
            // Asset names are upper-cased, so "abc" opens "thumbnails/ABC.jpg".
            txtThumbnail=txtThumbnail.toUpperCase();
            //* Create a bitmap to display based off of the image handle.
            ImageView imageview = (ImageView) convertView.findViewById(R.id.dayIcon);
            BitmapDrawable bd=null;
            InputStream is=null;
            try{is=mContext.getAssets().open("thumbnails/" + txtThumbnail + "." + HelloAndroid.IMAGE_FILE_TYPE);bd=new BitmapDrawable(BitmapFactory.decodeStream(is));}catch(Exception e){}
            finally{if(is!=null){try{is.close();}catch(Exception e){}}}
            // If the open or the decode failed, bd stays null and the empty-thumbnail drawable is
            // shown instead.
            if(bd!=null) {imageview.setImageDrawable(bd);} else {imageview.setImageResource(R.drawable.editor_thumbnail_empty);}
        }

        //only show padlock for non-db items
        ImageView ivPadLock = (ImageView) convertView.findViewById(R.id.icon_padlock);
        if(ivPadLock!=null){
            if(item.isTypeDB()){
                ivPadLock.setVisibility(View.GONE);
            }else{
                ivPadLock.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
