/*
 * Countdown view that shows the remaining time both as text and as a falling progress bar.
 * startTimer stores the duration in milliseconds, sets it as the bar's maximum and posts the tick
 * runnable. Each tick redraws both views, subtracts one second and posts itself again after 1000
 * ms until the time goes negative. stopTimer cancels any pending tick.
 */
package com.selrira.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StringResources;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class KsProgressView extends KsRelativeLayout {

    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            int mins = (int) (remainingTime / 60000);
            // Under one full minute the short format is used; 60000 ms gives mins 1 and so the
            // long format.
            String format = getContext().getString(mins == 0 ? StringResources.ks_ast_tms_011_incomingtms_view_timer_format_short : StringResources.ks_ast_tms_011_incomingtms_view_timer_format_long);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // UTC makes the millisecond count format as a duration, with no local offset added.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            String text = sdf.format(remainingTime);
            KsLabel timeLabel = findViewById(ResourceIds.ks_id_progress_timer_label);
            timeLabel.setText(text);

            ProgressBar progress = findViewById(ResourceIds.ks_id_progress_timer_progress);
            progress.setProgress(remainingTime);

            remainingTime -= 1000;
            // Example: startTimer(2500) shows 2500, 1500 and 500, then reaches -500, stops, and
            // notifies finishListener if it is non-null.
            if (remainingTime < 0) {
                handler.removeCallbacks(this);
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public interface OnFinishListener {
        void onFinished();
    }
    private OnFinishListener finishListener;
    private int remainingTime;
    private Handler handler = new Handler();
    public KsProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.ks_progress_view, this, true);
    }

    public KsProgressView startTimer(int timeMs) {
        remainingTime = timeMs;
        KsProgressBar progress = findViewById(ResourceIds.ks_id_progress_timer_progress);
        progress.setMax(remainingTime);
        handler.post(timerRunnable);
        return this;
    }

    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
    }
}
