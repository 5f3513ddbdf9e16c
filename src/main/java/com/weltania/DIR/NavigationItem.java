/*
 * One row of the navigation drawer: a title and the resource id of its icon.
 */
package com.weltania.DIR;

public class NavigationItem {
    private final String mTitle;
    private final int mIcon;

    public NavigationItem(String title, int icon) {
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }
}
