/*
 * Builds a new ExportService on every get, passing whatever Context the provider currently
 * returns. The constructor assert checks the provider only when assertions are enabled.
 */
package ru.fendavex.callnotelite.services;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExportService_Factory implements Factory<ExportService> {
  private final Provider<Context> contextProvider;

  public ExportService_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExportService get() {  
    return new ExportService(contextProvider.get());
  }

  public static Factory<ExportService> create(Provider<Context> contextProvider) {  
    return new ExportService_Factory(contextProvider);
  }
}
