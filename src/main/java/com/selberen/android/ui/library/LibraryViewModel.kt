/*
 * Keeps the library tab's history in Compose state, collecting the repository's history flow for
 * as long as the view model lives.
 */
package com.selberen.android.ui.library

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selberen.android.data.repository.OperationHistoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val operationHistoryRepository: OperationHistoryRepository,
) : ViewModel() {

    /**
     * A Compose State rather than a flow, so the screen reads it without collecting; each write
     * triggers recomposition of its readers.
     */
    private val _uiState = mutableStateOf(LibraryUiState())
    val uiState: State<LibraryUiState> = _uiState

    init {
        viewModelScope.launch {
            // Each emission replaces the whole list through copy.
            operationHistoryRepository.getHistory().collect { history ->
                _uiState.value = _uiState.value.copy(recentActivity = history)
            }
        }
    }
}
