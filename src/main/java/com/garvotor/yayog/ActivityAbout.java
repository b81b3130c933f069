/*
 * Shows the introduction screen and sends its button clicks to other screens. Each click handler
 * builds an Intent. The info buttons open ActivityInfoViewer with a title string and a layout id
 * in the INFO_TITLE and INFO_LAYOUT extras. The social buttons open a web address through
 * ACTION_VIEW, the feedback button starts ACTION_SEND for apps that take plain text, and the legal
 * button opens ActivityInfoLegal with a fixed title.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;

/**
 * initial YAYOG introduction page explaining what it is all about.
 */
public class ActivityAbout extends ActivityBase implements AdapterView.OnItemClickListener {

    /**
     * Calls super first, so ActivityBase applies the saved language and the orientation before the
     * layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        ActionBar supportActionBar = getSupportActionBar();
        // Assumes the theme supplies an action bar. The home arrow is handled by
        // ActivityBase.onOptionsItemSelected, which finishes this screen.
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getResources().getString(R.string.new_to_yayog));


    }


    /**
     * Required by AdapterView.OnItemClickListener; list clicks are ignored here.
     */
    public void onItemClick(final AdapterView< ? > a, final View v, final int position, final long id) {

    }


    /**
     * Each of the four info handlers differs only in the title string and the layout id it puts in
     * the extras.
     */
    public void clickWhatIsYAYOG(final View view) {

        final Intent myIntent;

        myIntent = new Intent(this, ActivityInfoViewer.class);
        myIntent.putExtra("INFO_TITLE", getResources().getString(R.string.what_is_yayog));
        myIntent.putExtra("INFO_LAYOUT", R.layout.activity_what_is_yayog);
        startActivity(myIntent);

    }

    public void clickWhoIsMark(final View view) {

        final Intent myIntent;

        myIntent = new Intent(this, ActivityInfoViewer.class);
        myIntent.putExtra("INFO_TITLE", getResources().getString(R.string.who_is_mark));
        myIntent.putExtra("INFO_LAYOUT", R.layout.activity_who_is_mark);
        startActivity(myIntent);

    }

    public void clickYAYOGBook(final View view) {

        final Intent myIntent;

        myIntent = new Intent(this, ActivityInfoViewer.class);
        myIntent.putExtra("INFO_TITLE", getResources().getString(R.string.you_are_your_own_gym_book));
        myIntent.putExtra("INFO_LAYOUT", R.layout.activity_yayog_book);
        startActivity(myIntent);

    }

    public void clickBBYBook(final View view) {

        final Intent myIntent;

        myIntent = new Intent(this, ActivityInfoViewer.class);
        myIntent.putExtra("INFO_TITLE", getResources().getString(R.string.body_by_you_book));
        myIntent.putExtra("INFO_LAYOUT", R.layout.activity_bby_book);
        startActivity(myIntent);

    }




    public void clickTwitter(final View view) {

        // Opens the address in whichever app handles ACTION_VIEW for that URI; startActivity
        // throws ActivityNotFoundException if no app does.
        final Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("http://social.example/sampleaccount"));
        startActivity(myIntent);

    }

    public void clickFacebook(final View view) {


        final Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("http://social.example/samplepage"));
        startActivity(myIntent);

    }



    public void clickEmail(final View view) {

        String AddressTo = "support@studio.example";
        String txtSubject = "YAYOG App Feedback";
        String txtBody = "Enter feedback here...";

        // Only apps that accept the "text/plain" type set below are offered. EXTRA_EMAIL must be a
        // String array, not a single String.
        final Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AddressTo});
        myIntent.putExtra(Intent.EXTRA_SUBJECT, txtSubject);
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_TEXT, txtBody);
        startActivity(myIntent);
    }

    public void clickLegal(final View view) {

        final Intent myIntent;

        myIntent = new Intent(this, ActivityInfoLegal.class);
        // The title is a fixed English string, unlike the other screens, which take it from
        // resources.
        myIntent.putExtra("INFO_TITLE", "Legal Notices");
        startActivity(myIntent);

    }



}
