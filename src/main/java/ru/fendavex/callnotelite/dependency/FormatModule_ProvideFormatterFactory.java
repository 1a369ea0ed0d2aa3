/*
 * Supplies an IFormatter on each get by pulling a Formatter from its provider and passing it
 * through FormatModule.provideFormatter. Nothing is cached here, so every call goes back to the
 * Formatter provider.
 */
package ru.fendavex.callnotelite.dependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.fendavex.callnotelite.formatter.Formatter;
import ru.fendavex.callnotelite.formatter.IFormatter;

public final class FormatModule_ProvideFormatterFactory implements Factory<IFormatter> {
  private final FormatModule module;
  private final Provider<Formatter> formatterProvider;

  public FormatModule_ProvideFormatterFactory(FormatModule module, Provider<Formatter> formatterProvider) {  
    assert module != null;
    this.module = module;
    assert formatterProvider != null;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public IFormatter get() {  
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of being returned to the caller.
    return Preconditions.checkNotNull(module.provideFormatter(formatterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper that DaggerAppComponent.initialize calls to wire the formatter binding.
   */
  public static Factory<IFormatter> create(FormatModule module, Provider<Formatter> formatterProvider) {  
    return new FormatModule_ProvideFormatterFactory(module, formatterProvider);
  }
}
