/*
 * Stand-in for the AdMob banner size of the old com.google.ads API, which no registry serves.
 * It only carries the banner's size in dp.
 */
package com.google.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }
}
