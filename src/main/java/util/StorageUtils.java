/*
 * Makes SQLite helpers in FbeUtil's safe context at schema version 1. onCreate runs createSql only
 * when the file is first created, and onUpgrade is empty. isUnlocked asks UserManager whether the
 * current user is unlocked.
 */
package util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.UserManager;

import storage.FbeUtil;

public final class StorageUtils {
    public static boolean isUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }

    /** A database in the safe (direct-boot aware) storage holding the one table createSql makes. */
    public static SQLiteOpenHelper openDb(String name, String createSql) {
        // The helper opens the file lazily, on the first getReadableDatabase or
        // getWritableDatabase call.
        return new SQLiteOpenHelper(FbeUtil.getSafeContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(createSql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
