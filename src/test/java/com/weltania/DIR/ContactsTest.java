/*
 * Checks the contacts section against the contacts the app starts with: six rows, dimmed icons for
 * empty fields, a confirm dialog in front of each call or mail intent, a toast for an unusable
 * number, and name search whose filtering runs off the main thread.
 */
package com.weltania.DIR;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ContactsTest extends AppTestBase {

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView_contacts);
    }

    @Test
    public void listDimsEmptyFieldsAndCallsOrMails() {
        openSection(1);
        // The starting data holds six contacts, and all of them are listed.
        assertEquals(6, list().getCount());
        View anna = list().getChildAt(0);
        ImageView home = (ImageView) anna.findViewById(R.id.contactItem_imageView_home);
        // An alpha of 15 marks a field with no value; tapping such an icon must open no dialog at
        // all.
        assertEquals(15, home.getImageAlpha());
        home.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        anna.findViewById(R.id.contactItem_imageView_mobile).performClick();
        confirmDialog();
        Intent call = startedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:001701234567", call.getDataString());

        anna.findViewById(R.id.contactItem_imageView_mail).performClick();
        confirmDialog();
        // The started intent only wraps the send intent, in EXTRA_INTENT, as a chooser does, so
        // the mail details are read from the inner intent.
        Intent mail = startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"anna.berger@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Row 5 is built through the adapter because it may not be among the list's laid-out
        // children; its phone number is refused after the dialog, so no activity starts.
        list().getAdapter().getView(5, null, list()).findViewById(R.id.contactItem_imageView_tele).performClick();
        confirmDialog();
        assertNull(startedActivity());
        assertEquals("Ungültige Rufnummer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchKeepsMatchingNamesAndClearingShowsAll() throws InterruptedException {
        openSection(1);
        SearchView search = (SearchView) activity.findViewById(R.id.searchView_contacts);
        // The upper-case query still matches two names, so matching ignores case; false sets the
        // text without submitting it.
        search.setQuery("MANN", false);
        awaitCount(2);
        assertEquals("Clara Neumann", ((Cursor) list().getItemAtPosition(0)).getString(1));
        // Clearing the query brings back all six contacts.
        search.setQuery("", false);
        awaitCount(6);
    }

    /** The list filters on a background thread. */
    private void awaitCount(int count) throws InterruptedException {
        // Up to 200 rounds of a 20 ms sleep plus one idle, so the filter has about four seconds
        // before the count is asserted as it stands.
        for (int i = 0; i < 200 && list().getCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(count, list().getCount());
    }
}
