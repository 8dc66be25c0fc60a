/*
 * Room database kept as one lazily built instance. getInstance builds it once from the application
 * context under the name "Cam Scanner" and then returns that same object. @Synchronized keeps two
 * threads from building it twice.
 */
package com.evmerel.dococrscanner.datalayers.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun myDao(): MyDao?

    companion object {
        /** object for database instance*/
        private var instance: AppDatabase? = null

        /** @param context
         * method for instantiate database*/
        @Synchronized
        fun getInstance(context: Context): AppDatabase? {
            if (instance == null) {
                instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "Cam Scanner"
                    )
                        .allowMainThreadQueries()
                        .build()
            }
            return instance
        }
    }
}
