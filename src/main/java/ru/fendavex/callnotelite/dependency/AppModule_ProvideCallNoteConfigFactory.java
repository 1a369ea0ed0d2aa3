/*
 * Supplies CallNoteConfig by calling AppModule.provideCallNoteConfig on each get(), so every call
 * makes a new CallNoteConfig and this class keeps none. checkNotNull turns a null result into a
 * NullPointerException carrying the given message.
 */
package ru.fendavex.callnotelite.dependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.fendavex.callnotelite.CallNoteConfig;

public final class AppModule_ProvideCallNoteConfigFactory implements Factory<CallNoteConfig> {
  private final AppModule module;

  public AppModule_ProvideCallNoteConfigFactory(AppModule module) {  
    // Checked only when the JVM runs with assertions enabled; otherwise a null module fails later,
    // inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public CallNoteConfig get() {  
    return Preconditions.checkNotNull(module.provideCallNoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallNoteConfig> create(AppModule module) {  
    return new AppModule_ProvideCallNoteConfigFactory(module);
  }
}
