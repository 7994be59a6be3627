/*
 * Plays the tapped recording by passing its list position straight to the fragment's adapter.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.AdapterView;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListFragment fragment;

    RecordItemClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.adapter.playPosition(position);
    }
}
