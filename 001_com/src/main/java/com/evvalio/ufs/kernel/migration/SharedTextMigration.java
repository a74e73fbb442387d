/*
 * Moves shared texts in and out of a transport by handing them to TextImportExportHelper, which
 * does all the element work.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.texts.SharedText;
import com.evvalio.ufs.texts.TextImportExportHelper;

public class SharedTextMigration {

    public static void exportSharedText(SharedText text, TransportProcessor tp) throws FormException {
        TextImportExportHelper helper = new TextImportExportHelper(text);
        helper.exportItem(tp);
    }

    public static SharedText importSharedText(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
        // The import fills a new, empty SharedText through the helper and returns it; adding it to
        // any store is left to the caller.
        SharedText txt = new SharedText();
        TextImportExportHelper helper = new TextImportExportHelper(txt);
        helper.importItem(tp, proxy, tsItem);
        return txt;
    }
}
