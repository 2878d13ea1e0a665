/*
 * Holds the home screen state in one StateFlow fed by two sources. One is a history collection
 * started in init, which runs for the view model's lifetime. The other is refresh, which loads the
 * control-center summary on demand. Both write through update, which copies only their own fields,
 * so neither source overwrites the other's.
 */
package com.selberen.android.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selberen.android.data.repository.OperationHistoryRepository
import com.selberen.android.domain.usecase.GetControlCenterStateUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val getControlCenterStateUseCase: GetControlCenterStateUseCase,
    private val operationHistoryRepository: OperationHistoryRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            operationHistoryRepository.getHistory().collect { history ->
                _uiState.update { it.copy(recentActivity = history) }
            }
        }
        // The first summary load starts as soon as the view model exists, after the history
        // collector is launched.
        refresh()
    }

    fun refresh() {
        // isLoading is set synchronously before the launch, so the Refresh button disables at
        // once; both the success and the error branch clear it.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                val state = getControlCenterStateUseCase()
                _uiState.update {
                    it.copy(
                        libraryHealthScore = state.healthScore,
                        totalFiles = state.totalMediaItems,
                        totalSizeBytes = state.totalLibrarySize,
                        freeSpaceBytes = state.availableStorage,
                        actionItems = state.cleanupActions,
                        connectedVolumes = state.connectedVolumes,
                        isLoading = false,
                        statusMessage = state.freeAccessReason,
                    )
                }
            } catch (e: Exception) {
                // On error the previously loaded figures remain, and the exception's message,
                // which may be null, replaces the status message.
                _uiState.update { it.copy(isLoading = false, statusMessage = e.message) }
            }
        }
    }
}
