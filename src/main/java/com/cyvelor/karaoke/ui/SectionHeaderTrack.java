/*
 * Lets a status marker sit in a list of DownloadTrack entries. It is told apart from real tracks
 * by its type or by its id of -1000.
 */
package com.cyvelor.karaoke.ui;

import com.cyvelor.karaoke.model.DownloadTrack;

/**
 * A placeholder track entry that carries a status and has the fixed id -1000.
 */
public class SectionHeaderTrack extends DownloadTrack
{
	/**
	 * Public and mutable, so a header can be relabelled in place.
	 */
	public TrackStatus status;

	public SectionHeaderTrack(TrackStatus status)
	{
		super();
		this.status = status;
		// Every placeholder shares the id -1000.
		this.id = -1000;
	}

	@Override
	public String toString()
	{
		// Returns empty text, so anything built from toString shows nothing for this entry.
		return "";
	}

}
