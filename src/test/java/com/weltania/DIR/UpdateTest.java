/*
 * Runs the contact update against a local HTTP server that serves a small OpenDocument spreadsheet
 * at the app's UPDATE_URL. Each test writes table rows as XML, starts the update from the update
 * button or the drawer's refresh action, waits for the toast that ends the update and then reads
 * the database directly. Covered are a full replacement, a download that fails, a sheet that fails
 * to parse and leaves the old contacts, and cells that are split or missing.
 */
package com.weltania.DIR;

import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTestBase {
    /**
     * Every served sheet starts with this header row; the stored names show it is never imported
     * as a contact.
     */
    private static final String HEADER = row("Nr", "Name", "Telefon", "Fax", "Mobil", "Privat", "Mail", "Abteilung");
    /**
     * Stays null in tests that never call serveSheet, which is why stopServer checks it; with no
     * server started the download fails.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * An empty string gives a self-closing cell with no text, so row("", "") is two empty cells;
     * cell text goes in unescaped, so callers must write entities such as &amp; themselves.
     */
    private static String row(String... cells) {
        StringBuilder row = new StringBuilder("<table:table-row>");
        for (String cell : cells) {
            row.append(cell.isEmpty() ? "<table:table-cell/>" : "<table:table-cell><text:p>" + cell + "</text:p></table:table-cell>");
        }
        return row.append("</table:table-row>").toString();
    }

    /** Serves an .ods whose first table holds the rows at UPDATE_URL, on this machine. */
    private void serveSheet(String rows) throws IOException {
        ByteArrayOutputStream ods = new ByteArrayOutputStream();
        // An .ods file is a zip; this one holds only content.xml, with the header row and then the
        // given rows in a table named Kontakte.
        try (ZipOutputStream zip = new ZipOutputStream(ods)) {
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content"
                    + " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
                    + " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
                    + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"><office:body><office:spreadsheet>"
                    + "<table:table table:name=\"Kontakte\">" + HEADER + rows + "</table:table>"
                    + "</office:spreadsheet></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = ods.toByteArray();
        URI url = URI.create(activity.getString(R.string.UPDATE_URL));
        // Binds to localhost on the port of UPDATE_URL; URI.getPort gives -1 when the URL names no
        // port, and InetSocketAddress rejects that.
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // A fixed length equal to the body is announced, and the same bytes go out for every
            // request to the path.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The update runs on background threads and ends in a toast. */
    private void awaitToast(int message) throws InterruptedException {
        String text = activity.getString(message);
        // Up to 500 rounds of a 20 ms sleep plus one idle, about ten seconds for download and
        // parse; the final assert names the toast that never came.
        for (int i = 0; i < 500 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(text, ShadowToast.showedToast(text));
    }

    private static String queryOne(String sql) {
        Cursor cursor = MainActivity.getSqliteDatabase().rawQuery(sql, null);
        // Reads column 0 of the first row only; group_concat over an empty table gives a single
        // row holding null.
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    private String names() {
        // Names joined with | in the order the table gives them, such as Gerd Otto|Hanna Pohl.
        return queryOne("SELECT group_concat(name, '|') FROM contacts");
    }

    @Test
    public void updateButtonReplacesEveryContactWithTheSheetsRows() throws Exception {
        // Hanna's row stands for four empty cells with number-columns-repeated="4", so Mail and
        // Abteilung still land in columns 7 and 8; the last row is all empty cells.
        serveSheet(row("1", "Gerd Otto", "401", "", "", "", "gerd.otto", "Lager")
                + "<table:table-row><table:table-cell><text:p>2</text:p></table:table-cell>"
                + "<table:table-cell><text:p>Hanna Pohl</text:p></table:table-cell>"
                + "<table:table-cell table:number-columns-repeated=\"4\"/>"
                + "<table:table-cell><text:p>.hanna.pohl</text:p></table:table-cell>"
                + "<table:table-cell><text:p>Lager</text:p></table:table-cell></table:table-row>"
                + row("", "", "", "", "", "", "", ""));
        openSection(1);
        activity.findViewById(R.id.button_update).performClick();
        // Runs the pending swap at once, so the RefreshFragment can be seen before the background
        // download ends.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(section() instanceof RefreshFragment);

        awaitToast(R.string.update_parsing_OK);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.update_download_notification_ok)));
        // Only these two remain: every old contact is gone, and neither the header row nor the
        // all-empty row became a contact.
        assertEquals("Gerd Otto|Hanna Pohl", names());
        // The four repeated cells are stored as empty strings, and the mail .hanna.pohl is stored
        // without its leading dot.
        assertEquals("||||hanna.pohl", queryOne("SELECT fon || '|' || fax || '|' || mobil || '|' || home || '|' || mail"
                + " FROM contacts WHERE name = 'Hanna Pohl'"));
        // After a good update the contacts section comes back, listing the two new rows.
        assertTrue(section() instanceof ContactsActivity);
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView_contacts)).getCount());
    }

    @Test
    public void failedDownloadFromRefreshActionKeepsContacts() throws Exception {
        String before = names();
        openSection(3);
        // The refresh item is inflated only while the drawer is open, so the drawer is opened
        // before the item is fired.
        openDrawer();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_refresh, 0);
        awaitToast(R.string.update_download_notification_ko);
        assertEquals(before, names());
        // A failed download leaves the user in the section they were in, here the call screen.
        assertTrue(section() instanceof CallActivity);
    }

    @Test
    public void brokenSheetRollsBackToOldContacts() throws Exception {
        String before = names();
        serveSheet(row("1", "Gerd Otto", "401", "", "", "", "gerd.otto", "Lager")
                + "<table:table-row><table:table-cell table:number-columns-repeated=\"viele\"/></table:table-row>");
        openSection(2);
        activity.findViewById(R.id.button_update).performClick();
        awaitToast(R.string.update_parsing_KO);
        assertEquals(before, names());
        assertTrue(section() instanceof SlidingTabsFragment);
    }

    @Test
    public void cellTextInPiecesIsKeptWholeAndShortRowsGetNoValuesOfTheRowBefore() throws Exception {
        // F&amp;E must be stored as F&E; the second row has only two cells.
        serveSheet(row("1", "Gerd Otto", "401", "402", "0170", "0800", "gerd.otto", "F&amp;E")
                + row("2", "Ina Roth"));
        activity.findViewById(R.id.button_update).performClick();
        awaitToast(R.string.update_parsing_OK);
        // group_concat joins rows with a comma: Gerd's six fields, then ,||||| for Ina, whose
        // missing cells are empty rather than copied from the row before.
        assertEquals("401|402|0170|0800|gerd.otto|F&E,|||||", queryOne("SELECT group_concat(fon || '|' || fax || '|'"
                + " || mobil || '|' || home || '|' || mail || '|' || department) FROM contacts"));
    }
}
