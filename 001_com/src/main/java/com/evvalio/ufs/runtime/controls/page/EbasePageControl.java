/*
 * A page container control that builds its own default properties (header styling, fill width and
 * message flags) and reports a description from the page name and its ctrl. It keeps two plain
 * fields outside the property source: a final-page flag and an output type, which is persisted and
 * read as print view only when it equals PRINT_VIEW. Static helpers test string property values
 * against the sentinel "NULL" and against null or empty.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class EbasePageControl extends ContainerControl
{
  /**
   * Holds WEB_VIEW or PRINT_VIEW through setPrintView, but setOutputType accepts any int; only 1
   * counts as print view.
   */
  private int outputType;
  private boolean finalPage;
  
  public static final int WEB_VIEW = 0;
  public static final int PRINT_VIEW = 1;

  public EbasePageControlProperties getControlProperties()
  {
    return (EbasePageControlProperties)super.getControlProperties();
  }

  /**
   * True only when the local value equals the literal "NULL"; a null value argument throws
   * NullPointerException.
   */
  public static boolean isNoneValue(EBValueData<String> value)
  {
    return StringUtil.areStringsEqual("NULL", value.getLocalValue());
  }

  /**
   * Maps the "NULL" sentinel to null and returns any other string unchanged.
   */
  public static String checkNoneValue(String jsp)
  {
    return StringUtil.areStringsEqual("NULL", jsp) ? null : jsp;
  }

  /**
   * True when the local value is null or empty.
   */
  public static boolean isUseFormValue(EBValueData<String> value)
  {
    String strValue = value.getLocalValue();
    return StringUtil.isStringNullOrEmpty(strValue);
  }

  public boolean isFinalPage()
  {
    return finalPage;
  }

  public void setFinalPage(boolean finalPage)
  {
    this.finalPage = finalPage;
  }

  /**
   * Super runs first so its defaults exist before these header, width and message values overwrite
   * them; the result shows local messages and does not inherit them.
   */
  protected void createDefaultProperties(Control defaultControl)
  {
    super.createDefaultProperties(defaultControl);
    PageProperties pageProps = (PageProperties)
        defaultControl.getControlProperties();
    EBValueUtil.setToLocalValue(pageProps.getFormHeaderProperties().getBackgroundColor(), "navy");
    EBValueUtil.setToLocalValue(pageProps.getFormHeaderProperties().getTextSize(),"1.2em");
    EBValueUtil.setToLocalValue(pageProps.getFormHeaderProperties().getTextColor(),"white");
    EBValueUtil.setToLocalValue(pageProps.getFormHeaderProperties().getHAlign(),"Center");
    EBValueUtil.setToLocalValue(pageProps.getFormHeaderProperties().getTextBold(),"Bold");
    EBValueUtil.setToLocalValue(pageProps.getFormHeaderProperties().getPageContentsGap(),"1.0em");
    EBValueUtil.setToLocalValue(pageProps.getWidth(), "Fill");
    EBValueUtil.setToLocalValue(pageProps.getLocalMsg(), true);
    EBValueUtil.setToLocalValue(pageProps.getInheritMsg(), false);
  }

  /**
   * Example: a page named Main whose getCtrl gives X is described as "Main (X)"; only the literal
   * sentinel page name falls back to the superclass description.
   */
  public String getDescription()
  {
    String pageName = getPage().getPageName();
    if (!StringUtil.areStringsEqual(pageName,
                                    "DUMMY_PAGE_03102003"))
    {
      StringBuilder sb = new StringBuilder();
      sb.append(pageName);
      sb.append(" (");
      sb.append(getCtrl());
      sb.append(")");
      return sb.toString();
    }
    else
    {
      return super.getDescription();
    }
  }
  
  /**
   * Stores the given height as a local value of the contents-height property.
   */
  public void adjustContentsHeight(String newHeight)
  {
    EBValueUtil.setToLocalValue(getControlProperties().getContentsHeight(), newHeight);
  }
  
  /**
   * Persisted as the raw int, so an unexpected value set through setOutputType is kept as is.
   */
  @PersistedProperty
  public int getOutputType()
  {
    return outputType;
  }

  public void setOutputType(int outputType)
  {
    this.outputType = outputType;
  }
  
  public boolean isPrintView()
  {
    return outputType == PRINT_VIEW;
  }

  /**
   * False always stores WEB_VIEW, even if the output type held some other value.
   */
  public void setPrintView(boolean printView)
  {
    if (printView) { 
      outputType = PRINT_VIEW; 
    }
    else { 
      outputType = WEB_VIEW;
    }
  }

}
