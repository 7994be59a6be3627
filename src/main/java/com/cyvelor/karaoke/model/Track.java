/*
 * Track parsed from JSON, plus helpers that format artist names and set a tone icon on an
 * ImageView. The JSON constructor normalizes the image URL and logs its progress through
 * AppController.
 */
package com.cyvelor.karaoke.model;

import android.view.View;
import android.widget.ImageView;

import com.cyvelor.karaoke.AppController;
import com.cyvelor.karaoke.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Track {
    public int id;
    public String name;
    public String otherName;
    public String url;
    public String imageUrl;
    public String poster;
    public String description;
    public int rating;
    public int totalRating;
    public int likes;
    public List<String> artists;
    public ToneType tone;
    /**
     * Optional: null when og_id is absent, unlike the other keys, which are required.
     */
    public String ogId;

    /**
     * artists starts as an empty list, so getArtistNames works on a track that was never parsed.
     */
    public Track() {
        this.artists = new ArrayList<String>();
    }

    /**
     * All parsing sits in one try block. At the first missing key or wrong type the error is
     * logged, and the remaining fields keep their defaults (0, null, or the empty artists list),
     * so the object is left partly filled and the constructor does not throw.
     */
    public Track(JSONObject object) {
        this.artists = new ArrayList<String>();

        try {
            this.id = object.getInt("id");
            this.name = object.getString("name");
            this.otherName = object.getString("other_name");
            this.url = object.getString("url");
            this.imageUrl = object.getString("image");
            // Spaces are escaped before the query is rebuilt.
            this.imageUrl = this.imageUrl.replace(" ","%20");
            // replace any existing size mode with the app's image size
            int index = this.imageUrl.toLowerCase().indexOf("?mode=");
            if(index >= 0){
                this.imageUrl = this.imageUrl.substring(0, index);
            }
            // For example, "a b.jpg?Mode=small" becomes "a%20b.jpg?mode=" followed by the
            // AppController image size. Because the search runs on the lowercased URL, the key is
            // found in any letter case.
            this.imageUrl += "?mode=" + AppController.getInstance().getImageSize();
            AppController.logMessage(this.imageUrl);

            this.poster = object.getString("poster");
            this.description = object.getString("description");
            this.rating = object.getInt("rating");
            this.totalRating = object.getInt("total_rating");
            this.likes = object.getInt("likes");

            JSONArray artistsArray = object.getJSONArray("artist");
            for (int i = 0; i < artistsArray.length(); i++) {
                this.artists.add(artistsArray.getString(i));
            }

            // An unknown or empty tone code leaves tone null, and showToneIcon treats that as no
            // icon.
            this.tone = ToneType.fromCode(object.getString("tone"));
            this.ogId = object.optString("og_id", null);

            AppController.logMessage("Success parese track");

        } catch (JSONException e) {
            e.printStackTrace();
            AppController.logMessage("Error in resolving track data!");
        }
    }

    /**
     * Joins the names with " & ", so ["A","B","C"] gives "A & B & C". A null or empty list gives
     * "unknown".
     */
    public String getArtistNames() {
        String result;
        if (this.artists == null)
            result = "unknown";
        else if (this.artists.size() == 0)
            result = "unknown";
        else if (this.artists.size() == 1)
            result = this.artists.get(0);
        else { // size >= 2
            String text = "";
            for (int i = 0; i < this.artists.size() - 1; i++)
                text += this.artists.get(i) + " & ";
            text += this.artists.get(this.artists.size() - 1);
            result = text;
        }
        return result;
    }

    /**
     * Shows the icon for a known tone and otherwise hides it with GONE, so the view takes no
     * layout space.
     */
    public void showToneIcon(ImageView toneIcon) {
        if (this.tone != null) {
            toneIcon.setVisibility(View.VISIBLE);
            switch (this.tone) {
                case Man:
                    toneIcon.setImageResource(R.drawable.man);
                    break;
                case Woman:
                    toneIcon.setImageResource(R.drawable.woman);
                    break;
                case Group:
                    toneIcon.setImageResource(R.drawable.gay);
                    break;
                default:
                    toneIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            toneIcon.setVisibility(View.GONE);
        }
    }
}
