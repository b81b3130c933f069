package com.garvotor.yayog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class AdapterVideoList extends ArrayAdapter<VideoObject>{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	public View v;

	public AdapterVideoList(Context context) {
		super(context, R.layout.video_item);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns a list item view for the {@link VideoObject} at the given position.
	 */
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.video_item, null);
		}
        // Add values to the view
		VideoObject mVideo = this.getItem(position);
		TextView v;
		v = (TextView)convertView.findViewById(R.id.txtVideoName);
		if (v != null) {
			v.setText(mVideo.txtVideoName);
		}
		v = (TextView)convertView.findViewById(R.id.txtVideoState);
		if (v != null) {
			if (mVideo.bInstalled){
				// The duration is appended directly after the installed label, with no separator
				// added.
				v.setText(this.mContext.getResources().getString(R.string.installed) + mVideo.txtDuration);
			}else{
				v.setText(this.mContext.getResources().getString(R.string.not_installed));
			}
		}
		
		//configure image views for video item
		ImageView ivbuy = (ImageView)convertView.findViewById(R.id.img_buy);
		ImageView ivfree = (ImageView)convertView.findViewById(R.id.img_free);
		ImageView ivbought = (ImageView)convertView.findViewById(R.id.img_bought);
		
		//check to see which image we use for this item
    	if (mVideo.bInstalled){
    		//set visibilities to show 'you own this' image
    		ivbuy.setVisibility(View.INVISIBLE);
    		ivfree.setVisibility(View.INVISIBLE);
    		ivbought.setVisibility(View.VISIBLE);
    	}else{
        	// Not-installed items at positions 0 and 10 show the free badge instead of the buy
        	// badge, so this depends on the list order.
        	if (position == 0 || position == 10){
        		ivbuy.setVisibility(View.INVISIBLE);
        		ivfree.setVisibility(View.VISIBLE);
    		}else{
        		ivbuy.setVisibility(View.VISIBLE);
        		ivfree.setVisibility(View.INVISIBLE);
    		}
    		ivbought.setVisibility(View.INVISIBLE);
    	}
		
        return convertView;
	}
}
