package com.garvotor.yayog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

/**
 * An ArrayAdapter that binds a list of favourite workout links to list rows
 */
public final class AdapterFavouriteWorkoutList2 extends ArrayAdapter<ObjFavoriteLink> {
    private Context mContext;
    /** Our LayoutInflater, to generate the view for a row in our ListView */
    private LayoutInflater mLayoutInflater;

    public View v;

    public AdapterFavouriteWorkoutList2(Context context) {
        // getView below inflates its own layout, so the resource passed here is not used to build
        // rows.
        super(context, R.layout.video_item);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds all the data to the view
        if (convertView == null) {
            // Row views are created only when there is nothing to recycle; otherwise the recycled
            // view is rebound.
            convertView = mLayoutInflater.inflate(R.layout.favourite_workouts_list_item, null);
        }
        ObjFavoriteLink myObjects = getItem(position);

        //display the program name on the favourites selection popup window
        final TextView txtProgramName = (TextView) convertView.findViewById(R.id.txtProgramName);
        if (txtProgramName != null) {
            String tstr = myObjects.filename;
            // Only the part before the first ".txt" is shown, so "Week1.txt" becomes "Week1".
            if (tstr.contains(".txt")) {
                tstr = tstr.substring(0, tstr.indexOf(".txt"));
            }
            txtProgramName.setText(tstr);
        }

        String txtThumbnail = myObjects.thumbnail;
        // A null thumbnail skips the image entirely and leaves the recycled icon as it was.
        if (txtThumbnail != null) {
            txtThumbnail = txtThumbnail.toUpperCase();
            final ImageView dayIcon = (ImageView) convertView.findViewById(R.id.dayIcon);
            BitmapDrawable bMap = null;
            InputStream thumbStream = null;
            try {
                thumbStream = mContext.getAssets().open("thumbnails/" + txtThumbnail + ".jpg");
                bMap = new BitmapDrawable(BitmapFactory.decodeStream(thumbStream));
            } catch (Exception e) {
            } finally {
                if (thumbStream != null) {
                    try {
                        thumbStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            if (bMap != null) {
                dayIcon.setImageDrawable(bMap);
            } else {
                dayIcon.setImageResource(R.drawable.editor_thumbnail_empty);
            }
        }

        final ImageView iconPadlock = (ImageView) convertView.findViewById(R.id.icon_padlock);
        if (iconPadlock != null) {
            // Database entries are shown without the padlock; every other kind of entry shows it.
            if (myObjects.isTypeDB()) {
                iconPadlock.setVisibility(View.GONE);
            } else {
                iconPadlock.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    // Add the object, replacing an existing DB entry with the same filename.
    public void overwrite(ObjFavoriteLink myObject){
        // scan list for existing object
        for(int i=0; i<this.getCount() ; i++) {
            ObjFavoriteLink myTempObject = getItem(i);
            // only DB entries with the same filename are replaced, other entries are kept
            if ((myTempObject.isTypeDB()) && (myTempObject.filename.equals(myObject.filename))) {
                this.remove(myTempObject);
                break;
            }
        }
        this.add(myObject);
    }



}
