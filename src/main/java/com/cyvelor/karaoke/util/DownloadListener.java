/*
 * Lets a download task report numbered events, each with one payload object, to its owner.
 */
package com.cyvelor.karaoke.util;

interface DownloadListener{
	public void notifyReceivers(int what, Object value);
}
