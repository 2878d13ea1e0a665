/*
 * Supplies SettingsPermissionsStore objects to Dagger, building each one from the Android Context
 * obtained from the held Provider at the time get() is invoked.
 */
package com.selberen.android.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsPermissionsStore_Factory implements Factory<SettingsPermissionsStore> {
  private final Provider<Context> contextProvider;

  public SettingsPermissionsStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsPermissionsStore get() {
    return newInstance(contextProvider.get());
  }

  public static SettingsPermissionsStore_Factory create(Provider<Context> contextProvider) {
    return new SettingsPermissionsStore_Factory(contextProvider);
  }

  // Direct construction path that takes a ready Context; get() forwards here after resolving its
  // provider.
  public static SettingsPermissionsStore newInstance(Context context) {
    return new SettingsPermissionsStore(context);
  }
}
