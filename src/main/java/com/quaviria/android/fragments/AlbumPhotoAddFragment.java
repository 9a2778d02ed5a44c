/*
 * Lets the user pick or shoot one photo, choose a week and a caption, and write them to the album
 * provider as a new row or as an update of an existing one. The argument bundle fixes camera or
 * gallery mode and, for edits, the row id. Order matters: onCreateView reads the arguments and
 * wires buttons, and onActivityCreated fills the week spinner and, when editing, loads the stored
 * image URI. onStart then launches the camera or gallery only while no image URI is known. Results
 * come back through onActivityResult into mImageUri and the thumbnail, and save reads the views
 * back into a ContentValues row.
 */
package com.quaviria.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrino.Logger;
import com.galrino.ui.UriImageView;
import com.quaviria.android.R;
import com.quaviria.android.WeeksApp;
import com.quaviria.android.adapters.AlbumPhotoAddWeekAdapter;
import com.quaviria.android.data.Contract;
import com.quaviria.android.dialogs.BaseDialog;
import com.quaviria.android.ui.icsspinner.IcsAdapterView;
import com.quaviria.android.ui.icsspinner.IcsSpinner;
import com.quaviria.android.utils.Track;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class AlbumPhotoAddFragment extends BaseDialog {

    /**
     * Serves as the argument key for the edited row id and, in pickFromDeviceCamera, as both the
     * preferences file name and the key of the photo counter.
     */
    private static final String PHOTO_ID = "photo_id";
    private static final String CAMERA_MODE = "camera_mode";
    private static final String IMAGE_URI = "image_uri";

    /**
     * Id of the row being edited, or -1 when the arguments carry none, meaning a new row.
     */
    private long mEditID;
    private boolean mIsCameraMode;
    private boolean mIsTablet;
    private UriImageView mViewImage;
    private TextView mViewDescription;
    private IcsSpinner mViewWeek;
    /**
     * The chosen image; it is kept in the saved state so a recreated fragment shows it in onStart
     * instead of launching the picker again.
     */
    private Uri mImageUri;

    /**
     * onActivityResult uses these request codes to tell gallery results from camera results.
     */
    protected static final int REQUEST_CODE_PICK_FROM_GALLERY = 21;
    protected static final int TAKE_PICTURE = 37;

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    public static AlbumPhotoAddFragment newInstance(boolean isCameraMode) {

        Bundle args = new Bundle();
        args.putBoolean(CAMERA_MODE, isCameraMode);
        return createInstace(args);
    }

    public static AlbumPhotoAddFragment newInstance(boolean isCameraMode, long editId) {

        Bundle args = new Bundle();
        args.putBoolean(CAMERA_MODE, isCameraMode);
        args.putLong(PHOTO_ID, editId);
        return createInstace(args);

    }

    private static AlbumPhotoAddFragment createInstace(Bundle editArgs) {
        AlbumPhotoAddFragment frag = new AlbumPhotoAddFragment();
        frag.setArguments(editArgs);
        // Not cancelable, so back is left to the key listener in setListeners, which finishes the
        // host activity rather than only closing the dialog.
        frag.setCancelable(false);
        frag.setStyle(STYLE_NO_TITLE, R.style.Theme_Weeks40_CustomDialog);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; it decides both which buttons get listeners and whether the window
        // adjustments in onViewCreated run.
        mIsTablet = WeeksApp.isTablet();
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable(IMAGE_URI);
        }

        Track.trackScreen(getActivity().getBaseContext(), "album-add-image");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(IMAGE_URI, mImageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_photo_add, container, false);

        // Set the listeners
        setListeners(rootView);
        // should we launch a camera
        mIsCameraMode = getArguments().getBoolean(CAMERA_MODE);
        // is this an edit?
        mEditID = getArguments().getLong(PHOTO_ID, -1);

        // get all the views
        mViewDescription = (TextView) rootView.findViewById(R.id.album_photo_add_description);
        mViewWeek = (IcsSpinner) rootView.findViewById(R.id.album_photo_add_week);
        mViewImage = (UriImageView) rootView.findViewById(R.id.album_photo_add_thumb);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Phones only; the changes are posted so they run after the view is attached and the
        // dialog window exists.
        if (!mIsTablet) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null) {

                        Window dialogWindow = getDialog().getWindow();
                        ((FrameLayout) dialogWindow.getDecorView().findViewById(android.R.id.content))
                                .setForeground(new ColorDrawable(0));
                        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
                        // Clears the layout-no-limits and dim-behind flags, then makes the window
                        // not touch-modal so touches outside it reach the windows behind.
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        dialogWindow.setAttributes(wlp);
                        dialogWindow.setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        dialogWindow.setGravity(Gravity.CENTER);
                        getView().invalidate();
                    }
                }
            });
        }
    }

    private void setListeners(View rootView) {
        // Only back is consumed here: it finishes the host activity. Other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });

        // Save, home and close buttons are wired only on tablets; save writes the row before the
        // activity finishes.
        if (mIsTablet) {
            rootView.findViewById(R.id.fragment_album_photo_add_save_btn)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            save();
                            getActivity().finish();
                        }
                    });
            rootView.findViewById(R.id.fragment_album_photo_add_home_btn).setOnClickListener(
                    cancelListener);
            rootView.findViewById(R.id.fragment_album_photo_add_btn_close).setOnClickListener(
                    cancelListener);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewWeek.setAdapter(new AlbumPhotoAddWeekAdapter(getActivity()));
        mViewWeek.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
                mViewWeek.setSelection(position);
            }

            @Override
            public void onNothingSelected(IcsAdapterView<?> parent) {

            }
        });
        // Tapping the thumbnail repeats the pick in the mode the fragment was opened with.
        mViewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCameraMode) {
                    pickFromDeviceCamera();
                } else {
                    pickFromDeviceGallery();
                }
            }
        });
        // For edits the stored image URI is set here, before onStart, so onStart shows it rather
        // than starting a picker.
        if (mEditID >= 0) {

            // We are editing get all the info out of the entry

            Cursor editEntry = getActivity().getContentResolver().query(Contract.Album.CONTENT_URI,
                    new String[]{"album_image", "album_caption",
                            "week"}, "_id=?",
                    new String[]{Long.toString(mEditID)}, null);

            if (editEntry != null) {
                if (editEntry.moveToFirst()) {
                    mImageUri = Uri.parse(editEntry.getString(
                            editEntry.getColumnIndexOrThrow("album_image")));
                    mViewDescription.setText(editEntry.getString(
                            editEntry.getColumnIndexOrThrow("album_caption")));
                    // Spinner positions are zero-based while weeks start at 1, so week 12 selects
                    // position 11; the default week below uses the same offset.
                    mViewWeek.setSelection(editEntry
                            .getInt(editEntry.getColumnIndexOrThrow("week")) - 1);
                }
                editEntry.close();
            }
        } else {

            // Set default week to users current week
            Cursor selectedWeek = getActivity().getContentResolver()
                    .query(Contract.App.CONTENT_URI, new String[]{"selected_week"}, null, null, null);

            // The selected_week of the first app row becomes the default week.
            selectedWeek.moveToFirst();
            int week = selectedWeek.getInt(0);
            mViewWeek.setSelection(week - 1);
            selectedWeek.close();

        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Only while no image is held does onStart record the tracking event and launch a picker;
        // a restored or edited URI is just displayed.
        if (mIsCameraMode && mImageUri == null) {
            Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myalbum-add-image",
                    "select-camera", "");
            pickFromDeviceCamera();
        } else if (!mIsCameraMode && mImageUri == null) {
            Track.trackEventWithWeekNumber(getActivity().getBaseContext(), "myalbum-add-image",
                    "select-gallery", "");
            pickFromDeviceGallery();
        } else {
            mViewImage.setImageUri(mImageUri);
        }
    }

    @SuppressLint("InlinedApi")
    void pickFromDeviceGallery() {
        Intent photoPickerIntent;
        // From KitKat on, the document picker returns a URI whose access can be made persistent in
        // onActivityResult; older versions pick from the MediaStore external images collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntent.setType("image/*");
        } else {
            photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_FROM_GALLERY);
    }

    void pickFromDeviceCamera() {

        SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences(
                PHOTO_ID,
                0);
        // The stored counter goes into the file name and is then incremented: with counter 3 the
        // file is "<millis>_PhotoPic3.png" in DCIM on external storage, and 4 is written back.
        // commit writes synchronously, before the camera starts.
        int photoId = settings.getInt(PHOTO_ID, 0);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(Environment.getExternalStorageDirectory()
                + "/" + Environment.DIRECTORY_DCIM, new Date().getTime() + "_PhotoPic" + photoId
                + ".png");

        photoId++;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PHOTO_ID, photoId);
        editor.commit();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

        // Set before launching because the camera writes to this file and returns no URI of its
        // own; onActivityResult and the saved state both read this field.
        mImageUri = Uri.fromFile(photo);
        startActivityForResult(intent, TAKE_PICTURE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == TAKE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Notifies observers of the file URI the camera wrote to.
                getActivity().getContentResolver().notifyChange(mImageUri, null);
                ContentResolver cr = getActivity().getContentResolver();
                InputStream is = null;
                try {
                    is = cr.openInputStream(mImageUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at one eighth of each dimension, e.g. a 4000x3000 photo becomes
                    // 500x375, for the thumbnail only; open or decode errors are logged and the
                    // thumbnail stays as it was.
                    options.inSampleSize = 8;
                    Bitmap imageBitmap = BitmapFactory.decodeStream(is, null, options);
                    mViewImage.setImageBitmap(imageBitmap);
                } catch (Exception e) {
                    Logger.e("Camera", e.toString());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Logger.e("Camera", e.toString());
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
            	// Cancelling the camera closes the whole screen, even when an image was already
            	// set.
            	getActivity().finish();
            }
        } else if (requestCode == REQUEST_CODE_PICK_FROM_GALLERY) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                mImageUri = intent.getData();
                boolean addImage = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    addImage = false;
                    try {
                        // Keeps only the read and write grant bits from the result so they can be
                        // persisted beyond the picker's temporary grant; if that throws, the
                        // thumbnail is not updated, though mImageUri already holds the new URI.
                        int takeFlags = intent.getFlags() & ((Intent.FLAG_GRANT_READ_URI_PERMISSION) | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getActivity().getContentResolver()
                                .takePersistableUriPermission(mImageUri, takeFlags);
                        addImage = true;
                    } catch (Exception e) {
                        Logger.e("failed to get persistant permissions  for the image");
                    }
                }

                if (addImage) {
                    mViewImage.setImageUri(mImageUri);
                }

            } else if (resultCode == Activity.RESULT_CANCELED && mImageUri == null) {
                // A cancelled gallery pick closes the screen only when no image is held; otherwise
                // the current image stays.
                getActivity().finish();
            }
        }

    }

    public void save() {

        ContentValues values = new ContentValues();
        // Nothing is written while the thumbnail has no URI.
        if (mViewImage != null && mViewImage.getImageUri() != null) {
            values.put("album_image", mViewImage.getImageUri().toString());
            // The spinner's selected item is cast to Integer, so the week adapter must supply
            // Integer items.
            values.put("week", (Integer) mViewWeek.getSelectedItem());
            values.put("album_caption", mViewDescription.getText().toString());

            ContentResolver db = getActivity().getContentResolver();

            // Edits update the single row with the matching _id; new photos are inserted, and a
            // tracking event carries the caption and the week.
            if (mEditID >= 0) {
                // We are editing we have an ID
                db.update(Contract.Album.CONTENT_URI, values, "_id=?",
                        new String[]{Long.toString(mEditID)});
            } else {
                db.insert(Contract.Album.CONTENT_URI, values);
                Track.trackEvent(getActivity().getBaseContext(), "myalbum-add-image",
                        "image-added",
                        mViewDescription.getText().toString(), ((Integer) mViewWeek
                                .getSelectedItem()).longValue());
            }
        }

    }
}
