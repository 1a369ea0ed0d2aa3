/*
 * Supplies DataBaseHelper by calling AppModule.provideDataBaseHelper, so each get() constructs a
 * new DataBaseHelper on the module's Context. A null result becomes a NullPointerException.
 */
package ru.fendavex.callnotelite.dependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class AppModule_ProvideDataBaseHelperFactory implements Factory<DataBaseHelper> {
  private final AppModule module;

  public AppModule_ProvideDataBaseHelperFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public DataBaseHelper get() {  
    return Preconditions.checkNotNull(module.provideDataBaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataBaseHelper> create(AppModule module) {  
    return new AppModule_ProvideDataBaseHelperFactory(module);
  }
}
