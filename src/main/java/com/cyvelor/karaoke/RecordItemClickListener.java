package com.cyvelor.karaoke;

import android.view.View;
import android.widget.AdapterView;

class RecordItemClickListener implements AdapterView.OnItemClickListener
{
    final Record record;

    /**
     * RecordItemClickListener constructor.
     * 
     * @param r Record
     */
    RecordItemClickListener(final Record r)
    {
        record = r;
    }

    /**
     * Event handless after record item clicked.
     * 
     * @param adapterView item view
     * @param view clicked view
     * @param position int
     * @param id long
     * @see AdapterView.OnItemClickListener
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Position goes straight to playPosition, so list order must match the adapter's order.
        // Header rows would offset it.
        record.recordAdapter.playPosition(position);
    }
}
