/*
 * Supplies ContactUtils by fetching a DataBaseHelper and a ContactHelper from their providers and
 * passing both to AppModule.provideContactUtils. It holds only the module and the two providers,
 * so each get() builds a new ContactUtils. Whether the two helpers are shared depends on the
 * providers it was given.
 */
package ru.fendavex.callnotelite.dependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.fendavex.callnotelite.database.ContactHelper;
import ru.fendavex.callnotelite.database.ContactUtils;
import ru.fendavex.callnotelite.database.DataBaseHelper;

public final class AppModule_ProvideContactUtilsFactory implements Factory<ContactUtils> {
  private final AppModule module;
  private final Provider<DataBaseHelper> dataBaseHelperProvider;
  private final Provider<ContactHelper> contactHelperProvider;

  /**
   * Each assert guards one argument only when assertions are enabled; without them a null provider
   * surfaces as a NullPointerException on the first get().
   */
  public AppModule_ProvideContactUtilsFactory(AppModule module, Provider<DataBaseHelper> dataBaseHelperProvider, Provider<ContactHelper> contactHelperProvider) {  
    assert module != null;
    this.module = module;
    assert dataBaseHelperProvider != null;
    this.dataBaseHelperProvider = dataBaseHelperProvider;
    assert contactHelperProvider != null;
    this.contactHelperProvider = contactHelperProvider;
  }

  @Override
  public ContactUtils get() {  
    // Both providers are called on every get(), the database helper first; a null from
    // provideContactUtils becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideContactUtils(dataBaseHelperProvider.get(), contactHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactUtils> create(AppModule module, Provider<DataBaseHelper> dataBaseHelperProvider, Provider<ContactHelper> contactHelperProvider) {  
    return new AppModule_ProvideContactUtilsFactory(module, dataBaseHelperProvider, contactHelperProvider);
  }
}
