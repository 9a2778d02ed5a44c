package com.quaviria.android.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FileContract {

	protected static final String FILE_AUTHORITY = "com.quaviria.android.files";
	protected static final Uri FILE_BASE_URI = Uri.parse("content://" + FILE_AUTHORITY);

	/**
	 * Each nested class appends exactly one of these segments to FILE_BASE_URI.
	 */
	private static final String URI_PATH_TERMS = "terms";
	private static final String URI_PATH_LOGO = "logo";
	private static final String URI_PATH_FBPIC = "profilepic";
	private static final String URI_PATH_PROMOTION = "promotion";
    private static final String URI_PATH_SHOP_PROMO = "shop_promotion";
	private static final String URI_PATH_SHOP = "shop";
	private static final String URI_PATH_CLASSES = "classes";
	private static final String URI_PATH_SPONSORS = "sponsors";
	private static final String URI_PATH_THEMES = "themes";
	private static final String URI_PATH_LANGUAGES = "languages";
	private static final String URI_PATH_VIDEO_BLOGS = "videoBlogs";
	/**
	 * 24*60*60*1000 = 86,400,000 ms, which fits in an int. No unusedFiles method returns a file
	 * modified within this window before now.
	 */
	private static final int NEW_FILE_EXPIRATION = 24*60*60*1000;	// 1 дан
	
	/**
	 * Terms file: folder "terms", referenced by the terms column of the App table.
	 */
	public static class TermsFile {
		
		protected static final String FOLDER = "terms";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_TERMS).build();

		/**
		 * The name is "terms." plus the current millis. Two calls in the same millisecond give the
		 * same URI, and only the URI is built; no file is created.
		 */
		public static Uri newFile() {
			String fileName = String.format("terms.%d",System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles;
			// Locks on the passed Context for the listing and the query. Only this method in the
			// file synchronizes, so it excludes only other code locking the same Context object.
			synchronized (ctx) {
				allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
				List<File> dontDelete = new ArrayList<File>();
				List<File> filesToRemove = new ArrayList<File>();
				// filesToRemove collects recent files so they are taken out of allFiles, which
				// becomes the result. The effect matches the dontDelete age checks in the other
				// classes.
				for (File f:allFiles) {
					// не брисаме нови датотеки
					if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
						filesToRemove.add(f);
					}
				}
				if (!filesToRemove.isEmpty()) allFiles.removeAll(filesToRemove);
	
				Cursor termsQuery;
				// Only the first matching App row is read, so at most one terms file is protected
				// by reference.
				termsQuery = ctx.getContentResolver().query(Contract.App.CONTENT_URI, new String[] { "terms" }, "terms IS NOT NULL", null, null);
				if (termsQuery.moveToFirst()) {
					String filePath = termsQuery.getString(0);
					// The stored value is a URI string like the one newFile returns, and its last
					// segment is the file name on disk. For example, ".../terms/terms.1234" gives
					// "terms.1234".
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				termsQuery.close();
				allFiles.removeAll(dontDelete);
			}
			// The array holds files older than a day that the App row does not name, in listing
			// order.
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}
	
	/**
	 * Logo file: folder "logos", referenced by the logo_uri column of the App table, with only the
	 * first row read.
	 */
	public static class LogoFile {
		
		protected static final String FOLDER = "logos";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_LOGO).build();

		/**
		 * Produces names such as "logo.1234" under the logo path segment.
		 */
		public static Uri newFile() {
			String fileName = String.format("logo.%d",System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		protected static File[] unusedFiles(Context ctx) {
			// getDir creates the private folder if it is absent, so the listing runs on an
			// existing directory.
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			for (File f:allFiles) {
				// не брисаме нови датотеки
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) dontDelete.add(f);
			}
			
			Cursor uriQuery = ctx.getContentResolver().query(Contract.App.CONTENT_URI, new String[] { "logo_uri" }, "logo_uri IS NOT NULL", null, null);
			// If the cursor is null, the reference check is skipped and only the age rule keeps
			// files.
			if (uriQuery != null) {	
				if (uriQuery.moveToFirst()) {
					String filePath = uriQuery.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				uriQuery.close();
			}
			// removeAll drops every file equal to any entry in dontDelete. A file marked twice, as
			// both recent and referenced, is simply absent from the result.
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

	/**
	 * Profile picture file: folder "user", referenced by user_fb_pic_path in the User table, with
	 * only the first row read.
	 */
	public static class FacebookPicFile {
		
		protected static final String FOLDER = "user";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_FBPIC).build();

		public static Uri newFile() {
			// Produces names such as "pic.1234".
			String fileName = String.format("pic.%d",System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			for (File f:allFiles) {
				// не брисаме нови датотеки
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) dontDelete.add(f);
			}
			
			// Only the first row with a non-null path protects a file; pictures named by later
			// rows are not matched.
			Cursor uriQuery = ctx.getContentResolver().query(Contract.User.CONTENT_URI, new String[] { "user_fb_pic_path" }, "user_fb_pic_path IS NOT NULL", null, null);
			if (uriQuery != null) {	
				if (uriQuery.moveToFirst()) {
					String filePath = uriQuery.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				uriQuery.close();
			}
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

	/**
	 * Promotion files: folder "promotions", referenced by promotion_file in the Promotion table,
	 * with every row read.
	 */
	public static class PromotionFiles {
		
		protected static final String FOLDER = "promotions";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_PROMOTION).build();

		public static Uri newFile(String objectId) {
			// Object id "abc" at millis 1234 gives ".../promotion/abc.1234". The id is used as
			// given inside the name.
			String fileName = String.format("%s.%d",objectId, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			for (File f:allFiles) {
				// не брисаме нови датотеки
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			Cursor promotionsQuery = ctx.getContentResolver().query(Contract.Promotion.URI, new String[] { "promotion_file" }, "promotion_file IS NOT NULL", null, null);
			// Reads every non-null promotion_file row, not just the first. The names are then
			// matched with List.contains, so the cost grows with files times rows.
			List<String> fileNames = new ArrayList<String>(promotionsQuery.getCount());
			while (promotionsQuery.moveToNext()) {
				String filePath = promotionsQuery.getString(0);
				String fileName = Uri.parse(filePath).getLastPathSegment();
				fileNames.add(fileName);
			}
			promotionsQuery.close();
			
			for (File f:allFiles) {
				// A file whose name matches several rows is marked more than once, which removeAll
				// tolerates.
				if (fileNames.contains(f.getName())) dontDelete.add(f);
			}
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

    /**
     * Shop promotion files: folder "shop_promo", referenced by enabled ShopPromotions rows only.
     */
    public static class ShopPromotionFiles {

        protected static final String FOLDER = "shop_promo";
        protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_SHOP_PROMO).build();

        public static Uri newFile(String shopId) {
            // Shop id "7" at millis 1234 gives "shop_7.1234" under the shop_promotion segment.
            String fileName = String.format("shop_%s.%d", shopId, System.currentTimeMillis());
            return URI.buildUpon().appendPath(fileName).build();
        }

        public static String webviewUrl(Context ctx, Uri uri) {
            String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
            return path;
        }

        protected static File[] unusedFiles(Context ctx) {
            List<File> allFiles = new LinkedList<>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
            List<File> dontDelete = new ArrayList<>();
            for (File f:allFiles) {
                // не брисаме нови датотеки
                if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
                    dontDelete.add(f);
                }
            }
            // Only enabled promotions protect their file. A disabled promotion's file becomes a
            // candidate once it is older than a day.
            Cursor promotionsQuery = ctx.getContentResolver().query(Contract.ShopPromotions.URI, new String[] {"shop_promo_file"}, "shop_promo_enabled = 1 AND shop_promo_file IS NOT NULL", null, null);
            List<String> fileNames = new ArrayList<String>(promotionsQuery.getCount());
            while (promotionsQuery.moveToNext()) {
                String filePath = promotionsQuery.getString(0);
                String fileName = Uri.parse(filePath).getLastPathSegment();
                fileNames.add(fileName);
            }
            promotionsQuery.close();

            for (File f:allFiles) {
                if (fileNames.contains(f.getName())) dontDelete.add(f);
            }
            allFiles.removeAll(dontDelete);
            return allFiles.toArray(new File[allFiles.size()]);
        }
    }

	/**
	 * Shop files: folder "shop", referenced by three columns of the Shop table.
	 */
	public static class ShopFiles {

		protected static final String FOLDER = "shop";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_SHOP).build();

		public static Uri newFile(String shopId, String column) {
			// Shop id "7" and column "shopLogo" at millis 1234 give "shop_7_shopLogo.1234". The
			// column is part of the name but plays no part in matching.
			String fileName = String.format("shop_%s_%s.%d",shopId, column, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		public static String webviewUrl(Context ctx, Uri uri) {
			// Same construction as ShopPromotionFiles.webviewUrl, but rooted in the "shop" folder.
			String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
			return path;
		}
		
		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			// не брисаме нови датотеки
			for (File f:allFiles) {
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			
			// Each column is queried separately, and a file is kept if its name appears in any row
			// of any listed column. A new Shop column holding file URIs must be added here, or its
			// files older than a day are returned.
			final String COLUMNS[] = {
				"shopDisclaimer", "shopLogo", "shopPage"
			};
			for (String column:COLUMNS) {
				Cursor query = ctx.getContentResolver().query(Contract.Shop.URI, new String[] { column }, column + " IS NOT NULL", null, null);
				// Unlike the single-row classes, every row of each column is checked.
				while (query.moveToNext()) {
					String filePath = query.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				query.close();
			}
			
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}
	/**
	 * Class files: folder "classes", referenced by classThumbnail in the Classes table.
	 */
	public static class ClassesFiles {

		protected static final String FOLDER = "classes";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_CLASSES).build();

		public static Uri newFile(String movieId, String column) {
			// Produces names of the form "classes_<id>_<column>.<millis>".
			String fileName = String.format("classes_%s_%s.%d",movieId,column, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		public static String webviewUrl(Context ctx, Uri uri) {
			String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
			return path;
		}
		
		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			// не брисаме нови датотеки
			for (File f:allFiles) {
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			
			final String COLUMNS[] = {
				"classThumbnail"
			};
			for (String column:COLUMNS) {
				Cursor query = ctx.getContentResolver().query(Contract.Classes.URI, new String[] { column }, column + " IS NOT NULL", null, null);
				// Unlike ShopFiles, a null cursor for a column is skipped, so that column protects
				// nothing.
				if (query != null) {
					while (query.moveToNext()) {
						String filePath = query.getString(0);
						String fileName = Uri.parse(filePath).getLastPathSegment();
						for (File f:allFiles) {
							if (f.getName().equals(fileName)) dontDelete.add(f);
						}
					}
					query.close();
				}
			}
			
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

	/**
	 * Sponsor files: folder "sponsors", referenced by five columns of the Sponsors table.
	 */
	public static class SponsorsFiles {

		protected static final String FOLDER = "sponsors";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_SPONSORS).build();

		public static Uri newFile(String movieId, String column) {
			// Produces names of the form "sponsors_<id>_<column>.<millis>".
			String fileName = String.format("sponsors_%s_%s.%d",movieId,column, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		public static String webviewUrl(Context ctx, Uri uri) {
			String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
			return path;
		}
		
		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			// не брисаме нови датотеки
			for (File f:allFiles) {
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			
			// A file is kept if any of these five columns names it in any row. Sponsor files held
			// in columns not listed here are returned once they are a day old.
			final String COLUMNS[] = {
                "sponsorImageFile", "sponsorLogo", "onePager", "sponsorSplashScreen", "sponsorSplashScreenExit"
			};
			for (String column:COLUMNS) {
				Cursor query = ctx.getContentResolver().query(Contract.Sponsors.URI, new String[] { column }, column + " IS NOT NULL", null, null);
				while (query.moveToNext()) {
					String filePath = query.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				query.close();
			}
			
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

	/**
	 * Theme files: folder "themes", referenced by two columns of the Theme table.
	 */
	public static class ThemesFiles {

		protected static final String FOLDER = "themes";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_THEMES).build();

		public static Uri newFile(String movieId, String column) {
			// The prefix is "theme_", singular, unlike the folder and path segment "themes".
			String fileName = String.format("theme_%s_%s.%d",movieId,column, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		public static String webviewUrl(Context ctx, Uri uri) {
			String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
			return path;
		}
		
		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			// не брисаме нови датотеки
			for (File f:allFiles) {
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			
			// Both splash columns protect files. A file named only by another Theme column is not
			// kept by reference.
			final String COLUMNS[] = {
				"splashScreen", "splashFileExit"
			};
			for (String column:COLUMNS) {
				Cursor query = ctx.getContentResolver().query(Contract.Theme.URI, new String[] { column }, column + " IS NOT NULL", null, null);
				while (query.moveToNext()) {
					String filePath = query.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				query.close();
			}
			
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

	/**
	 * Language files: folder "languages", referenced by languageFile and termsCondition in the
	 * Languages table.
	 */
	public static class LanguagesFiles {

		protected static final String FOLDER = "languages";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_LANGUAGES).build();

		public static Uri newFile(String objectId, String column) {
			// Produces names of the form "languages_<id>_<column>.<millis>".
			String fileName = String.format("languages_%s_%s.%d",objectId,column, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		public static String webviewUrl(Context ctx, Uri uri) {
			String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
			return path;
		}

		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			// не брисаме нови датотеки
			for (File f:allFiles) {
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			
			// termsCondition here is a Languages column and is separate from the App terms column
			// checked by TermsFile.
			final String COLUMNS[] = {
				"languageFile", "termsCondition"
			};
			for (String column:COLUMNS) {
				Cursor query = ctx.getContentResolver().query(Contract.Languages.URI, new String[] { column }, column + " IS NOT NULL", null, null);
				while (query.moveToNext()) {
					String filePath = query.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
					for (File f:allFiles) {
						if (f.getName().equals(fileName)) dontDelete.add(f);
					}
				}
				query.close();
			}
			
			allFiles.removeAll(dontDelete);
			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

	/**
	 * Video blog files: folder "videoBlogs", referenced by video_vlogger_thumbnail in the Video
	 * table.
	 */
	public static class VideoBlogsFiles {

		protected static final String FOLDER = "videoBlogs";
		protected static final Uri URI = FILE_BASE_URI.buildUpon().appendPath(URI_PATH_VIDEO_BLOGS).build();

		public static Uri newFile(String objectId, String column) {
			// Produces names of the form "videoBlogs_<id>_<column>.<millis>".
			String fileName = String.format("videoBlogs_%s_%s.%d",objectId,column, System.currentTimeMillis());
			return URI.buildUpon().appendPath(fileName).build();
		}

		public static String webviewUrl(Context ctx, Uri uri) {
			String path = "file://" + ctx.getDir(FOLDER, Context.MODE_PRIVATE).getAbsolutePath() + "/" + uri.getLastPathSegment();
			return path;
		}

		protected static File[] unusedFiles(Context ctx) {
			List<File> allFiles = new LinkedList<File>(Arrays.asList(ctx.getDir(FOLDER, Context.MODE_PRIVATE).listFiles()));
			List<File> dontDelete = new ArrayList<File>();
			// не брисаме нови датотеки
			for (File f:allFiles) {
				if (f.lastModified() > System.currentTimeMillis() - NEW_FILE_EXPIRATION) {
					dontDelete.add(f);
				}
			}
			
			final String COLUMNS[] = {
                "video_vlogger_thumbnail"
			};
            // Names from all columns are gathered into one list before matching. This gives the
            // same result as the per-row matching in ShopFiles.
            List<String> fileNames = new ArrayList<String>();
			for (String column:COLUMNS) {
				Cursor query = ctx.getContentResolver().query(Contract.Video.CONTENT_URI, new String[] { column }, column + " IS NOT NULL", null, null);
				while (query.moveToNext()) {
					String filePath = query.getString(0);
					String fileName = Uri.parse(filePath).getLastPathSegment();
                    fileNames.add(fileName);
				}
				query.close();
			}

            for (File f:allFiles) {
                if (fileNames.contains(f.getName())) dontDelete.add(f);
            }
            // The returned files are those older than a day whose names appear in no Video
            // thumbnail row.
            allFiles.removeAll(dontDelete);

			return allFiles.toArray(new File[allFiles.size()]);
		}
	}

}
