/*
 * Hands out ParseMediaFileUseCase objects; the use case takes no dependencies, so get() just calls
 * its no-argument constructor.
 */
package com.selberen.android.domain.usecase;

import dagger.internal.Factory;

public final class ParseMediaFileUseCase_Factory implements Factory<ParseMediaFileUseCase> {
  @Override
  public ParseMediaFileUseCase get() {
    return newInstance();
  }

  public static ParseMediaFileUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ParseMediaFileUseCase newInstance() {
    return new ParseMediaFileUseCase();
  }

  /**
   * The holder class is initialized on the first call to create(), and the JVM builds the shared
   * factory once even under concurrent calls.
   */
  private static final class InstanceHolder {
    private static final ParseMediaFileUseCase_Factory INSTANCE = new ParseMediaFileUseCase_Factory();
  }
}
