/*
 * Supplies the app-wide OkHttpClient, the Jellyfin provider and repository built on it, and the
 * TMDB repository. Each is created once per application component.
 */
package com.selberen.android.di

import com.selberen.android.data.api.jellyfin.JellyfinRepository
import com.selberen.android.data.api.tmdb.TmdbApiService
import com.selberen.android.data.api.tmdb.TmdbRepository
import com.selberen.android.data.repository.SettingsNetworkStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Built with library defaults, with no interceptors or custom timeouts added.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Receives the shared client and SettingsNetworkStore; the Jellyfin repository below depends
     * only on this provider.
     */
    @Provides
    @Singleton
    fun provideJellyfinApiProvider(
        okHttpClient: OkHttpClient,
        settingsNetworkStore: SettingsNetworkStore
    ): JellyfinApiProvider = JellyfinApiProvider(okHttpClient, settingsNetworkStore)

    @Provides
    @Singleton
    fun provideJellyfinRepository(apiProvider: JellyfinApiProvider): JellyfinRepository =
        JellyfinRepository(apiProvider)

    @Provides
    @Singleton
    fun provideTmdbRepository(apiService: TmdbApiService): TmdbRepository = TmdbRepository(apiService)
}
