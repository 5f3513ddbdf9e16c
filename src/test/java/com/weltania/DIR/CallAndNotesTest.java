/*
 * Drives the dial pad and the notes section through the drawer: digits typed and deleted in the
 * number field, the call intent with its prefixed number, a refused number with its toast, and a
 * note that is still there after the user leaves its section and comes back.
 */
package com.weltania.DIR;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CallAndNotesTest extends AppTestBase {

    private void press(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    @Test
    public void dialPadKeysDeleteAndCall() {
        openSection(3);
        TextView number = (TextView) activity.findViewById(R.id.callActivity_textView_phonenumber);
        // Going by the assertion, these presses are 1, 0, 9, delete, 5: the delete removes the 9,
        // leaving 105.
        press(R.id.tableLinearLayout01, R.id.tableLinearLayout011, R.id.tableLinearLayout09, R.id.callbutton_delete,
                R.id.tableLinearLayout05);
        assertEquals("105", number.getText().toString());
        press(R.id.callbutton_startcall);
        Intent call = startedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call does not use the field as typed: 105 is dialled as 0105.
        assertEquals("tel:0105", call.getDataString());

        // These keys append * and #, giving 105*#; the call is refused, no activity starts and the
        // toast carries the prefixed 0105*#.
        press(R.id.tableLinearLayout010, R.id.tableLinearLayout012, R.id.callbutton_startcall);
        assertEquals("105*#", number.getText().toString());
        assertNull(startedActivity());
        assertEquals("Ungültige Rufnummer [0-9]0105*#", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noteIsSavedAndShownAgain() {
        openSection(4);
        ((EditText) activity.findViewById(R.id.editText_notes)).setText("Rückruf Technik");
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals(activity.getString(R.string.notes_toast_saved), ShadowToast.getTextOfLatestToast());
        // Visiting section 1 and then 4 again rebuilds the notes screen, so the text can only come
        // back from what button_ok stored.
        openSection(1);
        openSection(4);
        assertEquals("Rückruf Technik", ((EditText) activity.findViewById(R.id.editText_notes)).getText().toString());
    }
}
