/*
 * Three user rights, each mapped by toCode to the lowercase code the server uses.
 */
package com.cyvelor.karaoke.model;

/**
 * What a user may do. toCode gives the string the server sends in a user's "permission" list.
 */
public enum Permission {
    Listen,
    Record,
    Upload;

    public String toCode() {
        switch (this) {
            case Listen:
                return "listen";
            case Record:
                return "record";
            // Upload is the only value left here, so it returns "upload".
            default:
                return "upload";
        }
    }
}
