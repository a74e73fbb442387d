package com.evvalio.ufs.runtime.controlWriters.tabs;

import java.util.Iterator;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.tab.TabSetControl;
import com.evvalio.ufs.runtime.controls.tab.TabSetProperties;
import com.evvalio.ufs.runtime.runtimeControls.tabs.AbstractTabRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

/**
 * Writes a tab set: a &lt;div&gt; holding a header &lt;div&gt; with a
 * &lt;ul&gt; of tabs, closed after the tabs are written.
 */
public class TabSetWriter extends ContainerControlWriter {

  /** Create a designer box for the given control. */
  @Override
  protected DesignerBox createDesignerBoxForControl(
    final EbasePageInfo pageInfo,
    final RuntimeControl runtimeControl) {
    // The tab set registers its designer boxes itself while writing
    return null;
  }

  /**
   * Write out the tab set <tt>&lt;div&gt;</tt> and the tab headers before the
   * tab contents are written.
   */
  @Override
  public void writeBefore(
    final EbasePageInfo pageInfo,
    final RuntimeControl runtimeControl,
    final ControlUserState state,
    final InheritableProperties properties,
    final boolean fill) throws ControlWriterException {
    // The cast requires TabSetProperties; other property types throw ClassCastException.
    final TabSetProperties tabSetProperties = (TabSetProperties)runtimeControl.getControlProperties();

    // Write the tab set.
    writeTabSet(pageInfo, runtimeControl, state, properties, fill);

    // Write the tab headers.
    writeTabHeaders(pageInfo, runtimeControl, tabSetProperties, state, properties);
  }


  /**
   * Write out the tab set.
   */
  private void writeTabSet(
    final EbasePageInfo pageInfo,
    final RuntimeControl runtimeControl,
    final ControlUserState state,
    final InheritableProperties inheritedProperties,
    final boolean fill) {
    // This is the main div that surrounds both the content area and the header

    // Write out the width.
    final String styledWidth = ((TabSetProperties)runtimeControl.getControlProperties()).
      getWidth().getRuntimeValue(state);
    // Width is applied only when fill is false and the value is not empty, "Child" or "Fill".
    // "Child" is matched exactly, while "Fill" is matched case-insensitively after trimming. For
    // example, "300px" with fill false gives width "300px", and " fill " gives none.
    String width = null;
    if (!fill && !"Child".equals(styledWidth)) {
      if (!(StringUtil.isStringNullOrEmpty(styledWidth) || "Fill".equalsIgnoreCase(styledWidth.trim()))) {
        width = styledWidth;
      }
    }
    // When the width is empty or "Child", an empty div is written before the tab set. writeAfter
    // repeats the same test, so the empty divs come in pairs. "Fill" and the fill flag do not
    // trigger them.
    if (StringUtil.isStringNullOrEmpty(styledWidth) || "Child".equals(styledWidth)) {
      // Write an empty div when no explicit width is specified.
      final DivWriter div = pageInfo.htmlDivWriter();
      div.write();
      div.writeAfter();
    }

    final DesignerBox box = pageInfo.createBox(runtimeControl.getControl())
      .setShowControlWidget(true)
      .setHoverZone(true)
      .setHighlightOnHover(true)
      .setHighlightWhenSelected(true)
      .setDNDLocation(true);
    pageInfo.registerDesignerBoxAttribute(box);

    // Div for the tab set.
    // CSSClass uses class name of the tab set; CSSClass of the control gets appended too
    pageInfo.wrapWriter(pageInfo.htmlDivWriter(), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties())
            .setCssClass(getTabSetCss(pageInfo.getUserForm(),
                                      state,
                                      runtimeControl,
                                      inheritedProperties))
        .setStyle(getTabSetStyle(state, runtimeControl, width))
        .increaseIndent().write().newLine();
  }

  /// Return css class for tab set
  private String getTabSetCss(
    final FormUserState userState,
    final ControlUserState state,
    final RuntimeControl runtimeControl,
    final InheritableProperties inheritedProperties) {
    // The generated "TabSet" class comes first and the user's CSS class is appended after it.
    final CtrlProperties properties = runtimeControl.getControlProperties();
    final String userCss = properties.getCssClass().getRuntimeValue(state);
    return CSSUtil.appendClasses(StyleWriterUtil.makeClassName(userState,
      runtimeControl, inheritedProperties, "TabSet"), userCss);
  }


  /// Return style for tab set
  private String getTabSetStyle(
    final ControlUserState state,
    final RuntimeControl runtimeControl,
    final String width) {
    final CtrlProperties properties = runtimeControl.getControlProperties();
    final String userStyle = properties.getStyle().getRuntimeValue(state);

    // When a width is set, "width:" plus the width is appended after the user's style; for
    // example, 300px adds width:300px. Otherwise the user's style is used unchanged.
    return !StringUtil.isStringNullOrEmpty(width) ?
      CSSUtil.appendStyles(userStyle, new StringBuffer().append("width:").append(width).toString()) :
      userStyle;
  }

  /**
   * Write out the closing tag for the tab set <tt>&lt;div&gt;</tt>
   * after the tabs.
   */
  @Override
  protected void writeAfter(
    final EbasePageInfo pageInfo,
    final RuntimeControl runtimeControl,
    final ControlUserState state,
    final InheritableProperties properties) throws ControlWriterException {
    // Close the div tag that surround tab set.
    pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();

    // Write another empty div when no explicit width is specified.
    final String styledWidth = ((TabSetProperties)runtimeControl.getControlProperties()).
      getWidth().getRuntimeValue(state);
    // This must match the test in writeTabSet exactly, or the empty divs around the tab set will
    // be unbalanced.
    if (StringUtil.isStringNullOrEmpty(styledWidth) || "Child".equals(styledWidth)) {
      final DivWriter div = pageInfo.htmlDivWriter();
      div.write();
      div.writeAfter();
    }

    // Add the pending inputs for the selected tab state
    pageInfo.getRequest().addPendingInputs(runtimeControl.getCtrl() + "selected");

    // and for the tab set control id
    pageInfo.getRequest().addPendingInputs(runtimeControl.getCtrl());
  }

  /**
   * Write out the tab header: a <tt>&lt;div&gt;</tt> surrounding the
   * <tt>&lt;ul&gt;</tt> of tabs.
   */
  private void writeTabHeaders(
    final EbasePageInfo pageInfo,
    final RuntimeControl runtimeControl,
    final TabSetProperties tabSetProperties,
    final ControlUserState state,
    final InheritableProperties properties)
    throws ControlWriterException {
    final FormUserState userState = pageInfo.getUserForm();
    // The header div is opened here and closed at the end of this method in both branches.
    pageInfo.htmlDivWriter()
        .setCssClass(getHeaderCss(userState, tabSetProperties, state, runtimeControl, properties))
        .setStyle(tabSetProperties.getTabHeaderStyle().getRuntimeValue(state)).increaseIndent().write().newLine();

    final DesignerBox box = pageInfo.createBox(runtimeControl.getControl())
      .setChildDropzone(true)
      .setChildDropzoneLocation(true)
      .setSelectZone(false);

    // With no children, no ul is written at all. The drop zone box and drag text appear only when
    // the designer is showing its designer view; otherwise the header div stays empty.
    if(!runtimeControl.hasChildren()) {
      // Empty tab set must at least be a drop zone in the designer view
      if(pageInfo.getFormEngine().isDesigner()) {
        if(pageInfo.getFormEngine().isShowDesignerView()) {
          pageInfo.registerDesignerBoxAttribute(box);
          writeDragText(pageInfo);
        }
      }
    }
    else {
      // Children exist, just register the dropzone
      pageInfo.registerDesignerBoxAttribute(box);

      // The <ul> that contains all of the tab <li>'s.
      pageInfo.htmlUlWriter()
              .setCssClass(StyleWriterUtil.makeClassName(userState,
                                                         runtimeControl,
                                                         properties,
                                                         TabSetControl.TAB_HEADER_ID))
              .increaseIndent().write().newLine();

      // Each child writes its own li inside the ul opened above.
      writeEveryTabHeader( pageInfo, runtimeControl, properties );

      pageInfo.htmlUlWriter().decreaseIndent().writeAfter().newLine();
    }

    pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();
  }

  /// Gets the header css
  private String getHeaderCss(
    final FormUserState userState,
    final TabSetProperties tabSetProperties,
    final ControlUserState state,
    final RuntimeControl runtimeControl,
    final InheritableProperties inheritedProperties) {
    final String userCss = tabSetProperties.getTabHeaderClass().getRuntimeValue(state);

    return CSSUtil.appendClasses(
      StyleWriterUtil.makeClassName(userState,
                                    runtimeControl,
                                    inheritedProperties,
                                    TabSetControl.TAB_HEADER_ID), userCss);
  }

  // Draw a little bit of message to print in the dropzone for tabs when empty.
  // <span style="white-space:nowrap;font-size:75%;vertical-align:middle;">...</span>
  private void writeDragText(final EbasePageInfo pageInfo) {
    // The span changes no indentation, so it stays inline within the header div.
    pageInfo.htmlSpanWriter().setStyle("white-space:nowrap;font-size:75%;vertical-align:middle;")
                             .write();
      pageInfo.writeText(PresConsts.DRAG_TAB_HERE);
    pageInfo.htmlSpanWriter().writeAfter();
  }


  protected void writeEveryTabHeader(
    final EbasePageInfo pageInfo, 
    final RuntimeControl runtimeControl,
    final InheritableProperties properties)
    throws ControlWriterException {
    // Every child is cast to AbstractTabRuntimeControl; any other child type throws
    // ClassCastException.
    final Iterator i = runtimeControl.getChildren().iterator();
    while( i.hasNext() ) {
      final AbstractTabRuntimeControl rc = (AbstractTabRuntimeControl) i.next();
      rc.writeTabs(pageInfo, properties);
    }
  }

}
