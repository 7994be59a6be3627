/*
 * Handles the replies to one comment. It parses each entry of the data array into a model comment
 * marked hidden and passes the list to the Comment with the key given at construction. An empty
 * array makes no insertComments call, and errors are only logged; the loading indicator is never
 * touched here.
 */
package com.cyvelor.karaoke;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvelor.karaoke.api.MessageCallback;

class CommentLoadCallback implements MessageCallback
{
    final Comment comment;
    /**
     * Identifies the comment these replies belong to and is passed unchanged to insertComments.
     */
    final String commentKey;

    CommentLoadCallback(final Comment c, final String k)
    {
        comment = c;
        commentKey = k;
    }

    @Override
    public void onSuccessMessage(String message)
    {
        try
        {
            JSONObject obj = new JSONObject(message);
            JSONArray commentArray = obj.getJSONArray("data");
            if ((commentArray != null) && (commentArray.length() > 0))
            {
                List<com.cyvelor.karaoke.model.Comment> subs =
                        new ArrayList<com.cyvelor.karaoke.model.Comment>();
                for (int j = 0; j < commentArray.length(); j++)
                {
                    JSONObject item = commentArray.getJSONObject(j);
                    com.cyvelor.karaoke.model.Comment subComment =
                            new com.cyvelor.karaoke.model.Comment(item);
                    subComment.hidden = true;
                    // Adding at index 0 reverses the response order, so entries A, B reach
                    // insertComments as B, A.
                    subs.add(0, subComment);
                    AppController.logMessage(subComment.message);
                }
                comment.insertComments(commentKey, subs);
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        AppController.logMessage(message);
    }

    @Override
    public void onErrorMessage(String message)
    {
        AppController.logMessage(message);
    }
}
