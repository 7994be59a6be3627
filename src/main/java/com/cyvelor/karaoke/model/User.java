/*
 * Session user: either a guest made by the no-argument constructor or a signed-in account parsed
 * from JSON. toJson writes the keys the JSON constructor reads, including the nested access token,
 * so a user can be stored and restored. Permissions come from string codes, and canRecord checks
 * one of them.
 */
package com.cyvelor.karaoke.model;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
    String name;
    String id;
    int money;
    String avatar;
    AccessToken accessToken;
    String refreshToken;
    /**
     * Initialized at declaration, so both constructors append to a fresh list.
     */
    List<Permission> permissions = new ArrayList<Permission>();
    boolean anonymous = false;
    boolean facebookAccount = false;

    /**
     * Guest: empty ids and token, zero money, and only the Listen and Record permissions.
     */
    public User() {
        this.name = "Anonymous";
        this.id = "";
        this.money = 0;
        this.avatar = "";
        this.refreshToken = "";
        this.accessToken = new AccessToken();
        this.permissions.add(Permission.Listen);
        this.permissions.add(Permission.Record);
        this.anonymous = true;
    }

    public User(JSONObject object) throws ParseException, JSONException {
        this.name = object.getString("name");
        this.id = object.getString("id");
        this.money = object.getInt("money");
        this.avatar = object.getString("avatar");
        this.refreshToken = object.getString("refresh_token");
        this.accessToken = new AccessToken(object.getJSONObject("access_token"));

        // Unknown permission codes are skipped, and a repeated code adds a duplicate entry.
        JSONArray array = object.getJSONArray("permission");
        for (int i = 0; i < array.length(); i++) {
            String permission = array.getString(i);
            if (permission.equals("listen"))
                this.permissions.add(Permission.Listen);
            else if (permission.equals("record"))
                this.permissions.add(Permission.Record);
            else if (permission.equals("upload"))
                this.permissions.add(Permission.Upload);
        }

        this.anonymous = false;

        // is_facebook_account is optional; a missing or non-boolean value gives false and does not
        // fail the parse.
        try {
            this.facebookAccount = object.getBoolean("is_facebook_account");
        } catch (JSONException je) {
            this.facebookAccount = false;
        }
    }

    /**
     * The anonymous flag is not written, and the JSON constructor always sets it false, so a
     * stored guest comes back as a non-guest.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("name", this.name);
            object.put("id", this.id);
            object.put("money", this.money);
            object.put("avatar", this.avatar);
            // accessToken must be non-null here; the guest constructor sets an empty one.
            object.put("access_token", this.accessToken.toJson());
            object.put("refresh_token", this.refreshToken);
            JSONArray permissionArray = new JSONArray();
            // Codes are written with Permission.toCode for the constructor to map back.
            for (Permission p: permissions) {
                permissionArray.put(p.toCode());
            }
            object.put("permission", permissionArray);
            object.put("is_facebook_account", this.facebookAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setAccessToken(AccessToken accessToken) { this.accessToken = accessToken; }

    public void setFacebookAccount(boolean value) { this.facebookAccount = value; }

    /**
     * Adds to the balance, and negative amounts subtract.
     */
    public void addMoney(int addMoney) {
        this.money += addMoney;
    }



    public boolean canRecord(){
        return permissions.contains(Permission.Record);
    }

    public String getRefreshToken() { return this.refreshToken; }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public int getMoney() {
        return this.money;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public AccessToken getAccessToken() {
        return this.accessToken;
    }

    /**
     * True only for users made by the no-argument constructor.
     */
    public boolean isGuest() {
        return this.anonymous;
    }

    public boolean isFacebookAccount() {
        return this.facebookAccount;
    }
}
