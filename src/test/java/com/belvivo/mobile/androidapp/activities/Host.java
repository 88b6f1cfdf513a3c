/*
 * Helpers that act for the user and the device around the app under Robolectric: driving the
 * sign-in WebView by hand, reading the texts a view tree shows, pressing dialog buttons and
 * tapping list rows. Every action ends with idle(), so work posted to the main looper runs before
 * the caller asserts. followRedirect makes a real HTTP request for the last URL the WebView was
 * asked to load, then feeds the redirect target through visit, which reports it to the app's
 * WebViewClient as a browser would.
 */
package com.belvivo.mobile.androidapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvivo.mobile.androidapp.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the host and the user do around the app under Robolectric: the browser behind the sign-in
 * WebView (which loads nothing here), reading what a screen shows and pressing dialog buttons.
 */
public final class Host {

    /**
     * Only static helpers; no instances.
     */
    private Host() {
    }

    public static void idle() {
        // Runs the main looper's tasks that are already due, without moving the clock forward.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WebView of the sign-in screen. */
    public static WebView browser(Activity signIn) {
        return signIn.findViewById(R.id.oauth_webview);
    }

    /** The browser loads the page the app asked for and follows its redirect: the app sees the new address. */
    public static void followRedirect(Activity signIn) throws IOException {
        WebView web = browser(signIn);
        // The Robolectric WebView loads nothing, so the page is fetched directly from the address
        // the app asked for.
        HttpURLConnection page = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the first response's Location header can be read.
        page.setInstanceFollowRedirects(false);
        visit(web, page.getHeaderField("Location"));
        page.disconnect();
    }

    /** The browser shows the address: the WebViewClient hears of it as it would from the browser. */
    public static void visit(WebView web, String url) {
        // The address goes into the WebView's history before the client hears of it, so code
        // reading the history sees the new page.
        Shadows.shadowOf(web).pushEntryToHistory(url);
        // isReload is false, so the client sees a fresh navigation rather than a reload.
        Shadows.shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        idle();
    }

    /** The shown dialog that shows the text. */
    public static AlertDialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in ShadowDialog's list, so only those still showing count;
            // the match is against whole texts, because texts() yields each view's full text.
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("No dialog shows '" + text + "'.");
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps the row of a list that shows the text. */
    public static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Child views are only the rows on screen, so the adapter position is the first
                // visible position plus the child index; e.g. child 2 with position 10 first gives
                // 12.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("No row shows '" + text + "'.");
    }

    /** The texts a person sees in a window: the shown TextViews (buttons included) and hints of empty fields. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews are treated as leaves; buttons extend TextView, so their labels are collected
        // too.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so each field yields either its text or its
            // prompt, never both; a field with neither adds nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
