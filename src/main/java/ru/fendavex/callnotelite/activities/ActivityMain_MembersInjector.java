/*
 * Injects ActivityMain's CallNoteConfig field from a Provider each time injectMembers is called.
 */
package ru.fendavex.callnotelite.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.fendavex.callnotelite.CallNoteConfig;

public final class ActivityMain_MembersInjector implements MembersInjector<ActivityMain> {
  private final Provider<CallNoteConfig> mCallNoteConfigProvider;

  public ActivityMain_MembersInjector(Provider<CallNoteConfig> mCallNoteConfigProvider) {  
    // The assert is active only when assertions are enabled; otherwise a null provider fails
    // later, at get.
    assert mCallNoteConfigProvider != null;
    this.mCallNoteConfigProvider = mCallNoteConfigProvider;
  }

  public static MembersInjector<ActivityMain> create(Provider<CallNoteConfig> mCallNoteConfigProvider) {  
    return new ActivityMain_MembersInjector(mCallNoteConfigProvider);
  }

  @Override
  public void injectMembers(ActivityMain instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get on each injection, so whether a recreated activity gets the same config depends on
    // the provider.
    instance.mCallNoteConfig = mCallNoteConfigProvider.get();
  }
}
