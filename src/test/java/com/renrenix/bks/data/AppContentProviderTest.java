/*
 * Tests AppContentProvider through the Robolectric application's ContentResolver, running each
 * check on all four table URIs and then on a URI that matches no table. The helper insert writes a
 * row holding only a recordid and a description. The helper descriptions reads back the
 * description column, sorted by recordid and joined with ';'. Each test expects the tables to be
 * empty when it starts.
 */
package com.renrenix.bks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {
    static final Uri[] TABLES = {AppContentProvider.CONTENT_URI, AppContentProvider.CONTENT_URI_PRATHNAS,
            AppContentProvider.CONTENT_URI_CLASSIFIED, AppContentProvider.CONTENT_URI_SWAROOP};
    /**
     * Uses the provider's authority with a path that matches no table, so each operation on it
     * must fail or give null.
     */
    static final Uri UNKNOWN = Uri.parse("content://com.renrenix.bks.data.AppContentProvider/other");
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    Uri insert(Uri table, String recordId, String desc) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHandler.KEY_RECORDID, recordId);
        values.put(DatabaseHandler.KEY_DESCRIPTION, desc);
        return resolver.insert(table, values);
    }

    String descriptions(Uri uri) {
        StringBuilder result = new StringBuilder();
        // Sorting by recordid makes the output follow recordid rather than insertion order; for
        // example, rows ("1","one") and ("2","two") give "one;two;".
        try (Cursor cursor = resolver.query(uri, new String[]{"description"}, null, null, "recordid")) {
            while (cursor.moveToNext()) result.append(cursor.getString(0)).append(';');
        }
        return result.toString();
    }

    @Test
    public void typesOfEachTableAndItsRows() {
        String[] kinds = {"newsall", "prathnas", "classifieds", "swaroops"};
        String[] items = {"news", "prathna", "classified", "swaroop"};
        for (int i = 0; i < TABLES.length; i++) {
            assertEquals("vnd.android.cursor.dir/mt-" + kinds[i], resolver.getType(TABLES[i]));
            // Row 3 never exists in these tests, so getType answers from the shape of the URI
            // alone; for example, i = 1 expects "vnd.android.cursor.item/mt-prathna".
            assertEquals("vnd.android.cursor.item/mt-" + items[i], resolver.getType(ContentUris.withAppendedId(TABLES[i], 3)));
        }
        assertNull(resolver.getType(UNKNOWN));
    }

    @Test
    public void insertAddsARowToItsTableOnly() {
        for (Uri table : TABLES) {
            Uri row = insert(table, "1", table.getLastPathSegment());
            // The new row's id is 1 in every table, so each table starts empty and keeps its own
            // ids.
            assertEquals(1, ContentUris.parseId(row));
            // Each row's description is its table's last path segment, so finding exactly that one
            // row shows the insert landed in this table only.
            assertEquals(table.getLastPathSegment() + ";", descriptions(table));
            // A row URI is not a valid insert target, unlike a table URI.
            assertThrows(SQLException.class, () -> insert(row, "2", "x"));
        }
        assertThrows(SQLException.class, () -> insert(UNKNOWN, "2", "x"));
    }

    @Test
    public void queryReadsATableOrOneRow() {
        for (Uri table : TABLES) {
            insert(table, "1", "one");
            Uri second = insert(table, "2", "two");
            assertEquals("one;two;", descriptions(table));
            // The row URI for id 2 narrows the query to that single row.
            assertEquals("two;", descriptions(second));
        }
        assertThrows(IllegalArgumentException.class, () -> descriptions(UNKNOWN));
    }

    @Test
    public void updateChangesTheSelectedRowsOrOneRow() {
        ContentValues values = new ContentValues();
        for (Uri table : TABLES) {
            Uri first = insert(table, "1", "one");
            insert(table, "2", "two");
            values.put(DatabaseHandler.KEY_DESCRIPTION, "changed");
            assertEquals(1, resolver.update(table, values, "recordid = ?", new String[]{"2"}));
            values.put(DatabaseHandler.KEY_DESCRIPTION, "first");
            // On a row URI the selection is applied together with the row id, so row 1 with
            // "recordid = 2" matches nothing.
            assertEquals(0, resolver.update(first, values, "recordid = 2", null));
            assertEquals(1, resolver.update(first, values, null, null));
            // Row 2 was changed by the selection and row 1 through its row URI, giving
            // "first;changed;" in recordid order.
            assertEquals("first;changed;", descriptions(table));
        }
        assertThrows(IllegalArgumentException.class, () -> resolver.update(UNKNOWN, values, null, null));
    }

    @Test
    public void deleteRemovesTheSelectedRowsOneRowOrAll() {
        for (Uri table : TABLES) {
            Uri first = insert(table, "1", "one");
            insert(table, "2", "two");
            insert(table, "3", "three");
            // Row URI of id 1 combined with recordid 2 matches no row, so nothing is deleted.
            assertEquals(0, resolver.delete(first, "recordid = ?", new String[]{"2"}));
            assertEquals(1, resolver.delete(first, null, null));
            assertEquals(1, resolver.delete(table, "recordid = ?", new String[]{"2"}));
            assertEquals("three;", descriptions(table));
            // A null selection on a table URI deletes every remaining row; only "three" is left,
            // so the count is 1.
            assertEquals(1, resolver.delete(table, null, null));
        }
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(UNKNOWN, null, null));
    }
}
