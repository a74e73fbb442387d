/*
 * Describes one change to a master page library style: a delete, add or update type, with an
 * optional style and default flag. Each setter also raises its matching update flag, so a reader
 * can tell a value that was set from one left at its default.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.style.LibraryStyle;

public class LibraryStyleUpdate{

  public static final int UPDATE_TYPE_DELETE = 1;
  public static final int UPDATE_TYPE_ADD = 2;
  public static final int UPDATE_TYPE_UPDATE = 3;

  private int _updateType = 0;
  private boolean _setAsDefault = false;
  private LibraryStyle _style = null;

  /**
   * Stays false until the matching setter runs, even when that setter passes false or null.
   */
  private boolean _updateSetAsDefault = false;
  private boolean _updateStyle = false;

  public LibraryStyleUpdate(int updateType){
    _updateType = updateType;
  }

  public int getUpdateType(){
    return _updateType;
  }

  public boolean isSetAsDefault(){
    return _setAsDefault;
  }

  public void setSetAsDefault(boolean setAsDefault){
    _setAsDefault = setAsDefault;
    _updateSetAsDefault = true;
  }

  public LibraryStyle getStyle(){
    return _style;
  }

  public void setStyle(LibraryStyle style){
    _style = style;
    _updateStyle = true;
  }

  public boolean isUpdateSetAsDefault(){
    return _updateSetAsDefault;
  }

  public boolean isUpdateStyle(){
    return _updateStyle;
  }
}
