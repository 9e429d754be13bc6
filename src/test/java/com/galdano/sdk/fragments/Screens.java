package com.galdano.sdk.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alvevia.gametest.AppHarness;
import com.alvevia.gametest.MainActivity;
import com.galdano.sdk.R;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.MenuItem;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the screen tests: drawn frames, the side menu, what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Runs the looper a second on, with the drawer's slide stepped as drawn frames would. */
    static void frame(MainActivity main) {
        AppHarness.settleDrawer(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the side menu from the game and taps the item with the id. */
    public static void openMenuItem(MainActivity main, int id) {
        GaldanoApiClient.getInstance().openGaldanoMenu();
        frame(main);
        ListView items = (ListView) main.findViewById(R.id.menuList);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getId() == id) {
                items.performItemClick(items.getChildAt(i), i, i);
                frame(main);
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.galdanoContainer);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHarness.visibleTexts(view, texts);
        return texts;
    }

    /** The URL the fragment's web view last loaded, "" when there is none. */
    static String webUrl(Fragment fragment) {
        WebView web = fragment == null || fragment.getView() == null ? null : (WebView) fragment.getView().findViewById(R.id.webView);
        return web == null ? "" : String.valueOf(shadowOf(web).getLastLoadedUrl());
    }
}
