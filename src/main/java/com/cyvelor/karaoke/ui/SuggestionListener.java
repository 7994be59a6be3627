/*
 * Callbacks for selecting and clicking a suggestion by position, each returning a boolean.
 */
package com.cyvelor.karaoke.ui;

public interface SuggestionListener {

    public boolean onSuggestionSelect(int position);


    public boolean onSuggestionClick(int position);
}
