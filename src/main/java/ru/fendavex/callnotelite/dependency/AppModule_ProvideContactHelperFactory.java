/*
 * Supplies ContactHelper by calling AppModule.provideContactHelper on each get(), so every call
 * returns a new ContactHelper. A null result is rejected with a NullPointerException carrying the
 * given message.
 */
package ru.fendavex.callnotelite.dependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.fendavex.callnotelite.database.ContactHelper;

public final class AppModule_ProvideContactHelperFactory implements Factory<ContactHelper> {
  private final AppModule module;

  public AppModule_ProvideContactHelperFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ContactHelper get() {  
    return Preconditions.checkNotNull(module.provideContactHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactHelper> create(AppModule module) {  
    return new AppModule_ProvideContactHelperFactory(module);
  }
}
