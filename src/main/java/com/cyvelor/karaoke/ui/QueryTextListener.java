/*
 * Callbacks for submitted and changed search text, each returning whether it handled the text.
 */
package com.cyvelor.karaoke.ui;

public interface QueryTextListener {

    public boolean onQueryTextSubmit(String query);


    public boolean onQueryTextChange(String newText);
}
