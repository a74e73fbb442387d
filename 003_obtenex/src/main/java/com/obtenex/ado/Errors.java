package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

/**
 * A Java wrapper for the ADO <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjerrors.asp'>Errors</a> object.
 */
public class Errors extends ComWrapper
{
  static Errors fromComPtr( int ptr_ )
  {
    if ( ptr_ == 0 ) {
      return null;
    }
    else {
      return new Errors( ptr_ );
    }
  }

  protected Errors( int ptr_ )
  {
    super( ptr_ );
  }

  /**
   * Prints one line per error between brackets; for example, two errors give "[\n  e1\n  e2\n]\n".
   * If a read fails midway, lines already built are kept, the exception text follows, and the
   * closing bracket is still added.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer( "[\n" );
    try {
      int count = getCount();
      // Items are fetched by zero-based index, from 0 to count-1.
      for ( int i = 0; i < count; ++i ) {
        buffer.append( "  " );
        buffer.append( getItem( i ) );
        buffer.append( '\n' );
      }
    } catch ( ComException ce ) {
      buffer.append( "Exception in Errors.toString:" + ce );
    }
    buffer.append( "]\n" );
    return buffer.toString();
  }

  public int getCount() throws ComException
  {
    return jniGetCount( getPtr() );
  }

  public Error getItem( int index_ ) throws ComException
  {
    return Error.fromComPtr( jniGetItem( getPtr(), index_ ) );
  }

  public Error getItem( String name_ ) throws ComException
  {
    return Error.fromComPtr( jniGetItem( getPtr(), name_ ) );
  }

  public void refresh() throws ComException
  {
    jniRefresh( getPtr() );
  }

  public void clear() throws ComException
  {
    jniClear( getPtr() );
  }

  /*
   * native methods
   */

  private static native int jniGetCount( int ptr_ ) throws ComException;

  private static native int jniGetItem( int ptr_, int index_ ) throws ComException;

  private static native int jniGetItem( int ptr_, String name_ ) throws ComException;

  private static native void jniRefresh( int ptr_ ) throws ComException;

  private static native void jniClear( int ptr_ ) throws ComException;
}
