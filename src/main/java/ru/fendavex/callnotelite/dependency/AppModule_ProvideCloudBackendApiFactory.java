/*
 * Supplies the "cloud" BackendApi through AppModule.provideCloudBackendApi on each get(), so each
 * call builds a new CloudBackendClient with the account saved at that moment. A null result raises
 * a NullPointerException through checkNotNull.
 */
package ru.fendavex.callnotelite.dependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.fendavex.callnotelite.network.BackendApi;

public final class AppModule_ProvideCloudBackendApiFactory implements Factory<BackendApi> {
  private final AppModule module;

  public AppModule_ProvideCloudBackendApiFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BackendApi get() {  
    return Preconditions.checkNotNull(module.provideCloudBackendApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackendApi> create(AppModule module) {  
    return new AppModule_ProvideCloudBackendApiFactory(module);
  }
}
