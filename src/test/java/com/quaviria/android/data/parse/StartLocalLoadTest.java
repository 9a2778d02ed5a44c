package com.quaviria.android.data.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quaviria.android.data.Contract;
import com.quaviria.android.events.LoadingComplete;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first run's local content load: ParseDotComService with ACTION_LOAD_LOCAL reads the bundled
 * asset into the provider, next to the user row the database seeds, and reports LoadingComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLocalLoadTest {

    public static class Listener {
        public volatile LoadingComplete event;

        public void onEvent(LoadingComplete e) {
            event = e;
        }
    }

    private final Listener listener = new Listener();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    private void loadLocal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParseDotComService.class)
                .setAction(ParseDotComService.ACTION_LOAD_LOCAL).putExtra(ParseDotComService.FIRST_TIME, true);
        Robolectric.buildIntentService(ParseDotComService.class, intent).create().handleIntent();
    }

    private int count(Uri uri, String selection) {
        Cursor c = resolver.query(uri, null, selection, null, null);
        assertNotNull(uri.toString(), c);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private String first(Uri uri, String column) {
        Cursor c = resolver.query(uri, new String[] { column }, null, null, null);
        assertNotNull(uri.toString(), c);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void firstRunLoadsBundledContentNextToTheUserRow() {
        loadLocal();

        assertNotNull("LoadingComplete posted", listener.event);
        assertTrue(listener.event.isDone());
        assertFalse("user row with the device id", TextUtils.isEmpty(first(Contract.User.CONTENT_URI, "user_uuid")));
        assertEquals("-1", first(Contract.App.CONTENT_URI, "update_timestamp"));

        assertEquals(287, count(Contract.DailyTips.CONTENT_URI, null));
        assertEquals(40, count(Contract.Faq.CONTENT_URI, null));
        assertEquals(40, count(Contract.WeekPush.URI_ALL, null));
        // the stored channel names are the ones the channel URIs filter on
        assertEquals(40, count(Contract.Video.URI_BYCHANNEL_40WEEKS, null));
        assertEquals(3, count(Contract.Video.URI_BYCHANNEL_TRIMESTER, null));
        // no due date yet: day 1's tip
        assertTrue(first(Contract.DailyTips.CURRENT_DAY_URI, "tip_text").startsWith("Day 1:"));
    }

    @Test
    public void secondLoadKeepsWhatIsThere() {
        loadLocal();
        resolver.delete(Contract.Faq.CONTENT_URI, "week > 1", null);

        loadLocal();

        assertEquals("content already loaded is not read again", 1, count(Contract.Faq.CONTENT_URI, null));
    }
}
