/*
 * Provides OperationHistoryRepository instances to Dagger, each built around the
 * OperationHistoryDao returned by the held Provider. The DAO is looked up inside get(), not in the
 * constructor, so creating the factory does not resolve the DAO.
 */
package com.selberen.android.data.repository;

import com.selberen.android.data.local.OperationHistoryDao;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OperationHistoryRepository_Factory implements Factory<OperationHistoryRepository> {
  private final Provider<OperationHistoryDao> operationHistoryDaoProvider;

  public OperationHistoryRepository_Factory(
      Provider<OperationHistoryDao> operationHistoryDaoProvider) {
    this.operationHistoryDaoProvider = operationHistoryDaoProvider;
  }

  @Override
  public OperationHistoryRepository get() {
    return newInstance(operationHistoryDaoProvider.get());
  }

  public static OperationHistoryRepository_Factory create(
      Provider<OperationHistoryDao> operationHistoryDaoProvider) {
    return new OperationHistoryRepository_Factory(operationHistoryDaoProvider);
  }

  // Builds the repository straight from a DAO; get() ends here after resolving its provider.
  public static OperationHistoryRepository newInstance(
      OperationHistoryDao operationHistoryDao) {
    return new OperationHistoryRepository(operationHistoryDao);
  }
}
