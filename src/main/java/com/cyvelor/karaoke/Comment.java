/*
 * Shows the Facebook comments for a song in stages of Graph API calls made through ApiRequest.
 * onCreate resolves the track's id; fetchCommentsById then lists the comments of objectId, and
 * loadCommentsForObject fetches the comments of one comment, giving CommentLoadCallback that
 * comment's id. insertComments places such replies in the adapter under their parent.
 */
package com.cyvelor.karaoke;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyvelor.karaoke.api.ApiRequest;
import com.cyvelor.karaoke.ui.CommentAdapter;
import com.cyvelor.karaoke.ui.LoadingOverlay;

import java.util.List;

/**
 * Facebook comments on a song. The "track_og_id" extra (the track's og id or its URL) is resolved
 * to a Graph object first; then its comments are listed, each followed by its replies.
 */
public class Comment extends SherlockFragmentActivity
{
  LoadingOverlay loadingIndicator;
  /**
   * Unset until CommentDetailCallback fills it, so fetchCommentsById must not run before then.
   */
  String objectId;
  CommentAdapter commentAdapter;
  View messageView;

  void fetchCommentsById()
  {
    ApiRequest.callGraphApi(objectId + "/comments", "", new CommentListCallback(this));
  }

  void loadCommentsForObject(String commentId)
  {
    ApiRequest.callGraphApi(commentId + "/comments", "", new CommentLoadCallback(this, commentId));
  }

  /**
   * Puts the replies right below the comment with the id parentId, keeping their order. Nothing
   * is added when that comment is not listed.
   */
  void insertComments(String parentId, List<com.cyvelor.karaoke.model.Comment> replies)
  {
    for (int i = 0; i < commentAdapter.getCount(); i++)
    {
      if (commentAdapter.getItem(i).id.equals(parentId))
      {
        for (int j = 0; j < replies.size(); j++)
        {
          // Example: a parent at position 2 with replies A and B puts A at 3 and B at 4, and the
          // row that was at 3 moves down to 5.
          commentAdapter.insert(replies.get(j), i + 1 + j);
        }
        // Returns after the first match, so only the first comment with that id gets the replies.
        return;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment);
    ListView commentList = (ListView) findViewById(R.id.comment_list);
    commentAdapter = new CommentAdapter(this, R.layout.comment_item);
    commentList.setAdapter(commentAdapter);
    messageView = findViewById(R.id.comment_message);
    messageView.setVisibility(View.GONE);
    // The comment button is hidden, so this screen only reads comments.
    findViewById(R.id.comment_button).setVisibility(View.GONE);
    loadingIndicator = new LoadingOverlay(this).attachTo(this, Gravity.CENTER).setTheme(Color.WHITE);
    loadingIndicator.showOverlay(false);
    // The og id or URL is looked up first; CommentDetailCallback takes its og_object id as
    // objectId and fetches the comments.
    ApiRequest.callGraphApi("", "id=" + getIntent().getStringExtra("track_og_id"),
        new CommentDetailCallback(this));
  }
}
