/*
 * Renders comments as list rows from the comment_item layout, reusing recycled rows through a view
 * holder stored in each row's tag. Each row shows the author's picture and name, the message, the
 * time and the like count, plus an indent view toggled by the comment's hidden flag.
 */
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

public class CommentAdapter  extends ArrayAdapter<Comment>{
    LayoutInflater inflater;
    
    public CommentAdapter(Context context,  int textViewResourceId) {
        // The resource id goes to the superclass, but getView inflates comment_item itself, so
        // rows don't use it.
        super(context, textViewResourceId);
         
        
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        View rowView=convertView;
        // A fresh row looks up its views once and stores them in the holder; a recycled row gets
        // them back from its tag.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.comment_item, parent,false);
            holder = new CommentViewHolder(this);
            holder.avatarView = (ProfilePictureView)rowView.findViewById(R.id.profile_picture);
            
            holder.nameView = (TextView) rowView.findViewById(R.id.profile_name);
            // messageView shows the message, timeView the time and likesView the like count.
            holder.messageView = (TextView) rowView.findViewById(R.id.comment);
            holder.timeView = (TextView) rowView.findViewById(R.id.time);
            
            holder.indentView = rowView.findViewById(R.id.indent);
            
            holder.likesView = (TextView) rowView.findViewById(R.id.likes);
            
            rowView.setTag(holder);
        }else{
            holder=(CommentViewHolder) convertView.getTag();
        }
        Comment item = getItem(position);
        if (item.author!=null){
            holder.avatarView.setProfileId(item.author.profileId);
            holder.nameView.setText(item.author.name);
        }else{
            // Comments with no author clear the picture and show a fixed name instead, so a
            // recycled row doesn't keep the previous author.
            holder.avatarView.setProfileId(null);
            holder.nameView.setText("Không phải người dùng facebook");
        }
        
        if (item.hidden){
            holder.indentView.setVisibility(View.VISIBLE);
        }else{
            holder.indentView.setVisibility(View.GONE);
        }
          
        
        holder.messageView.setText(item.message);
        holder.timeView.setText(item.createdTime);
        // Appending "" makes a string; passing the int alone would pick the setText overload that
        // takes a resource id.
        holder.likesView.setText(item.likeCount+"");
        return rowView;
    }

}
