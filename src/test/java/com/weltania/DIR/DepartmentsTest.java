/*
 * Checks the departments two ways: the tabbed section, with one tab and one tagged contact list
 * per department, and a DepartmentActivity placed straight into the container, which must keep its
 * department across a recreate and call the contact tapped.
 */
package com.weltania.DIR;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.common.view.SlidingTabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DepartmentsTest extends AppTestBase {

    @Test
    public void oneTabPerDepartmentEachListingItsContacts() {
        openSection(2);
        // Child 0 of the tab layout is its strip of tabs; three tabs means three departments in
        // the starting data.
        ViewGroup tabs = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Technik", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Each page's list carries its department name as tag, which is how the test finds a
        // page's list without knowing its index.
        assertEquals(2, ((ListView) pager.findViewWithTag("Vertrieb")).getCount());

        tabs.getChildAt(1).performClick();
        idle();
        // Tapping the tab at index 1 must move the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        ListView technik = (ListView) pager.findViewWithTag("Technik");
        assertEquals("Clara Neumann", ((TextView) technik.getChildAt(0)).getText().toString());
        technik.performItemClick(technik.getChildAt(1), 1, technik.getItemIdAtPosition(1));
        confirmDialog();
        // The second Technik contact is called as tel:0202 once the dialog is confirmed.
        assertEquals("tel:0202", startedActivity().getDataString());
    }

    @Test
    public void departmentScreenListsItsContactsAndCalls() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new DepartmentActivity("Verwaltung")).commit();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listView_department_contacts);
        assertEquals(2, list.getCount());

        // a rotation rebuilds the screen with its department
        activity = app.recreate().get();
        idle();
        list = (ListView) activity.findViewById(R.id.listView_department_contacts);
        assertEquals(2, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        confirmDialog();
        assertEquals("tel:0301", startedActivity().getDataString());
    }
}
