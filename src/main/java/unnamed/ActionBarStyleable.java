package unnamed;

import com.dont.catchme.R;

/**
 * Attribute arrays read with obtainStyledAttributes. The index a caller reads is the position in
 * the array, so the order is fixed.
 */
public final class ActionBarStyleable {

    /**
     * Action bar style: 3 contentInsetEnd, 7 contentInsetStart, 9 customNavigationLayout,
     * 10 displayOptions, 13 height, 15 homeAsUpIndicator, 17 icon, 20 logo, 22 popupTheme,
     * 25 subtitle, 26 subtitleTextStyle, 27 title, 28 titleTextStyle.
     */
    public static final int[] attrs = {
        android.R.attr.background, android.R.attr.backgroundSplit, android.R.attr.backgroundStacked,
        android.R.attr.contentInsetEnd, android.R.attr.contentInsetEndWithActions,
        android.R.attr.contentInsetLeft, android.R.attr.contentInsetRight,
        android.R.attr.contentInsetStart, android.R.attr.contentInsetStartWithNavigation,
        android.R.attr.customNavigationLayout, android.R.attr.displayOptions, android.R.attr.divider,
        android.R.attr.elevation, android.R.attr.height, android.R.attr.hideOnContentScroll,
        android.R.attr.homeAsUpIndicator, android.R.attr.homeLayout, android.R.attr.icon,
        android.R.attr.indeterminateProgressStyle, android.R.attr.itemPadding, android.R.attr.logo,
        android.R.attr.navigationMode, android.R.attr.popupTheme, android.R.attr.progressBarPadding,
        android.R.attr.progressBarStyle, android.R.attr.subtitle, android.R.attr.subtitleTextStyle,
        android.R.attr.title, android.R.attr.titleTextStyle
    };

    /**
     * Layout parameters of an action bar child: 0 layout_gravity.
     */
    public static final int[] layoutAttrs = {android.R.attr.layout_gravity};

    /**
     * Image view: 0 src, 1 srcCompat, 2 tint, 3 tintMode.
     */
    public static final int[] imageViewAttrs = {
        android.R.attr.src, R.attr.srcCompat, android.R.attr.tint, android.R.attr.tintMode
    };
}
