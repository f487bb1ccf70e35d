/*
 * Puts text on the system clipboard as a plain-text clip, with the tag as the clip's label and the
 * content passed unchanged.
 */
package com.selvora.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CommonUtils {

    public static void copy2Clipboard(Context context, String content, String tag) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(tag, content));
    }
}
