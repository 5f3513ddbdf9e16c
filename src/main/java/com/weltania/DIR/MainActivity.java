/*
 * A single activity hosts the navigation drawer, swaps section fragments into R.id.container, and
 * rebuilds the contacts table from a downloaded spreadsheet. An update starts from the update
 * button or a drawer refresh callback and runs a chain of two tasks. DownloadTask shows a refresh
 * fragment and copies the remote file into the cache directory. On success, ParserTask reads the
 * spreadsheet XML from that file and replaces every row of contacts inside one transaction. Both
 * outcome paths end in activateButtons, which restores the section remembered in lastPosition. The
 * database helper is created in onCreate and shared through static getters.
 */
package com.weltania.DIR;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
    ODS Storage
    --> spreadsheet     Arbeitsblatt
    --> table           Tabelle
    --> row             Zeile
    --> cell            Zelle
*/

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, View.OnClickListener {
    /**
     * Request code for the settings screen, so onActivityResult knows to re-read the preferences.
     */
    public static final int SETTINGS_ACTIVITY_RETURN_CODE = 200;
    public Button mUpdateButton, mCallButton;
    public TextView mUpdateTextView;
    /**
     * Each update creates a new task, because an AsyncTask instance can be executed only once.
     */
    private DownloadTask dTask;
    private ParserTask pTask;
    /**
     * Static cache shared through getSqliteDatabase, which reopens it whenever it has been closed.
     */
    private static SQLiteDatabase mSQLiteDatabase;
    /**
     * Assigned in onCreate, so both static getters need the activity to have been created first.
     */
    private static DBHelper mDBHelper;

    /*
     * Navigation Drawer Stuff
     */
    public static final String LOGTAG ="MAINACTIVITY";
    private NavigationAdapter adapter;
    private ArrayList<NavigationItem> navDrawerItems;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set by onSectionAttached and shown in the action bar by restoreActionBar.
     */
    private CharSequence mTitle;

    /**
     * Remember which item was selected to restore the state
     */
    private int lastPosition = 0;


    Toolbar mToolbar;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    // parser patterns
    public static final String ODS_TABLE_TAG = "table:table";
    public static final String ODS_ROW_TAG = "table:table-row";
    public static final String ODS_COL_TAG = "table:table-cell";
    public static final String ODS_TEXT_TAG = "text:p";
    public static final String ODS_TEXTLINK_TAG = "text:a";
    /**
     * An attribute of a cell's start tag; its integer value is how many columns that one cell
     * spans.
     */
    public static final String ODS_REPEAT_ATTRIBUTE = "table:number-columns-repeated";

    /**
     * The file name is appended to the cache directory path to form the download target, and the
     * parser later opens that same path.
     */
    private static final String UPDATE_CACHEFILE = "westa.odf";

    public static DBHelper getSqliteOpenHelper() {
        return mDBHelper;
    }

    /**
     * Returns the cached handle only while it is still open; otherwise it stores and returns a
     * fresh readable database from the helper.
     */
    public static SQLiteDatabase getSqliteDatabase() {
        // shorthand getter & opener
        return (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) ? mSQLiteDatabase : (mSQLiteDatabase = getSqliteOpenHelper().getReadableDatabase());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawerlayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // setup settings
        PreferenceManager.setDefaultValues(this, R.xml.user_settings, false); //only on initial run, use true for update

        // Navigation Drawer
        // ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setup Navigation Drawer fragment
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer fragment is looked up through the platform fragment manager, while section
        // content is swapped through the support fragment manager.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        setupNavigationDrawer();

        mUpdateButton = (Button) findViewById(R.id.button_update);
        mUpdateButton.setOnClickListener(this);
        readPreferences();

        // create db
        // Created last, after the views are set up; getSqliteOpenHelper returns null until this
        // line runs.
        mDBHelper = new DBHelper(getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is closed, the main menu is inflated and the section title restored;
        // while it is open, no menu items are added here.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main_menu, menu);
            restoreActionBar();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.item_settings:
                // Started for a result, so that returning from settings triggers readPreferences
                // through onActivityResult.
                startActivityForResult(new Intent(this, SettingsActivity.class), SETTINGS_ACTIVITY_RETURN_CODE);
                return retVal;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_contacts:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.button_departments:
                startActivity(new Intent(this, DepartmentActivity.class));
                break;
            case R.id.button_call:
                startActivity(new Intent(this, CallActivity.class));
                break;
            case R.id.button_notes:
                startActivity(new Intent(this, NotesActivity.class));
                break;
            case R.id.button_update:
                // Starts the download-then-parse chain; the two tasks do not check whether an
                // update is already running.
                updateDatabase();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request code is handled; every result is still passed to the
        // superclass.
        switch(requestCode) {
            case SETTINGS_ACTIVITY_RETURN_CODE:
                // read preferences - if update show update button
                readPreferences(); // update ui according to prefs
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readPreferences() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // When the preference is false or not set, the button is hidden; otherwise it is shown.
        boolean update = sharedPref.getBoolean("showUpdateButton", false);
        mUpdateButton.setVisibility(update ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupNavigationDrawer() {
        View header=getLayoutInflater().inflate(R.layout.navigation_header, null);
        // load navigation titles from strings
        navMenuTitles = getResources().getStringArray(R.array.drawer_items);
        //  load the icons from the resources
        navMenuIcons = getResources().obtainTypedArray(R.array.drawer_icons);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout); // pointer to drawer layout
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // add the header to the list
        mDrawerList.addHeaderView(header);

        // one row per title, so rows 1 to 5 follow the header at position 0
        navDrawerItems = new ArrayList<NavigationItem>();
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new NavigationItem(navMenuTitles[i], navMenuIcons.getResourceId(i, 0)));
        }
        navMenuIcons.recycle();
        adapter = new NavigationAdapter(this, navDrawerItems);
        mDrawerList.setAdapter(adapter);

    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Positions 1 to 4 each record the section and then replace the container. Position 5
        // opens settings as a separate activity. Position 0 and any other value do nothing.
        switch (position) {
            case 1:
                onSectionAttached(position);
                fragmentManager.beginTransaction().replace(R.id.container, new ContactsActivity()).commit();
                break;
            case 2:
                onSectionAttached(position);
                fragmentManager.beginTransaction().replace(R.id.container, new SlidingTabsFragment()).commit();
                break;
            case 3:
                // call fragment directly
                onSectionAttached(position);
                fragmentManager.beginTransaction().replace(R.id.container, new CallActivity()).commit();
                break;
            case 4:
                onSectionAttached(position);
                fragmentManager.beginTransaction().replace(R.id.container, new NotesActivity()).commit();
                break;
            // Started without a request code, so returning from this screen does not re-read the
            // preferences.
            case 5:
                // settings in old activity style
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the position for activateButtons and picks the matching title. Numbers outside 1 to 4
     * still update lastPosition but leave mTitle unchanged.
     */
    public void onSectionAttached(int number) {
        lastPosition = number; // remember the last selected drawer item
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                break;
        }
    }

    /**
     * Applies the title chosen by onSectionAttached; the title stays null until a section has been
     * selected.
     */
    public void restoreActionBar() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * The URL comes from a string resource; all later steps run in DownloadTask and ParserTask.
     */
    private void updateDatabase() {
        startDownloader(getResources().getString(R.string.UPDATE_URL));
    }

    private void startDownloader(String url) {
        dTask = new DownloadTask();
        // doInBackground requires exactly two parameters: the source URL and the cache file name.
        dTask.execute(url, UPDATE_CACHEFILE);
    }
    private void startParsing(String filePath) {
        pTask = new ParserTask();
        pTask.execute(filePath);
    }

    /**
     * Puts the refresh screen into the container while an update runs; the section fragment is
     * rebuilt afterwards by activateButtons.
     */
    private void deactivateButtons() {
        // show the refresh screen while updating
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, new RefreshFragment()).commit();
    }
    /**
     * Rebuilds a fresh instance of the last chosen section from lastPosition. When lastPosition is
     * 0, because no section was picked yet, the refresh fragment stays in the container.
     */
    private void activateButtons() {
        // restore last fragment being worked on
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (lastPosition) {
            case 1:
                onSectionAttached(lastPosition);
                fragmentManager.beginTransaction().replace(R.id.container, new ContactsActivity()).commit();
                break;
            case 2:
                onSectionAttached(lastPosition);
                fragmentManager.beginTransaction().replace(R.id.container, new SlidingTabsFragment()).commit();
                break;
            case 3:
                // call fragment directly
                onSectionAttached(lastPosition);
                fragmentManager.beginTransaction().replace(R.id.container, new CallActivity()).commit();
                break;
            case 4:
                onSectionAttached(lastPosition);
                fragmentManager.beginTransaction().replace(R.id.container, new NotesActivity()).commit();
                break;
        }
    }

    @Override
    public void onRefreshData() {
        updateDatabase();
    }

    /**
     * Runs on a background thread, copying the URL's body into the cache file. The result code it
     * returns decides in onPostExecute whether parsing starts.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Integer> {
        private static final int DOWNLOAD_FINISHED = 1;
        private static final int DOWNLOAD_FAILED = 2;
        private static final int DOWNLOAD_STOPPED = 3;
        private String mPath;
        @Override
        protected void onPostExecute(Integer result) {
            // Only DOWNLOAD_FINISHED leads on to parsing. Any other code restores the section now,
            // since no ParserTask will run to do it.
            if (result == DownloadTask.DOWNLOAD_FINISHED) {
                Toast.makeText(getApplicationContext(), R.string.update_download_notification_ok, Toast.LENGTH_SHORT).show();
                // download done - parse zip file (odf)
                startParsing(mPath);
            } else {
                Toast.makeText(getApplicationContext(), R.string.update_download_notification_ko, Toast.LENGTH_SHORT).show();
                // re-enable buttons (otherwise parsing will reactivate buttons)
                activateButtons();
            }
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download starts.
            deactivateButtons();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mUpdateTextView != null) {
                mUpdateTextView.getVisibility();
            }
        }
        @Override
        protected Integer doInBackground(String... params) {
            // With any other number of parameters, nothing is downloaded and FINISHED is returned.
            // mPath then stays null, so ParserTask skips parsing and reports success.
            if (params.length == 2) {
                try {
                    // Set here on the worker thread and read in onPostExecute, which hands it to
                    // startParsing as the file to open.
                    mPath = new File(getCacheDir(), params[1]).getPath(); //set path for download and parsing ...
                    URL url = new URL(params[0]);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Total byte count from the response header, used as the denominator for the
                    // progress percentage.
                    int totalSum = urlConnection.getContentLength();
                    int progressSum = 0;

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(mPath)));
                    byte data[] = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1. The percentage is the
                    // running sum over the total, for example 512 of 2048 bytes gives (512 / 2048)
                    // × 100 = 25.
                    int count = in.read(data);
                    while (count != -1) {
                        out.write(data, 0, count);
                        progressSum += count;
                        count = in.read(data);

                        int curval = (int) (((float) progressSum / totalSum) * 100);
                        publishProgress(curval);
                    }
                    // Both streams are closed only on the normal path; an IOException skips these
                    // lines and goes straight to the catch.
                    in.close();
                    out.close();
                    // check for cancellation
                    if (isCancelled())
                        return DOWNLOAD_STOPPED;
                    Log.e(MainActivity.LOGTAG, "worker finished");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return DownloadTask.DOWNLOAD_FAILED;
                } catch (IOException e) {
                    e.printStackTrace();
                    return DownloadTask.DOWNLOAD_FAILED;
                }
            } else
                return DownloadTask.DOWNLOAD_FINISHED;

            return DownloadTask.DOWNLOAD_FINISHED;
        }
    }

    /**
     * Parses the downloaded spreadsheet and rewrites the contacts table in a single transaction,
     * then always restores the section in onPostExecute.
     */
    private class ParserTask extends AsyncTask<String, Integer, Integer> {
        private static final int UPDATE_FINISHED = 1;
        private static final int UPDATE_FAILED = 2;

        @Override
        protected void onPostExecute(Integer result) {
            if (result == ParserTask.UPDATE_FINISHED) {
                Toast.makeText(getApplicationContext(), R.string.update_parsing_OK, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.update_parsing_KO, Toast.LENGTH_SHORT).show();
            }
            // re-enable buttons - finally
            activateButtons();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // params = path of the downloaded file
            String filePath = params[0];
            // Opened before the null check, so a writable database is requested even when there is
            // nothing to parse.
            SQLiteDatabase db = getSqliteOpenHelper().getWritableDatabase();
            if (filePath != null) {
                ZipFile odsFile = null;
                try {
                    // The spreadsheet is a zip archive, and its cell data sits in the content.xml
                    // entry that the pull parser reads.
                    odsFile = new ZipFile(filePath);
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(odsFile.getInputStream(odsFile.getEntry("content.xml")), null);

                    // define tracking vars
                    // track last row/col index from xml stream - this works well as
                    // the data input is also filling one row at a time, the parser
                    // always hits with the row opener first and then goes to the columns.
                    int currentRowIndex = 0;
                    int currentColIndex = 0;
                    // Number of columns the current cell spans. It is reset to 1 after each cell
                    // end tag, so a cell without the repeat attribute advances by exactly one.
                    int repeatCellCounter = 1;
                    // Cells and rows are handled only between a table start tag and its end tag.
                    boolean tableFound = false;
                    // One slot per column for the current row. Slot 0 holds the first cell and
                    // slots 1 to 7 hold the seven inserted fields; text beyond column 8 is
                    // ignored.
                    String[] values = new String[8]; // table dependent

                    int eventType = xpp.getEventType();

                    // wrap in transaction control block
                    db.beginTransaction();
                    // The delete runs inside the transaction, so when parsing fails and the
                    // transaction ends without being marked successful, the old rows come back.
                    db.execSQL("delete from contacts");
                    String sql ="INSERT INTO contacts (\"name\",\"fon\",\"fax\",\"mobil\",\"home\",\"mail\",\"department\") VALUES (?,?,?,?,?,?,?)";
                    // Compiled once and rebound for each row, so the SQL is not prepared again per
                    // insert.
                    SQLiteStatement insertStatement = db.compileStatement(sql);

                    synchronized (db) {
                        // nextToken, rather than next, reports every token. Text events therefore
                        // arrive for each text run, including text inside link elements.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                // The repeat attribute is read only after the first row, so a
                                // repeat count in the header row never changes repeatCellCounter.
                                if (xpp.getName().equalsIgnoreCase(MainActivity.ODS_TABLE_TAG)) {
                                    tableFound = true;
                                } else if (tableFound && currentRowIndex > 0 && (xpp.getName().equalsIgnoreCase(MainActivity.ODS_ROW_TAG) || xpp.getName().equalsIgnoreCase(MainActivity.ODS_COL_TAG) || xpp.getName().equalsIgnoreCase(MainActivity.ODS_TEXT_TAG) || xpp.getName().equalsIgnoreCase(MainActivity.ODS_TEXTLINK_TAG))) {
                                    // remember how often the cell is repeated
                                    if (xpp.getName().equalsIgnoreCase(MainActivity.ODS_COL_TAG) && xpp.getAttributeValue(null, MainActivity.ODS_REPEAT_ATTRIBUTE) != null) {
                                        Log.d(MainActivity.LOGTAG, "Repeat found: " + xpp.getAttributeValue(null, MainActivity.ODS_REPEAT_ATTRIBUTE));
                                        // A value that is not a number throws
                                        // NumberFormatException, which reaches the outer catch and
                                        // rolls the whole update back.
                                        repeatCellCounter = Integer.parseInt(xpp.getAttributeValue(null, MainActivity.ODS_REPEAT_ATTRIBUTE));
                                    }
                                }
                            }
                            // Text lands in the slot of the cell currently open. For example, the
                            // first cell's text goes into values[0], and after that cell ends, the
                            // second cell's text goes into values[1]. A cell's text may come in
                            // several pieces (entities, spaces, links), which are joined.
                            if ((eventType == XmlPullParser.TEXT || eventType == XmlPullParser.ENTITY_REF) && currentColIndex < 8) {
                                // remove a leading dot from the cell text
                                String txtNode = xpp.getText();
                                String before = values[currentColIndex] == null ? "" : values[currentColIndex];
                                if (txtNode != null) {
                                    values[currentColIndex] = before.isEmpty() ? txtNode.replaceFirst("^\\.", "") : before + txtNode;
                                } else {
                                    values[currentColIndex] = before;
                                }
                            }
                            if (eventType == XmlPullParser.END_TAG) {
                                if (xpp.getName().equalsIgnoreCase(MainActivity.ODS_TABLE_TAG)) {
                                    tableFound = false;
                                }
                                if (tableFound && xpp.getName().equalsIgnoreCase(MainActivity.ODS_ROW_TAG)) {
                                    // Row 0 is treated as a header and is never inserted. A row
                                    // also needs more than one column position to count. A row
                                    // whose seven fields are all empty strings is skipped.
                                    if (currentRowIndex > 0 && currentColIndex > 1) { // start insert at row > 0
                                        // Drops slot 0, leaving seven strings that match the seven
                                        // placeholders in order: name, fon, fax, mobil, home,
                                        // mail, department.
                                        String[] cutValues = Arrays.copyOfRange(values, 1, values.length);
                                        // insert only rows with at least one non-empty value
                                        for (String val : cutValues){
                                            if(!"".equals(val)) {
                                                insertStatement.bindAllArgsAsStrings(cutValues);
                                                insertStatement.executeInsert();
                                                break;
                                            }
                                        }
                                    }
                                    // Counts every row end inside a table, inserted or not, so the
                                    // header check at the next row end sees a value of at least 1.
                                    currentRowIndex++;
                                    currentColIndex = 0;
                                    // the next row starts with empty slots
                                    Arrays.fill(values, "");
                                }
                                // Each cell end moves the column position forward by its span and
                                // blanks each slot passed. For example, a repeat of 3 at position
                                // 2 moves to 5 and clears values[3] through values[5].
                                if (tableFound && xpp.getName().equalsIgnoreCase(MainActivity.ODS_COL_TAG)) {
                                    /**
                                     * handle repeated columns/cells if
                                     * present
                                     * called for end tag only
                                     */
                                    for (; repeatCellCounter >= 1; repeatCellCounter--) {
                                        // advance the column position and empty out the cell
                                        // (columns beyond the value array are skipped)
                                        if (++currentColIndex < 8) values[currentColIndex] = "";
                                    }
                                    repeatCellCounter = 1;
                                }
                            }
                            //continue loop and catch all events
                            eventType = xpp.nextToken();
                        }
                        // The zip file is closed after the whole document has been read, or in the
                        // catch below when reading fails.
                        odsFile.close();
                    }
                    // The transaction is marked successful only after every row has been parsed,
                    // so endTransaction commits both the delete and all the inserts together.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }catch (Exception e) {
                    // endTransaction without setTransactionSuccessful rolls the transaction back.
                    // It is wrapped in its own try because the failure may have happened before
                    // beginTransaction ran.
                    Log.d(MainActivity.LOGTAG, "Db Update failed - roleback");
                    e.printStackTrace();
                    try {
                        db.endTransaction();
                    } catch (Exception e2) {}
                    try {
                        odsFile.close();
                    } catch (Exception e3) {}
                    return UPDATE_FAILED;
                }
            }
            // Also returned when filePath is null, leaving the contacts table untouched.
            return UPDATE_FINISHED;
        }
    }
}
