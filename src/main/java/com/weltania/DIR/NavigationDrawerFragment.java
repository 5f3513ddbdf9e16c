/*
 * The navigation drawer. Its list (left_drawer) is filled by MainActivity; this fragment joins the
 * drawer to the toolbar with a drawer toggle, hands row taps and its refresh action to the hosting
 * activity through NavigationDrawerCallbacks, and closes the drawer after a row tap.
 */
package com.weltania.DIR;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);

        void onRefreshData();
    }

    /**
     * Filled in onAttach from the host context, so a host that does not implement
     * NavigationDrawerCallbacks fails there with a ClassCastException rather than later on a tap.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * The toggle, layout and container view stay null until setUp runs; onItemClick and
     * onOptionsItemSelected use them unchecked, so setUp has to run before the user can tap a row
     * or a menu item.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, and the refresh item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ((ListView) view.findViewById(R.id.left_drawer)).setOnItemClickListener(this);
        return view;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must be the id of the drawer child inside drawerLayout, because this view is
        // what isDrawerOpen tests and onItemClick closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilding the menu reruns onCreateOptionsMenu, so the refresh item is added
                // when the drawer opens and dropped when it closes.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the toggle's icon in line with whether the drawer is already open, such as after
        // the activity is rebuilt.
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        // The null check lets the menu be built before setUp; in that case the drawer counts as
        // closed and no refresh item is shown.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCallbacks.onNavigationDrawerItemSelected(position);
        // The host gets the position first; only then does the drawer close, so the new section is
        // already chosen by the time it slides away.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh action exists only while the drawer is open; at all other times the menu
        // gets nothing from this fragment.
        if (isDrawerOpen()) {
            inflater.inflate(R.menu.refresh_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first so that a tap on the home icon opens or closes the drawer and
        // goes no further.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.item_refresh) {
            mCallbacks.onRefreshData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
