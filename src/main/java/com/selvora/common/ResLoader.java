/*
 * Resolves resource ids by name and type against the wrapped context's own package, so a lookup
 * needs no generated R class.
 */
package com.selvora.common;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package.
 */
public class ResLoader {

    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static ResLoader get(Context context) {
        return new ResLoader(context);
    }

    public int layout(String name) {
        return identifier(name, "layout");
    }

    public int id(String name) {
        return identifier(name, "id");
    }

    public int drawable(String name) {
        return identifier(name, "drawable");
    }

    public String getString(String name) {
        return context.getString(identifier(name, "string"));
    }

    /**
     * getIdentifier answers 0 for a name it cannot find, so layout, id and drawable hand 0 on, and
     * getString then fails inside context.getString.
     */
    private int identifier(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
