/*
 * Checks the folder picker used as a move destination. It lists the other folders under
 * files/images newest first, leaving out the current one. It returns the tapped or newly created
 * folder as move_to together with the src it was given. folder() makes directories with set
 * modification times, and start() opens the picker and lays out its list so rows can be read and
 * clicked.
 */
package com.scanlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.solutioncat.docscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoveActivityTest {
    private final File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");

    /**
     * mkdirs runs before setLastModified, so the directory keeps the given time.
     */
    private File folder(String name, long modified) {
        File f = new File(images, name);
        f.mkdirs();
        f.setLastModified(modified);
        return f;
    }

    private MoveActivity start(File current) {
        // The tests never use src as a file; they only check that it comes back unchanged.
        Intent intent = new Intent().putExtra("folder", current.getAbsolutePath()).putExtra("src", "/x/a.jpg");
        MoveActivity activity = Robolectric.buildActivity(MoveActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Laying out into a fixed 1000x2000 box makes the adapter bind rows, so getChildAt finds
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return activity;
    }

    @Test
    public void listsTheOtherFoldersNewestFirstAndReturnsTheTappedOne() {
        File current = folder("Current", 3000);
        File older = folder("Older", 1000);
        folder("Newer", 2000);
        MoveActivity activity = start(current);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Current (3000) is left out, and Newer (2000) comes before Older (1000).
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Newer", ((TextView) list.getChildAt(0).findViewById(R.id.tvFolder)).getText().toString());
        list.getChildAt(1).performClick();

        // Tapping a folder finishes with RESULT_OK, that folder's path and the same src.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(older.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("move_to"));
        assertEquals("/x/a.jpg", shadowOf(activity).getResultIntent().getStringExtra("src"));
    }

    @Test
    public void newFolderRefusesATakenNameThenBecomesTheDestination() {
        File current = folder("Current", 3000);
        MoveActivity activity = start(current);
        activity.findViewById(R.id.btnNewFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(R.id.etFolderName)).setText("Current");
        // A taken name shows a toast, and the dialog stays open without the screen finishing.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("A folder with this name already EXISTS!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ((EditText) dialog.findViewById(R.id.etFolderName)).setText("Receipts");
        // A free name creates the folder under images and returns it at once as the destination.
        dialog.findViewById(R.id.btnOk).performClick();
        File made = new File(images, "Receipts");
        assertTrue(made.isDirectory());
        assertEquals(made.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("move_to"));
        assertTrue(activity.isFinishing());
    }
}
