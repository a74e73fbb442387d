/*
 * A Vector that carries one extra object, which supplies its toString text and its ordering. This
 * lets a list of elements be shown and sorted by that object, and getUserObject returns it.
 */
package com.evvalio.ufs.designer.client;

import java.io.Serializable;
import java.util.Vector;

/**
  A NamedVector is a Vector with a name.  The name is the vector's
  toString value.
 */

public class NamedVector extends Vector implements Serializable {
  Object obj;
  
  public NamedVector(Object obj) {
    this.obj = obj;
  }
  
  
  public NamedVector(String obj, Object[] elements) {
    this.obj = obj;
    int n = elements.length;
    for (int i = 0; i < n; i++) {
      add(elements[i]);
    }
  }
  
  
  /**
   * Compares by the held objects when this one is Comparable, and returns 0 otherwise. The
   * argument must be a NamedVector.
   */
  public int compareTo(Object namedVector) {
    if (obj instanceof Comparable) {
      Comparable cl = (Comparable)obj;
      Comparable c2 = (Comparable)((NamedVector)namedVector).obj;
      return cl.compareTo(c2);
    } else {
      return 0;
    }
  }

  
  public String toString() {
    return obj.toString();
  }

  
  public Object getUserObject() {
    return obj;
  }

  
}
