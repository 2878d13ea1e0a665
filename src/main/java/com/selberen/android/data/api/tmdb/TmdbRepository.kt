/*
 * Wraps the injected TMDB service; the class declares no methods.
 */
package com.selberen.android.data.api.tmdb

import javax.inject.Inject

class TmdbRepository @Inject constructor(
    private val apiService: TmdbApiService
)
