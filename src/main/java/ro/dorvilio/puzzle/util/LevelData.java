package ro.dorvilio.puzzle.util;

import ro.dorvilio.puzzle.seasons.R;

/**
 * Data for all levels.
 *
 */
public enum LevelData {

    /**
     * Arguments are columns, rows, then the preview on pause, swap, green border tip and show tip
     * button flags, then the image resources for the level.
     */
    LEVEL01(4, 4, true, true, true, true, new int[] {
            R.drawable.level01_1,
            R.drawable.level01_2,
            R.drawable.level01_3 }),
    /**
     * Same grid as LEVEL01, but the tip button is off.
     */
    LEVEL02(4, 4, true, true, true, false, new int[] {
            R.drawable.level02_1,
            R.drawable.level02_2,
            R.drawable.level02_3 }),
    LEVEL03(5, 5, true, true, true, true, new int[] {
            R.drawable.level03_1,
            R.drawable.level03_2,
            R.drawable.level03_3 }),
    LEVEL04(5, 5, true, true, true, false, new int[] {
            R.drawable.level04_1,
            R.drawable.level04_2,
            R.drawable.level04_3 }),
    LEVEL05(5, 5, true, true, false, false, new int[] {
            R.drawable.level05_1,
            R.drawable.level05_2,
            R.drawable.level05_3 }),
    /**
     * Preview on pause stays on while swap, green border tip and tip button are all off.
     */
    LEVEL06(5, 5, true, false, false, false, new int[] {
            R.drawable.level06_1,
            R.drawable.level06_2,
            R.drawable.level06_3 }),
    LEVEL07(6, 6, true, true, true, true, new int[] {
            R.drawable.level07_1,
            R.drawable.level07_2,
            R.drawable.level07_3 }),
    LEVEL08(6, 6, true, true, true, false, new int[] {
            R.drawable.level08_1,
            R.drawable.level08_2,
            R.drawable.level08_3 }),
    LEVEL09(6, 6, true, true, false, false, new int[] {
            R.drawable.level09_1,
            R.drawable.level09_2,
            R.drawable.level09_3 }),
    /**
     * The only level with preview on pause off, while swap stays allowed.
     */
    LEVEL10(6, 6, false, true, false, false, new int[] {
            R.drawable.level10_1,
            R.drawable.level10_2,
            R.drawable.level10_3 });

    private final int columns;
    private final int rows;
    private final boolean previewOnPause;
    private final boolean allowSwap;
    private final boolean greenBorderTip;
    private final boolean showTipButton;
    /**
     * Unlike the other fields, this is not final, and the array itself is returned without a copy.
     */
    private int[] imageIds;

    LevelData(final int columns, final int rows, final boolean previewOnPause,
            final boolean allowSwap, final boolean greenBorderTip, final boolean showTipButton,
            final int[] imageIds) {
        this.columns = columns;
        this.rows = rows;
        this.previewOnPause = previewOnPause;
        this.allowSwap = allowSwap;
        this.greenBorderTip = greenBorderTip;
        this.showTipButton = showTipButton;
        this.imageIds = imageIds;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    public final boolean isPreviewOnPause() {
        return previewOnPause;
    }

    public final boolean isGreenBorderTip() {
        return greenBorderTip;
    }

    public final boolean isShowTipButton() {
        return showTipButton;
    }

    /**
     * Utils.findLevelByImage searches these arrays, so an image id shared by two levels resolves
     * to the earlier constant.
     */
    public final int[] getImageIds() {
        return imageIds;
    }

}
