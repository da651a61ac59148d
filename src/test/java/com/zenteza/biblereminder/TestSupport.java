package com.zenteza.biblereminder;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.database.BibleDatabase;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh database for each test, waiting for the loaders (they run on a
 * background thread and deliver on the main looper), and a row's context menu.
 */
public class TestSupport {

    /** BibleDatabase keeps one instance per process; each test gets its own app and files. */
    public static void resetDatabase() throws Exception {
        Field instance = BibleDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the list's adapter, then lays it out so that its rows exist. */
    public static RecyclerView loadedList(View list) throws InterruptedException {
        RecyclerView recyclerView = (RecyclerView) list;
        waitFor(() -> recyclerView.getAdapter() != null);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView;
    }

    /** Long-presses the row and picks the context menu item with that title. */
    public static void chooseFromContextMenu(View row, String title) {
        assertTrue(row.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }
}
