package com.garvotor.yayog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling strip of exercise thumbnails with their names, used by
 * ActivityCircuitPreview (R.id.horizontalList). Each item carries its index as a String tag, and
 * a tap goes to the activity's userClickedItem(View).
 */
public class HorizontalListView extends HorizontalScrollView {

	// Language used for the exercise names; set by the activity before setFeatureItems.
	public String txtLang;

	private LinearLayout mItems;
	private int mHeight;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItems, new HorizontalScrollView.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Height of the strip in pixels; items are sized from it.
	 */
	public void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * Replaces the items with one per exercise, in list order.
	 */
	public void setFeatureItems(ArrayList<ObjExercise> exercises) {
		mItems.removeAllViews();
		for (int i = 0; i < exercises.size(); i++) {
			mItems.addView(createItem(exercises.get(i), i));
		}
	}

	private View createItem(ObjExercise exercise, int index) {
		Context context = getContext();
		int itemWidth = (mHeight > 0) ? (mHeight * 3 / 4) : LinearLayout.LayoutParams.WRAP_CONTENT;

		HorizontalScrollItem item = new HorizontalScrollItem(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		itemParams.setMargins(4, 0, 4, 0);
		item.setLayoutParams(itemParams);
		item.setTag(String.valueOf(index));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ActivityCircuitPreview) getContext()).userClickedItem(v);
			}
		});

		// Thumbnail from assets thumbnails/<NAME>.jpg; a missing picture leaves it blank.
		ImageView thumb = new ImageView(context);
		thumb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		try {
			String thumbnailFileName = exercise.thumbnailFileName.toUpperCase(Locale.US);
			InputStream in = context.getAssets().open("thumbnails/" + thumbnailFileName + ".jpg");
			try {
				thumb.setImageDrawable(new BitmapDrawable(context.getResources(),
						BitmapFactory.decodeStream(in)));
			} finally {
				in.close();
			}
		} catch (Exception ignored) {
		}
		item.addView(thumb);

		TextView name = new TextView(context);
		name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setText(exercise.getExerciseDisplay(context, txtLang));
		item.addView(name);

		return item;
	}
}
