/*
 * Keeps one bundled SQLite file, punchang.sqlite, in the app's database folder. createDb copies it
 * from the app assets when the file cannot be opened or the saved app version name differs from
 * the installed one. Every read and write uses the static db connection. getDB opens that
 * connection, and callDBFunction opens it and wraps a caller's Callable in a transaction; the
 * query methods use db directly and never open it themselves. The main and common_data tables back
 * the article lists. Other methods read the other, eng and oten tables, decrypt JSON blobs through
 * EncryptionUtils, cross-reference words between tables, and can dump rows as INSERT statements to
 * a text file on external storage.
 */
package letest.punchang.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import letest.punchang.MyApplication;
import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.model.commonpojo.CommonModel;
import letest.punchang.utils.EncryptionUtils;
import letest.punchang.utils.TaskRunner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The constructor is private, so instances come only from getInstance or from getDB's fallback.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Created lazily; getInstance and getDB both fill it in when it is still null.
     */
    private static DatabaseHelper sInstance;
    private static final String DATABASE_NAME = "punchang.sqlite";
    /**
     * Passed to SQLiteOpenHelper; since onUpgrade does nothing, raising this number changes no
     * schema.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Folder of the database file with a trailing slash, set by the constructor; it is static, so
     * every method builds paths from the value of the last instance constructed.
     */
    private static String DB_PATH;
    /**
     * Shared connection for all query and insert methods. checkDb leaves it holding a closed
     * database, and getDB reopens it when it is null or closed.
     */
    static SQLiteDatabase db;

    /*****************
     * COMMON ARTICLE
     **********************/

    private String TABLE = "main";
    /**
     * Columns of the main table, read by the fetchString family and fetchSingleData and written by
     * insertPanchangList.
     */
    private String COLUMN_DESC = "desc";
    /**
     * Holds the same text as TABLE_COMMON_ID, which is why fetchCommonData can order common_data
     * rows by it and insertPanchangList can key main rows with the other constant.
     */
    private String COLUMN_ID = "id";
    private String COLUMN_DATE = "date";

    /**
     * Names for the common_data table and its columns; fetchDescData is the only method that reads
     * is_fav, and none of the insert methods write it.
     */
    private String TABLE_COMMON = "common_data";
    private String TABLE_COMMON_CAT_ID = "category_id";
    private String TABLE_COMMON_ID = "id";
    private String TABLE_COMMON_TITTLE = "title";
    private String TABLE_COMMON_DATE = "updated_at";
    private String TABLE_COMMON_SDES = "small_description";
    private String TABLE_COMMON_DES = "description";
    private String TABLE_COMMON_OQ = "option_question";
    private String TABLE_COMMON_OT = "option_type";
    private String TABLE_COMMON_OA = "option_A";
    private String TABLE_COMMON_OB = "option_B";
    private String TABLE_COMMON_OC = "option_C";
    private String TABLE_COMMON_OD = "option_D";
    private String TABLE_COMMON_OANS = "option_ans";
    private String TABLE_COMMON_FAV = "is_fav";

    /**
     * Constructor takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context Context.
     */
    private DatabaseHelper(Context context) {
        // No cursor factory is given; SQLiteOpenHelper opens this same file by name when getDB
        // falls back to getReadableDatabase.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // getDatabasePath returns the full file path; its parent plus a slash is kept so later
        // code can append DATABASE_NAME.
        DB_PATH = mContext.getDatabasePath(DATABASE_NAME).getParent() + "/";
        // The assignment inside the log call also stores the full path in DB_FULL_PATH.
        Log.v("DB PATH", DB_FULL_PATH = DB_PATH + DATABASE_NAME);
    }

    /**
     * Java runs field initializers before the constructor body, so these defaults are applied
     * first and the constructor's assignments then replace them.
     */
    private Context mContext = null;
    private String DB_FULL_PATH = "";

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * is stored instead of the caller's context, so the singleton does not keep an activity alive.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }

        return sInstance;
    }


    /**
     * Returns whether the file opens read-write without the create flag, so a missing or
     * unopenable file gives false and the error is printed. The connection is closed at once, but
     * the static db keeps the closed object, and getDB later treats it as not open and reopens it.
     */
    private boolean checkDb() {
        db = null;
        try {
            String databasePath = DB_PATH + DATABASE_NAME;
            db = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            db.close();
        }
        return db != null ? true : false;
    }

    private void checkExternalMedia() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Can't read or write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
    }

    /**
     * Returns true when the installed versionName differs from the value saved under "Current
     * Version" in MiscPrefsFile, which includes the first run when nothing is saved yet. Each call
     * overwrites the saved value, so a second call within the same version returns false; a
     * NameNotFoundException gives false. Example: saved 1.2 and installed 1.3 gives true and saves
     * 1.3.
     */
    private boolean checkversion() {
        PackageInfo pinfo;
        try {
            PackageManager pmanager = mContext.getPackageManager();
            pinfo = pmanager.getPackageInfo(mContext.getPackageName(), 0);
            String appVersion = pinfo.versionName;
            SharedPreferences prefs = mContext.getSharedPreferences(
                    "MiscPrefsFile", Context.MODE_PRIVATE);
            String currentVersion = prefs.getString("Current Version", null);
            Log.v("getting version name", "getAppVersionToPrefs: got "
                    + currentVersion);
            // commit writes synchronously, so the new version is stored before the comparison
            // result is returned.
            prefs.edit().putString("Current Version", appVersion).commit();
            Log.v("settinf version name", "setAppVersionToPrefs: set app version to prefs"
                    + appVersion);
            return !appVersion.equals(currentVersion);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty
     * database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() {
        // mkdir creates only the last path segment, not missing parents.
        File f = new File(DB_PATH);
        if (!f.exists()) {
            f.mkdir();
        }
        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;
        // The streams are closed on every path, an IO error included.
        try (InputStream mInputStream = mContext.getAssets().open(DATABASE_NAME);
             OutputStream mOutputStream = new FileOutputStream(outFileName)) {
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the asset, which ends the loop, and each chunk of up
            // to 1024 bytes is written as it arrives. FileOutputStream truncates an existing file,
            // so every copy replaces the whole database.
            while ((length = mInputStream.read(buffer)) > 0) {
                mOutputStream.write(buffer, 0, length);
            }
            mOutputStream.flush();
        } catch (IOException mException) {
            mException.printStackTrace();
        }
    }

    /**
     * Returns the shared connection, opening it read-write and creating the file if needed when db
     * is null or closed. If the first open throws, the method calls getReadableDatabase on the
     * helper and tries once more. Any failure there is printed, and the current db is returned,
     * which may be null.
     */
    private SQLiteDatabase getDB() {
        try {
            // Builds the singleton from the application object when getInstance has not run yet,
            // because the fallback below needs an instance.
            if (sInstance == null) {
                sInstance = new DatabaseHelper(MyApplication.getInstance());
            }
            if (db != null) {
                if (!db.isOpen()) {
                    db = SQLiteDatabase.openDatabase(DB_PATH
                            + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                }
            } else {
                try {
                    db = SQLiteDatabase.openDatabase(DB_PATH
                            + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Opens the file through SQLiteOpenHelper, which runs onConfigure and the
                    // create or upgrade callbacks as needed; the connection it returns is not
                    // kept, and the direct open is tried again.
                    sInstance.getReadableDatabase();
                    db = SQLiteDatabase.openDatabase(DB_PATH
                            + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return db;
    }

    /**
     * Left empty, so no tables are created here; the tables the queries use have to come from the
     * file that copyDataBase copies in.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // This applies only to connections the helper opens, such as the one from
        // getReadableDatabase; connections made directly with SQLiteDatabase.openDatabase in getDB
        // do not pass through it.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * Empty, so a higher DATABASE_VERSION changes nothing in the file; new content reaches the
     * file only through createDb's asset copy.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Runs the callable in a transaction on the shared connection and returns its result, or null
     * when db cannot be opened or the callable throws. On success the transaction is marked
     * successful and ended. On an exception it is ended without the mark, so the work rolls back,
     * and the finally block ends any transaction still open.
     */
    public <T> T callDBFunction(Callable<T> callable) {
        try {
            T t = null;
            try {
                db = getDB();
                if (db != null) {
                    // inTransaction reports on the calling thread only; when that thread already
                    // holds a transaction, no new one is begun and the callable runs inside it.
                    if (!db.inTransaction())
                        db.beginTransaction();
                    t = callable.call();
                    if (db.inTransaction()) {
                        db.setTransactionSuccessful();
                        if (db.inTransaction())
                            db.endTransaction();
                    }
                }
            } catch (Exception ex) {
                try {
                    db = getDB();
                    if (db != null) {
                        // Ended without setTransactionSuccessful, so the callable's changes are
                        // rolled back.
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                    }
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            } finally {
                // Ends a transaction left open if setTransactionSuccessful or the calls in the
                // catch block threw.
                try {
                    if (db != null) {
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // t stays null when db was null or the callable failed, so a caller cannot tell those
            // cases apart from a callable that returned null.
            return t;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void createDb() {
        // The version check and the copy run inside a Callable handed to TaskRunner.executeAsync.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Called on its own line so the saved version is updated on every run; if it sat
                // after !checkDb() in the condition, a missing file would short-circuit the call
                // and leave the old version saved.
                boolean versionChanged = checkversion();
                if (!checkDb() || versionChanged) {
                    // Copies when the file cannot be opened or the version name changed; the copy
                    // overwrites the file, so rows added by the insert methods are replaced by the
                    // asset's contents.
                    copyDataBase();
                }
                return null;
            }
        });
    }

    /**
     * Appends up to 100 main rows to tableDatas, starting 50 ids before the first row dated
     * limitdate. Returns the list index of the row whose date matches limitdate ignoring case: the
     * last such row if several match, 0 if none does. Example: the date's first row has id 120, so
     * rows above id 70 are read; with gap-free ids those are 71 to 170, and the match sits at
     * index 49.
     */
    public int fetchString(boolean isBack, ArrayList<ArticleBean> tableDatas, String limitdate) {
        Cursor cursor = null;
        int position = 0;
        try {
            // Gives 0 when limitdate is not in the table, so the query then starts from the lowest
            // ids.
            int unique_id = getDateUniqueId(limitdate);
            // LIMIT goes into the orderBy argument, which query places at the end of the SQL.
            cursor = db.query(TABLE, null, COLUMN_ID + ">" + unique_id, null, null, null, COLUMN_ID + " ASC LIMIT 100");
            ArticleBean articleBean;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                do {
                    articleBean = new ArticleBean();
                    articleBean.setDesc(cursor.getString(cursor.getColumnIndex(COLUMN_DESC)));
                    articleBean.setDate(cursor.getString(cursor
                            .getColumnIndex(COLUMN_DATE)));
                    articleBean.setId(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_ID)));
                    // A row with a null date throws here; the catch keeps the rows already
                    // appended and the position found so far.
                    if (articleBean.getDate().equalsIgnoreCase(limitdate)) {
                        position = i;
                    }

                    tableDatas.add(articleBean);

                    i++;
                } while (cursor.moveToNext());


            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;

    }

    /**
     * Same mapping as fetchString, but it reads every main row in ascending id order with no
     * window, so the returned index counts from the table's first row.
     */
    public int fetchString1(boolean isBack, ArrayList<ArticleBean> tableDatas, String limitdate) {
        Cursor cursor = null;
        int position = 0;
        try {
            cursor = db.query(TABLE, null, null, null, null, null, COLUMN_ID + " ASC");
            ArticleBean articleBean;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                do {
                    articleBean = new ArticleBean();
                    articleBean.setDesc(cursor.getString(cursor.getColumnIndex(COLUMN_DESC)));
                    articleBean.setDate(cursor.getString(cursor
                            .getColumnIndex(COLUMN_DATE)));
                    articleBean.setId(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_ID)));
                    if (articleBean.getDate().equalsIgnoreCase(limitdate)) {
                        position = i;
                    }

                    tableDatas.add(articleBean);

                    i++;
                } while (cursor.moveToNext());


            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;

    }


    /**
     * Inserts each bean as a main row, keyed by id. A row whose insert fails, for example on a
     * constraint, is printed and skipped, and the rest are still tried. It joins a transaction
     * only when called inside callDBFunction; a null list is logged by the outer catch.
     */
    public void insertPanchangList(List<ArticleBean> articles) {
        try {
            for (ArticleBean model : articles) {
                ContentValues cv = new ContentValues();
                cv.put(TABLE_COMMON_ID, model.getId());
                cv.put(COLUMN_DATE, model.getDate());
                cv.put(COLUMN_DESC, model.getDesc());
                try {
                    db.insertOrThrow(TABLE, null, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage() + "");
        }
    }

    /**
     * Returns the first main row whose date equals date exactly (case-sensitive, unlike the match
     * in fetchString), or null when none matches or the query fails. A null date fails when bound
     * as an argument, so it also gives null.
     */
    public ArticleBean fetchSingleData(String date) {
        ArticleBean articleBean = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, COLUMN_DATE + "=?", new String[]{date}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                articleBean = new ArticleBean();
                articleBean.setDesc(cursor.getString(cursor.getColumnIndex(COLUMN_DESC)));
                articleBean.setDate(cursor.getString(cursor
                        .getColumnIndex(COLUMN_DATE)));
                articleBean.setId(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_ID)));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articleBean;

    }


    /**
     * Returns the smallest id among rows with this date minus 50, or 0 when the date is absent or
     * the query fails. Example: ids 120 and 121 share the date, ASC puts 120 first, and the result
     * is 70. A date first found at id 30 gives -20, which still works as the lower bound in
     * fetchString.
     */
    public int getDateUniqueId(String date) {
        Cursor cursor = null;
        int dateUiniqueNo = 0;
        try {
            cursor = db.query(TABLE, null, COLUMN_DATE + "=?", new String[]{date}, null, null, COLUMN_ID + " ASC");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    dateUiniqueNo = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    dateUiniqueNo = dateUiniqueNo - 50;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateUiniqueNo;
    }


    /******** FOR COMMON ARTICLE CALLS ***************/

    public void fetchHomeData(boolean isNativeAdsEnabled, ArrayList<CommonModel> tableDatas, String[] taskCatIds) {
        // Builds the home list from common_data rows in the given categories, newest id first, and
        // inserts ad placeholder models between them; each placeholder has modelId 1 and carries
        // the preceding row's id. tableDatas is replaced only when at least one row came back.
        // Nothing is caught here, so an empty taskCatIds array throws from makePlaceholders to the
        // caller.
        Cursor cursor = null;
        cursor = getHomeArticleCursor(taskCatIds);
        int nativeAdCounter = 0;
        int counter = 0;
        CommonModel commonModel;
        ArrayList<CommonModel> commonModels = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                commonModel = new CommonModel();
                commonModel.setId(cursor.getInt(cursor
                        .getColumnIndex(TABLE_COMMON_ID)));
                commonModel.setTitle(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_TITTLE)));
                commonModel.setCategoryId(cursor.getInt(cursor
                        .getColumnIndex(TABLE_COMMON_CAT_ID)));
                commonModel.setUpdatedAt(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_DATE)));
                commonModel.setSmallDescription(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_SDES)));
                commonModel.setDescription(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_DES)));
                // Only the question and option A pass through removePadding; the other fields are
                // copied as stored, and is_fav is not read.
                commonModel.setOptionQuestion(removePadding(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OQ))));
                commonModel.setOptionType(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OT)));
                commonModel.setOptionA(removePadding(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OA))));
                commonModel.setOptionB(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OB)));
                commonModel.setOptionC(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OC)));
                commonModel.setOptionD(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OD)));
                commonModel.setOptionAns(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OANS)));
                commonModels.add(commonModel);

                // counter starts at 0, so a check runs after the first row; isNativeAdsCheck is
                // true while nativeAdCounter is 0, so a placeholder always follows row 1 and
                // counter resets to 1. Rows 2 to 8 raise counter to 8, so later checks come after
                // rows 9, 17 and so on. With ads disabled each of those checks passes. With ads
                // enabled the check fails once nativeAdCounter is 1, counter moves past 8, and no
                // further placeholder is added.
                if (counter % 8 == 0) {
                    if (isNativeAdsCheck(isNativeAdsEnabled, nativeAdCounter)) {
                        nativeAdCounter++;
                        commonModel = new CommonModel();
                        commonModel.setId(cursor.getInt(cursor
                                .getColumnIndex(TABLE_COMMON_ID)));
                        commonModel.setModelId(1);
                        commonModels.add(commonModel);
                        counter=1;
                    } else {
                        counter++;
                    }

                } else {
                    counter++;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        if (commonModels.size() > 0) {
            tableDatas.clear();
            tableDatas.addAll(commonModels);
        }

    }

    /**
     * Clears and refills tableDatas with the same category rows as the home list, without ad
     * placeholders or padding removal, and adds the favourite flag (any non-zero is_fav is true).
     * Returns the index of the row whose id equals selectedId, or 0. An empty result leaves
     * tableDatas untouched, and an empty taskCatIds array throws to the caller.
     */
    public int fetchDescData(ArrayList<CommonModel> tableDatas, String[] taskCatIds, int selectedId) {
        Cursor cursor = getHomeArticleCursor(taskCatIds);
        int position = 0;
        CommonModel commonModel;
        if (cursor != null && cursor.getCount() > 0) {
            tableDatas.clear();
            cursor.moveToFirst();
            int i = 0;
            do {
                commonModel = new CommonModel();
                commonModel.setId(cursor.getInt(cursor
                        .getColumnIndex(TABLE_COMMON_ID)));
                commonModel.setTitle(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_TITTLE)));
                commonModel.setCategoryId(cursor.getInt(cursor
                        .getColumnIndex(TABLE_COMMON_CAT_ID)));
                commonModel.setUpdatedAt(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_DATE)));
                commonModel.setSmallDescription(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_SDES)));
                commonModel.setDescription(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_DES)));
                commonModel.setOptionQuestion(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OQ)));
                commonModel.setOptionType(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OT)));
                commonModel.setOptionA(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OA)));
                commonModel.setOptionB(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OB)));
                commonModel.setOptionC(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OC)));
                commonModel.setOptionD(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OD)));
                commonModel.setOptionAns(cursor.getString(cursor
                        .getColumnIndex(TABLE_COMMON_OANS)));
                commonModel.setFav(cursor.getInt(cursor
                        .getColumnIndex(TABLE_COMMON_FAV)) != 0);
                tableDatas.add(commonModel);
                if (commonModel.getId() == selectedId) {
                    position = i;
                }
                i++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return position;
    }

    /**
     * True when ads are disabled or no placeholder has been added yet; it is false only when ads
     * are enabled and nativeAdCounter is at least 1. Example: (true, 0) gives true, (true, 1)
     * gives false, (false, 5) gives true.
     */
    private boolean isNativeAdsCheck(boolean isNativeAdsEnabled, int nativeAdCounter) {

        if (!isNativeAdsEnabled || nativeAdCounter < 1) {
            return true;
        }
        return false;
    }

    /**
     * Selects whole common_data rows whose category_id is one of taskCatIds, bound as arguments,
     * newest id first. title != 'NULL' drops rows whose title is the four-letter text NULL, and it
     * also drops SQL NULL titles, since a comparison with NULL is never true; empty titles are
     * kept.
     */
    private Cursor getHomeArticleCursor(String[] taskCatIds) {
        String query = String.format("select * from " +
                TABLE_COMMON +
                " where " +
                TABLE_COMMON_CAT_ID +
                " IN (" +
                makePlaceholders(taskCatIds.length) +
                " ) AND " + TABLE_COMMON_TITTLE + "!='NULL' ORDER BY " +
                TABLE_COMMON_ID +
                " DESC");
        return db.rawQuery(query, taskCatIds);
    }

    /*PUNCHANG FILE*/
    public int fetchCommonData(boolean isBack, ArrayList<ArticleBean> tableDatas, int catId, int selectedId) {
        // Appends the common_data rows of category catId to tableDatas without clearing it, in
        // descending id order, and returns the index of selectedId among them, or 0. Rows are
        // gathered in a local list first, so a failure partway appends nothing.
        Cursor cursor = null;
        int position = 0;
        ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();
        try {
            // Filters common_data on category_id using catId, then marks the position of
            // the row whose id equals selectedId. The title goes into the date field of each bean.
            cursor = db.query(TABLE_COMMON, null, TABLE_COMMON_CAT_ID + " = '" + catId + "'", null, null, null, COLUMN_ID + " desc");
            ArticleBean articleBean;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int i = 0;
                do {
                    articleBean = new ArticleBean();
                    articleBean.setDesc(cursor.getString(cursor.getColumnIndex(TABLE_COMMON_DES)));
                    articleBean.setDate(cursor.getString(cursor
                            .getColumnIndex(TABLE_COMMON_TITTLE)));
                    articleBean.setId(cursor.getInt(cursor
                            .getColumnIndex(TABLE_COMMON_ID)));
                    if (articleBean.getId() == selectedId) {
                        position = i;
                    }
                    articleBeans.add(articleBean);

                    i++;
                } while (cursor.moveToNext());


            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (articleBeans.size() > 0) {
            tableDatas.addAll(articleBeans);
        }
        return position;
    }

    /**
     * Returns every id in common_data in the table's natural order, or an empty list when the
     * table is empty or the query fails.
     */
    public ArrayList<Integer> getInsertIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            Cursor cursor = db.query(TABLE_COMMON, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndex(TABLE_COMMON_ID)));
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ids;
    }

    /**
     * Inserts one full common_data row from the model, without is_fav, and does nothing when db
     * has not been opened. A rejected insert is printed and no update is attempted, unlike
     * insertArticle.
     */
    public void insertOnlyIds(CommonModel model) {
        if (db == null) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(TABLE_COMMON_ID, model.getId());
            cv.put(TABLE_COMMON_TITTLE, model.getTitle());
            cv.put(TABLE_COMMON_CAT_ID, model.getCategoryId());
            cv.put(TABLE_COMMON_DATE, model.getUpdatedAt());
            cv.put(TABLE_COMMON_SDES, model.getSmallDescription());
            cv.put(TABLE_COMMON_DES, model.getDescription());
            cv.put(TABLE_COMMON_OQ, model.getOptionQuestion());
            cv.put(TABLE_COMMON_OT, model.getOptionType());
            cv.put(TABLE_COMMON_OA, model.getOptionA());
            cv.put(TABLE_COMMON_OB, model.getOptionB());
            cv.put(TABLE_COMMON_OC, model.getOptionC());
            cv.put(TABLE_COMMON_OD, model.getOptionD());
            cv.put(TABLE_COMMON_OANS, model.getOptionAns());
            try {
                db.insertOrThrow(TABLE_COMMON, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.i(TAG, e.getMessage() + "");
        }
    }

    /**
     * Upserts each model into common_data: it updates the row with the same id and inserts only
     * when no row changed. Example: id 42 present gives an update count of 1 and the loop moves
     * on; id 43 absent gives 0 and an insert follows. An update that throws leaves the count at 0,
     * so an insert is still tried. is_fav is not among the values, so updates keep the stored
     * flag.
     */
    public void insertArticle(List<CommonModel> articles) {
        try {
            for (CommonModel model : articles) {
                ContentValues cv = new ContentValues();
                cv.put(TABLE_COMMON_ID, model.getId());
                cv.put(TABLE_COMMON_TITTLE, model.getTitle());
                cv.put(TABLE_COMMON_CAT_ID, model.getCategoryId());
                cv.put(TABLE_COMMON_DATE, model.getUpdatedAt());
                cv.put(TABLE_COMMON_SDES, model.getSmallDescription());
                cv.put(TABLE_COMMON_DES, model.getDescription());
                cv.put(TABLE_COMMON_OQ, model.getOptionQuestion());
                cv.put(TABLE_COMMON_OT, model.getOptionType());
                cv.put(TABLE_COMMON_OA, model.getOptionA());
                cv.put(TABLE_COMMON_OB, model.getOptionB());
                cv.put(TABLE_COMMON_OC, model.getOptionC());
                cv.put(TABLE_COMMON_OD, model.getOptionD());
                cv.put(TABLE_COMMON_OANS, model.getOptionAns());
                long updateCommonCount = 0;
                try {
                    updateCommonCount = db.update(TABLE_COMMON, cv, TABLE_COMMON_ID + "=" + model.getId(), null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (updateCommonCount != 0) {
                    continue;
                }
                try {
                    db.insertOrThrow(TABLE_COMMON, null, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage() + "");
        }
    }

    /**
     * Returns, as strings, the ids of rows in the given categories whose title is null or empty,
     * at most 10 and newest first. Returns null rather than an empty array when none match or the
     * query fails, including when taskCatIds is empty.
     */
    public String[] fetchLatestEmptyIds(String[] taskCatIds) {
        Cursor cursor;
        String[] values = null;
        try {
            cursor = getIdsArticleCursor(taskCatIds);
            if (cursor != null && cursor.getCount() > 0) {
                values = new String[cursor.getCount()];
                int counter = 0;
                cursor.moveToFirst();
                do {
                    values[counter++] = cursor.getInt(cursor
                            .getColumnIndex(TABLE_COMMON_ID)) + "";
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    private Cursor getIdsArticleCursor(String[] taskCatIds) {
        String query = String.format("select " +
                TABLE_COMMON_ID +
                " from " +
                TABLE_COMMON +
                " where " +
                TABLE_COMMON_CAT_ID +
                " IN (" +
                makePlaceholders(taskCatIds.length) +
                " ) AND (" + TABLE_COMMON_TITTLE + " is null or " + TABLE_COMMON_TITTLE + " = '') ORDER BY " +
                TABLE_COMMON_ID +
                " DESC LIMIT 10 ");
        return db.rawQuery(query, taskCatIds);
    }


    /**
     * Returns the smallest id among rows in the given categories that pass the same title filter
     * as the home list, or 0 when none match or the query fails.
     */
    public Integer fetchLowestContentId(String[] taskCatIds) {
        Cursor cursor;
        Integer lowestId = 0;
        try {
            cursor = getLastIdArticleCursor(taskCatIds);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lowestId = cursor.getInt(cursor
                        .getColumnIndex(TABLE_COMMON_ID));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lowestId;
    }

    /**
     * Selects only ids, in ascending order, so the first row holds the lowest id.
     */
    private Cursor getLastIdArticleCursor(String[] taskCatIds) {
        String query = String.format("select " +
                TABLE_COMMON_ID +
                " from " +
                TABLE_COMMON +
                " where " +
                TABLE_COMMON_CAT_ID +
                " IN (" +
                makePlaceholders(taskCatIds.length) +
                " ) AND " + TABLE_COMMON_TITTLE + "!='NULL' ORDER BY " +
                TABLE_COMMON_ID +
                " ASC");
        return db.rawQuery(query, taskCatIds);
    }

    /**
     * Removes CRLF pairs and paragraph tags, and passes null through unchanged. Closing tags are
     * removed only when an opening tag is present. Example: "<p>Which one?</p>\r\n" becomes "Which
     * one?".
     */
    private String removePadding(String text) {
        if (text != null) {
            if (text.contains("\r\n")) {
                text = text.replaceAll("\r\n", "");
            }
            if (text.contains("<p>")) {
                text = text.replaceAll("<p>", "").replaceAll("</p>", "");
            }
        }
        return text;
    }

    /**
     * Reads every row of the other table and writes one INSERT statement per row to the external
     * file. Columns 0, 1, 3 and 4 are copied as text, and the column 2 blob, when longer than four
     * bytes, is decrypted and re-serialised as a JSON array string. A failure partway stops the
     * loop, but the statements built so far are still written, because writing happens after the
     * catch.
     */
    public void getDataFromWord() {
        ArrayList<String> strings = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(String
                    .format("SELECT * FROM other"), null);
            // On a fresh cursor the first moveToNext lands on the first row, so this test both
            // checks for rows and positions the cursor.
            if (cursor.moveToNext()) {
                do {
                    String[] values = new String[4];
                    values[0] = cursor.getString(0);
                    values[1] = cursor.getString(1);
                    values[2] = cursor.getString(3);
                    values[3] = cursor.getString(4);
                    if (values[3] != null) {
                        // Single quotes in the column 4 value are prefixed with a backslash before
                        // it goes into the statement.
                        values[3] = values[3].replace("'", "\\'");
                    }
                    String jsonString = "";
                    if (!cursor.isNull(2)) {
                        byte[] encrypt = cursor.getBlob(2);
                        if (encrypt.length > 4) {
                            String json = new String(EncryptionUtils.decrypt(encrypt), "UTF-8");
                            JSONArray array = new JSONArray(json);
                            jsonString = array.toString();
                        }
                    }
                    // The statement's column order differs from the read order: ed takes the
                    // decoded column 2 blob, while ant and exm take columns 3 and 4.
                    strings.add("INSERT INTO other (serial,word,ed,ant,exm)"
                            + "VALUES ('"
                            + values[0]
                            + "','"
                            + values[1]
                            + "','"
                            + jsonString
                            + "','"
                            + values[2]
                            + "','"
                            + values[3]
                            + "');");
                } while (cursor.moveToNext());


            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strings.size() > 0) {
            writeToSDFile(strings);
            Log.i("Complete query", strings + "");
        }

    }

    /**
     * Logs each string in every decrypted ed array of the other table, and skips blobs of four
     * bytes or less. JSON and encoding errors are not caught here and reach the caller.
     */
    public void fetchDictonaryOtherALlData() throws JSONException,
            UnsupportedEncodingException {
        Cursor cursor = db.query("other",
                new String[] { "ed" }, null, null,
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                byte[] encrypt = cursor.getBlob(0);
                if (encrypt.length > 4) {
                    String json = new String(EncryptionUtils.decrypt(encrypt), "UTF-8");
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        String string = array.getString(i);
                        Log.i("English:->other", string);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Turns every oten row into an INSERT statement with serial, ot and the decrypted en array,
     * then writes them to the external file, even when the table is empty. JSON and encoding
     * errors are caught and printed, so the declared exceptions never leave this method; when one
     * occurs, nothing is written.
     */
    public void fetchDictonaryALlData() throws JSONException,
            UnsupportedEncodingException {
        ArrayList<String> strings = new ArrayList<String>();
        try {
            Cursor tableCursor = db.query("oten",
                    null, null, null,
                    null, null, null);
            if (tableCursor != null && tableCursor.getCount() > 0) {
                tableCursor.moveToFirst();
                do {
                    byte[] encrypt = tableCursor.getBlob(2);
                    String jsonString = "";
                    if (encrypt.length > 4) {
                        String json = new String(EncryptionUtils.decrypt(encrypt), "UTF-8");
                        JSONArray array = new JSONArray(json);
                        jsonString = array.toString();
                    }
                    String otWord = tableCursor.getString(1);
                    if (otWord != null) {
                        otWord = otWord.replace("'", "\\'");
                    }
                    strings.add("INSERT INTO oten (serial,ot,en)"
                            + " VALUES ('"
                            + tableCursor.getString(0)
                            + "','"
                            + otWord
                            + "','"
                            + jsonString
                            + "');");
                } while (tableCursor.moveToNext());
            }
            if (tableCursor != null) tableCursor.close();
            writeToSDFile(strings);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("Complete query", strings + "");
    }

    /**
     * Writes one string per line to download/myData.txt under the external storage root, creating
     * the folder if needed and replacing any previous file. A failure to open the file logs a hint
     * about the write permission; other IO errors are printed.
     */
    private void writeToSDFile(ArrayList<String> strings) {

        // Find the root of the external storage.

        File root = Environment.getExternalStorageDirectory();
        Log.i("External file", "system root: " + root);

        File dir = new File(root.getAbsolutePath() + "/download");
        dir.mkdirs();
        File file = new File(dir, "myData.txt");

        try {
            FileOutputStream f = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(f);
            for (int i = 0; i < strings.size(); i++) {
                pw.println(strings.get(i));
            }

            pw.flush();
            pw.close();
            f.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,
                    "******* File not found. Did you"
                            + " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins into one comma-separated string every element after the first from each inner array of
     * enWord, in order. Example: [[5,11,12],[6,13]] gives "11,12,13", and the leading 5 and 6 are
     * skipped. Returns null when no inner array has more than one element, and the ids gathered so
     * far if an element is not an array or an integer.
     */
    private final String getOtherIds(JSONArray enWord) {
        String otWordIds = null;
        try {
            for (int m = 0, len = enWord.length(); m < len; m++) {
                JSONArray wordArray = enWord.getJSONArray(m);
                for (int j = 1, len2 = wordArray.length(); j < len2; j++) {
                    if (otWordIds == null) {
                        otWordIds = Integer.toString(wordArray.getInt(j));
                    } else {
                        otWordIds = otWordIds + "," + Integer.toString(wordArray.getInt(j));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return otWordIds;
    }

    /**
     * Maps each oten serial in otWordIds to a JSON array holding its ot text followed by the
     * elements of its decrypted en array. Example: serial 11 with ot "x" and en ["a","b"] maps to
     * ["x","a","b"]. On any failure, such as a null or non-numeric id list, it returns whatever
     * was mapped before the failure, which is empty if it failed first.
     */
    public final SparseArray<JSONArray> getOtherWords(String otWordIds) {
        SparseArray<JSONArray> array = new SparseArray<JSONArray>();
        try {
            // Each id is parsed as a long and printed again, so the list placed into the SQL holds
            // only numbers and commas.
            String idList = toNumericIdList(otWordIds);
            String query = "SELECT serial,ot,en FROM oten WHERE serial IN" + " (" + idList + ")";
            Cursor cursor = db.rawQuery("SELECT serial,ot,en FROM oten WHERE serial IN" + " (" + idList + ") ", null);
            while (cursor.moveToNext()) {
                JSONArray valueArray = new JSONArray();
                int serial = cursor.getInt(0);
                valueArray.put(cursor.getString(1));
                if (!cursor.isNull(2)) {
                    byte[] encrypt = cursor.getBlob(2);
                    if (encrypt.length > 4) {
                        String string = new String(EncryptionUtils
                                .decrypt(encrypt),
                                "UTF-8");
                        JSONArray enArray = new JSONArray(string);
                        for (int i = 0, len = enArray.length(); i < len; i++) {
                            valueArray.put(enArray.get(i));
                        }
                    }
                }
                array.put(serial, valueArray);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    /**
     * Splits on commas, trims and parses each part as a long, then joins the parts again with
     * commas. Example: " 11, 12" gives "11,12". A part that is empty or not a number throws
     * NumberFormatException, which getOtherWords catches.
     */
    private String toNumericIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(Long.parseLong(id.trim()));
        }
        return sb.toString();
    }

    /**
     * Looks up each word and returns one list per word found, in the order of words; unmatched
     * words are left out. With isEngWord, each eng word maps to [eng word, other word]. Otherwise
     * each other word maps to [other word, eng words...] without repeats, extended with the
     * decrypted oten translations.
     */
    public final List<List<String>> getDataFromWords(String[] words, boolean isEngWord) {
        List<List<String>> cloneAllData = new ArrayList<>();
        Map<String, List<String>> map = new HashMap<>();
        List<String> allDetails;
        try {
            // the words are bound as query arguments
            String placeholders = makePlaceholders(words.length);
            Cursor cursor = db.rawQuery(String
                            .format("SELECT other.word,eng.word FROM eng,other WHERE  ( other.serial = eng.serial ) AND (%s.word in (%s))",
                                    isEngWord ? "eng" : "other",
                                    placeholders),
                    words);
            String key;
            while (cursor.moveToNext()) {
                String engWord = cursor.getString(1);
                String otWord = cursor.getString(0);
                if (isEngWord) {
                    allDetails = new ArrayList<>();
                    key = engWord;
                    // put replaces any list already stored for this key, so only the last joined
                    // row for a repeated eng word is kept.
                    map.put(key, allDetails);
                    allDetails.add(engWord);
                    allDetails.add(otWord);
                } else {
                    key = otWord;
                    allDetails = map
                            .get(key);
                    if (allDetails == null) {
                        allDetails = new ArrayList<>();
                        allDetails.add(key);
                        allDetails
                                .add(engWord);
                        map.put(key, allDetails);
                    } else {
                        if (!allDetails
                                .contains(engWord)) {
                            allDetails
                                    .add(engWord);
                        }
                    }
                }
            }
            cursor.close();
            // Only other-word lookups consult oten: each non-null en blob over four bytes is
            // decrypted, and its strings are appended when not already present.
            if (!isEngWord) {
                cursor = db.rawQuery(String
                                .format("SELECT en,ot FROM oten WHERE ot in (%s)",
                                        placeholders),
                        words);
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(0)) {
                        String otWord = cursor.getString(1);
                        allDetails = map.get(otWord);
                        boolean isNew = false;
                        if (allDetails == null) {
                            isNew = true;
                        }
                        // A new list is stored only if the decrypted array added at least one
                        // word, and the other word is then inserted at index 0 so it leads like
                        // the lists built above. An existing list is changed in place, so no put
                        // is needed for it.
                        if (isNew) {
                            allDetails = new ArrayList<>();
                        }
                        byte[] encrypt = cursor.getBlob(0);
                        if (encrypt.length > 4) {
                            String jsonString = new String(
                                    EncryptionUtils.decrypt(encrypt),
                                    "UTF-8");
                            JSONArray array = new JSONArray(
                                    jsonString);
                            for (int i = 0; i < array.length(); i++) {
                                String engWord = array.getString(i);
                                if (!allDetails
                                        .contains(engWord)) {
                                    allDetails
                                            .add(engWord);
                                }
                            }
                        }
                        if (allDetails.size() > 0 && isNew) {
                            allDetails.add(0, otWord);
                            map.put(otWord, allDetails);
                        }
                    }
                }
                cursor.close();
            }
            // Iterates over the input words rather than the map so the output follows the caller's
            // order; a word repeated in words yields the same list twice.
            for (String word : words) {
                List<String> details = map.get(word);
                if (details != null) {
                    cloneAllData.add(details);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cloneAllData;
    }

    /**
     * Finds the other row linked by serial to the eng row whose word equals text in upper case,
     * and returns [serial, word, tr or null, decoded ed, ant or null]. tr and ant are selected
     * only when isEnglish and isExamples are set; otherwise a literal null is selected in their
     * place. Returns null when nothing matches or the query fails before a row is read.
     */
    public final String[] getDataFromWordHavingDetails(String text,
                                                       boolean isEnglish, boolean isExamples) {
        String[] values = null;
        JSONArray enAr = null;
        String otWordIds = null;
        JSONArray array;
        try {
            // The scalar subquery takes the serial of the first matching eng row, and ed IS NOT
            // NULL skips other rows with no ed.
            Cursor cursor = db
                    .rawQuery(
                            String.format(Locale.ENGLISH,
                                    "SELECT serial,word,%s,ed,%s"
                                            + " FROM other WHERE (serial = (SELECT serial FROM eng WHERE word = ?)) AND (ed IS NOT NULL)",
                                    isEnglish ? "tr" : "null",
                                    isExamples ? "ant" : "null"),
                            new String[]{text.toUpperCase(Locale.ENGLISH)});
            // only the first matching row is used
            if (cursor.moveToNext()) {
                enAr = null;
                values = new String[5];
                values[0] = cursor.getString(0);
                values[1] = cursor.getString(1);
                values[2] = cursor.getString(2);
                values[4] = cursor.getString(4);
                if (!cursor.isNull(3)) {
                    otWordIds = null;
                    byte[] encrypt = cursor.getBlob(3);
                    if (encrypt.length > 4) {
                        String jsonString = new String(
                                EncryptionUtils.decrypt(encrypt),
                                "UTF-8");
                        enAr = new JSONArray(jsonString);
                        // otWordIds stays null when the blob is four bytes or less or has no ids
                        // beyond each inner array's first element, and values[3] is then left
                        // null.
                        otWordIds = getOtherIds(enAr);
                    }

                } else {
                    enAr = null;
                }
            }
            array = enAr;
            cursor.close();
            if (otWordIds != null) {
                SparseArray<JSONArray> cloneOtWords = getOtherWords(otWordIds);
                JSONArray wordResultAr = new JSONArray();
                // Each inner array [n, id1, id2, ...] becomes [n, array for id1, array for id2,
                // ...] using the map from getOtherWords, and ids with no oten row are dropped.
                // Example: [[5,11,99]] with only 11 in oten gives [[5,["x","a","b"]]].
                for (int m = 0, len = array.length(); m < len; m++) {
                    JSONArray wordArray = array.getJSONArray(m);
                    JSONArray valueArray = new JSONArray();
                    valueArray.put(wordArray.getInt(0));
                    for (int j = 1, len2 = wordArray.length(); j < len2; j++) {
                        JSONArray otWord = cloneOtWords.get(wordArray.getInt(j));
                        if (otWord != null) {
                            valueArray.put(otWord);
                        }
                    }
                    wordResultAr.put(valueArray);
                }
                values[3] = wordResultAr.toString();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return values;
    }

    /**
     * Returns len question marks joined by commas for an IN list, for example "?,?,?" for 3; the
     * builder is sized to exactly 2*len-1 characters. A length below 1 throws. fetchHomeData and
     * fetchDescData pass that exception to their callers, while fetchLatestEmptyIds,
     * fetchLowestContentId and getDataFromWords catch it.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Replaces each Devanagari digit with the matching ASCII digit and deletes three fixed
     * Devanagari literals; null and empty strings come back unchanged. Example: "१२" becomes "12".
     */
    public String removeExtra(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replaceAll("०", "0");
            s = s.replaceAll("१", "1");
            s = s.replaceAll("२", "2");
            s = s.replaceAll("३", "3");
            s = s.replaceAll("४", "4");
            s = s.replaceAll("५", "5");
            s = s.replaceAll("६", "6");
            s = s.replaceAll("७", "7");
            s = s.replaceAll("८", "8");
            s = s.replaceAll("९", "9");
            // The first literal ends with the second one, so it is removed first; in the reverse
            // order its leading word and space would be left behind.
            if (s.contains("नई दिल्ली")) {
                s = s.replaceAll("नई दिल्ली", "");
            }
            if (s.contains("दिल्ली")) {
                s = s.replaceAll("दिल्ली", "");
            }

            if (s.contains("उज्जैन")) {
                s = s.replaceAll("उज्जैन", "");
            }


        }
        return s;
    }
}
