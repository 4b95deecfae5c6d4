/*
 * Robolectric tests of CommentDialog and SnackBar against a bare Activity: the comment box's send
 * button must refuse whitespace-only text with a toast and pass trimmed text to its callback while
 * its progress view shows, and the snack bar's action must run its listener once and hide the bar.
 */
package com.lordenor.wxrd.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galmetra.cloudtask.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules the comment box and the clear-messages prompt rest on. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anEmptyCommentIsRefusedAndATextIsHandedOnWithTheProgressShown() {
        List<String> posted = new ArrayList<>();
        // The assert inside the callback checks that the progress view is already visible when the
        // text is handed on.
        CommentDialog dialog = new CommentDialog(activity, (d, progress, text) -> {
            assertEquals(View.VISIBLE, progress.getVisibility());
            posted.add(text);
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("   ");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        assertTrue(posted.isEmpty());
        assertEquals(activity.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(" good ");
        dialog.findViewById(R.id.tv_comment_send).performClick();
        // " good " arrives trimmed, and the list holds one entry only, which proves the earlier
        // empty attempt never reached the callback.
        assertEquals("[good]", posted.toString());
    }

    @Test
    public void snackBarActionRunsOnceAndHidesTheBar() {
        // A one-element array serves as a counter the lambda can change.
        int[] runs = {0};
        SnackBar bar = new SnackBar(activity, "clear?", "ok", v -> runs[0]++);
        bar.show();
        assertTrue(bar.isShowing());
        // The action view is looked up on the activity, since the bar's view is placed in the
        // activity's view hierarchy.
        activity.findViewById(R.id.snack_action).performClick();
        assertFalse(bar.isShowing());
        assertEquals(1, runs[0]);
    }
}
