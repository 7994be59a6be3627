/*
 * Retries a load when clicked; loadRecords ignores the click while a load runs, and no online sync
 * is forced.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;

class RecordRefreshClickListener implements View.OnClickListener {
    final RecordListFragment fragment;

    RecordRefreshClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadRecords();
    }

}
