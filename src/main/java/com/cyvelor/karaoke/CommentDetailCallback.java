/*
 * Hides the Comment screen's loading indicator, then on success reads the id inside og_object,
 * stores it as the Comment's objectId and asks it to fetch comments by that id; on error it only
 * logs.
 */
package com.cyvelor.karaoke;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvelor.karaoke.api.MessageCallback;

class CommentDetailCallback implements MessageCallback
{
    final Comment comment;

    CommentDetailCallback(Comment c)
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
            // A response without og_object or its id throws JSONException, so objectId keeps its
            // old value and no fetch starts, though the message is still logged.
            JSONObject objData = obj.getJSONObject("og_object");
            comment.objectId = objData.getString("id");
            comment.fetchCommentsById();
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
