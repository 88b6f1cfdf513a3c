/*
 * Walks the app from launch to a module list in one test. Each step builds the next activity with
 * Robolectric from the intent the previous one started. Steps that Robolectric does not drive
 * itself are done by hand: advancing the main looper, running the sync adapter and pressing dialog
 * buttons. After each step, show prints the visible texts and writes a numbered PNG. The texts it
 * returns feed the assertions, so every check sees what was just drawn. The server is started and
 * stopped around the test; starting it also resets static state left by earlier tests in the same
 * JVM.
 */
package com.belvivo.mobile.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.Host;
import com.belvivo.mobile.androidapp.activities.MainActivity;
import com.belvivo.mobile.androidapp.activities.OAuthBrowserActivity;
import com.belvivo.mobile.androidapp.activities.SplashActivity;
import com.belvivo.mobile.androidapp.activities.SynchronizationTemporaryActivity;
import com.belvivo.mobile.androidapp.activities.list.CompaniesActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app from a fresh install, as a person uses it against the stand-in server: launched from
 * its launcher activity, signed in on the login screen with the server's address, synchronised,
 * the home screen and a module list. Each screen's texts are printed and it is drawn to
 * target/screens/ (a plain drawing of the view tree: backgrounds, texts, images as boxes).
 * Run: mvn -B test -Dtest=AppTourTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppTourTest {

    /**
     * Replaced before each test by startServer, which also clears cached static state.
     */
    private StandInServer server;
    /**
     * Counts screenshots, so the files sort in the order the screens were shown.
     */
    private int shots;

    @Before
    public void startServer() throws Exception {
        this.server = StandInServer.start();
        // AsyncTasks run inline on the calling thread, so their results are already there when the
        // step that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device is on Wi-Fi (on cellular the first full sync waits for the person's consent)
        // and has storage to spare.
        Context device = RuntimeEnvironment.getApplication();
        StandInServer.useWifi(device);
        // Blocks: 1,000,000 in total, 500,000 free and 500,000 available to the app.
        ShadowStatFs.registerStats(device.getDatabasePath("db").getParentFile(), 1_000_000, 500_000, 500_000);
    }

    @After
    public void stopServer() {
        // Frees the server's port for the next test.
        this.server.stop();
    }

    @Test
    public void tour() throws Exception {
        // J01: the launcher starts the splash; a second later, with no account, the login screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        // The main looper is paused, so the splash screen's delayed start only fires once a second
        // of virtual time has passed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = Shadows.shadowOf(splash).getNextStartedActivity();
        // The launcher path must lead to OAuthBrowserActivity when no account exists.
        assertEquals(OAuthBrowserActivity.class.getName(), login.getComponent().getClassName());

        // J04: the person types the server's address on the login page, which hands it to the app.
        Activity signIn = Robolectric.buildActivity(OAuthBrowserActivity.class, login).setup().get();
        Host.idle();
        show(signIn, "login");
        String loginPage = Shadows.shadowOf(Host.browser(signIn)).getLastLoadedUrl();
        // Uri.encode escapes the colon and slashes of the address, so they cannot break the
        // parameters of the fragment.
        Host.visit(Host.browser(signIn), loginPage + "#url=" + Uri.encode(this.server.address) + "&error=1");
        Host.followRedirect(signIn);
        // Following the redirect must have created the account.
        assertNotNull(new AccountService(signIn).getCurrentAccount());
        show(signIn, "mobile-data");
        // Dialogs are found by their resource texts, so a reworded string still matches.
        Host.press(Host.dialog(signIn.getString(R.string.login_initial_cell_data_message)), DialogInterface.BUTTON_NEGATIVE);
        show(signIn, "first-sync");
        Host.press(Host.dialog(signIn.getString(R.string.login_initial_sync_required_title)), DialogInterface.BUTTON_POSITIVE);

        // The waiting screen over home, until the sync the app asked for has run.
        Activity waiting = Robolectric.buildActivity(SynchronizationTemporaryActivity.class).setup().get();
        show(waiting, "waiting-for-sync");
        // Robolectric runs no sync by itself, so the adapter is run here on the current thread.
        StandInServer.sync(waiting, new AccountService(waiting).getCurrentAccount());
        Host.idle();
        // The waiting screen closes itself once the sync has run.
        assertTrue(waiting.isFinishing());

        // J02 and J03: home with its module rows; the plain-http server is pointed out.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        show(home, "home-on-first-start");
        Host.dialog(home.getString(R.string.http_alert_message));
        // The person closes the dialogs and opens a module.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        // containsAll checks that the module rows are present, in any order and among other texts.
        assertTrue(show(home, "home").containsAll(List.of("Tasks", "Hub", "Contacts", "Companies", "Leads", "Projects")));
        Host.clickRow(home.findViewById(R.id.main_items_listview), "Companies");
        // The row click must start CompaniesActivity; its intent is passed on so that any extras
        // reach the list.
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CompaniesActivity.class.getName(), list.getComponent().getClassName());

        Activity companies = Robolectric.buildActivity(CompaniesActivity.class, list).setup().get();
        Host.idle();
        show(companies, "companies");
    }

    // ---- what the person sees

    /** Prints the texts of the activity and of the dialogs shown over it, and draws the screen. */
    private List<String> show(Activity activity, String name) throws Exception {
        // Pending work runs first, so the texts and sizes read below are settled.
        Host.idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = Host.texts(root);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        texts.forEach(text -> System.out.println("   " + text));

        // The image takes the laid-out size of the decor view, which follows the w360dp-h640dp
        // qualifiers.
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A TYPE_INT_RGB image starts black, so it is painted white first.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        draw(root, g, image.getWidth());
        // The list holds every dialog shown so far; only those still showing are drawn. Each one
        // dims the whole image with black at alpha 100 of 255.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                Host.texts(window).forEach(text -> System.out.println("   [dialog] " + text));
                g.setColor(new Color(0, 0, 0, 100));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                Graphics2D d = (Graphics2D) g.create();
                // The dialog is centred: for an image 720 wide and a window 600 wide, the offset
                // is 60.
                d.translate((image.getWidth() - window.getWidth()) / 2, (image.getHeight() - window.getHeight()) / 2);
                d.setColor(Color.WHITE);
                d.fillRect(0, 0, window.getWidth(), window.getHeight());
                // (image width + window width) / 2 is the dialog's right edge, 660 in the example
                // above, so its texts wrap at the dialog and not at the screen.
                draw(window, d, (image.getWidth() + window.getWidth()) / 2);
            }
        }
        // ++ comes first, so the first file is 01-splash.png; %02d keeps the names sortable up to
        // 99.
        File file = new File("target/screens", String.format("%02d-%s.png", ++this.shots, name));
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return texts;
    }

    /**
     * A plain drawing of a view and its children at their laid-out places: colour backgrounds,
     * tinted round buttons, images as boxes, and texts wrapped to the screen's width (Robolectric
     * measures no text, so the texts are laid out here).
     */
    private static void draw(View view, Graphics2D g, int screenWidth) {
        // Hidden or zero-sized views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        if (view.getBackground() instanceof ColorDrawable) {
            // The true flag keeps the alpha of the ARGB colour, so translucent backgrounds stay
            // translucent.
            g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            g.fillRect(0, 0, w, h);
        } else if (view.getBackgroundTintList() != null) {
            g.setColor(new Color(view.getBackgroundTintList().getDefaultColor(), true));
            g.fillOval(0, 0, w, h);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            g.setColor(Color.GRAY);
            // A grey box half the view's size, centred: for 80×80 it is a 40×40 square starting at
            // 20,20.
            g.drawRect(w / 4, h / 4, w / 2, h / 2);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text shows the hint in the hint colour instead; a null hint draws nothing.
            boolean hint = text.getText().length() == 0;
            CharSequence shown = hint ? text.getHint() : text.getText();
            if (shown != null) {
                g.setColor(new Color(hint ? text.getCurrentHintTextColor() : text.getCurrentTextColor(), true));
                // getTextSize is in pixels; rounding gives the integer point size that Font needs.
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(text.getTextSize())));
                FontMetrics metrics = g.getFontMetrics();
                // The translate X is the view's left edge on the image, since every level of the
                // tree translates. With a screen width of 720, a left edge of 40 and padding of
                // 16, the width is 720 - 40 - 32 = 648. The right padding is taken to equal the
                // left.
                int width = screenWidth - (int) g.getTransform().getTranslateX() - 2 * text.getTotalPaddingLeft();
                // drawString places the baseline, so the first line starts one ascent below the
                // top padding.
                int y = text.getTotalPaddingTop() + metrics.getAscent();
                for (String paragraph : shown.toString().split("\n")) {
                    StringBuilder line = new StringBuilder();
                    for (String word : paragraph.split(" ")) {
                        // Greedy wrap: the line is flushed when the next word would overflow it.
                        // The length check keeps a single word that is too wide on a line of its
                        // own, so no empty line is ever drawn.
                        if (line.length() > 0 && metrics.stringWidth(line + " " + word) > width) {
                            g.drawString(line.toString(), text.getTotalPaddingLeft(), y);
                            y += metrics.getHeight();
                            line.setLength(0);
                        }
                        line.append(line.length() > 0 ? " " : "").append(word);
                    }
                    // Flushes each paragraph's last line; an empty paragraph still moves down by
                    // one line.
                    g.drawString(line.toString(), text.getTotalPaddingLeft(), y);
                    y += metrics.getHeight();
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are drawn after their parent, so they lie on top of its background.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Each child gets its own copy of the graphics, so its translation never carries
                // over to its siblings.
                Graphics2D c = (Graphics2D) g.create();
                // Subtracting the scroll offset shifts scrolled content as it appears on screen.
                c.translate(child.getLeft() - group.getScrollX(), child.getTop() - group.getScrollY());
                draw(child, c, screenWidth);
                c.dispose();
            }
        }
    }
}
