/*
 * Supplies Formatter instances from a Context provider; each get call builds a new Formatter, so
 * each one has its own reference moment.
 */
package ru.fendavex.callnotelite.formatter;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Formatter_Factory implements Factory<Formatter> {
  private final Provider<Context> contextProvider;

  public Formatter_Factory(Provider<Context> contextProvider) {  
    // The null check runs only when JVM assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Formatter get() {  
    return new Formatter(contextProvider.get());
  }

  public static Factory<Formatter> create(Provider<Context> contextProvider) {  
    return new Formatter_Factory(contextProvider);
  }
}
