/*
 * A Dagger factory. get() builds a NoteUtils with the no-argument constructor, then passes it
 * through the members injector so both injected fields are set before the instance is returned.
 */
package ru.fendavex.callnotelite.utils;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NoteUtils_Factory implements Factory<NoteUtils> {
  private final MembersInjector<NoteUtils> noteUtilsMembersInjector;

  public NoteUtils_Factory(MembersInjector<NoteUtils> noteUtilsMembersInjector) {  
    assert noteUtilsMembersInjector != null;
    this.noteUtilsMembersInjector = noteUtilsMembersInjector;
  }

  @Override
  public NoteUtils get() {  
    return MembersInjectors.injectMembers(noteUtilsMembersInjector, new NoteUtils());
  }

  public static Factory<NoteUtils> create(MembersInjector<NoteUtils> noteUtilsMembersInjector) {  
    return new NoteUtils_Factory(noteUtilsMembersInjector);
  }
}
