package com.garvotor.yayog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class AdapterExerciseVariations extends CursorAdapter {
    private ActivityBase mActivityBase;
    protected String[] exerciseDifficulties;
    /** keys used to retrieve the display strings */
    protected String[] exerciseDifficultiesKeys;
    /** Context of our application */
    private Context mContext;
    /** Our LayoutInflater, to generate the view for a row in our ListView */
    private LayoutInflater mLayoutInflater;

    /** our locale code for requesting localised strings */
    private String mTextLang;

    /**
     * @param context  application context
     * @param c cursor for the exercise cursor query
     */
    public AdapterExerciseVariations(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The context is cast to ActivityBase, so this adapter can only be built from an
        // ActivityBase; its language code picks how the difficulty labels are loaded.
        ActivityBase activityBase = (ActivityBase) context;
        if (activityBase != null) {
            mActivityBase = activityBase;
            mTextLang = activityBase.txtLang;
        } else {
            mTextLang = "en";
        }

        // exerciseDifficulties is indexed directly by the variationDifficulty column in bindView,
        // so it must have an entry for every difficulty value the cursor can return.
        Resources res = mContext.getResources();

        // German has its own array, every other language is looked up through the string keys
        if (mTextLang.equals("de")) {
            // For "de" the labels come whole from a dedicated array, and exerciseDifficultiesKeys
            // is never loaded.
            exerciseDifficulties = res.getStringArray(R.array.exercise_difficulties_array_de);
        } else {
            // load the string keys
            this.exerciseDifficultiesKeys = res.getStringArray(R.array.exercise_difficulties_keys);
            // the first entry is taken as is, the rest are resolved as string resources
            exerciseDifficulties = new String[this.exerciseDifficultiesKeys.length];
            // Entry 0 is copied literally and is not treated as a resource name.
            exerciseDifficulties[0] = this.exerciseDifficultiesKeys[0];
            // Each remaining key must name a string resource in this package; getIdentifier
            // returns 0 for an unknown name, and getString then throws
            // Resources.NotFoundException.
            for (int i = 1; i < this.exerciseDifficultiesKeys.length; i++) {
                // for each key, get the string value and add it to the exercise difficulties array:
                exerciseDifficulties[i] = mContext.getResources().getString(mContext.getResources().getIdentifier(this.exerciseDifficultiesKeys[i], "string", mContext.getPackageName()));
            }
        }
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        /*
         * Inflate a new view and return it.
         * Don't bind any data to it (bindView() handles this).
         */
        return mLayoutInflater.inflate(R.layout.variation_list_item3, parent /* viewgroup parent */, false /* attach to root, not here */);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        // Binds all the data to the view
        // get the root exercise code
        String txtRootExerciseCode = c.getString(c.getColumnIndexOrThrow("txtRootExerciseCode"));
        String txtRootExerciseName = mActivityBase.getExerciseDisplayName(txtRootExerciseCode);

        // get the variation short name if there is one...
        String variationShortName = c.getString(c.getColumnIndexOrThrow("variationShortName"));
        /*
         * look up a localised variation name; the root exercise name is used
         * when there is none
         */
        String txtVariationName;
        // getLocalString hands back the key itself when there is no translation, so an unchanged
        // label means that no variation name exists.
        if (mActivityBase != null) {
            // the label key is the short name with '_VAR' appended
            String label = variationShortName+"_VAR";
            txtVariationName = mActivityBase.getLocalString(label);
            if (txtVariationName.equals(label)) { // no key description entry was found, use backup
                txtVariationName = "";
            }
        } else {
            txtVariationName = "";
        }

        // log variation shortname
        Log.d("lslog", "Binding " + variationShortName + " : " + txtRootExerciseName + " " + txtVariationName);

        final TextView txtRootExerciseNameView = (TextView) v.findViewById(R.id.vtxtRootExerciseName);
        if (txtRootExerciseNameView != null) {
            // An empty variation name means the row falls back to the root exercise name.
            if (txtVariationName.equals("")) {
                // "%39%" is how an apostrophe is stored in these texts; every displayed database
                // string is unescaped this way.
                txtRootExerciseNameView.setText(txtRootExerciseName.replace("%39%", "'"));
            } else {
                txtRootExerciseNameView.setText(txtVariationName.replace("%39%", "'"));
            }
        }

        // get the difficulty and colour it green, yellow or red
        int difficulty = c.getInt(c.getColumnIndexOrThrow("variationDifficulty"));
        final TextView txtDifficulty = (TextView) v.findViewById(R.id.vtxtDifficulty);
        if (txtDifficulty != null) {
            // Difficulty colours are 0–3 green, 4–6 yellow and 7–10 red; any other value is shown
            // green.
            switch (difficulty) {
                case 0:
                case 1:
                case 2:
                case 3:
                    txtDifficulty.setTextColor(Color.rgb(0, 180, 0));
                    break;
                case 4:
                case 5:
                case 6:
                    txtDifficulty.setTextColor(Color.rgb(180, 180, 0));
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    txtDifficulty.setTextColor(Color.rgb(180, 0, 0));
                    break;
                default:
                    txtDifficulty.setTextColor(Color.rgb(0, 180, 0));
            }

            // %39% stands for an apostrophe
            txtDifficulty.setText(this.exerciseDifficulties[difficulty].replace("%39%", "'"));
        }

        String txtMuscles = c.getString(c.getColumnIndexOrThrow("txtPrimaryMuscles"));
        final TextView txtMusclesView = (TextView) v.findViewById(R.id.txtMuscles);
        if (txtMusclesView != null) {
            txtMusclesView.setText(txtMuscles.replace("%39%", "'"));
        }

        // display the hold time, if there is one for this variation
        final TextView txtHoldView = (TextView) v.findViewById(R.id.txtHold);
        // Not every cursor carries an intHold column. A missing column makes getColumnIndexOrThrow
        // throw, and the row then hides the hold text instead of showing it.
        try {
            int intHold = c.getInt(c.getColumnIndexOrThrow("intHold"));
            if (txtHoldView != null) {
                // For example, 30 is shown as "30 second hold".
                txtHoldView.setText("" + intHold + " second hold");
                txtHoldView.setVisibility(intHold != 0 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            if (txtHoldView != null) {
                txtHoldView.setVisibility(View.GONE);
            }
        }

        // Thumbnail names are upper-cased and read from assets as thumbnails/NAME.jpg.
        String variationThumb = c.getString(c.getColumnIndexOrThrow("thumbnailFileName")).toUpperCase();
        context.getResources().getIdentifier(variationThumb, "drawable", context.getPackageName());
        ImageView image = (ImageView) v.findViewById(R.id.vicon);
        BitmapDrawable bMap = null;
        // If the asset cannot be opened or decoded, the exception is logged and the ImageView
        // is cleared.
        try {
            InputStream is = context.getAssets().open("thumbnails/" + variationThumb + ".jpg");
            try {
                bMap = new BitmapDrawable(BitmapFactory.decodeStream(is));
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.w("lslog", "Could not load thumbnail " + variationThumb, e);
        }
        image.setImageDrawable(bMap);
    }
}
