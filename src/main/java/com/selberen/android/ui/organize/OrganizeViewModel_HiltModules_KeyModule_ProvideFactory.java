/*
 * Exposes KeyModule's key-set entry as a Factory: create returns one shared instance, and get()
 * boxes the true from KeyModule.provide into a Boolean.
 */
package com.selberen.android.ui.organize;

import dagger.internal.Factory;

public final class OrganizeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OrganizeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OrganizeViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class creates the single instance only when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final OrganizeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OrganizeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
