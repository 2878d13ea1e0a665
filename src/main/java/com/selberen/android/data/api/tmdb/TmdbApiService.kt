package com.selberen.android.data.api.tmdb

/**
 * Retrofit interface for TMDB. No call is made through it yet.
 */
interface TmdbApiService
