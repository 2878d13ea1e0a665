package com.selberen.android.ui.library;

import dagger.internal.Factory;

/**
 * create() always returns the single holder instance, but get() still builds a new
 * LibraryViewModel on each call.
 */
public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  @Override
  public LibraryViewModel get() {
    return newInstance();
  }

  public static LibraryViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LibraryViewModel newInstance() {
    return new LibraryViewModel();
  }

  private static final class InstanceHolder {
    private static final LibraryViewModel_Factory INSTANCE = new LibraryViewModel_Factory();
  }
}
