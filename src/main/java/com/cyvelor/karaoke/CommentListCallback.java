/*
 * Fills the Comment screen's list from a response's data array. It hides the loading indicator,
 * builds one model comment per entry, asks the Comment to load replies for each by id, then adds
 * the batch to the comment adapter. An empty array shows the message view instead. In both cases
 * the comment button becomes visible, unless parsing throws first.
 */
package com.cyvelor.karaoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.cyvelor.karaoke.api.MessageCallback;

class CommentListCallback implements MessageCallback
{
    final Comment comment;

    CommentListCallback(final Comment c)
    {
        comment = c;
    }

    @Override
    public void onSuccessMessage(String message)
    {
        if (comment.loadingIndicator != null)
        {
            comment.loadingIndicator.hide();
        }

        try
        {
            JSONObject obj = new JSONObject(message);
            // getJSONArray throws rather than returning null when data is missing, so that case
            // lands in the catch and the comment button stays hidden.
            JSONArray commentArray = obj.getJSONArray("data");
            if (commentArray != null)
            {
                if (commentArray.length() > 0)
                {
                    List<com.cyvelor.karaoke.model.Comment> subs =
                            new ArrayList<com.cyvelor.karaoke.model.Comment>();
                    for (int j = 0; j < commentArray.length(); j++)
                    {
                        JSONObject item = commentArray.getJSONObject(j);
                        com.cyvelor.karaoke.model.Comment subComment =
                                new com.cyvelor.karaoke.model.Comment(item);
                        // Inserting at index 0 reverses the response order, so entries A, B, C
                        // reach the adapter as C, B, A.
                        subs.add(0, subComment);
                        // One reply request starts per comment, and each starts before the batch
                        // is added to the adapter.
                        comment.loadCommentsForObject(subComment.id);
                        AppController.logMessage(subComment.message);
                    }
                    comment.commentAdapter.addAll(subs);
                }
                else
                {
                    comment.messageView.setVisibility(View.VISIBLE);
                }
                // show comment form button once loaded
                comment.findViewById(R.id.comment_button).setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        AppController.logMessage(message);
    }

    @Override
    public void onErrorMessage(String message)
    {
        if (comment.loadingIndicator != null)
        {
            comment.loadingIndicator.hide();
        }

        AppController.logMessage(message);
    }
}
