/*
 * Lists the contacts of one department, given as constraint, from the shared contacts table, and
 * offers to call a tapped contact. The constraint is kept in the fragment arguments and read back
 * in onCreate. onActivityCreated then builds a cursor adapter filtered to that department, or to
 * all contacts when constraint is null. A tap moves the adapter's cursor to that row, and a
 * confirmation dialog dials its "fon" column after the fixed prefix. onCreate also turns on an
 * options menu, which is inflated from a refresh menu resource.
 */
package com.weltania.DIR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

public class DepartmentActivity extends Fragment implements
				AdapterView.OnItemSelectedListener,
				AdapterView.OnItemClickListener
{
	
	
	private static String LOGTAG = "DEPARTMENT ACTIVITY";
	public static final String EXTRA_PREFIX = "";
	private SimpleCursorAdapter mListAdapter;
	private ArrayAdapter mAdapter;
	private Spinner mSpinner;
	private ListView mListView;
	private CheckBox mCheckBoxPrefix;
	private String              mPrefixCode;
	private FragmentTabHost mTabHost;
	private String constraint;
	
	int[] boundViews = new int[] {
			R.id.departmentlist_name
	};
	
	String[] boundRows = new String[] {
			"name"
	};

    /**
     * The framework recreates fragments through this public no-argument constructor, so state must
     * come from the arguments.
     */
    public DepartmentActivity()
    {
    }

    public DepartmentActivity(String constraint)
    {
        this.constraint = constraint;
        // kept in the arguments, which the framework hands to the fragment it rebuilds
        Bundle args = new Bundle();
        args.putString("constraint", constraint);
        setArguments(args);
    }
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Recovers the department after recreation, when only the empty constructor ran. Without
		// arguments, constraint stays null and every contact is listed.
		if (getArguments() != null) constraint = getArguments().getString("constraint");
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.refresh_menu, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		return inflater.inflate(R.layout.activity_departments, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);


		mListView = (ListView) this.getView().findViewById(R.id.listView_department_contacts);		
		// constraint must be set by onCreate before this point, since it decides the query.
		mListAdapter = createListAdapter(constraint);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);

		
		readPreferences();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// changeCursor(null) closes the cursor along with the view.
		mListAdapter.changeCursor(null);
	}
	
	private void readPreferences() {
		PreferenceManager.getDefaultSharedPreferences(getActivity());
		mPrefixCode = getResources().getString(R.string.FIXED_PREFIX);
	}
	
	/**
	 * Collects each distinct department value, in cursor order, into an array sized by the row
	 * count.
	 */
	private String[]getDepartments()
	{
		Cursor cur = MainActivity.getSqliteDatabase().rawQuery("SELECT DISTINCT(department) from contacts", null);
		String[] depart = new String[cur.getCount()];
		int i = 0;
		if(cur != null) {
			cur.moveToFirst();
			do {
				depart[i++] = cur.getString(0);
			} while(cur.moveToNext());
			cur.close();
		}
		
		return depart;		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long arg3)
	{	
		// Replaces the list's cursor with one filtered to the department at pos; changeCursor
		// closes the old one.
		mListAdapter.changeCursor(getCursor((String) mAdapter.getItem(pos)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

		
	private SimpleCursorAdapter createListAdapter(String constraint)
	{
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity() , R.layout.departmentlist_item, getCursor(constraint), boundRows, boundViews, 0);	

		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			public boolean setViewValue(View view, Cursor cursor, int columnIndex)
			{

				// Returns false for every view, including the name, which leaves all binding to
				// the adapter's default text setting.
				switch(view.getId())
				{
				case R.id.departmentlist_name:
						return false;
				default:
					break;	
				}
				return false;
			}
		});

		return adapter;
	}
	
	
	private Cursor getCursor(String constraint)
	{
		String selection = null;
		String[] selectionArgs = null;
		
		// Example: constraint "Sales" yields the clause department=? with argument "Sales"; null
		// yields no WHERE clause, so all rows are returned.
		if(constraint != null) {
			selection = " department=?";
			selectionArgs = new String[] {constraint};
		}
		
		Cursor cur = MainActivity.getSqliteDatabase().query(
				"contacts",
				new String[] {"_id","name","fon","fax","mobil","home","mail","department"},
				selection, selectionArgs, null, null, null
		);

		if(cur != null) {
			cur.moveToFirst();
		}
		
		return cur;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id)
	{
		// The OK listener captures this cursor and reads the row it is positioned on when the
		// button is pressed.
		final Cursor cur = mListAdapter.getCursor();
		cur.moveToPosition(position);
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
		
		dialog_builder.setMessage(R.string.contacts_dialog_call)
		.setPositiveButton(R.string.button_ok,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				 Intent intent ;
									 
					// Index 2 is "fon" in getCursor's column list (_id, name, fon, ...), so only
					// that number is dialed. Example: prefix "0" and "4711" give tel:04711.
					String telephoneNumber = mPrefixCode + cur.getString(2);
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));     				
					startActivity(intent);
				
			}
		})
		.setNegativeButton(R.string.button_cancel,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				 // User cancelled the dialog
			}
		}).show();
	}
}
