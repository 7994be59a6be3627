/*
 * Gives four track states each a fixed display label, returned by getLabel.
 */
package com.cyvelor.karaoke.ui;

public enum TrackStatus
{
	OK("ĐÃ TẢI"), Ready("CHƯA TẢI"), Downloading("ĐANG TẢI"), Error("BỊ LỖI");

	String label;

	TrackStatus(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}
}
