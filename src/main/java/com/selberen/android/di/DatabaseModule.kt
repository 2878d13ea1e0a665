/*
 * Gives Hilt one Room database for the app and provides its operation-history DAO for injection.
 */
package com.selberen.android.di

import android.content.Context
import androidx.room.Room
import com.selberen.android.data.local.SelberenDatabase
import com.selberen.android.data.local.OperationHistoryDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * The file name "selberen.db" selects the on-device data. Changing it opens a new, empty
     * database.
     */
    @Provides
    @Singleton
    fun provideSelberenDatabase(@ApplicationContext context: Context): SelberenDatabase {
        // build() does not open the file; Room opens it on first access.
        return Room.databaseBuilder(
            context,
            SelberenDatabase::class.java,
            "selberen.db"
        ).build()
    }

    /**
     * This provider is unscoped, so each injection calls operationHistoryDao() again on the single
     * database.
     */
    @Provides
    fun provideOperationHistoryDao(database: SelberenDatabase): OperationHistoryDao =
        database.operationHistoryDao()
}
