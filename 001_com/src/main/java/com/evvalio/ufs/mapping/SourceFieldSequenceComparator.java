/*
 * Orders source fields so that non-query fields come first, sorted by ascending sequence number.
 * Query fields come after them, ordered by SourceField's own compareTo.
 */
package com.evvalio.ufs.mapping;

import java.util.Comparator;

/**
 * Compares sequence of two source fields
 *
 */
public class SourceFieldSequenceComparator implements Comparator<SourceField> {
  public int compare(SourceField sf1, SourceField sf2) {
    if (!sf1.isQuery()) {
      if (!sf2.isQuery()) {
        return (sf1.getSourceFieldSeq() < sf2.getSourceFieldSeq() ? -1 : (sf1.getSourceFieldSeq() == sf2.getSourceFieldSeq() ? 0 : 1));
      }
      else
        return -1;
    }
    else {
      if (sf2.isQuery()) {
        return sf1.compareTo(sf2);
      }
      else
        return 1;
    }
  }

}
