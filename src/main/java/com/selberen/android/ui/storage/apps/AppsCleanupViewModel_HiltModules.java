/*
 * Registers AppsCleanupViewModel for Hilt's view-model lookup with two entries under the same
 * class key: BindsModule exposes the injected instance as a ViewModel, and KeyModule places true
 * in the key-set map.
 */
package com.selberen.android.ui.storage.apps;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppsCleanupViewModel_HiltModules {
  private AppsCleanupViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppsCleanupViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AppsCleanupViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppsCleanupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a constant true, and KeyModule has no dependencies, so a static method can
      // supply the entry.
      return true;
    }
  }
}
