/*
 * Writes the stylesheet rules for an image column of a table: one rule for the column header, then
 * rules for plain cells and their images, then matching rules for striped cells and striped
 * images. writeStyle works out the current row once and passes it into every selector built
 * through StyleWriterUtil, so all rules from one call share the same row scope. Both row-style
 * methods also give the image selector a pointer cursor when the column displays as a hyperlink or
 * the underlying image control has a click event id.
 */
package com.evvalio.ufs.runtime.styleWriters.images;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controls.images.BaseImageControl;
import com.evvalio.ufs.runtime.controls.images.ImageColumnProperties;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterImpl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

public class ImageColumnStyleWriter extends StyleWriterImpl {

    /**
     * Needs a control that is a TableColumnRuntimeControl with ImageColumnProperties; any other
     * control fails the casts with ClassCastException. The rules are written in a fixed order:
     * header first, then normal rows, then striped rows.
     */
    protected void writeStyle(StylingPropertiesSheet sheet,
                              FormUserState userState,
                              RuntimeControl runtimeControl,
                              ControlUserState state,
                              InheritableProperties inheritedProperties) {
        ImageColumnProperties column =
            (ImageColumnProperties)runtimeControl.getControlProperties();
        // Stays null for styles written for all users; only per-user styles look up the table's
        // current internal row.
        Integer currentRow = null;
        if (!inheritedProperties.isForAllUsers()) {
            int tableRow =
                    ((TableColumnRuntimeControl)runtimeControl).getTableCurrentInternalRowId(userState);
            // A row id of -1 becomes null, so a table with no current row passes the same selector
            // arguments as the all-users case.
            currentRow = (tableRow == -1 ? null : tableRow);
        }
        String headerClassName =
            StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
                                                   inheritedProperties,
                                                   "tableColumnHeader",
                                                   currentRow);

        StyleWriterUtil.createElementStyle(sheet, 
                                           state,
                                           headerClassName,
                                           column.getColumnHeaderProperties());
        writeNormalRowStyles(sheet, userState, runtimeControl, state, inheritedProperties,
                             column, currentRow);

        writeStripedRowStyles(sheet, userState, runtimeControl, state, inheritedProperties,
                              column, currentRow);
    }

    /**
     * Writes the cell rule from the whole ImageColumnProperties under the "tableColumn" selector,
     * then the image rule from its image properties under the "Image" selector. Both selectors use
     * the same currentRow.
     */
    private void writeNormalRowStyles(StylingPropertiesSheet sheet,
                                   FormUserState userState,
                                   RuntimeControl runtimeControl,
                                   ControlUserState state,
                                   InheritableProperties inheritedProperties,
                                     ImageColumnProperties imageColumnProperties,
                                   Integer currentRow) {
        String columnClassName =
                StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
                                                       inheritedProperties,
                                                       "tableColumn",
                                                       currentRow);
        StyleWriterUtil.createElementStyle(sheet, state,
                                           columnClassName,
                                           imageColumnProperties);

        String imageClassName =
                StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
                                                       inheritedProperties,
                                                       "Image",
                                                       currentRow);
        StyleWriterUtil.addImageProperties(sheet, state,
                                           imageClassName,
                                           imageColumnProperties.getImageProperties());

        // If we've got an event handler or display as a hyperlink, then change the cursor to a pointer
        if (imageColumnProperties.getDisplayAsHyperlink().getRuntimeValue(state) ||
            ((BaseImageControl)runtimeControl.getControl()).getOnClickEventId() != null) {
            // Only the image selector gets the pointer cursor; the cell rule written above is left
            // as it is.
            sheet.addStyle(imageClassName, "pointer", new DefaultHandler("cursor"));
        }
    }
    
    /**
     * Mirrors writeNormalRowStyles for striped rows. The cell selector uses "StripeCell" with the
     * extra "td" argument and the stripe properties, and the image selector uses "StripedImage"
     * with the striped image properties.
     */
    private void writeStripedRowStyles(StylingPropertiesSheet sheet,
                                 FormUserState userState,
                                 RuntimeControl runtimeControl,
                                 ControlUserState state,
                                 InheritableProperties inheritedProperties,
                                 ImageColumnProperties columnProps,
                                 Integer currentRow) {
        String columnClassName =
                StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
                                                       inheritedProperties,
                                                       "StripeCell",
                                                       "td",
                                                       currentRow);
        StyleWriterUtil.createElementStyle(sheet, state,
                                           columnClassName,
                                           columnProps.getStripeProperties());

        String imageClassName =
                StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
                                                       inheritedProperties,
                                                       "StripedImage",
                                                       currentRow);
        StyleWriterUtil.addImageProperties(sheet, state,
                                           imageClassName,
                                           columnProps.getStripedImageProperties());
        // If we've got an event handler or display as a hyperlink, then change the cursor to a pointer
        if (columnProps.getDisplayAsHyperlink().getRuntimeValue(state) ||
            ((BaseImageControl)runtimeControl.getControl()).getOnClickEventId() != null) {
            // Repeats the pointer check so striped images get the same cursor as unstriped ones.
            // The hyperlink flag is read again from the ControlUserState here.
            sheet.addStyle(imageClassName, "pointer", new DefaultHandler("cursor"));
        }
    }
}
