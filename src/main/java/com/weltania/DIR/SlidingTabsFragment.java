/*
 * Shows the contacts table as one swipeable tab per department, each page holding a list of that
 * department's contacts. The fragment and its pager adapter each read the department names with
 * the same DISTINCT query; the adapter builds pages tagged with those names, and onPageSelected
 * finds the selected page's list by tag and fills it with a cursor filtered by department. Tapping
 * a contact asks for confirmation and then starts a call to the fixed prefix followed by the
 * contact's fon column. A delayed page switch after view creation triggers that selection logic
 * for the first page.
 */
package com.weltania.DIR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.example.android.common.view.SlidingTabLayout;

public class SlidingTabsFragment extends Fragment implements ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {
	private static String LOGTAG = "SLIDING TABS FRAGMENT";
	public static final String EXTRA_PREFIX = "";
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private ListView mListView;
	private SimpleCursorAdapter mListAdapter;
	private String[] departments;
	/**
	 * Parallel to boundRows: the cursor column "name" is shown in the view departmentlist_name.
	 */
	private int[] boundViews = { R.id.departmentlist_name };
	private String[] boundRows = { "name" };
	/**
	 * Set by the adapter's readData from a string resource and placed in front of every dialed
	 * number.
	 */
	private String mPrefixCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before the layout exists, because onPageSelected indexes this array by page
		// position.
		departments = getDepartments();
		return inflater.inflate(R.layout.fragment_department_main, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		int backColor = this.getResources().getColor(R.color.westaflex_primary_red);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setAdapter(new SamplePagerAdapter(this.getChildFragmentManager()));

		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setViewPager(mViewPager);

		// Without this listener, selecting a page would leave its list without an adapter.
		mSlidingTabLayout.setOnPageChangeListener(this);

		mSlidingTabLayout.setBackgroundColor(backColor);
		mSlidingTabLayout.setSelectedIndicatorColors(Color.WHITE);

		// Switch pages once so the first page's list gets its adapter
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				mViewPager.setCurrentItem(1);
				mViewPager.setCurrentItem(0);

				mViewPager.getAdapter().notifyDataSetChanged();
			}
		};
		// Runs 400 ms later, after the pager has added its pages, because onPageSelected looks the
		// list up among the pager's child views.
		handler.postDelayed(r, 400);

	}

	/**
	 * The {@link android.support.v4.view.PagerAdapter} used to instantiate the
	 * pages.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * Separate from the fragment's array; its length sets the tab count.
		 */
		private String[] departments;
		

		@SuppressWarnings("deprecation")
		public SamplePagerAdapter(FragmentManager fragmentManager) {
			super();
			readData();
		}

		private void readData() {
			departments = getDepartments();
			PreferenceManager.getDefaultSharedPreferences(getActivity());

			mPrefixCode = getResources().getString(R.string.FIXED_PREFIX);
		}

		public void setupNewPage(final int pos) {
		}

		@SuppressWarnings("deprecation")
		private void prepareNewView(View v, int position) {
		}

		@Override
		public int getCount() {
			return departments.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each page object is the inflated view itself, so identity comparison suffices.
			return o == view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the array get the title "err" rather than throwing.
			return position < departments.length ? departments[position] : "err";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.activity_departments, container, false);
			// The department name as tag is the key onPageSelected uses to find this page's list.
			v.findViewById(R.id.listView_department_contacts).setTag(departments[position]);
			container.addView(v);
			prepareNewView(v, position);
			Log.i(LOGTAG, "instantiateItem() [position: " + position + "]");

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			Log.i(LOGTAG, "destroyItem() [position: " + position + "]");
		}

		private String[] getDepartments() {
			int i = 0;
			// Same query as the fragment's getDepartments, so both arrays list the same names.
			Cursor cur = MainActivity.getSqliteDatabase().rawQuery("SELECT DISTINCT(department) from contacts", null);

			// The array is sized from the row count, and each row fills one slot; no departments
			// gives an empty array and zero tabs.
			String[] depart = new String[cur.getCount()];

			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						depart[i] = cur.getString(0);
						i++;
					} while (cur.moveToNext());
				}
				cur.close();
			}

			return depart;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		Log.e(LOGTAG, "pos:" + pos + " cc:" + mViewPager.getChildCount() + " current:" + mViewPager.getCurrentItem());
		// A position past the array leaves the constraint null, so getCursor applies no filter.
		String constraint = null;

		if (pos < departments.length)
			constraint = departments[pos];
		// Only pages the pager currently holds as children can be found here.
		mListView = (ListView) mViewPager.findViewWithTag(constraint);

		mListAdapter = createListAdapter(constraint);
		mListView.setAdapter(mListAdapter);

		mListView.setOnItemClickListener(this);
	}

	private SimpleCursorAdapter createListAdapter(String constraint) {
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), R.layout.departmentlist_item,
				getCursor(constraint), boundRows, boundViews, 0);

		// The binder returns false for every view, so the adapter falls back to its default text
		// binding of "name".
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View v, Cursor c, int columnIndex) {
				boolean bind = false;
				switch (v.getId()) {
					case (R.id.departmentlist_name):
						break;
				}

				return bind;
			}
		});

		return adapter;

	}

	private Cursor getCursor(String constraint) {
		String selection = null;
		String[] selectionArgs = null;

		// For example, a constraint of "Sales" yields the selection department=? with the argument
		// "Sales".
		if (constraint != null) {
			selection = " department=?";
			selectionArgs = new String[] { constraint };
		}

		// The _id column is required by SimpleCursorAdapter; fon is column index 2, which
		// onItemClick reads.
		Cursor cur = MainActivity
				.getSqliteDatabase()
				.query("contacts",
						new String[] { "_id", "name", "fon", "fax", "mobil", "home", "mail", "department" },
						selection, selectionArgs, null, null, null);

		if (cur != null)
			cur.moveToFirst();
		return cur;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Moves the adapter's own cursor to the tapped row; the OK handler reads from it later, so
		// it must not move in between.
		Cursor cur = mListAdapter.getCursor();
		cur.moveToPosition(position);

		new AlertDialog.Builder(getActivity()).setMessage(R.string.contacts_dialog_call)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// With a prefix of "0" and a fon value of "1234", this dials "tel:01234".
						String number = mPrefixCode + cur.getString(2);
						// ACTION_CALL places the call directly, without the dialer screen.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						startActivity(intent);

					}

				}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

					}

				}).show();

	}

	/**
	 * Fills the array onPageSelected uses to map page positions to department names.
	 */
	private String[] getDepartments() {
		int i = 0;
		Cursor cur = MainActivity.getSqliteDatabase().rawQuery("SELECT DISTINCT(department) from contacts", null);

		String[] depart = new String[cur.getCount()];

		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					depart[i] = cur.getString(0);
					i++;
				} while (cur.moveToNext());
			}
			cur.close();
		}

		return depart;
	}
}
