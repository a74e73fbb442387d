package com.evvalio.ufs.designer.server;

import java.io.Serializable;

/**
 * This class is used to hold a set of bytes (an array) so that it can be passed around as a serializable object.
 */
public class ByteHolder
  implements Serializable
{
  /**
   * A data buffer that holds some bytes
   */
  private byte[] data;


  /**
   * Creates a new <tt>ByteHolder</tt>
   *
   * @param bytes The bytes to hold in this holder
   */
  public ByteHolder( byte[] bytes )
  {
    data = bytes;
  }


  /**
   * Obtains the bytes held by this <tt>ByteHolder</tt> instance
   *
   * @return The bytes held
   */
  public byte[] getB()
  {
    return data;
  }


  /**
   * Sets the bytes held in this <tt>ByteHolder</tt> instance
   *
   * @param bytes The bytes to hold
   */
  public void setB( byte[] bytes )
  {
    data = bytes;
  }
}
