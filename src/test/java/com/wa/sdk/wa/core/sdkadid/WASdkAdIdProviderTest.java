/*
 * Registers WASdkAdIdProvider with Robolectric under the authority that WASdkAdIdHelper derives
 * for the test application. It then takes one row through insert, update, query and delete by way
 * of the application's ContentResolver, so each call goes through the URI routing that another app
 * would use.
 */
package com.wa.sdk.wa.core.sdkadid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad-id table from a ContentResolver, as another app reads and writes it. */
@RunWith(RobolectricTestRunner.class)
public class WASdkAdIdProviderTest {

    @Test
    public void insertQueryUpdateAndDeleteThroughTheManifestsAuthority() {
        String authority = WASdkAdIdHelper.getAppProviderAuthority(RuntimeEnvironment.getApplication());
        // Pinning the exact authority here makes the test fail if the helper's result moves away
        // from the value the provider is registered under below.
        assertEquals("com.calnefen.game.com.wa.provider.ad", authority);
        // Without this registration, resolver calls on this authority would find no provider.
        Robolectric.setupContentProvider(WASdkAdIdProvider.class, authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse("content://" + authority + "/sdkAdId");

        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("ad_id", "ad-1");
        values.put("set_time", "1700000000000");
        Uri row = resolver.insert(table, values);
        // The returned URI must be the table URI with the row id appended, here 1.
        assertEquals(table + "/1", row.toString());

        values.put("ad_id", "ad-2");
        // The values are reused with only ad_id changed, and exactly one row must be affected.
        assertEquals(1, resolver.update(row, values, null, null));
        try (Cursor cursor = resolver.query(row, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("ad-2", cursor.getString(cursor.getColumnIndex("ad_id")));
        }
        assertEquals(1, resolver.delete(row, null, null));
        try (Cursor cursor = resolver.query(table, null, null, null, null)) {
            // moveToFirst returning false means the table query finds no rows after the delete.
            assertFalse(cursor.moveToFirst());
        }
    }
}
