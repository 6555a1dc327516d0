/*
 * Runs the app against a content server already listening outside the test, and prints, rather
 * than asserts, what the first screen shows. SplashActivity is built first, and the intent it
 * queues is used to build MainActivity; the looper then runs until remote config reports loaded or
 * five seconds pass. Each home row is bound by hand and flattened to text by texts, followed by
 * the toolbar's menu titles.
 */
package letest.punchang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README): SplashActivity, then the MainActivity it opens, and prints
 * what that screen shows. The content server is found by -Dcontent.url (default port 8089).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        // Without the property, a server must be listening on port 8089 of the local host.
        Application app = AppHost.start(System.getProperty("content.url", "http://127.0.0.1:8089/"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The result is not checked: on timeout the screen is still printed, and the last line
        // shows whether config arrived.
        AppHost.idleUntil(() -> MyApplication.getInstance().getConfigManager().isConfigLoaded(), 5000);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " - " + toolbar.getTitle());
        RecyclerView rows = main.findViewById(R.id.card_recycler_view);
        RecyclerView.Adapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound through the adapter directly, so every item is printed
            // even if the list would not lay it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println("Row " + i + ": " + texts(holder.itemView));
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        System.out.println("Config loaded: " + MyApplication.getInstance().getConfigManager().isConfigLoaded());
    }

    /**
     * Walks the view tree depth first. A TextView gives its text, and an ImageView with a drawable
     * gives its resource name in brackets, or nothing if the drawable has no resource id. A group
     * joins its children's results with spaces and trims the end. A row holding icon a1 and a
     * title thus prints "[a1] title".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            return icon > 0 ? "[" + view.getResources().getResourceEntryName(icon) + "]" : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return text.toString().trim();
    }
}
