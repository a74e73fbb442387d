/*
 * Emits a borderless table with zero padding and spacing through the page info's writers. Calls
 * must nest: start, then startCell/endCell pairs, nextRow between rows, then end.
 */
package com.evvalio.ufs.runtime;

/**
 * Writes a vertical layout as an HTML table.
 */
public class VerticalLayoutWriter {

  private EbasePageInfo pageInfo;

  public VerticalLayoutWriter(EbasePageInfo pageInfo) {
    this.pageInfo = pageInfo;
  }

  public void start() {
    pageInfo.htmlTableWriter().setSummary("").setBorder(0).setCellpadding("0").setCellspacing("0").write();
    pageInfo.htmlTrWriter().write();
  }

  public void end() {
    pageInfo.htmlTrWriter().writeAfter();
    pageInfo.htmlTableWriter().writeAfter();
  }

  /**
   * Closes the open row before opening the next.
   */
  public void nextRow() {
    pageInfo.htmlTrWriter().writeAfter();
    pageInfo.htmlTrWriter().write();
  }

  public void startCell() {
    pageInfo.htmlTdWriter().setAlign("left").write();
  }

  public void endCell() {
    pageInfo.htmlTdWriter().writeAfter();
  }


}
