/*
 * Sets the preference fragment's ExportService field from a provider supplied once at
 * construction. Each injectMembers call gets a fresh value from that provider. A null target
 * raises NullPointerException.
 */
package ru.fendavex.callnotelite.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.services.ExportService;

public final class FragmentPreference_MembersInjector implements MembersInjector<FragmentPreference> {
  private final Provider<ExportService> mExportServiceProvider;

  public FragmentPreference_MembersInjector(Provider<ExportService> mExportServiceProvider) {  
    assert mExportServiceProvider != null;
    this.mExportServiceProvider = mExportServiceProvider;
  }

  public static MembersInjector<FragmentPreference> create(Provider<ExportService> mExportServiceProvider) {  
      return new FragmentPreference_MembersInjector(mExportServiceProvider);
  }

  @Override
  public void injectMembers(FragmentPreference instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mExportService = mExportServiceProvider.get();
  }

  /**
   * Static form of the same assignment, with no null check on the instance.
   */
  public static void injectMExportService(FragmentPreference instance, Provider<ExportService> mExportServiceProvider) {  
    instance.mExportService = mExportServiceProvider.get();
  }
}
