package com.quaviria.android.fragments;

import static com.quaviria.android.AppTestSupport.app;
import static com.quaviria.android.AppTestSupport.current;
import static com.quaviria.android.AppTestSupport.idle;
import static com.quaviria.android.AppTestSupport.openInContent;
import static com.quaviria.android.AppTestSupport.start;
import static com.quaviria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.SubMenu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.quaviria.android.AppTestSupport;
import com.quaviria.android.R;
import com.quaviria.android.WheelHelper;
import com.quaviria.android.activites.AlbumPhotoAddActivity;
import com.quaviria.android.activites.AlbumPhotoViewActivity;
import com.quaviria.android.activites.ContentActivity;
import com.quaviria.android.activites.PreviewActivity;
import com.quaviria.android.data.Contract;
import com.quaviria.android.utils.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Photos added from the gallery, listed by week, viewed, edited and deleted. */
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

    private final ContentResolver resolver = app().getContentResolver();

    @Before
    public void setWeek() {
        Utils.updateWeekInDB(app(), 20);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static Uri imageFile() throws Exception {
        return writeImage(new File(app().getCacheDir(), "bump.png"));
    }

    private static Uri writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }


    /** Taps camera or gallery in the add screen's ActionDialog; gives the picker it started. */
    private static ShadowActivity.IntentForResult choose(AlbumPhotoAddActivity add, int button) {
        idle();
        DialogFragment action = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("ActionDialog");
        action.getDialog().findViewById(button).performClick();
        idle();
        return shadowOf(add).getNextStartedActivityForResult();
    }

    /** Opens the add screen, picks the gallery and hands back the image (none: no result). */
    private AlbumPhotoAddActivity addFromGallery(Uri image) {
        AlbumPhotoAddActivity add = start(AlbumPhotoAddActivity.class, null);
        ShadowActivity.IntentForResult pick = choose(add, R.id.gallery_button);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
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

        ContentActivity album = openInContent("myalbum");
        waitForPhotos(album, 2);
        album.findViewById(R.id.album_content_btn_byweek).performClick();
        waitForPhotos(album, 1);
        album.findViewById(R.id.album_content_btn_all).performClick();
        waitForPhotos(album, 2);
    }

    @Test
    public void aCameraPhotoIsSavedWhenTheCameraReturns() throws Exception {
        ActivityController<AlbumPhotoAddActivity> c = Robolectric.buildActivity(AlbumPhotoAddActivity.class).setup();
        ShadowActivity.IntentForResult shot = choose(c.get(), R.id.camera_button);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera covers the screen, writes the photo, and the add screen comes back.
        c.pause().stop();
        writeImage(new File(photo.getPath()));
        c.restart();
        shadowOf(c.get()).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        c.resume();
        save(c.get());

        Cursor row = resolver.query(Contract.Album.CONTENT_URI, new String[]{"album_image"}, null, null, null);
        row.moveToFirst();
        assertEquals(photo.toString(), row.getString(0));
        row.close();
    }

    @Test
    public void aPhotoIsViewedSharedEditedAndDeletedFromTheAlbum() throws Exception {
        Uri image = imageFile();
        save(addFromGallery(image));
        final ContentActivity album = openInContent("myalbum");
        waitForPhotos(album, 1);
        assertTrue(current(album) instanceof AlbumInContent);
        GridView gallery = (GridView) album.findViewById(R.id.album_content_gallery);
        long id = gallery.getAdapter().getItemId(1);

        gallery.performItemClick(null, 1, id);
        Intent view = shadowOf(album).getNextStartedActivity();
        AlbumPhotoViewActivity viewer = start(AlbumPhotoViewActivity.class, view);
        waitFor("the photo page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.findViewById(R.id.album_photo_view_text_week) != null;
            }
        });
        assertEquals("Week 20",
                ((TextView) viewer.findViewById(R.id.album_photo_view_text_week)).getText().toString());

        // Share: the action bar's ShareActionProvider lists an app taking images and sends it the photo.
        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addDataType("image/*");
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(sharer, images);
        Menu menu = new MenuBuilder(viewer);
        viewer.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        SubMenu apps = menu.addSubMenu("apps");
        menu.findItem(R.id.menu_share).getActionProvider().onPrepareSubMenu(apps);
        ((MenuItemImpl) apps.getItem(0)).invoke();
        Intent shared = shadowOf(viewer).getNextStartedActivity();
        assertEquals(sharer, shared.getComponent());
        assertEquals(image, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        album.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU,
                contextItem(R.id.menu_context_album_gallery_item_edit, 1, id));
        AlbumPhotoAddActivity edit = start(AlbumPhotoAddActivity.class, shadowOf(album).getNextStartedActivity());
        assertEquals("", caption(edit).getText().toString());
        caption(edit).setText("Twenty weeks");
        save(edit);
        Cursor row = resolver.query(Contract.Album.CONTENT_URI, new String[]{"album_caption"}, "_id=?",
                new String[]{Long.toString(id)}, null);
        row.moveToFirst();
        assertEquals("Twenty weeks", row.getString(0));
        row.close();

        album.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU,
                contextItem(R.id.menu_context_album_gallery_item_delete, 1, id));
        waitForPhotos(album, 0);
        assertEquals(0, resolver.query(Contract.Album.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void theTabletToolboxShowsTheAlbumGridThatOpensThePhotoAndTheAlbum() throws Exception {
        ContentValues photo = new ContentValues();
        photo.put("album_image", imageFile().toString());
        photo.put("week", 20);
        resolver.insert(Contract.Album.CONTENT_URI, photo);
        WheelHelper.setLastWheelPosition(app(), "for-me");
        PreviewActivity home = start(PreviewActivity.class, null);
        final GridView grid = (GridView) home.findViewById(R.id.album_toolbox_gallery);
        waitFor("the photo and the album tile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        assertTrue(grid.isShown() && grid.getHeight() > 0);

        grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
        assertEquals(AlbumPhotoViewActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        assertEquals("myalbum", shadowOf(home).getNextStartedActivity().getBundleExtra(Intent.EXTRA_INTENT)
                .getString(ContentActivity.KEY_FRAGMENT_KEY));
    }

    @Test
    public void nothingIsSavedWithoutAnImage() {
        save(addFromGallery(null));
        assertEquals(0, resolver.query(Contract.Album.CONTENT_URI, null, null, null, null).getCount());
    }
}
