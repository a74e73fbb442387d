/*
 * Insertion-ordered map that stores each value in a SoftReference, so a value the garbage
 * collector drops makes get return null while its key stays.
 */
package com.evvalio.ufs.utility;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoftHashMap extends LinkedHashMap {
 private int maxEntries;

 public SoftHashMap() {
   // -1 means unbounded; with limit 2, a third put makes size 3 and evicts the oldest.
   this( -1 );
 }

 public SoftHashMap( int maxEntries ) {
   super( 1000 );
   this.maxEntries = maxEntries;
 }

 protected boolean removeEldestEntry( Map.Entry eldest ) {
   return(maxEntries != -1) && ( size() > maxEntries );
 }

 public Object get( Object key ) {
   SoftReference softRef = ( SoftReference ) super.get( key );

   if ( softRef == null ) {
     return null;
   }

   return softRef.get();
 }

 public Object put( Object key, Object value ) {
   SoftReference softRef = ( SoftReference ) super.put( key,
                           new SoftReference( value ) );
   if ( softRef == null ) {
     return null;
   }

   // The replaced reference is cleared after reading, so an already collected value returns null.
   Object oldValue = softRef.get();
   softRef.clear();
   return oldValue;
 }

 public Object remove( Object key ) {
   SoftReference softRef = ( SoftReference ) super.remove( key );
   if ( softRef == null ) {
     return null;
   }

   Object oldValue = softRef.get();
   softRef.clear();
   return oldValue;
 }
}
