/*
 * Checks the started app: toolbar, drawer, update button and a database file under the app's
 * database path; drawer rows 1 to 4 swapping in their section fragments and titles while row 5
 * starts SettingsActivity; and the showUpdateButton setting, which hides the update button when
 * settings return and at the next start.
 */
package com.weltania.DIR;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsToolbarDrawerUpdateButtonAndCopiedContacts() {
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.navigation_drawer));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_update).getVisibility());
        assertTrue(activity.getDatabasePath(DBHelper.DATABASE_NAME).exists());
        // Four of the starting contacts have an empty fax field.
        Cursor cursor = MainActivity.getSqliteDatabase().rawQuery("SELECT name FROM contacts WHERE fax = ''", null);
        assertEquals(4, cursor.getCount());
        cursor.close();
    }

    @Test
    public void drawerRowsOpenSectionsAndSettings() {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Six rows: row 0, which these tests never open, plus rows 1 to 5, which are opened below.
        assertEquals(1 + 5, drawer.getCount());
        Class<?>[] sections = {ContactsActivity.class, SlidingTabsFragment.class, CallActivity.class, NotesActivity.class};
        int[] titles = {R.string.title_section1, R.string.title_section2, R.string.title_section3, R.string.title_section4};
        // Row r is checked against index r - 1 of both arrays: row 2, for example, must show a
        // SlidingTabsFragment titled title_section2.
        for (int row = 1; row <= 4; row++) {
            openSection(row);
            assertTrue(sections[row - 1].isInstance(section()));
            assertEquals(activity.getString(titles[row - 1]), activity.getSupportActionBar().getTitle());
        }
        openSection(5);
        // Row 5 does not change the container; it starts the settings activity.
        assertEquals(SettingsActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void settingOffHidesUpdateButtonOnReturnAndAtStart() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        @SuppressWarnings("deprecation")
        CheckBoxPreference show = (CheckBoxPreference) settings.findPreference("showUpdateButton");
        // Checked at first start, which is why the update button shows by default.
        assertTrue(show.isChecked());
        ListView list = settings.getListView();
        // Tapping list row 0 unchecks the box; this holds only while showUpdateButton is the first
        // preference in user_settings.
        list.performItemClick(list.getChildAt(0), 0, 0);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_settings, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.SETTINGS_ACTIVITY_RETURN_CODE, request.requestCode);
        // Robolectric does not finish the settings activity by itself, so the result is handed
        // back by hand; MainActivity must then read the setting again and hide the button.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_update).getVisibility());

        // A fresh MainActivity has to read the stored setting at start as well.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.button_update).getVisibility());
    }
}
