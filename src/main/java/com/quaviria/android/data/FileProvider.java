package com.quaviria.android.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.galrino.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Content Provider that can load files
 *
 */
public class FileProvider extends ContentProvider {

	/**
	 * Match codes returned by sUriMatcher; resolveFolder needs a case for each one, and the values
	 * must differ or its switch will not compile.
	 */
	private static final int FILE_PROMOTION = 1;
	private static final int FILE_FACEBOOK_PROFILE_PIC = 2;
	private static final int FILE_SPLASH_LOGO = 3;
	private static final int FILE_SHOP_PROMO = 4;
	private static final int FILE_TERMS = 5;
	private static final int FILE_THEME = 6;
	private static final int FILE_SPONSORS = 7;
	private static final int FILE_SHOP = 8;
	private static final int FILE_LANGUAGES = 9;
	private static final int FILE_CLASSES = 10;
	private static final int FILE_VIDEO_BLOGS = 11;
	private static final int FILE_SHARE = 12;
	private static final String LOG_TAG = FileProvider.class.getCanonicalName();

	/**
	 * Built once when the class loads, so every provider instance shares the same table of URI
	 * patterns and codes.
	 */
	private static final UriMatcher sUriMatcher = buildFileUriMatcher();

	/**
	 * Registers one pattern per file kind under a single authority. "*" matches exactly one path
	 * segment, so .../logo/a.png matches, while .../logo and .../logo/a/b.png give NO_MATCH.
	 */
	private static UriMatcher buildFileUriMatcher() {

		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI("com.quaviria.android.files", "promotion/*", FILE_PROMOTION);
		matcher.addURI("com.quaviria.android.files", "profilepic/*", FILE_FACEBOOK_PROFILE_PIC);
		matcher.addURI("com.quaviria.android.files", "logo/*", FILE_SPLASH_LOGO);
		matcher.addURI("com.quaviria.android.files", "shop_promotion/*", FILE_SHOP_PROMO);
		matcher.addURI("com.quaviria.android.files", "terms/*", FILE_TERMS);
		matcher.addURI("com.quaviria.android.files", "themes/*", FILE_THEME);
		matcher.addURI("com.quaviria.android.files", "sponsors/*", FILE_SPONSORS);
		matcher.addURI("com.quaviria.android.files", "shop/*", FILE_SHOP);
		matcher.addURI("com.quaviria.android.files", "languages/*", FILE_LANGUAGES);
		matcher.addURI("com.quaviria.android.files", "classes/*", FILE_CLASSES);
		matcher.addURI("com.quaviria.android.files", "videoBlogs/*", FILE_VIDEO_BLOGS);
		matcher.addURI("com.quaviria.android.files", "share/*", FILE_SHARE);

		return matcher;

	}

	/**
	 * Maps a match code to the name passed to Context.getDir, and several names differ from their
	 * URI segment: "promotion/x" goes to folder "promotions", "profilepic/x" to "user", "logo/x"
	 * to "logos" and "shop_promotion/x" to "shop_promo". Any other code, including NO_MATCH (-1)
	 * for an unregistered URI, throws UnsupportedOperationException, which leaves openAssetFile as
	 * that exception rather than as a FileNotFoundException.
	 */
	private String resolveFolder(final int uriMatchCode) {

		String folderName;
		switch(uriMatchCode) {
			case FILE_PROMOTION:
				folderName = "promotions";
				break;


			case FILE_FACEBOOK_PROFILE_PIC:
				folderName = "user";
				break;

			case FILE_SPLASH_LOGO:
				folderName = "logos";
				break;

			case FILE_TERMS:
				folderName = "terms";
				break;

			case FILE_THEME:
				folderName = "themes";
				break;

			case FILE_SHOP_PROMO:
				folderName = "shop_promo";
				break;

			case FILE_SPONSORS:
				folderName = "sponsors";
				break;

			case FILE_SHOP:
				folderName = "shop";
				break;

			case FILE_LANGUAGES:
				folderName = "languages";
				break;
				
			case FILE_CLASSES:
				folderName = "classes";
				break;
				
			case FILE_VIDEO_BLOGS:
				folderName = "videoBlogs";
				break;

			case FILE_SHARE:
				folderName = "share";
				break;
				
			default:
				throw new UnsupportedOperationException("Unknown Uri");
		}

		return folderName;
	}

	@Override
	public boolean onCreate() {
		Logger.i("File Provider", "creating file provider for totally pregnant");
		removeUnusedFiles(getContext());
		return true;
	}

	/**
	 * Gathers the files that each FileContract kind reports from unusedFiles, then deletes them
	 * one by one. The share kind, which openAssetFile serves, has no entry here. Any exception
	 * during gathering or deleting is caught and printed, so it stops the remaining deletions but
	 * never reaches the caller. The boolean from File.delete is ignored.
	 */
	public static void removeUnusedFiles(final Context ctx){

		try {

			Logger.i("File Provider", "removing unused files");
			final List<File> filesToDelete = new ArrayList<File>();
			filesToDelete.addAll(Arrays.asList(FileContract.LogoFile.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.TermsFile.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.FacebookPicFile.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.PromotionFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.ShopPromotionFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.ThemesFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.SponsorsFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.ClassesFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.VideoBlogsFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.ShopFiles.unusedFiles(ctx)));
			filesToDelete.addAll(Arrays.asList(FileContract.LanguagesFiles.unusedFiles(ctx)));

			Logger.d(LOG_TAG, "will delete %d files that are no longer in use", filesToDelete.size());

			for(final File f : filesToDelete) {
				Logger.v(LOG_TAG, "deleting file: %s", f.getPath());
				f.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
		// Only the exact mode "w" creates a missing file; "rw" and "wt" do not, and a null mode
		// throws. Mode "r" opens the descriptor read-only, other modes open it read-write, and "w"
		// or any mode with "t" truncates the file.
		boolean createFileIfNotExist = mode.equals("w");
		int pfdMode = mode.equals("r") ? ParcelFileDescriptor.MODE_READ_ONLY : ParcelFileDescriptor.MODE_READ_WRITE;
		if (mode.equals("w") || mode.contains("t")) {
			pfdMode |= ParcelFileDescriptor.MODE_TRUNCATE;
		}
		// Matching happens before the folder lookup, because resolveFolder throws on a code it
		// does not know.
		final int uriMatchCode = sUriMatcher.match(uri);
		final String filename = uri.getLastPathSegment();

		// getDir creates the private directory if it does not exist yet, so the first request for
		// a kind works on a fresh install.
		File folder = getContext().getDir(resolveFolder(uriMatchCode), Context.MODE_PRIVATE);
		// The containment check runs before createNewFile, so a name that resolves outside the
		// folder is rejected before anything is written.
		final File file = resolveFile(folder, filename);
		if(createFileIfNotExist) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				// A creation failure is only logged. ParcelFileDescriptor.open below then throws
				// FileNotFoundException if the file is still missing.
				Logger.e("FileProvider", "failed to create file - %s/%s", e, new Object[]{folder.getName(), filename});
			}
		}
		// MODE_CREATE is never set, so open never creates a file itself; only the createNewFile
		// call above does. Offset 0 with UNKNOWN_LENGTH exposes the whole file, and the caller
		// owns the descriptor and must close it.
		return new AssetFileDescriptor(ParcelFileDescriptor.open(
				file,
				pfdMode),
				0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	/**
	 * Builds folder/filename and accepts it only if its canonical path starts with the folder's
	 * canonical path plus a separator. For folder F, "a.png" gives F/a.png and passes, while ".."
	 * resolves to F's parent, fails the prefix test and throws. The trailing separator stops a
	 * sibling such as F2 from matching as a prefix, and it also rejects a name that resolves to F
	 * itself. IOException from canonicalising is rethrown as FileNotFoundException, so callers see
	 * one exception type.
	 */
	private static File resolveFile(final File folder, final String filename) throws FileNotFoundException {
		final File file = new File(folder, filename);
		final String basePath;
		final String filePath;
		try {
			basePath = folder.getCanonicalPath() + File.separator;
			filePath = file.getCanonicalPath();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		if (!filePath.startsWith(basePath)) {
			throw new FileNotFoundException("File not in folder: " + filename);
		}
		return file;
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {
		return null;
	}

	@Override
	public int update(final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}
}
