package tv.vhx.api.client.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import tv.vhx.api.client.local.collection.CollectionDao
import tv.vhx.api.client.local.item.ItemRelationshipDao
import tv.vhx.api.client.local.liveevents.LiveEventDao
import tv.vhx.api.client.local.products.ProductDao
import tv.vhx.api.client.local.purchase.PurchaseDao
import tv.vhx.api.client.local.video.VideoDao
import tv.vhx.api.client.local.video.files.VideoFileDao

/**
 * Cache of the catalogue read from the API (schema v1, implemented by OttCacheDatabase_Impl).
 * Everything in it can be fetched again, so a schema change simply rebuilds it.
 */
abstract class OttCacheDatabase : RoomDatabase() {

    abstract fun collections(): CollectionDao
    abstract fun videos(): VideoDao
    abstract fun items(): ItemRelationshipDao
    abstract fun videoFiles(): VideoFileDao
    abstract fun liveEvents(): LiveEventDao
    abstract fun products(): ProductDao
    abstract fun purchases(): PurchaseDao

    companion object {
        const val DATABASE_NAME = "ott-cache.db"

        fun create(context: Context): OttCacheDatabase =
            Room.databaseBuilder(context.applicationContext, OttCacheDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
    }
}
