package tv.vhx.util

import androidx.room.RoomDatabase

/**
 * Room database holding one OtherAppVideo table (implemented by OtherAppDatabase_Impl).
 */
abstract class OtherAppDatabase : RoomDatabase() {
    abstract fun getDao(): OtherAppVideoDao
}
