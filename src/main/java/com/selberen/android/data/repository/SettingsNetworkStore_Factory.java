/*
 * Makes SettingsNetworkStore instances for Dagger, each constructed from the Android Context that
 * the injected Provider returns when get() runs.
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
public final class SettingsNetworkStore_Factory implements Factory<SettingsNetworkStore> {
  private final Provider<Context> contextProvider;

  public SettingsNetworkStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsNetworkStore get() {
    return newInstance(contextProvider.get());
  }

  // Wraps the Context provider in a new factory; nothing is resolved until get() is called.
  public static SettingsNetworkStore_Factory create(Provider<Context> contextProvider) {
    return new SettingsNetworkStore_Factory(contextProvider);
  }

  public static SettingsNetworkStore newInstance(Context context) {
    return new SettingsNetworkStore(context);
  }
}
