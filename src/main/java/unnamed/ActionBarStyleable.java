package unnamed;

import com.dont.catchme.R;

/**
 * Attribute arrays read with obtainStyledAttributes. The index a caller reads is the position in
 * the array, so the order is fixed: appcompat's own styleables where aapt keeps that order, and
 * appcompat's action bar attributes in it, as aapt orders its ActionBar styleable by attribute id.
 */
public final class ActionBarStyleable {

    /**
     * Action bar style: 3 contentInsetEnd, 7 contentInsetStart, 9 customNavigationLayout,
     * 10 displayOptions, 13 height, 15 homeAsUpIndicator, 17 icon, 20 logo, 22 popupTheme,
     * 25 subtitle, 26 subtitleTextStyle, 27 title, 28 titleTextStyle.
     */
    public static final int[] attrs = {
        R.attr.background, R.attr.backgroundSplit, R.attr.backgroundStacked,
        R.attr.contentInsetEnd, R.attr.contentInsetEndWithActions,
        R.attr.contentInsetLeft, R.attr.contentInsetRight,
        R.attr.contentInsetStart, R.attr.contentInsetStartWithNavigation,
        R.attr.customNavigationLayout, R.attr.displayOptions, R.attr.divider,
        R.attr.elevation, R.attr.height, R.attr.hideOnContentScroll,
        R.attr.homeAsUpIndicator, R.attr.homeLayout, R.attr.icon,
        R.attr.indeterminateProgressStyle, R.attr.itemPadding, R.attr.logo,
        R.attr.navigationMode, R.attr.popupTheme, R.attr.progressBarPadding,
        R.attr.progressBarStyle, R.attr.subtitle, R.attr.subtitleTextStyle,
        R.attr.title, R.attr.titleTextStyle
    };

    /**
     * Layout parameters of an action bar child: 0 layout_gravity.
     */
    public static final int[] layoutAttrs = androidx.appcompat.R.styleable.ActionBarLayout;

    /**
     * Image view: 0 src, 1 srcCompat, 2 tint, 3 tintMode.
     */
    public static final int[] imageViewAttrs = androidx.appcompat.R.styleable.AppCompatImageView;
}
