/*
 * Adapts a list of recordings to rows showing title, time and share, upload and more buttons, and
 * owns the player that plays them. Each row button carries its recording in the view tag, and
 * small listener classes read it and call back into shareRecord, confirmUpload, uploadRecord or
 * showRecordMenu, which open dialogs or a popup whose listeners call back again. Selection lives
 * on each Recording and colors its title; without a bound player, playPosition only logs. As
 * UploadListener, onUploadSuccess marks matching rows as having a video and onUploadError shows
 * the message.
 */
package com.cyvelor.karaoke.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.api.SessionManager;
import com.cyvelor.karaoke.model.Recording;
import com.cyvelor.karaoke.model.VideoInfo;

public class RecordListAdapter extends FilterableArrayAdapter<Recording> implements UploadListener {
	/**
	 * Null until bindPlayer runs; every method but releasePlayer checks for that.
	 */
	RecordPlayer player;
	ListView listView;
	/**
	 * Read by getView to hide or show all three row buttons.
	 */
	private boolean actionsHidden = false;
	
	public RecordListAdapter(Context context, int resId) {
		super(context, resId);
	}
	
	/**
	 * Every row is deselected before the play so that only the record the player marks stays
	 * highlighted.
	 */
	private void playRecord(Recording record){
		if (player != null) {
			for(int i = 0; i < this.getCount(); i++) {
				Recording item = this.getItem(i);
				item.setSelected(false);
			}
			player.play(record);
		}
		AppController.logMessage("Play record: " + record.title);
	}
	
	/**
	 * Yes leads to DeleteOneListener, which removes the row and deletes the file; no does nothing.
	 */
	final void confirmDelete(Recording record) {
    	new AlertDialog.Builder(getContext())
    	.setTitle(getContext().getString(R.string.record_delete_title))
    	.setMessage(getContext().getString(R.string.record_delete_one_asking, record.title))
    	.setNegativeButton(getContext().getString(R.string.no), new DismissListener(this))
    	.setPositiveButton(getContext().getString(R.string.yes), new DeleteOneListener(this, record)).show();
    }
	
	public void playPosition(int position){
		Recording r = this.getItem(position);
		playRecord(r);
	}
	
	public void confirmDeleteSelected(ActionMode mode){
		new AlertDialog.Builder(getContext())
		.setTitle(getContext().getString(R.string.record_delete_title))
		.setMessage(getContext().getString(R.string.record_delete_all_asking))
		.setNegativeButton(getContext().getString(R.string.no), new CancelDeleteSelectedListener(this))
		.setPositiveButton(getContext().getString(R.string.yes), new DeleteSelectedListener(this,

				mode)).show();
	}
	
	/**
	 * The old player's MediaPlayer is released before it is replaced, so a rebind does not leave a
	 * second player holding audio.
	 */
	public void bindPlayer(View playerView){
		if (player != null){
			player.release();
			player = null;
		}
		player = new RecordPlayer(this, playerView);
	}
	
	public void setListView(ListView listView){
		this.listView = listView;
	}
	
	/**
	 * A missing or empty playUrl falls back to a fixed URL, so the share text is never empty; the
	 * chooser lets the user pick the target app.
	 */
	public void shareRecord(VideoInfo video){
		String url = video.playUrl != null ? video.playUrl :
			"http://karabox.example/";
		if (url.length() == 0) {
			url = "http://karabox.example/";
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    	intent.putExtra(Intent.EXTRA_SUBJECT, "Hát cùng KaraBox");
    	intent.putExtra(Intent.EXTRA_TEXT, url);
    	Intent chooser = Intent.createChooser(intent, "Chia sẻ qua!");
    	getContext().startActivity(chooser);
	}
	
	/**
	 * Guests only get a notice dialog; other users get an UploadRecordDialog that is given this
	 * adapter as its UploadListener.
	 */
	public void uploadRecord(Recording recording){
		if (SessionManager.getInstance().getUserData().isGuest()) {
			DialogUtils.showMessageDialog(getContext().getString(R.string.notice), getContext().getString(R.string.login_to_upload_record_message), getContext());
		} else {
			new UploadRecordDialog(getContext(), recording, this).startUpload();
		}
	}
	
	@Override
	public void onUploadError(String message) {
		DialogUtils.showMessageDialog(getContext().getString(R.string.error), message, getContext());
	}

	/**
	 * The anchor's tag must hold a Recording, as getView sets on the more button.
	 */
	public void showRecordMenu(final View anchor){
		final Recording record = (Recording)anchor.getTag();
		final PopupMenu popup = new PopupMenu(getContext(), anchor);
		popup.getMenuInflater().inflate(R.menu.record_item, popup.getMenu());
		popup.setOnMenuItemClickListener(new RecordMenuListener(this, record));
		popup.show();
	}

	@Override
	public void onUploadSuccess(VideoInfo video) {
		DialogUtils.showMessageDialog(getContext().getString(R.string.notice), getContext().getString(R.string.upload_record_success), getContext());
		// Attaches the video to every recording whose name equals the video's name. The
		// refresh then disables upload on those rows.
		for (int i = 0; i< getCount(); i++) {
			Recording r = getItem(i);
			if (r.name.equals(video.name)){
				r.video = video;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Cancel has no listener and only closes; the upload button starts the same flow as a row's
	 * upload button.
	 */
	public void confirmUpload(Recording r){
		AlertDialog confirm = new AlertDialog.Builder(getContext())
		.setTitle(getContext().getString(R.string.notice))
		.setMessage(getContext().getString(R.string.share_un_uploaded_record_message))
		.setNegativeButton(getContext().getString(R.string.cancel), null)
		.setPositiveButton(getContext().getString(R.string.do_upload), new UploadConfirmListener(this,r)).create();
		confirm.show();
	}
	
	/**
	 * Takes effect only on rows bound after this call, as nothing here refreshes the list.
	 */
	public void hideActions(){
		actionsHidden = true;
	}
	
	public void showActions(){
		actionsHidden = false;
	}
	
	public void pausePlayback(){
		if (player != null) {
			player.pause();
		}
	}
	
	public void releasePlayer(){
		player.release();
	}
	
	public void stopPlayback(){
		if (player != null){
			player.stop();
		}
	}
	
	/**
	 * Views are recycled through a holder in the view tag; the click listeners are made once per
	 * inflated row and read the recording from the button tag, so everything below must be set
	 * again on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Recording item = getItem(position);
		ItemViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.record_list_item, parent, false);
			holder = new ItemViewHolder(this);
			convertView.setTag(holder);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.record_name);
			holder.artistView = (TextView) convertView.findViewById(R.id.record_info);
			holder.shareButton = (ImageButton) convertView.findViewById(R.id.share_record);
			holder.uploadButton = (ImageButton) convertView.findViewById(R.id.upload_record);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.more_action);
			
			holder.uploadButton.setOnClickListener(new UploadClickListener(this));
			holder.shareButton.setOnClickListener(new ShareClickListener(this));
			holder.deleteButton.setOnClickListener(new MoreClickListener(this));
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
				
		holder.artistView.setText(item.displayTime);
		
		holder.titleView.setText(item.title);
		holder.titleView.setTextColor(item.isSelected() ? getContext()
				.getResources().getColor(R.color.cyvelor_green) : getContext()
				.getResources().getColor(
						android.R.color.primary_text_light));
		
		
		// The background is set in every case, including transparent, so a recycled row does not
		// keep the highlight of the row it showed before.
		if (listView != null) {
			if (listView.isItemChecked(position)){
				convertView.setBackgroundResource(R.color.gray_list_selector_pressed);
			} else if (listView.getSelectedItemPosition() == position) {
				convertView.setBackgroundResource(R.color.gray_list_selector_pressed);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}
		}
		
		if (actionsHidden){
			holder.shareButton.setVisibility(View.GONE);
			holder.uploadButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
		}else{
			holder.shareButton.setVisibility(View.VISIBLE);
			holder.uploadButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		
		// Retagging on each bind makes a recycled row's buttons act on the recording now shown,
		// not the previous one.
		holder.shareButton.setTag(item);
		holder.uploadButton.setTag(item);
		holder.deleteButton.setTag(item);
		
		
		// A recording that already has a video cannot be uploaded again: its upload button is
		// disabled and dimmed to 0.2 alpha.
		if (item.hasVideo()) {
			holder.uploadButton.setEnabled(false);
			holder.uploadButton.setAlpha(0.2f);
		} else {
			holder.uploadButton.setEnabled(true);
			holder.uploadButton.setAlpha(1.0f);
		}
		return convertView;
	}

	/**
	 * sort reorders the adapter's items in place, using the title order of NameComparator.
	 */
	public void sortByName() {
		this.sort(new NameComparator(this));
	}
	
	/**
	 * Recordings without a date come first, then dated ones from oldest to newest.
	 */
	public void sortByDate() {
		this.sort(new DateComparator(this));
	}
}
