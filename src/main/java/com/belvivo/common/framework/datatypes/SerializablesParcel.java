/*
 * Carries a list of Serializable values through an Android Parcel. writeToParcel writes the
 * element count and then each element, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. getCastedSerializables returns a new list on each call.
 */
package com.belvivo.common.framework.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SerializablesParcel<T extends Serializable> implements Parcelable {
  //////////////////////////////////////////////////////////
  // Fields

  private final ArrayList<T> serializables;

  //////////////////////////////////////////////////////////////////////////////
  // Constructors

  public SerializablesParcel(Collection<T> data) {
    super();

    // Copies the given collection, so later changes to the caller's collection do not reach this
    // object.
    serializables = new ArrayList<>(data);
  }

  public SerializablesParcel(Parcel in) {
    super();

    // The count must be read first, because writeToParcel writes it before the elements.
    int size = in.readInt();

    serializables = new ArrayList<>(size);

    for (int i = 0; i < size; i++) {
      // The cast is unchecked, so an element of the wrong type fails only where the caller uses
      // it.
      T s = (T)in.readSerializable();

      serializables.add(s);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // Methods

  public List<T> getCastedSerializables() {
    List<T> ret = new ArrayList<>(serializables.size());

    ret.addAll(this.serializables);

    return ret;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Parcelable

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The size goes first so the reading constructor knows how many elements follow.
    dest.writeInt(serializables.size());

    for (T s : serializables) {
      dest.writeSerializable(s);
    }
  }

  public static final Parcelable.Creator<SerializablesParcel> CREATOR = new Parcelable.Creator<SerializablesParcel>() {

    @Override
    public SerializablesParcel createFromParcel(Parcel source) {
      return new SerializablesParcel(source);
    }

    @Override
    public SerializablesParcel[] newArray(int size) {
      return new SerializablesParcel[size];
    }
  };
}
