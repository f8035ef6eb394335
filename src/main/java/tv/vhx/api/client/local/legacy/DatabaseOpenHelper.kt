package tv.vhx.api.client.local.legacy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Opens the legacy database file as it is, without Room, for LegacyDatabaseMigration.
 */
class DatabaseOpenHelper(context: Context, private val name: String, val version: Int) {

    private val databaseFile = context.getDatabasePath(name)

    var db: SQLiteDatabase? = null
        private set

    /**
     * @param flags SQLiteDatabase.OPEN_READONLY or OPEN_READWRITE
     */
    @Throws(IOException::class)
    fun openDatabase(flags: Int) {
        if (!databaseFile.exists()) throw FileNotFoundException("Database $name does not exist")
        close()
        db = SQLiteDatabase.openDatabase(databaseFile.path, null, flags)
    }

    fun close() {
        db?.close()
        db = null
    }
}
