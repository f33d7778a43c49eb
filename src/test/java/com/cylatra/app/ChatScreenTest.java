/*
 * Drives the chat screen of a full MainActivity under Robolectric: text typed into the input and
 * sent shows up, in order, as outgoing rows in the list and as entries in the store, while blank
 * input adds nothing. The process-wide scope is reset before each test so the store starts empty.
 */
package com.cylatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppScope();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fills the input, clicks send, then drains the main looper so the send and the list update
     * finish before anything is checked.
     */
    private void type(String text) {
        EditText input = activity.findViewById(R.id.chat_input);
        input.setText(text);
        activity.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentTextShowsAsOutgoingRowsInOrderAndBlankIsIgnored() {
        type("first");
        type("  second  ");
        // A successful send clears the input; the surrounding spaces of "  second  " are trimmed,
        // as the row text shows below.
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_input)).getText().toString());
        type("   ");
        RecyclerView list = activity.findViewById(R.id.chat_list);
        // A RecyclerView makes no child rows until it is measured and laid out, so without these
        // two calls getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
        String[] expected = {"first", "second"};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.chat_message_text)).getText().toString());
            // Outgoing rows hide the sender name, sit at the end side of the row, and show the
            // time as two digits, a colon and two digits.
            assertEquals(View.GONE, row.findViewById(R.id.chat_sender).getVisibility());
            assertEquals(Gravity.END, ((FrameLayout.LayoutParams) row.findViewById(R.id.chat_bubble).getLayoutParams()).gravity);
            assertTrue(((TextView) row.findViewById(R.id.chat_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        }
        assertEquals(2, activity.store().chatSnapshot().size());
    }
}
