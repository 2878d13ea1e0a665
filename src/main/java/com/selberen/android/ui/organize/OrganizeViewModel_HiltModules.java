/*
 * Registers OrganizeViewModel for Hilt's view-model lookup through two map entries under its class
 * key: BindsModule maps the key to the instance as a ViewModel, and KeyModule maps it to true in
 * the key set.
 */
package com.selberen.android.ui.organize;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OrganizeViewModel_HiltModules {
  /**
   * Private constructor, because the class only groups the two modules.
   */
  private OrganizeViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OrganizeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OrganizeViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OrganizeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
