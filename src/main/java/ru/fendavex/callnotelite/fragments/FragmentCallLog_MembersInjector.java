/*
 * Fills FragmentCallLog's injected formatter field from a provider, calling the provider on each
 * injection.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.formatter.IFormatter;

public final class FragmentCallLog_MembersInjector implements MembersInjector<FragmentCallLog> {
  private final Provider<IFormatter> mFormatterProvider;

  public FragmentCallLog_MembersInjector(Provider<IFormatter> mFormatterProvider) {  
    // The null check runs only when assertions are enabled.
    assert mFormatterProvider != null;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<FragmentCallLog> create(Provider<IFormatter> mFormatterProvider) {  
    return new FragmentCallLog_MembersInjector(mFormatterProvider);
  }

  @Override
  public void injectMembers(FragmentCallLog instance) {  
    // A null fragment is rejected with a NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Static form without the null check, usable for setting only this one field.
   */
  public static void injectMFormatter(FragmentCallLog instance, Provider<IFormatter> mFormatterProvider) {  
    instance.mFormatter = mFormatterProvider.get();
  }
}
