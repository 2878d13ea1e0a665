/*
 * Supplies OperationHistoryDao by passing a SelberenDatabase to the provider method on
 * DatabaseModule's shared INSTANCE.
 */
package com.selberen.android.di;

import com.selberen.android.data.local.SelberenDatabase;
import com.selberen.android.data.local.OperationHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The DAO is obtained from SelberenDatabase. Requesting a DAO therefore first builds or fetches the
 * database through its provider.
 */
public final class DatabaseModule_ProvideOperationHistoryDaoFactory implements Factory<OperationHistoryDao> {
  /**
   * The database provider is the factory's only state, and it is not resolved until get().
   */
  private final Provider<SelberenDatabase> databaseProvider;

  public DatabaseModule_ProvideOperationHistoryDaoFactory(
      Provider<SelberenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public OperationHistoryDao get() {
    // If resolving the database throws, the exception surfaces from this get() and no DAO is
    // produced.
    return provideOperationHistoryDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideOperationHistoryDaoFactory create(
      Provider<SelberenDatabase> databaseProvider) {
    return new DatabaseModule_ProvideOperationHistoryDaoFactory(databaseProvider);
  }

  public static OperationHistoryDao provideOperationHistoryDao(SelberenDatabase database) {
    // A null from the module method raises NullPointerException instead of injecting a missing
    // DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOperationHistoryDao(database));
  }
}
