/*
 * Singer tone with lowercase string codes.
 */
package com.cyvelor.karaoke.model;

public enum ToneType {
    Man,
    Woman,
    Group;

    /**
     * Exact, case-sensitive match, so null or any other code, such as "Man", gives null.
     */
    public static ToneType fromCode(String code) {
        if (code == null)
            return null;
        if (code.equals("man"))
            return ToneType.Man;
        if (code.equals("woman"))
            return ToneType.Woman;
        if (code.equals("group"))
            return ToneType.Group;
        return null;
    }

    /**
     * Null gives an empty string, so toCode(fromCode(x)) is "" for any unknown x.
     */
    public static String toCode(ToneType type) {
        if (type != null) {
            switch (type) {
                case Man:
                    return "man";
                case Woman:
                    return "woman";
                case Group:
                    return "group";
            }
        }
        return "";
    }
}
