/*
 * A contact list fragment that reads the contacts table of the database shared through
 * MainActivity. A SimpleCursorAdapter binds the name and the phone, mail, home and mobile columns
 * into each row. Its view binder turns each icon column into a dimmed or an active icon and stores
 * the column value as the view's tag. Tapping an active icon goes through onClick to showDialog;
 * on OK it either dials the tagged number with the fixed prefix or opens a mail chooser. Typing in
 * the search view sets the list's filter text, which the adapter's FilterQueryProvider turns into
 * a name LIKE query.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class ContactsActivity extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener
{
	private static String LOGTAG = "CONTACTS_ACTIVITY";
	public static final String EXTRA_PREFIX = "";
	private ListView mListView;
	private SearchView mSearchView;
	private CheckBox mCheckBoxPrefix;
	private SimpleCursorAdapter mAdapter;
	private String              mPrefixCode;

	/**
	 * boundViews and boundRows are parallel arrays: entry i of each pairs a row view with the
	 * cursor column it shows, for example the tele icon with "fon". Both must keep the same length
	 * and order.
	 */
	int[] boundViews = new int[] {
			R.id.contactItem_textView_name,
			R.id.contactItem_imageView_tele,
			R.id.contactItem_imageView_mail,
			R.id.contactItem_imageView_home,
			R.id.contactItem_imageView_mobile
	};

	String[]    boundRows = new String[] {
			"name",
			"fon",
			"mail",
			"home",
			"mobil"
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_contacts, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mSearchView = (SearchView) this.getView().findViewById(R.id.searchView_contacts);
		mListView = (ListView) this.getView().findViewById(R.id.listView_contacts);
		mCheckBoxPrefix = (CheckBox) this.getView().findViewById(R.id.contactsactivity_checkBox_prefix);
		// The prefix checkbox stays hidden; dialing always uses mPrefixCode.
		mCheckBoxPrefix.setVisibility(View.GONE);
		mAdapter = createListAdapter();
		mListView.setAdapter(mAdapter);
		// Enables the ListView filter path that onQueryTextChange drives through setFilterText.
		mListView.setTextFilterEnabled(true);

		readPreferences();
		setupSearchView();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// changeCursor(null) closes the adapter's current cursor, so the query result does not
		// outlive the view.
		mAdapter.changeCursor(null);
	}

	private void readPreferences() {
		PreferenceManager.getDefaultSharedPreferences(getActivity());
		mPrefixCode = getResources().getString(R.string.FIXED_PREFIX);
	}

	private void setupSearchView()
	{
		 mSearchView.setOnQueryTextListener(this);
	}


	private SimpleCursorAdapter createListAdapter()
	{
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity() , R.layout.contactslist_item, getCursor(), boundRows, boundViews, 0);

		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			public boolean setViewValue(View view, Cursor cursor, int columnIndex)
			{
				// Rows are recycled, so the tag and listener are cleared first. Otherwise an icon
				// reused for a contact with an empty column would keep the previous contact's
				// value and stay clickable.
				view.setTag(null);
				view.setOnClickListener(null);

				switch (view.getId())
				{
				case R.id.contactItem_imageView_tele:
                    ((ImageView) view).setImageResource(R.drawable.ic_phone);
                    // An empty column dims the icon to alpha 15 of 255 and leaves it unclickable.
                    // A non-empty column shows it fully opaque, registers the fragment as its
                    // listener and stores the value as the tag for showDialog. isEmpty is called
                    // on the result of getString, so these columns must hold empty strings rather
                    // than NULL.
                    if(cursor.getString(columnIndex).isEmpty()) {
                        ((ImageView) view).setAlpha(15);
                    } else {
                        ((ImageView) view).setAlpha(255);
                        view.setOnClickListener(ContactsActivity.this);
                        view.setTag(cursor.getString(columnIndex));
                    }
					// Returning true tells SimpleCursorAdapter that the view is bound, so it skips
					// its default binding, which would treat the string as an image URI for an
					// ImageView.
					return true;
				case R.id.contactItem_imageView_mail:
                    ((ImageView) view).setImageResource(R.drawable.ic_mail);
					if(cursor.getString(columnIndex).isEmpty()) {
						((ImageView) view).setAlpha(15);
					} else {
						((ImageView) view).setAlpha(255);
						view.setOnClickListener(ContactsActivity.this);
						view.setTag(cursor.getString(columnIndex));
					}
					return true;
				case R.id.contactItem_imageView_home:
                    ((ImageView) view).setImageResource(R.drawable.ic_home);
                    if(cursor.getString(columnIndex).isEmpty()) {
                        ((ImageView) view).setAlpha(15);
                    } else {
                        ((ImageView) view).setAlpha(255);
                        view.setOnClickListener(ContactsActivity.this);
                        view.setTag(cursor.getString(columnIndex));
                    }
					return true;
				case R.id.contactItem_imageView_mobile:
                    ((ImageView) view).setImageResource(R.drawable.ic_mobile_phone);
                    if(cursor.getString(columnIndex).isEmpty()) {
                        ((ImageView) view).setAlpha(15);
                    } else {
                        ((ImageView) view).setAlpha(255);
                        view.setOnClickListener(ContactsActivity.this);
                        view.setTag(cursor.getString(columnIndex));
                    }
					return true;

				default:
					break;
				}

				// Returning false for the name text view lets the adapter set its text from the
				// "name" column.
				return false;
			}
		});

		adapter.setFilterQueryProvider(new FilterQueryProvider() {
		    public Cursor runQuery(CharSequence constraint) {
		    	// Runs for each filter text coming from the ListView. The text is wrapped as
		    	// %text% and passed as a bound argument, so "ann" matches any name that contains
		    	// it, such as "Joanna". The adapter swaps in the returned cursor in place of the
		    	// current one.
		    	Cursor newCur = MainActivity.getSqliteDatabase().query(
		    			"contacts",
	    				new String[] {"_id","name","fon","fax","mobil","home","mail","department"},
	    				"name like ?",
	    				new String[] {"%" + constraint.toString() + "%"}, null, null, null
		    	);

		    	if(newCur != null) {
		    		newCur.moveToFirst();
		    	}

		    	return newCur;
		    }
		});

		return adapter;
	}

	private Cursor getCursor()
	{
		// Unfiltered query of every contact. "_id" must be among the columns because CursorAdapter
		// requires that column.
		Cursor cur = MainActivity.getSqliteDatabase().query(
				"contacts",
				new String[] {"_id","name","fon","fax","mobil","home","mail","department"},
				null, null, null, null, null
		);

		if(cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	@Override
	public void onClick(View v) {
		// Each icon passes the value the view binder tagged on it, plus a message resource: the
		// email message for mail, and the call message for the three phone icons.
		switch(v.getId()) {
		case R.id.contactItem_imageView_tele:
			showDialog(R.id.contactItem_imageView_tele, v.getTag(), R.string.contacts_dialog_call);
			break;
		case R.id.contactItem_imageView_mail:
			showDialog(R.id.contactItem_imageView_mail, v.getTag(), R.string.contacts_dialog_email);
			break;
		case R.id.contactItem_imageView_home:
			showDialog(R.id.contactItem_imageView_home, v.getTag(), R.string.contacts_dialog_call);
			break;
		case R.id.contactItem_imageView_mobile:
			showDialog(R.id.contactItem_imageView_mobile, v.getTag(), R.string.contacts_dialog_call);
			break;
        default:
            break;
		}
	}

	private void showDialog(final int vId, final Object tag, int msg)
	{
        // The address sent is the tagged mail column value followed by this suffix. It is read
        // here into a final local so the OK listener can capture it.
        final String email_suffix = getResources().getString(R.string.EMAIL_SUFFIX);
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
		dialog_builder.setMessage(msg)
		.setPositiveButton(R.string.button_ok,
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
                Intent intent;
                // vId picks the action. The three phone cases share the same steps: a raw column
                // value matching an optional + and digits gets the prefix and is dialed; anything
                // else shows an invalid-number toast.
                switch (vId) {
                    case R.id.contactItem_imageView_tele:
                        if (((String) tag).matches("\\+?[0-9]+")) {
                            mCheckBoxPrefix.isChecked();
                            // Example: prefix "0" and tag "4711" dial tel:04711; the prefix is
                            // added after the check.
                            String telephoneNumber = mPrefixCode + (String) tag;
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Ungültige Rufnummer", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.contactItem_imageView_mail:
                        intent = new Intent(android.content.Intent.ACTION_SEND);
                        // The type set here decides which apps the chooser offers.
                        intent.setType("plain/text");
                        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{(String) tag + email_suffix});
                        // createChooser shows the app picker with an empty title, even when a
                        // default mail app is set.
                        startActivity(Intent.createChooser(intent, ""));
                        break;
                    case R.id.contactItem_imageView_home:
                        if (((String) tag).matches("\\+?[0-9]+")) {
                            mCheckBoxPrefix.isChecked();
                            String telephoneNumber = mPrefixCode + (String) tag;
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Ungültige Rufnummer", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.contactItem_imageView_mobile:
                        if (((String) tag).matches("\\+?[0-9]+")) {
                            mCheckBoxPrefix.isChecked();
                            String telephoneNumber = mPrefixCode + (String) tag;
                            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Ungültige Rufnummer", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
			}
        })
        .setNegativeButton(R.string.button_cancel,
        new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				 // User cancelled the dialog
			}
        })
        .show();
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// An empty query clears the filter so the full list comes back; any other text triggers
		// the FilterQueryProvider. Returning true marks the change as handled.
		if (TextUtils.isEmpty(newText)) {
	        	mListView.clearTextFilter();
	    } else {
	    	mListView.setFilterText(newText);
	    }
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
