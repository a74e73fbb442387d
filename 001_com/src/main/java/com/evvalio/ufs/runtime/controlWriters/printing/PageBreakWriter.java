package com.evvalio.ufs.runtime.controlWriters.printing;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.runtimeControls.printing.PageBreakRuntimeControl;

/**
 * Control writer providing the print-only functionality of a page break.
 */
public class PageBreakWriter extends AbstractControlWriter {
  /** Write the control */
  @Override
  public void writeControl(
    final EbasePageInfo pageInfo,
    final RuntimeControl runtimeControl,
    final ControlUserState state,
    final InheritableProperties inheritedProperties,
    final boolean fill)
    throws ControlWriterException {

    // The cast requires a PageBreakRuntimeControl and throws ClassCastException for any other
    // control.
    final PageBreakRuntimeControl runtime = (PageBreakRuntimeControl) runtimeControl;

    // This test comes first, so in the designer's print mode only the visual marker is drawn,
    // never the real break div. It is drawn without checking canWriteControl.
    if( //if we are in designer and in "print mode"
      pageInfo.getFormEngine().isDesigner() &&
      pageInfo.isPrintMode() ) {
      //make a table with a dashed horizontal rule in the first and third
      //columns and a "page break" label in the middle column
      pageInfo.htmlTableWriter().setStyle("table-layout:fixed;")
                                .increaseIndent().write().newLine();
      // The two "*" columns share the width left beside the fixed 90-wide middle column, so the
      // label sits centred between the two rules.
      pageInfo.htmlColWriter().setWidth("*").write();
      pageInfo.htmlColWriter().setWidth("90").write();
      pageInfo.htmlColWriter().setWidth("*").write();

      //draw first rule
      pageInfo.htmlTrWriter().increaseIndent().write().newLine();
        pageInfo.htmlTdWriter().increaseIndent().write().newLine();

          pageInfo.htmlHrWriter().setStyle("border: 0; height: 1px; border-bottom: 1px dashed #aaaaaa;").write();

        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
      //and write a "page break" in the middle column
        pageInfo.htmlTdWriter().increaseIndent().write().newLine();

          pageInfo.htmlSpanWriter().setStyle("text-align: center; color:#aaaaaa;font-size: 8pt;")
                                   .increaseIndent().write();
            pageInfo.writeText(PresConsts.PAGE_BREAK);
          pageInfo.htmlSpanWriter().decreaseIndent().writeAfter().newLine();

        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
        //and draw a second rule to match the first hr
        pageInfo.htmlTdWriter().increaseIndent().write().newLine();

          pageInfo.htmlHrWriter().setStyle("border: 0; height: 1px; border-bottom: 1px dashed #aaaaaa;").write();

        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
      pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
    // This closes the table opened above; every open tag in this branch is closed before leaving
    // it.
    pageInfo.htmlTableWriter().decreaseIndent().writeAfter();
    }

    // If in "print mode" only
    // otherwise this page-break is benign
    else if( pageInfo.isPrintMode() && runtime.canWriteControl(pageInfo.getUserForm())) {
      // This is an empty div whose page-break-after:always style ends the printed page here.
      // Outside print mode, or when canWriteControl is false, nothing is written at all.
      pageInfo.htmlDivWriter()
        .setStyle("page-break-after:always")
        .increaseIndent().write();
      pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();
    }
  }
}
