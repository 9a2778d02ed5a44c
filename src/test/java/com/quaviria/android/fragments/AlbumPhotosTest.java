package com.quaviria.android.fragments;

import static com.quaviria.android.H5Screens.current;
import static com.quaviria.android.H5Screens.idle;
import static com.quaviria.android.H5Screens.openContent;
import static com.quaviria.android.H5Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaviria.android.R;
import com.quaviria.android.activites.AlbumPhotoAddActivity;
import com.quaviria.android.activites.AlbumPhotoViewActivity;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Utils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Issue 13: photos added from the gallery, listed by week, viewed, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotosTest {

    // Robolectric's spinner otherwise reports every setSelection at once, and the week spinner's
    // listener sets the selection again; a device reports a selection only when it changes.
    @BeforeClass
    public static void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void restoreSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setWeek() {
        Utils.updateWeekInDB(RuntimeEnvironment.getApplication(), 20);
    }

    private static Uri imageFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bump.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }


    /** Opens the add screen, picks the gallery and hands back the image (none: no result). */
    private AlbumPhotoAddActivity addFromGallery(Uri image) {
        AlbumPhotoAddActivity add = Robolectric.buildActivity(AlbumPhotoAddActivity.class).setup().get();
        idle();
        DialogFragment action = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("ActionDialog");
        action.getDialog().findViewById(R.id.gallery_button).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        if (image != null) {
            shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
            idle();
        }
        return add;
    }

    private static void save(AlbumPhotoAddActivity add) {
        add.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_album_photo_add_save_btn).performClick();
        assertTrue(add.isFinishing());
    }

    private static TextView caption(AlbumPhotoAddActivity add) {
        return (TextView) add.getSupportFragmentManager().findFragmentByTag("AddPhotoFragment").getView()
                .findViewById(R.id.album_photo_add_description);
    }

    /** Grid positions that hold photos (the add tile and fillers have ids of 0 or less). */
    private static int photoCount(ContentActivity activity) {
        ListAdapter grid = ((GridView) activity.findViewById(R.id.album_content_gallery)).getAdapter();
        int n = 0;
        for (int i = 0; i < grid.getCount(); i++) {
            n += grid.getItemId(i) > 0 ? 1 : 0;
        }
        return n;
    }

    private static void waitForPhotos(final ContentActivity activity, final int count) throws Exception {
        waitFor(count + " photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photoCount(activity) == count;
            }
        });
    }

    private static RoboMenuItem contextItem(int id, final int position, final long rowId) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, rowId);
            }
        };
    }

    @Test
    public void aGalleryPhotoShowsInTheAlbumAndInThisWeeks() throws Exception {
        Uri image = imageFile();
        AlbumPhotoAddActivity add = addFromGallery(image);
        caption(add).setText("Bump at last");
        save(add);

        Cursor row = resolver.query(Contract.Album.CONTENT_URI, new String[]{"album_image", "week", "album_caption"},
                null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(image.toString(), row.getString(0));
        assertEquals(20, row.getInt(1));
        assertEquals("Bump at last", row.getString(2));
        row.close();

        // Another week's photo shows under all photos only.
        android.content.ContentValues other = new android.content.ContentValues();
        other.put("album_image", image.toString());
        other.put("week", 21);
        resolver.insert(Contract.Album.CONTENT_URI, other);

        ContentActivity album = openContent("myalbum").get();
        waitForPhotos(album, 2);
        album.findViewById(R.id.album_content_btn_byweek).performClick();
        waitForPhotos(album, 1);
        album.findViewById(R.id.album_content_btn_all).performClick();
        waitForPhotos(album, 2);
    }

    @Test
    public void aPhotoIsViewedEditedAndDeletedFromTheAlbum() throws Exception {
        save(addFromGallery(imageFile()));
        final ContentActivity album = openContent("myalbum").get();
        waitForPhotos(album, 1);
        AlbumInContent grid = (AlbumInContent) current(album);
        GridView gallery = (GridView) album.findViewById(R.id.album_content_gallery);
        long id = gallery.getAdapter().getItemId(1);

        gallery.performItemClick(null, 1, id);
        Intent view = shadowOf(album).getNextStartedActivity();
        AlbumPhotoViewActivity viewer = Robolectric.buildActivity(AlbumPhotoViewActivity.class, view).setup().get();
        waitFor("the photo page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.findViewById(R.id.album_photo_view_text_week) != null;
            }
        });
        assertEquals("Week 20",
                ((TextView) viewer.findViewById(R.id.album_photo_view_text_week)).getText().toString());

        grid.onContextItemSelected(contextItem(R.id.menu_context_album_gallery_item_edit, 1, id));
        AlbumPhotoAddActivity edit = Robolectric.buildActivity(AlbumPhotoAddActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("", caption(edit).getText().toString());
        caption(edit).setText("Twenty weeks");
        save(edit);
        Cursor row = resolver.query(Contract.Album.CONTENT_URI, new String[]{"album_caption"}, "_id=?",
                new String[]{Long.toString(id)}, null);
        row.moveToFirst();
        assertEquals("Twenty weeks", row.getString(0));
        row.close();

        grid.onContextItemSelected(contextItem(R.id.menu_context_album_gallery_item_delete, 1, id));
        waitForPhotos(album, 0);
        assertEquals(0, resolver.query(Contract.Album.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void nothingIsSavedWithoutAnImage() {
        save(addFromGallery(null));
        assertEquals(0, resolver.query(Contract.Album.CONTENT_URI, null, null, null, null).getCount());
    }
}
