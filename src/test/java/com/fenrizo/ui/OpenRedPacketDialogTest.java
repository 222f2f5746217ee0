/*
 * Shows the red-packet dialog in two types on a plain activity and records every listener call in
 * one shared builder, so the final string gives the order of the calls across both dialogs. Type
 * "1" shows btn_ok and hides go, and type "2" hides btn_ok.
 */
package com.fenrizo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.selvorix.marketforbuyer.AppTest;
import com.selvorix.marketforbuyer.R;
import com.tellelin.framework.listener.MDialogListener;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J30: the open-red-packet dialog shows its sender and reports open and close. */
public class OpenRedPacketDialogTest extends AppTest {
    /**
     * Shared by both dialogs of a test; each callback appends its word and a space.
     */
    private final StringBuilder said = new StringBuilder();

    private OpenRedPacketDialog show(String type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenRedPacketDialog d = new OpenRedPacketDialog(host, "张三的红包", "", type, new MDialogListener() {
            @Override
            public void onYes() {
                said.append("yes ");
            }

            @Override
            public void onNO() {
                said.append("no ");
            }
        });
        d.show();
        return d;
    }

    @Test
    public void openAndCloseAreReported() {
        OpenRedPacketDialog d = show("1");
        assertEquals("张三的红包", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.go).getVisibility());
        d.findViewById(R.id.btn_ok).performClick();
        assertFalse(d.isShowing());

        // On type "2", go reports yes but leaves the dialog open, and only btn_cancel closes it,
        // which makes the record "yes yes no ".
        OpenRedPacketDialog d2 = show("2");
        assertEquals(View.INVISIBLE, d2.findViewById(R.id.btn_ok).getVisibility());
        d2.findViewById(R.id.go).performClick();
        assertTrue(d2.isShowing());
        d2.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d2.isShowing());
        assertEquals("yes yes no ", said.toString());
    }
}
