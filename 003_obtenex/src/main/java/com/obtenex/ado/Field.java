package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.adojni.Date;

import java.math.BigDecimal;

/**
 * A Java wrapper for the ADO <a href='http://msdn.microsoft.com/library/en-us/ado270/htm/mdobjfield.asp'>Field</a> object.
 */
public class Field extends ComWrapper 
{
  static Field fromComPtr( int ptr_ )
    {
      if ( ptr_ == 0 ) {
        return null;
      }
      else {
        return new Field( ptr_ );
      }
    }

  protected Field( int ptr_ )
    {
      super( ptr_ );
    }

  /**
   * A ComException never escapes from here. If reading the name or the value fails, the whole text
   * is replaced by the exception message, so a partial "[name] = " is never returned.
   */
  public String toString()
    {
      StringBuffer buffer = null;
      try {
    buffer = new StringBuffer()
    .append( "[" )
    .append( getName() )
    .append( "] = " )
    .append( getValue() );
      }
      catch ( ComException ce ) {
    buffer = new StringBuffer()
    .append( "Exception in Field.toString(): " )
    .append( ce.toString() );
      }

      return buffer.toString();
    }

  public String getName() 
  throws ComException 
  {
    return jniGetName( getPtr() );
  }

  public int getAttributes() 
  throws ComException 
  {
    return jniGetAttributes( getPtr() );
  }

  public void setAttributes( int attributes_ ) 
  throws ComException 
  {
    jniSetAttributes( getPtr(), attributes_ );
  }

  public int getType() 
  throws ComException 
  {
    return jniGetType( getPtr() );
  }

  public void setType( int type_ ) 
  throws ComException 
  {
    jniSetType( getPtr(), type_ );
  }
  
  /**
   * Each typed accessor calls its own native entry point rather than going through getValue.
   */
  public boolean getBoolean() 
  throws ComException 
  {
    return jniGetValueBoolean( getPtr() );
  }
  
  public void setBoolean( boolean value_ ) 
  throws ComException 
  {
    jniSetValueBoolean( getPtr(), value_ );
  }
  
  public byte getByte()
  throws ComException 
  {
    return jniGetValueByte( getPtr() );
  }
  public void setByte( byte value_ ) 
  throws ComException 
  {
    jniSetValueByte( getPtr(), value_ );
  }
  public byte [] getBytes() 
  throws ComException 
  {
    return jniGetValueBytes( getPtr() );
  }
  public void setBytes( byte[] value_ )
  throws ComException 
  {
    jniSetValueBytes( getPtr(), value_ );
  }
  public double getDouble() 
  throws ComException 
  {
    return jniGetValueDouble( getPtr() );
  }
  public void setDouble( double value_ ) 
  throws ComException 
  {
    jniSetValueDouble( getPtr(), value_ );
  }
  /**
   * The date comes back as a raw double, not as a Date wrapper. setDate(double) takes the same
   * form.
   */
  public double getDate() 
  throws ComException 
  {
    return jniGetValueDate( getPtr() );
  }
  public void setDate( double value_ ) 
  throws ComException 
  {
    jniSetValueDate( getPtr(), value_ );
  }
  public void setDate( Date value_ ) 
  throws ComException 
  {
    // Unwraps the Date to the same double that setDate(double) sends. A null Date throws
    // NullPointerException before the native call.
    jniSetValueDate( getPtr(), value_.getValue() );
  }
  public float getFloat() 
  throws ComException 
  {
    return jniGetValueFloat( getPtr() );
  }
  public void setFloat( float value_ ) 
  throws ComException 
  {
    jniSetValueFloat( getPtr(), value_ );
  }
  public int getInt() 
  throws ComException 
  {
    return jniGetValueInt( getPtr() );
  }
  public void setInt( int value_ ) 
  throws ComException 
  {
    jniSetValueInt( getPtr(), value_ );
  }
  public long getLong() 
  throws ComException 
  {
    return jniGetValueLong( getPtr() );
  }
  public void setLong( long value_ ) 
  throws ComException 
  {
    jniSetValueLong( getPtr(), value_ );
  }
  /**
   * Currency travels as a long on both get and set, not as a BigDecimal.
   */
  public long getCurrency() 
  throws ComException 
  {
    return jniGetValueCurrency( getPtr() );
  }
  public void setCurrency( long value_ ) 
  throws ComException 
  {
    jniSetValueCurrency( getPtr(), value_ );
  }
  public short getShort() 
  throws ComException 
  {
    return jniGetValueShort( getPtr() );
  }
  public void setShort( short value_ ) 
  throws ComException 
  {
    jniSetValueShort( getPtr(), value_ );
  }
  public String getString() 
  throws ComException 
  {
    return jniGetValueString( getPtr() );
  }
  public void setString( String value_ ) 
  throws ComException 
  {
    jniSetValueString( getPtr(), value_ );
  }
  
  public BigDecimal getBigDecimal() 
  throws ComException 
  {
    return jniGetValueBigDecimal( getPtr() );
  }
  public void setBigDecimal( BigDecimal value_ ) 
  throws ComException 
  {
    jniSetValueBigDecimal( getPtr(), value_ );
  }
  
  // getValue/setValue marshal java types to ADO types
  public void setNull()
    throws ComException 
  {
    // isNull tests the variant type, not the result of getValue, so it is the check to use after
    // this.
    jniSetValueNull( getPtr() );
  }
  
  public boolean isNull()
    throws ComException 
  {
    // Both VT_EMPTY (0) and VT_NULL (1) count as null, so an empty field reads as null too. Any
    // type code of 2 or more does not.
    return getVarType() < 2;  // VT_EMPTY:0 | VT_NULL:1
  }
  
  public int getVarType()
    throws ComException 
  {
    return jniGetValueVarType( getPtr() );
  }
  
  public Object getValue()
    throws ComException 
  {
    // The Java type of the result follows the field's variant type. The typed getters above fix
    // the type at the call site instead.
    return jniGetValue( getPtr() );
  }
  
  public void setValue( Object obj_ )
    throws ComException 
  {
    jniSetValue( getPtr(), obj_);
  }
  
  public Properties getProperties() throws ComException 
  {
    return Properties.fromComPtr( jniGetProperties( getPtr() ) );
  }

  public int getDefinedSize()
    throws ComException 
  {
    return jniGetDefinedSize( getPtr() );
  }

  public void setDefinedSize( int size_ )
    throws ComException 
  {
    jniSetDefinedSize( getPtr(), size_ );
  }

  public int getActualSize()
    throws ComException 
  {
    return jniGetActualSize( getPtr() );
  }

  /**
   * Java byte is signed, so a precision above 127 comes back negative. Use value & 0xFF to read it
   * in the range 0 to 255.
   */
  public byte getPrecision()
    throws ComException 
  {
    return jniGetPrecision( getPtr() );
  }

  /**
   * Values above 127 must be passed in signed form; for example, 200 is passed as (byte)200, which
   * is -56.
   */
  public void setPrecision( byte precision_ )
    throws ComException 
  {
    jniSetPrecision( getPtr(), precision_ );
  }

  /**
   * Same signed-byte rule as getPrecision: a scale above 127 reads back negative.
   */
  public byte getNumericScale()
    throws ComException 
  {
    return jniGetNumericScale( getPtr() );
  }

  public void setNumericScale( byte numericScale_ )
    throws ComException 
  {
    jniSetNumericScale( getPtr(), numericScale_ );
  }

  /**
   * length_ is passed unchanged, and the chunk comes back as an untyped Object.
   */
  public Object getChunk( int length_ ) throws ComException 
  {
    return jniGetChunk( getPtr(), length_ );
  }
  /**
   * The overload is chosen by the static type at the call site. A byte[] or String held in an
   * Object variable goes to appendChunk(Object) and its generic native entry, not to this one or
   * the String form.
   */
  public void appendChunk( byte[] data_ ) throws ComException 
  {
    jniAppendChunkB( getPtr(), data_ );
  }
  public void appendChunk( String data_ ) throws ComException 
  {
    jniAppendChunkS( getPtr(), data_ );
  }
  public void appendChunk( Object data_ ) throws ComException 
  {
    jniAppendChunk( getPtr(), data_ );
  }
  
  public Object getOriginalValue() throws ComException 
  {
    return jniGetOriginalValue( getPtr() );
  }
  
  public Object getUnderlyingValue() throws ComException 
  {
    return jniGetUnderlyingValue( getPtr() );
  }
  
  /*
   * native methods
   */

  private static native String jniGetName( int ptr_ ) throws ComException;
  private static native int    jniGetAttributes( int ptr_ ) throws ComException;
  private static native void   jniSetAttributes( int ptr_, int attributes_ ) throws ComException;
  private static native int    jniGetType( int ptr_ ) throws ComException;
  private static native void   jniSetType( int ptr_, int type_ ) throws ComException;
  private static native boolean jniGetValueBoolean( int ptr_ ) throws ComException;
  private static native void   jniSetValueBoolean( int ptr_, boolean value_ ) throws ComException;
  private static native byte   jniGetValueByte( int ptr_ ) throws ComException;
  private static native void   jniSetValueByte( int ptr_, byte value_ ) throws ComException;
  private static native byte[] jniGetValueBytes( int ptr_ ) throws ComException;
  private static native void   jniSetValueBytes( int ptr_, byte[] value ) throws ComException;
  private static native double jniGetValueDouble( int ptr_ ) throws ComException;
  private static native void   jniSetValueDouble( int ptr_, double value_ ) throws ComException;
  private static native double jniGetValueDate( int ptr_ ) throws ComException;
  private static native void   jniSetValueDate( int ptr_, double value_ ) throws ComException;
  private static native float  jniGetValueFloat( int ptr_ ) throws ComException;
  private static native void   jniSetValueFloat( int ptr_, float value_ ) throws ComException;
  private static native int    jniGetValueInt( int ptr_ ) throws ComException;
  private static native void   jniSetValueInt( int ptr_, int value_ ) throws ComException;
  private static native long   jniGetValueLong( int ptr_ ) throws ComException;
  private static native void   jniSetValueLong( int ptr_, long value_ ) throws ComException;
  private static native long   jniGetValueCurrency( int ptr_ ) throws ComException;
  private static native void   jniSetValueCurrency( int ptr_, long value_ ) throws ComException;
  private static native short  jniGetValueShort( int ptr_ ) throws ComException;
  private static native void   jniSetValueShort( int ptr_, short value_ ) throws ComException;
  private static native String jniGetValueString( int ptr_ ) throws ComException;
  private static native void   jniSetValueString( int ptr_, String value_ ) throws ComException;
  private static native BigDecimal jniGetValueBigDecimal( int ptr_ ) throws ComException;
  private static native void   jniSetValueBigDecimal( int ptr_, BigDecimal value_ ) throws ComException;
  private static native void   jniSetValueNull( int ptr_ ) throws ComException;
  private static native int    jniGetValueVarType( int ptr_ ) throws ComException;
  private static native Object jniGetValue( int ptr_ ) throws ComException;
  private static native void   jniSetValue( int ptr_, Object value_ ) throws ComException;
  private static native int jniGetProperties( int ptr_ )throws ComException;
  private static native int    jniGetDefinedSize( int ptr_ ) throws ComException;
  private static native void   jniSetDefinedSize( int ptr_, int size_ ) throws ComException;
  private static native int    jniGetActualSize( int ptr_ ) throws ComException;
  private static native byte   jniGetPrecision( int ptr_ ) throws ComException;
  private static native void   jniSetPrecision( int ptr_, byte precision_ ) throws ComException;
  private static native byte   jniGetNumericScale( int ptr_ ) throws ComException;
  private static native void   jniSetNumericScale( int ptr_, byte numericScale_ ) throws ComException;
  private static native Object jniGetChunk( int ptr_, int length_ ) throws ComException;
  private static native void   jniAppendChunk( int ptr_, Object data_ ) throws ComException;
  private static native void   jniAppendChunkB( int ptr_, byte[] data_ ) throws ComException;
  private static native void   jniAppendChunkS( int ptr_, String data_ ) throws ComException;
  private static native Object jniGetOriginalValue( int ptr_ ) throws ComException;
  private static native Object jniGetUnderlyingValue( int ptr_ ) throws ComException;
}
