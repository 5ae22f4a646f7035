// Stand-in for the ad banner (Google Play services ads, not served by any registry): a plain box
// that shows "Ad" once an ad is loaded; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Here the banner is a TextView, whereas the real AdView is a ViewGroup that holds the ad.
 */
public class AdView extends TextView {
    public AdRequest loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        loaded = request;
        setText("Ad");
    }

    public void destroy() {
        loaded = null;
    }
}
