/*
 * Shows sync progress in a bar and status text. Messages sent to mHandler carry the percentage in
 * arg1 and the status string in obj, and a value of 100 relabels the cancel button to OK. Pressing
 * the button finishes the activity either way.
 */
package com.garvotor.yayog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActivityWorkoutHistorySync extends ActivityBaseGoogleDrive {
    private ProgressBar progressMain;
    private TextView txtStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_history_sync);
        this.setTitle("History sync");
        progressMain = (ProgressBar)findViewById(R.id.progressMain);
        txtStatus = (TextView)findViewById(R.id.txtStatus);
    }

    /**
     * Bound to the main looper, so messages posted from a background thread still update the views
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int val = message.arg1;
            if (progressMain != null) {
                progressMain.setProgress(val);
            }
            if (txtStatus != null) {
                txtStatus.setText((String)message.obj);
            }
            // A value of 100 is taken as completion.
            if (val == 100) {
                //  This means we are done
                Button btn = (Button)findViewById(R.id.btnCancelSync);
                if (btn != null) {
                    btn.setText(getResources().getString(R.string.ok));
                }
            }
        }
    };

    public void clickCancel(View v){
        finish();
    }
}
