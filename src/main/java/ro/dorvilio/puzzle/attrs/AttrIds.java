/*
 * Holds a one-element array with the platform gallery item background attribute id.
 */
package ro.dorvilio.puzzle.attrs;

/**
 * Android attribute ids.
 */
public final class AttrIds {
	public static final int[] values = new int[] {
			android.R.attr.galleryItemBackground
	};
}
