/*
 * Supplies SelberenDatabase by passing a resolved Context to DatabaseModule's provider method.
 * Each get() invokes that method again, so whether one database instance is shared comes from the
 * provider's scope or from DatabaseModule itself, not from this factory.
 */
package com.selberen.android.di;

import android.content.Context;

import com.selberen.android.data.local.SelberenDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideSelberenDatabaseFactory implements Factory<SelberenDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideSelberenDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SelberenDatabase get() {
    return provideSelberenDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideSelberenDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideSelberenDatabaseFactory(contextProvider);
  }

  public static SelberenDatabase provideSelberenDatabase(Context context) {
    // A null database is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSelberenDatabase(context));
  }
}
