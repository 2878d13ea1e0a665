/*
 * Supplies the AppsCleanupViewModel key-set entry as a Factory: create returns one lazily built
 * shared instance, and get() boxes KeyModule's true into a Boolean.
 */
package com.selberen.android.ui.storage.apps;

import dagger.internal.Factory;

public final class AppsCleanupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Delegates instead of returning true itself, so the value is defined in only one place.
    return provide();
  }

  public static AppsCleanupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppsCleanupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AppsCleanupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppsCleanupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
