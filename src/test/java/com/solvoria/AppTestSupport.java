package com.solvoria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvoria.Utils.AppRepository;
import com.solvoria.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the listings API replacement (stubs/) when nothing answers on its port, and drives the
 * app's screens the way a user does.
 */
public final class AppTestSupport {
    /**
     * The stub server starts on this port, and tests expect addresses with localhost:8765, so the
     * two change together.
     */
    public static final int PORT = 8765;

    private AppTestSupport() {
    }

    /**
     * Synchronized so that two callers never both start a server. Anything already answering on
     * the port is reused, and a server started here is destroyed when the JVM exits.
     */
    public static synchronized void ensureServer() throws Exception {
        if (answers()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/listings_server.py", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/listings_server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Waits at most 100 × 100 ms = 10 s. If the server never answers, this returns anyway, and
        // the failure shows up later as a timeout in waitFor.
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Any successful TCP connect counts as up, whatever program holds the port.
     */
    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Overall deadline of 15 s. The condition is checked before the deadline, so one that
        // holds on the last round still passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks posted to the main looper, so callbacks from background work land
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives background threads time to post their results between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** MainActivity with its now-playing list loaded from the server, not from an earlier test's cache. */
    public static ActivityController<MainActivity> startMain() throws Exception {
        ensureServer();
        AppRepository.getInstance().setPlayingshowItems(new ArrayList<>());
        AppRepository.getInstance().setUpcomingshowItems(new ArrayList<>());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        // Both parts are needed because the adapter can report items before any row view is laid
        // out.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && !rowTexts(list).isEmpty());
        return controller;
    }

    /** The first text of each row that the list shows. */
    public static List<String> rowTexts(RecyclerView list) {
        // Nothing lays the list out on its own here. Only the rows that fit in 1080×4000 px become
        // children, so only those are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Throws if a row has no visible text.
            texts.add(texts(list.getChildAt(i)).get(0));
        }
        return texts;
    }

    /** Taps a row of the list. */
    public static void clickRow(RecyclerView list, int position) {
        // Lays the list out first, because findViewHolderForAdapterPosition returns null for a
        // position that has no bound row.
        rowTexts(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The non-empty, visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, even children marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Only zero-length text is skipped. Text made of spaces adds an empty string after trim.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // Built from the recorded intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Up navigation as the system does it: the parent gets the intent and this activity finishes.
     * Robolectric itself records nothing for navigateUpTo. Every test has it (robolectric.properties).
     */
    @Implements(Activity.class)
    public static class UpNavigationShadow extends ShadowActivity {
        @RealObject
        private Activity mActivity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // Returning true reports the navigation as handled. The parent's intent is then
            // readable through getNextStartedActivity.
            mActivity.startActivity(upIntent);
            mActivity.finish();
            return true;
        }
    }
}
