/*
 * Stand-in for the AdMob banner view of the old com.google.ads API, which no registry serves. An
 * ad service is not rebuilt: this is a plain, empty View of the banner's size that keeps the
 * request it was given (as its tag) and goes to no network.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    /**
     * Ignores publisherKey, which the real view requests ads with.
     */
    public AdView(final Activity activity, final AdSize size, final String publisherKey) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density),
                (int) (size.height * density)));
    }

    /** Keeps the request; nothing is fetched. */
    public void loadAd(final AdRequest request) {
        setTag(request);
    }
}
