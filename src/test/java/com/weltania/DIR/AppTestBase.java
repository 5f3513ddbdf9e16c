/*
 * Starts the app as a launcher would before each test and gives the tests the user's steps:
 * a drawer row, the dialog's OK, the next started activity.
 */
package com.weltania.DIR;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> app;
    protected MainActivity activity;

    @Before
    public void startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        idle();
    }

    @After
    public void closeDatabase() {
        // the app keeps its database in a static field, which outlives one test's app data
        MainActivity.getSqliteDatabase().close();
    }

    /** Runs what the main thread has due within a second, such as the tabs' delayed set-up. */
    protected void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // The drawer's slide is an animation that does not run here, so it is opened and closed at once.
    private DrawerLayout drawerLayout() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    protected void openDrawer() {
        drawerLayout().openDrawer(GravityCompat.START, false);
        idle();
    }

    protected void openSection(int row) {
        openDrawer();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(row), row, drawer.getItemIdAtPosition(row));
        drawerLayout().closeDrawer(GravityCompat.START, false);
        idle();
    }

    protected Fragment section() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected Intent startedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
