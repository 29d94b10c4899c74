/*
 * Stand-in for the bottom-navigation-bar library's BottomNavigationItem: one tab, with the icon
 * shown while selected, an optional icon for the unselected state and a label string resource.
 */
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {
    final int activeIconResource;
    final int titleResource;
    int inactiveIconResource;

    public BottomNavigationItem(int activeIconResource, int titleResource) {
        this.activeIconResource = activeIconResource;
        this.titleResource = titleResource;
    }

    public BottomNavigationItem setInactiveIconResource(int inactiveIconResource) {
        this.inactiveIconResource = inactiveIconResource;
        return this;
    }

    /** The unselected icon, or the selected one when none was set. */
    int iconFor(boolean active) {
        return active || inactiveIconResource == 0 ? activeIconResource : inactiveIconResource;
    }
}
