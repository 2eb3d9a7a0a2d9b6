/*
 * Detects taps on links inside a TextView and reports each one as a link string plus a guessed
 * link type. onTouchEvent stores the current TextView and Spannable and feeds the event to a
 * GestureDetector. It returns false, so the event is not consumed here. When the detector confirms
 * a single tap, the nested listener reads those stored fields to find the span under the finger.
 * It then classifies that span's URL and passes both to the LinkClickListener.
 */
package com.selrira.ui.chat;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selrira.ui.utils.extensions.LoggerExtKt;

import java.util.regex.Matcher;

public class LinkClickHandler extends LinkMovementMethod {

    private LinkClickListener listener;
    private GestureDetector gestureDetector;
    private Spannable spannable;
    private TextView textView;


    public LinkClickHandler(LinkClickListener listener, Context context) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new LinkTapListener(this));
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        this.textView = textView;
        this.spannable = spannable;
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    public enum LinkType {
        PHONE,
        WEB_URL,
        EMAIL_ADDRESS,
        NONE
    }

    public interface LinkClickListener {
        void onLinkClicked(String link, LinkType linkType);
    }

    static class LinkTapListener extends GestureDetector.SimpleOnGestureListener {

        private LinkClickHandler owner;

        public LinkTapListener(LinkClickHandler owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent event) {

            if (owner == null) {
                return false;
            }
            String link = getLinkAt(owner.textView, owner.spannable, event);
            LinkType type = LinkType.NONE;
            Matcher phoneMatcher = Patterns.PHONE.matcher(link);
            Matcher webUrlMatcher = Patterns.WEB_URL.matcher(link);
            Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(link);

            // Phone is tested first, so text that matches both the phone and web URL patterns is
            // reported as PHONE. An empty link from getLinkAt matches none of them and stays NONE.
            if (phoneMatcher.matches()) {
                type = LinkType.PHONE;
            } else if (webUrlMatcher.matches()) {
                type = LinkType.WEB_URL;
            } else if (emailMatcher.matches()) {
                type = LinkType.EMAIL_ADDRESS;
            }

            // The listener is called even when no link was under the tap, with an empty string and
            // NONE.
            if (owner.listener != null) {
                LoggerExtKt.logDebug(this, "Tap Occurs on TextView with ID:" + owner.textView.getId() + "\n" +
                        "Link Text:" + link + "\n" +
                        "Link Type:" + type + "\n", "onSingleTapConfirmed", "LinkClickHandler");
                owner.listener.onLinkClicked(link, type);
            }


            return false;
        }

        private String getLinkAt(TextView txtView, Spannable span, MotionEvent motionEvent) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            // Turns view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset. For example, a tap at x=50 with 10 left padding and scrollX 0
            // maps to layout x=40.
            x -= txtView.getTotalPaddingLeft();
            y -= txtView.getTotalPaddingTop();
            x += txtView.getScrollX();
            y += txtView.getScrollY();

            Layout layout = txtView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = span.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                // The first span found at the offset is cast directly, so every clickable span in
                // the text must be a URLSpan.
                return ((URLSpan) link[0]).getURL();
            }
            return "";
        }
    }
}
