/*
 * A search field that can fold into a single search button. The constructor builds the row in the
 * order search, back, field, clear, submit, and wires small listener classes that call back into
 * the package-private methods here. updateViews decides which children show, from iconified,
 * iconifiedByDefault and whether there is text. Submits and suggestion picks go out to the
 * QueryTextListener and SuggestionListener; nothing is searched here. clearingFocus and
 * requestFocus work together so that clearFocus really leaves the field.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Search box: a query field with clear and submit buttons and suggestions from a CursorAdapter in
 * the field's drop-down. Iconified, it shows only a search button that opens the field. Submits go
 * to the QueryTextListener, picks to the SuggestionListener.
 */
public class CustomSearchView extends LinearLayout {

    /**
     * The query field. Picking a suggestion leaves its text alone: the SuggestionListener decides
     * what a pick does.
     */
    public static class SearchAutoComplete extends AutoCompleteTextView {

        public SearchAutoComplete(Context context) {
            super(context);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * True while the field holds no query (nothing but spaces), so Enter has nothing to
         * submit.
         */
        public boolean isSelectingSuggestion() {
            // Example: "   " has a trimmed length of 0, so this returns true.
            return TextUtils.getTrimmedLength(getText()) == 0;
        }

        @Override
        protected void replaceText(CharSequence text) {
        }
    }

    SearchAutoComplete queryEditor;
    CursorAdapter suggestionAdapter;
    QueryTextListener queryTextListener;
    SuggestionListener suggestionListener;
    View.OnFocusChangeListener focusChangeListener;
    /**
     * Opens the iconified view.
     */
    View searchButton;
    /**
     * Closes the view back to its icon; shown only when it is iconified by default.
     */
    View backButton;
    View clearButton;
    View submitButton;
    /**
     * There is no voice search, so this stays null.
     */
    View voiceButton;
    /**
     * Both start false, so a new view shows the field.
     */
    boolean iconified;
    boolean iconifiedByDefault;
    /**
     * True only during clearFocus, when requestFocus refuses.
     */
    private boolean clearingFocus;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One listener serves all the buttons and clicks on the field.
        View.OnClickListener buttonClickListener = new ButtonClickListener(this);
        searchButton = addButton(android.R.drawable.ic_menu_search, buttonClickListener);
        backButton = addButton(android.R.drawable.ic_menu_revert, buttonClickListener);

        queryEditor = new SearchAutoComplete(context);
        queryEditor.setSingleLine(true);
        queryEditor.setInputType(InputType.TYPE_CLASS_TEXT);
        queryEditor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Suggestions may appear after one typed character; showSuggestions relies on this through
        // enoughToFilter.
        queryEditor.setThreshold(1);
        // Wide enough to type into where the view is only as wide as its content, as in the
        // action bar.
        queryEditor.setMinWidth((int) (160 * getResources().getDisplayMetrics().density));
        queryEditor.addTextChangedListener(new QueryTextWatcher(this));
        queryEditor.setOnEditorActionListener(new EditorActionListener(this));
        queryEditor.setOnItemClickListener(new SuggestionItemClickListener(this));
        queryEditor.setOnItemSelectedListener(new SuggestionItemSelectedListener(this));
        queryEditor.setOnKeyListener(new KeyListener(this));
        queryEditor.setOnFocusChangeListener(new FocusChangeForwarder(this));
        queryEditor.setOnClickListener(buttonClickListener);
        // A width of 0 with weight 1 gives the field all the space the buttons leave.
        addView(queryEditor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = addButton(android.R.drawable.ic_menu_close_clear_cancel, buttonClickListener);
        submitButton = addButton(android.R.drawable.ic_menu_search, buttonClickListener);
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        // With both flags false and no text, only the field shows at first.
        updateViews();
    }

    private View addButton(int iconId, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconId);
        // The transparent background makes the buttons show only their icons.
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Iconified shows only the search button; otherwise the field, with clear and submit once
     * there is text.
     */
    private void updateViews() {
        // hasText counts spaces, so clear and submit appear for a blank query even though
        // submitQuery will not send it.
        boolean hasText = queryEditor.getText().length() > 0;
        searchButton.setVisibility(iconified ? View.VISIBLE : View.GONE);
        backButton.setVisibility(!iconified && iconifiedByDefault ? View.VISIBLE : View.GONE);
        queryEditor.setVisibility(iconified ? View.GONE : View.VISIBLE);
        clearButton.setVisibility(!iconified && hasText ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(!iconified && hasText ? View.VISIBLE : View.GONE);
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSuggestionListener(SuggestionListener listener) {
        suggestionListener = listener;
    }

    /**
     * The listener gets focus changes of the query field, with this view as the source.
     */
    public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setSuggestionsAdapter(CursorAdapter adapter) {
        suggestionAdapter = adapter;
        // Suggestions show in the field's own drop-down; showSuggestions also reads this adapter's
        // count.
        queryEditor.setAdapter(adapter);
    }

    public void setQueryHint(CharSequence hint) {
        queryEditor.setHint(hint);
    }

    public SearchAutoComplete getQueryTextView() {
        return queryEditor;
    }

    /**
     * The QueryTextListener hears of the new text as of any edit; with submit, a non-blank query
     * is submitted too.
     */
    public void setQuery(CharSequence query, boolean submit) {
        queryEditor.setText(query);
        // The cursor goes to the end of the new text.
        queryEditor.setSelection(queryEditor.length());
        if (submit) {
            submitQuery();
        }
    }

    public void setIconified(boolean iconify) {
        iconified = iconify;
        updateViews();
        // Iconifying drops focus and the keyboard. Opening focuses the field and posts the
        // keyboard request, so the request runs after the focus change.
        if (iconify) {
            clearFocus();
        } else {
            queryEditor.requestFocus();
            post(new ShowImeRunnable(this));
        }
    }

    public void setIconifiedByDefault(boolean iconifyByDefault) {
        iconifiedByDefault = iconifyByDefault;
        updateViews();
    }

    /**
     * Hides the keyboard and the suggestions, and keeps the window from handing focus straight
     * back to the query field.
     */
    @Override
    public void clearFocus() {
        // The flag covers only the calls in between; it is false again before clearFocus returns.
        clearingFocus = true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case only focus is cleared.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        super.clearFocus();
        queryEditor.clearFocus();
        // Hiding the drop-down is posted rather than done here, so it runs after the current
        // event.
        post(new HideSuggestionsRunnable(this));
        clearingFocus = false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (clearingFocus) {
            // Returning false tells the caller that focus was not taken.
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The runnable is posted, so it runs after detaching finishes rather than inside it.
        post(new ClearCursorRunnable(this));
    }

    void onQueryTextChanged(CharSequence newText) {
        // The buttons are updated before the listener hears the text.
        updateViews();
        if (queryTextListener != null) {
            queryTextListener.onQueryTextChange(newText.toString());
        }
    }

    /**
     * A blank query is not submitted.
     */
    void submitQuery() {
        // Example: "  love " has a trimmed length of 4 and goes out as it stands, spaces included.
        String query = queryEditor.getText().toString();
        if (TextUtils.getTrimmedLength(query) > 0) {
            submitSearch(this, 0, null, query);
        }
    }

    void clearQuery() {
        queryEditor.setText("");
        queryEditor.requestFocus();
        // Refocuses the field and reopens the keyboard, so the user can type a new query at once.
        post(new ShowImeRunnable(this));
    }

    void openSearch() {
        setIconified(false);
    }

    void closeSearch() {
        // setQuery with submit false only replaces the text; the view then folds with no query
        // left.
        setQuery("", false);
        setIconified(true);
    }

    /**
     * Nothing to do: no voice button is shown, because the app has no spoken search.
     */
    void startVoiceSearch() {
    }

    void showSuggestions() {
        if (suggestionAdapter != null && suggestionAdapter.getCount() > 0
                && queryEditor.enoughToFilter()) {
            queryEditor.showDropDown();
        }
    }

    void hideSuggestions() {
        queryEditor.dismissDropDown();
    }

    /**
     * The drop-down is as wide as this view and starts at its left edge.
     */
    void updateDropdownPosition() {
        // Before the first layout the width is 0, and nothing is changed.
        if (getWidth() > 0) {
            queryEditor.setDropDownWidth(getWidth());
            boolean anchoredHere = getId() != View.NO_ID && queryEditor.getDropDownAnchor() == getId();
            // When this view is not the anchor, the offset is the field's left edge negated; for
            // example, a field 48 px in gets -48.
            queryEditor.setDropDownHorizontalOffset(anchoredHere ? 0 : -queryEditor.getLeft());
        }
    }

    /**
     * Hands the pick to the SuggestionListener. actionKey and actionMsg are not used.
     */
    static boolean onSuggestionClick(CustomSearchView searchView, int position, int actionKey, String actionMsg) {
        // Returns false when no listener is set, so the pick is not consumed.
        return searchView.suggestionListener != null
                && searchView.suggestionListener.onSuggestionClick(position);
    }

    /**
     * Keys while a suggestion row is selected: Enter, Search and Tab pick that row.
     */
    static boolean handleKeyEvent(CustomSearchView searchView, View v, int keyCode, KeyEvent event) {
        // Only key-up counts, so one press picks once, and key-down passes on.
        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_TAB)) {
            // getListSelection gives the position of the highlighted row in the drop-down.
            return onSuggestionClick(searchView, searchView.queryEditor.getListSelection(), 0, null);
        }
        return false;
    }

    static boolean handleSuggestionSelect(CustomSearchView searchView, int position) {
        return searchView.suggestionListener != null
                && searchView.suggestionListener.onSuggestionSelect(position);
    }

    static void showSoftInput(CustomSearchView searchView, InputMethodManager imm, int flags) {
        // Uses the field, not this view, as the view that receives input.
        imm.showSoftInput(searchView.queryEditor, flags);
    }

    /**
     * Hands the query to the QueryTextListener and closes the drop-down. actionKey and actionMsg
     * are not used.
     */
    static void submitSearch(CustomSearchView searchView, int actionKey, String actionMsg, String query) {
        // The drop-down closes even when no listener is set.
        searchView.hideSuggestions();
        if (searchView.queryTextListener != null) {
            searchView.queryTextListener.onQueryTextSubmit(query);
        }
    }
}
