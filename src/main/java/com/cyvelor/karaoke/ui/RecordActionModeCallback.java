/*
 * Drives the list's multi-choice action mode used for deleting recordings. Starting the mode hides
 * the row action buttons, and each check change shows the selected count as the subtitle. The
 * delete item hands the selection to the adapter for confirmation. Closing the mode restores the
 * buttons and clears the checks.
 */
package com.cyvelor.karaoke.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

class RecordActionModeCallback implements AbsListView.MultiChoiceModeListener {
    final RecordListFragment fragment;
    final ListView listView;

    RecordActionModeCallback(RecordListFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean success = false;
        if (item.getItemId() == R.id.action_delete_checked_record) {
            // Only the delete item is handled; any other id returns false so the default handling
            // runs.
            fragment.adapter.confirmDeleteSelected(mode);
            success = true;
        }
        return success;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.record_action_mode, menu);
        mode.setTitle(R.string.record_delete_title);
        // The count starts at zero and is replaced on every check change.
        mode.setSubtitle("0");
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.adapter.showActions();
        // Clears the checks so the next action mode starts with no rows selected.
        listView.clearChoices();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        AppController.logMessage(String.format("Record %d %s", position, checked ? "checked" : "unchecked"));
        mode.setSubtitle("" + listView.getCheckedItemCount());
        // Redraws the rows so they reflect the new checked state.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        fragment.adapter.hideActions();
        // Returns false because the menu is left unchanged; hiding the row buttons is the only
        // effect.
        return false;
    }
}
