package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

import com.dont.catchme.R;

/**
 * Adapts an androidx Toolbar to DecorWrapper, holding its title, subtitle, logo, icon, navigation
 * icons and custom view alongside an int of display-option bits. setDisplayOptions XORs the old
 * and new bits and pushes only the changed ones to the toolbar. It does so through
 * updateHomeAccessibility, updateNavIcon and updateLogo, or by setting the title or adding and
 * removing the custom view. Bit 1 prefers the logo over the icon, bit 2 shows either, bit 4 shows
 * the navigation icon, bit 8 shows the titles and bit 16 attaches the custom view.
 */
public class ToolbarDecorWrapper implements DecorWrapper {
    public Window.Callback callback;
    public int upDescriptionRes = 0;
    public Drawable defaultNavIcon;
    public Drawable navIcon;
    public Toolbar toolbar;
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable logo;
    public Drawable icon;
    public View customView;
    public int displayOptions;
    public boolean titleChanged;
    public CharSequence homeDescription;

    public ToolbarDecorWrapper(Toolbar toolbar, boolean timer) {
        this.toolbar = toolbar;
        this.title = toolbar.getTitle();
        this.subtitle = toolbar.getSubtitle();
        this.defaultNavIcon = toolbar.getNavigationIcon();
        Context context = toolbar.getContext();
        int[] attrs = ActionBarStyleable.attrs;
        StyledAttributes styledAttributes = StyledAttributes.obtain(context, null, attrs, R.attr.actionBarStyle, 0);
        this.navIcon = styledAttributes.getDrawable(15);

        CharSequence title;
        Drawable drawable;
        int customNavLayoutId;

        // When timer is true, values come from the theme's actionBarStyle; otherwise the display
        // options are chosen from whether the toolbar already has a navigation icon.
        if (timer) {

            title = styledAttributes.getText(27);
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
                // displayOptions is still 0 at this point, so this check fails and the title
                // reaches the toolbar only through the setDisplayOptions call below, if bit 8 is
                // set there.
                if ((this.displayOptions & 8) != 0) {
                    this.toolbar.setTitle(title);
                }
            }

            title = styledAttributes.getText(25);
            if (!TextUtils.isEmpty(title)) {
                this.subtitle = title;
                if ((this.displayOptions & 8) != 0) {
                    this.toolbar.setSubtitle(title);
                }
            }

            drawable = styledAttributes.getDrawable(20);
            if (drawable != null) {
                this.logo = drawable;
                this.updateLogo();
            }

            drawable = styledAttributes.getDrawable(17);
            if (drawable != null) {
                this.icon = drawable;
                this.updateLogo();
            }

            if (this.defaultNavIcon == null && this.navIcon != null) {
                this.defaultNavIcon = this.navIcon;
                this.updateNavIcon();
            }

            // Applies the styled options through the change-detecting path, so every bit set here
            // is pushed to the toolbar once.
            this.setDisplayOptions(styledAttributes.getInt(10, 0));
            customNavLayoutId = styledAttributes.getResourceId(9, 0);
            if (customNavLayoutId != 0) {
                // Inflated with attachToRoot false so that adding to the toolbar stays under the
                // display-option logic.
                View customNavView = LayoutInflater.from(this.toolbar.getContext()).inflate(customNavLayoutId, this.toolbar, false);
                if (this.customView != null && (this.displayOptions & 16) != 0) {
                    this.toolbar.removeView(this.customView);
                }

                this.customView = customNavView;
                if (customNavView != null && (this.displayOptions & 16) != 0) {
                    this.toolbar.addView(this.customView);
                }

                // If bit 16 was not set yet, this call is what adds the new custom view.
                this.setDisplayOptions(this.displayOptions | 16);
            }

            int toolbarHeight = styledAttributes.array.getLayoutDimension(13, 0);
            if (toolbarHeight > 0) {
                ViewGroup.LayoutParams layoutParams = this.toolbar.getLayoutParams();
                layoutParams.height = toolbarHeight;
                this.toolbar.setLayoutParams(layoutParams);
            }

            int contentInsetStart = styledAttributes.getDimension(7, -1);
            int contentInsetEnd = styledAttributes.getDimension(3, -1);
            // -1 marks an unset inset; when only one side is given, the other is clamped to 0.
            if (contentInsetStart >= 0 || contentInsetEnd >= 0) {
                int start = Math.max(contentInsetStart, 0);
                int end = Math.max(contentInsetEnd, 0);
                Toolbar bar = this.toolbar;
                bar.setContentInsetsRelative(start, end);
            }

            customNavLayoutId = styledAttributes.getResourceId(28, 0);
            if (customNavLayoutId != 0) {
                Toolbar bar = this.toolbar;
                Context context1 = bar.getContext();
                bar.setTitleTextAppearance(context1, customNavLayoutId);
            }

            customNavLayoutId = styledAttributes.getResourceId(26, 0);
            if (customNavLayoutId != 0) {
                Toolbar bar = this.toolbar;
                Context context1 = bar.getContext();
                bar.setSubtitleTextAppearance(context1, customNavLayoutId);
            }

            customNavLayoutId = styledAttributes.getResourceId(22, 0);
            if (customNavLayoutId != 0) {
                this.toolbar.setPopupTheme(customNavLayoutId);
            }
        } else {
            if (this.toolbar.getNavigationIcon() != null) {
                this.navIcon = this.toolbar.getNavigationIcon();
                // 15 enables bits 1, 2, 4 and 8; 11 is the same without bit 4, so no navigation
                // icon is shown. Both are assigned directly, so no toolbar update happens here.
                this.displayOptions = 15;
            } else {
                this.displayOptions = 11;
            }
        }

        styledAttributes.array.recycle();
        // upDescriptionRes starts at 0, so this runs for any non-zero resource id and stores the
        // default up description.
        if (R.string.abc_action_bar_up_description != this.upDescriptionRes) {
            this.upDescriptionRes = R.string.abc_action_bar_up_description;
            if (TextUtils.isEmpty(this.toolbar.getNavigationContentDescription())) {
                customNavLayoutId = this.upDescriptionRes;
                String navDesc = customNavLayoutId == 0 ? null : this.toolbar.getContext().getString(customNavLayoutId);
                this.homeDescription = navDesc;
                this.updateHomeAccessibility();
            }
        }

        // Afterwards homeDescription always mirrors the toolbar's current navigation description,
        // replacing the value stored above.
        this.homeDescription = this.toolbar.getNavigationContentDescription();
        Toolbar targetToolbar = this.toolbar;
        MenuClickListener clickListener = new MenuClickListener(this);
        targetToolbar.setNavigationOnClickListener(clickListener);
    }

    public final void updateHomeAccessibility() {
        // Does nothing unless bit 4 is set; an empty homeDescription falls back to the
        // up-description string, or null when that id is 0.
        if ((this.displayOptions & 4) != 0) {
            if (TextUtils.isEmpty(this.homeDescription)) {
                Toolbar toolbar = this.toolbar;
                int upDescriptionRes = this.upDescriptionRes;
                CharSequence contentDescription = upDescriptionRes != 0 ? toolbar.getContext().getText(upDescriptionRes) : null;
                toolbar.setNavigationContentDescription(contentDescription);
            } else {
                this.toolbar.setNavigationContentDescription(this.homeDescription);
            }
        }
    }

    public void setDisplayOptions(int newOptions) {
        int oldOptions = this.displayOptions;
        // For example, old 11 and new 15 differ only in bit 4, so only the home description and
        // navigation icon are refreshed.
        int changedFlags = newOptions ^ oldOptions;
        this.displayOptions = newOptions;
        if (changedFlags != 0) {

            if ((changedFlags & 4) != 0) {
                // Enabling bit 4 first sets the accessibility text; updateNavIcon runs either way
                // to show or clear the icon.
                if ((newOptions & 4) != 0) {
                    this.updateHomeAccessibility();
                }
                this.updateNavIcon();
            }

            if ((changedFlags & 3) != 0) {
                this.updateLogo();
            }

            if ((changedFlags & 8) != 0) {
                if ((newOptions & 8) != 0) {
                    this.toolbar.setTitle(this.title);
                    this.toolbar.setSubtitle(this.subtitle);
                } else {
                    this.toolbar.setTitle(null);
                    this.toolbar.setSubtitle(null);
                }
            }

            // The custom view is added or removed only when bit 16 actually changes and a view
            // exists, which avoids adding it twice.
            if ((changedFlags & 16) != 0 && this.customView != null) {
                if ((newOptions & 16) != 0) {
                    this.toolbar.addView(this.customView);
                } else {
                    this.toolbar.removeView(this.customView);
                }
            }

        }
    }

    public final void updateNavIcon() {
        Drawable drawable = null;
        Toolbar toolbar;
        // The toolbar's own original icon takes precedence over the styled one; with bit 4 clear,
        // null removes the icon.
        if ((this.displayOptions & 4) != 0) {
            toolbar = this.toolbar;
            Drawable navIcon = this.defaultNavIcon;
            if (navIcon == null) {
                navIcon = this.navIcon;
            }

            drawable = navIcon;
        } else {
            toolbar = this.toolbar;
        }

        toolbar.setNavigationIcon(drawable);
    }

    public final void updateLogo() {
        Drawable logo = null;
        // Bit 2 is required for anything to show; bit 1 then prefers the logo and falls back to
        // the icon, while without bit 1 only the icon is used.
        if ((this.displayOptions & 2) != 0) {
            if ((this.displayOptions & 1) != 0) {
                logo = this.logo;
                if (logo == null) {
                    logo = this.icon;
                }
            } else {
                logo = this.icon;
            }
        }

        this.toolbar.setLogo(logo);
    }
}
