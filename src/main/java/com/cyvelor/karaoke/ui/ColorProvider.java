/*
 * Supplies the tab indicator and divider colors for a given tab index.
 */
package com.cyvelor.karaoke.ui;

public interface ColorProvider {

    int getTabColor(int index);

    int getDividerColor(int index);

}
