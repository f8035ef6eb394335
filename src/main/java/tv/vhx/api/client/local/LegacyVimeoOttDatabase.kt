package tv.vhx.api.client.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import tv.vhx.VHXApplication

/**
 * The database of earlier app versions (schema v15, implemented by LegacyVimeoOttDatabase_Impl).
 * It is only opened so that LegacyDatabaseMigration can copy its rows into
 * OttOfflineContentDatabase; it has no DAOs.
 */
abstract class LegacyVimeoOttDatabase : RoomDatabase() {

    companion object {
        const val DEFAULT_DATABASE_NAME = "vimeo-ott.db"

        /**
         * Opens the legacy file once so that Room brings it to the last legacy schema.
         */
        fun create(context: Context): LegacyVimeoOttDatabase {
            val name = VHXApplication.preferences.databaseName ?: DEFAULT_DATABASE_NAME
            return Room.databaseBuilder(context.applicationContext, LegacyVimeoOttDatabase::class.java, name)
                .allowMainThreadQueries()
                .build()
                .also { it.openHelper.writableDatabase }
        }
    }
}
