package com.selvora.example;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.stub.SdkServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A player at the screen: waits for what the SDK shows, types and taps, and prints each dialog and
 * toast that appears. Used by the example game and the tests.
 */
public class Player {

    private int toastsSeen;
    private Dialog dialogSeen;

    /**
     * Starts the server stand-in at the YJ_DOMAIN setting's port, with fresh state, and prints the
     * SDK's log.
     */
    public static Player start() {
        ShadowLog.stream = System.out;
        SdkServer.start(Uri.parse(YJSDKParams.load(RuntimeEnvironment.getApplication()).getString("YJ_DOMAIN")).getPort());
        SdkServer.reset();
        return new Player();
    }

    /**
     * Sets a setting as a game's manifest of another build would (Robolectric's package manager
     * stands for the manifest).
     */
    public static void setting(String key, String value) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString(key, value);
    }

    /**
     * Runs the main thread until the condition holds, while requests are answered in the
     * background; prints what appears meanwhile.
     */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            look();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("never saw: " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for a showing dialog of that class.
     */
    @SuppressWarnings("unchecked")
    public <T extends Dialog> T dialog(Class<T> type) {
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResLoader.get(dialog.getContext()).id(id));
    }

    public void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    public void tap(View view) {
        System.out.println("[player] taps " + describe(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void tap(Dialog dialog, String id) {
        tap(view(dialog, id));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Prints a dialog or toast that has appeared since the last look.
     */
    private void look() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("[screen] " + dialog.getClass().getSimpleName() + ": "
                    + describe(dialog.getWindow().getDecorView()));
        }
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[screen] toast: " + lastToast());
        }
    }

    /**
     * The texts of the visible views, as a player reads them.
     */
    public static String describe(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            return "[" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + "] ";
        }
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(describe(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
