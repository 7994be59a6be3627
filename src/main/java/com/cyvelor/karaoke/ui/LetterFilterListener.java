/*
 * Maps a pick in the letter spinner to ArtistFragment.query and reloads the artists. owner.letters
 * must line up with the spinner's entries, because any middle position indexes it directly.
 */
package com.cyvelor.karaoke.ui;

import android.view.View;
import android.widget.AdapterView;

class LetterFilterListener implements AdapterView.OnItemSelectedListener
{
	final ArtistFragment owner;

	public LetterFilterListener(ArtistFragment owner)
	{
		this.owner = owner;

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Position 0 clears the query, the last position maps to "#", and any other uses
		// letters[position]. Every selection restarts the owner.
		if (position == 0)
		{
			// All
			owner.query = null;
		}
		else if (position == owner.letters.length - 1)
		{
			owner.query = "#";
		}
		else
		{
			owner.query = owner.letters[position];
		}
		// Called only after query is set, so the reload reads the new value.
		owner.restart();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
}
