/*
 * Shows each Category as a list row with a network-loaded image and a name. A new row is inflated
 * and its child views are looked up once, then kept in a holder stored in the view's tag. The
 * shared image loader from AppController fetches each row's image by URL.
 */
package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Category;

public class ArtistListAdapter extends FilterableArrayAdapter<Category> {
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ArtistListAdapter(Context context, int resource) {
		super(context, resource);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AppController.getInstance().getImageLoader();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category artist = getItem(position);
		ArtistViewHolder holder;

		// A recycled row already holds its holder in the tag, so only new rows pay for inflation
		// and view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.artist_list_item, parent,
					false);
			holder = new ArtistViewHolder(this);

			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.artist_image);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.artist_name);

			convertView.setTag(holder);
		} else {
			holder = (ArtistViewHolder) convertView.getTag();
		}

		// Both values are set on every call, so a reused row never keeps the previous item's image
		// or name.
		holder.imageView.setImageUrl(artist.image, imageLoader);
		holder.nameView.setText(artist.name);
		return convertView;
	}
}
