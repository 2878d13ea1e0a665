/*
 * Holds the organize screen's state in one StateFlow and changes it only by copying the current
 * OrganizeUiState. Repository settings keep the library and folder fields up to date from
 * construction onward. A scan needs a source folder and a library root set first. It yields a plan
 * whose files can all be given one action and be toggled one at a time. Executing sends the
 * selected files to the use case, and each result it emits replaces the plan file with the same
 * id.
 */
package com.selberen.android.ui.organize

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.usecase.ExecutePlanUseCase
import com.selberen.android.domain.usecase.ScanFolderUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class OrganizeViewModel @Inject constructor(
    private val scanFolderUseCase: ScanFolderUseCase,
    private val executePlanUseCase: ExecutePlanUseCase,
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrganizeUiState())
    val uiState: StateFlow<OrganizeUiState> = _uiState.asStateFlow()

    /**
     * The collector runs for the ViewModel's lifetime, so later settings changes overwrite these
     * three fields.
     */
    init {
        viewModelScope.launch {
            settingsRepository.settings.collect { settings ->
                _uiState.value = _uiState.value.copy(
                    libraryRoot = settings.libraryRoot,
                    moviesFolder = settings.moviesFolder,
                    showsFolder = settings.showsFolder
                )
            }
        }
    }

    fun selectSourceFolder() {
        _uiState.value = _uiState.value.copy(sourceFolder = "/storage/emulated/0/Download")
    }

    fun selectLibraryRoot() {
        viewModelScope.launch {
            val settings = settingsRepository.getSettings()
            _uiState.value = _uiState.value.copy(libraryRoot = settings.libraryRoot)
        }
    }

    fun scanFolder() {
        // If either folder is unset, scanning silently does nothing and leaves isScanning false.
        val source = _uiState.value.sourceFolder ?: return
        val library = _uiState.value.libraryRoot ?: return

        // Clearing error here keeps a message from an earlier failed scan from showing during a
        // new one.
        _uiState.value = _uiState.value.copy(isScanning = true, error = null)
        viewModelScope.launch {
            val settings = settingsRepository.getSettings()
            // Movie and show folders are read fresh from settings rather than taken from uiState.
            scanFolderUseCase(source, library, settings.moviesFolder, settings.showsFolder)
                .onSuccess { plan ->
                    _uiState.value = _uiState.value.copy(plan = plan, isScanning = false)
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(error = error.message, isScanning = false)
                }
        }
    }

    fun selectAction(action: FileAction) {
        // The chosen action is stored even with no plan, but existing files are overwritten only
        // when a plan exists.
        _uiState.value = _uiState.value.copy(selectedAction = action)
        val plan = _uiState.value.plan ?: return
        _uiState.value = _uiState.value.copy(
            plan = plan.copy(files = plan.files.map { it.copy(action = action) })
        )
    }

    fun toggleFileSelection(fileId: String) {
        val plan = _uiState.value.plan ?: return
        val updated = plan.files.map {
            if (it.id == fileId) it.copy(isSelected = !it.isSelected) else it
        }
        _uiState.value = _uiState.value.copy(plan = plan.copy(files = updated))
    }

    fun executePlan() {
        // Blocks a second concurrent run while one is in progress.
        if (_uiState.value.isExecuting) return
        val plan = _uiState.value.plan ?: return
        val selected = plan.files.filter { it.isSelected }
        if (selected.isEmpty()) return

        _uiState.value = _uiState.value.copy(isExecuting = true)
        viewModelScope.launch {
            try {
                // The progress fraction is current/total: for example, 3 of 4 gives 0.75. A total
                // of 0 is skipped to avoid dividing by zero.
                executePlanUseCase(selected) { current, total ->
                    if (total > 0) {
                        _uiState.value = _uiState.value.copy(progress = current.toFloat() / total)
                    }
                }.collect { result ->
                    val currentPlan = _uiState.value.plan ?: return@collect
                    val updated = currentPlan.files.map {
                        if (it.id == result.id) result else it
                    }
                    _uiState.value = _uiState.value.copy(plan = currentPlan.copy(files = updated))
                }
            } finally {
                // Runs on success, exception or cancellation, so the flag cannot stay stuck true.
                _uiState.value = _uiState.value.copy(isExecuting = false)
            }
        }
    }
}
