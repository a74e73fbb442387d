package com.evvalio.ufs.designer.client.printing.action;

/**
 * Holder for master page properties that can be set in a undoable action
 */
public class MasterPagePropertiesHolder {

  /**
   * Fixed at construction; there is no setter.
   */
  private String _pageSizeName;

  public MasterPagePropertiesHolder(String pageSizeName){
    _pageSizeName = pageSizeName;
  }

  public String getPageSizeName(){
    return _pageSizeName;
  }

}
