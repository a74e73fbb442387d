package com.evvalio.ufs.runtime.controls;

/**
 * The field id can be read and set as an int; the two fop ids are read-only here.
 */
public interface ControlWithFieldOrTable
{
   public int getFieldId();

   public void setFieldId(int id);

   public String getFopId();    // todo why do we need this?? just so we can have a GenTag?

   public String getSrcFopId();
}
