/*
 * Wraps a PrintWriter so that each line after a println begins with one space per indent level.
 * The next print writes the indent lazily, so the first line is never indented and an indent
 * change affects the next line printed.
 */
package com.evvalio.common;

import java.io.PrintWriter;

public class IndentingPrintWrapper
{
  private final PrintWriter printWriter;
  /**
   * Counts every print and println call and is returned by getChangeCount.
   */
  private int printCount;
  private short indent;
  private boolean needIndent;

  public IndentingPrintWrapper(PrintWriter printWriter)
  {
    this.printWriter= printWriter;
    printCount= 0;
    indent    = 0;
    needIndent= false;
  }

  public PrintWriter getPrintWriter() {
    return printWriter;
  }

  public int getChangeCount() {
    return printCount;
  }

  public void print(char value)
  {
      prePrint();
      printWriter.print(value);
      postPrint();
  }

  public void print(String value)
  {
    prePrint();
    printWriter.print(value);
    postPrint();
  }

  public void println()
  {
    prePrint();
    printWriter.println();
    postPrint(); 
    needIndent= true;
  }

  public void println(String value)
  {
    prePrint();
    printWriter.println(value);
    postPrint(); 
    needIndent= true;
  }

  public short getIndent() {
    return indent;
  }

  public void setIndent(short indent) {
    this.indent= indent;
  }

  public void increaseIndent() {
    indent++;
  }

  public void decreaseIndent() {
    indent--;
  }

  private void prePrint()
  {
    if (needIndent)
      writeIndent();

    needIndent= false;
  }

  private void postPrint()
  {
    printCount++;
  }

  private void writeIndent()
  {
    // A zero or negative indent, possible after extra decreaseIndent calls, writes nothing.
    for (short i= 0; i< indent; i++)    
    {
      printWriter.print(' ');
    }
  }
}
