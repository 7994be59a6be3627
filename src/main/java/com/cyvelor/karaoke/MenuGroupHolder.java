/*
 * Plain holder with mutable view fields that NavMenuAdapter fills in; only owner is fixed at
 * construction.
 */
package com.cyvelor.karaoke;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row, tied to its NavMenuAdapter.
 */
class MenuGroupHolder {
    final NavMenuAdapter owner;
    MenuGroupHolder(NavMenuAdapter owner) {
        this.owner = owner;
    }
    View row;
    ImageView thumbnail;
    TextView title;        
}
