package com.cyvelor.karaoke.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.cyvelor.karaoke.R;
import com.cyvelor.karaoke.model.Comment;

/**
 * View holder pattern: row views are looked up once on inflation and kept in the row's tag.
 */
public class CommentAdapter  extends ArrayAdapter<Comment>{
    LayoutInflater inflater;
    
    public CommentAdapter(Context context,  int textViewResourceId) {
        super(context, textViewResourceId);
         
        
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArtistViewHolder holder;
        View rowView=convertView;
        // Recycled rows reuse their holder; every field is set below for each position, so nothing
        // is left over from the previous item.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.comment_item, parent,false);
            holder = new ArtistViewHolder(this);
            holder.avatarView = (ProfilePictureView)rowView.findViewById(R.id.profile_picture);
            
            holder.nameView = (TextView) rowView.findViewById(R.id.profile_name);
            // countView shows the message, subtitleView the time and detailView the like count.
            holder.countView = (TextView) rowView.findViewById(R.id.comment);
            holder.subtitleView = (TextView) rowView.findViewById(R.id.time);
            
            holder.container = rowView.findViewById(R.id.indent);
            
            holder.detailView = (TextView) rowView.findViewById(R.id.likes);
            
            rowView.setTag(holder);
        }else{
            holder=(ArtistViewHolder) convertView.getTag();
        }
        Comment item = getItem(position);
        // A comment without an author gets a null profile id and a fixed name, which also clears a
        // picture left on a recycled row.
        if (item.author!=null){
            holder.avatarView.setProfileId(item.author.profileId);
            holder.nameView.setText(item.author.name);
        }else{
            holder.avatarView.setProfileId(null);
            holder.nameView.setText("Không phải người dùng facebook");
        }
        
        // The indent view is shown only for hidden comments.
        if (item.hidden){
            holder.container.setVisibility(View.VISIBLE);
        }else{
            holder.container.setVisibility(View.GONE);
        }
          
        
        holder.countView.setText(item.message);
        holder.subtitleView.setText(item.createdTime);
        // Appending "" makes text; an int alone would be read as a string resource id.
        holder.detailView.setText(item.likeCount+"");
        return rowView;
    }

}
