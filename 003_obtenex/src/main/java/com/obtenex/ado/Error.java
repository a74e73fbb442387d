package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

/**
 * A Java wrapper for the ADO <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjerror.asp'>Error</a> object.
 */
public class Error extends ComWrapper
{
   /**
    * Package-private factory, used by Errors.getItem. Pointer 0 yields null.
    */
   static Error fromComPtr( int ptr_ )
   {
      if ( ptr_ == 0 ) {
         return null;
      }
      else {
         return new Error( ptr_ );
      }
   }

   protected Error( int ptr_ )
   {
      super( ptr_ );
   }

   /**
    * A ComException never escapes from here, so an Error can be printed inside Errors.toString. If
    * reading fails, the exception text replaces the description.
    */
   public String toString()
   {
       String s = null;
       try {
           s = getDescription();
       } catch ( ComException ce ) {
           s = ce.toString();
       }
       return s;
   }

   public int getNumber() throws ComException
   {
      return jniGetNumber( getPtr() );
   }

   public String getDescription() throws ComException
   {
      return jniGetDescription( getPtr() );
   }

   public String getSource() throws ComException
   {
      return jniGetSource( getPtr() );
   }

   public String getHelpFile() throws ComException
   {
      return jniGetHelpFile( getPtr() );
   }

   public int getHelpContext() throws ComException
   {
      return jniGetHelpContext( getPtr() );
   }

   public String getSQLState() throws ComException
   {
      return jniGetSQLState( getPtr() );
   }

   public int getNativeError() throws ComException
   {
      return jniGetNativeError( getPtr() );
   }

   /*
    * native methods
    */

   private static native int jniGetNumber( int ptr_ ) throws ComException;
   private static native String jniGetDescription( int ptr_ ) throws ComException;
   private static native String jniGetSource( int ptr_ ) throws ComException;
   private static native String jniGetHelpFile( int ptr_ ) throws ComException;
   private static native int jniGetHelpContext( int ptr_ ) throws ComException;
   private static native String jniGetSQLState( int ptr_ ) throws ComException;
   private static native int jniGetNativeError( int ptr_ ) throws ComException;
}
