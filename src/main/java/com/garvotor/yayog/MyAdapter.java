/*
 * Gives a ViewPager five pages, each a new ImageView showing the same thumbnail asset.
 * instantiateItem builds and adds each page, destroyItem removes it, and the view itself is the
 * page key.
 */
package com.garvotor.yayog;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.InputStream;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MyAdapter extends PagerAdapter {
    private Context mContext;

    public MyAdapter (Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        ImageView mImageView;
        mImageView = new ImageView(mContext);
        mImageView.setLayoutParams(new AbsListView.LayoutParams(250,250));
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        // Each page is 250 by 250 pixels with 8 pixels of padding, and the image is centred
        // without scaling.
        mImageView.setPadding(8, 8, 8, 8);

        BitmapDrawable bitmap = null;
        // The asset is opened and decoded again for every page, and the stream closes itself; any
        // error is ignored and leaves the page blank.
        try (InputStream in = mContext.getAssets().open("thumbnails/ALL_E01_V01_TN.jpg")) {
            bitmap = new BitmapDrawable(BitmapFactory.decodeStream(in));
        }
        catch (Exception e) {}
        if (bitmap != null) {
            mImageView.setImageDrawable(bitmap);
        }

        ((ViewPager) collection).addView(mImageView, 0);

        // This same view comes back to isViewFromObject and destroyItem as the page object.
        return mImageView;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at five pages.
        return 5;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
