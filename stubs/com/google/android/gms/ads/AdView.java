/*
 * Stand-in for the ad service's banner view, whose SDK no registry here serves: it only shows a
 * placeholder where the ad would be, once a request is loaded. No ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
