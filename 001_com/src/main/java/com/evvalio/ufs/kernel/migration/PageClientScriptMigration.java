/*
 * Writes a ClientScript as a page_client_script element with name, type, path, contentType and
 * charset children, and rebuilds one from those children. Export opens the element and closes it
 * again itself. Import only reads the children at the current cursor and neither enters nor leaves
 * the element.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;

public class PageClientScriptMigration {


    protected static final String ELEMENT_PAGE_CLIENT_SCRIPT = "page_client_script";
    private static final String ELEMENT_PAGE_CLIENT_SCRIPT_NAME = "name";
    private static final String ELEMENT_PAGE_CLIENT_TYPE = "type";
    private static final String ELEMENT_PAGE_CLIENT_SCRIPT_PATH = "path";
    private static final String ELEMENT_PAGE_CLIENT_CONTENT_TYPE = "contentType";
    private static final String ELEMENT_PAGE_CLIENT_CHARSET = "charset";

    public static void exportItem(TransportProcessor tp, ClientScript pcs) throws FormException {
        tp.addNewElementAndRename(ELEMENT_PAGE_CLIENT_SCRIPT, true);
        tp.addNewElement(ELEMENT_PAGE_CLIENT_SCRIPT_NAME, pcs.getScriptName());
        // The enum constant name is written, so import can restore the constant with valueOf.
        tp.addNewElement(ELEMENT_PAGE_CLIENT_TYPE, pcs.getType().name());
        tp.addNewElement(ELEMENT_PAGE_CLIENT_SCRIPT_PATH, pcs.getScriptPath());
        tp.addNewElement(ELEMENT_PAGE_CLIENT_CONTENT_TYPE, pcs.getContentType());
        tp.addNewElement(ELEMENT_PAGE_CLIENT_CHARSET, pcs.getCharset());
        // This returns the cursor to the level where export began, so the next script can be
        // written as a sibling.
        tp.moveUpOneLevel(ELEMENT_PAGE_CLIENT_SCRIPT);

    }

    /**
     * The caller must place the cursor inside a page_client_script element beforehand and move it
     * back up afterwards.
     */
    public static ClientScript importItem(TransportProcessor tp) throws FormException {
        String typeStr = tp.getValueOfElement(ELEMENT_PAGE_CLIENT_TYPE);
        // Text that is not an exact TYPE constant name makes valueOf throw
        // IllegalArgumentException.
        ClientScript.TYPE type = ClientScript.TYPE.valueOf(typeStr);
        // The type is read first because the constructor needs it, and the remaining fields are
        // then set on the new object.
        ClientScript pcs = new ClientScript(type);
        pcs.setScriptName(tp.getValueOfElement(ELEMENT_PAGE_CLIENT_SCRIPT_NAME));
        pcs.setScriptPath(tp.getValueOfElement(ELEMENT_PAGE_CLIENT_SCRIPT_PATH));
        pcs.setContentType(tp.getValueOfElement(ELEMENT_PAGE_CLIENT_CONTENT_TYPE));
        pcs.setCharset(tp.getValueOfElement(ELEMENT_PAGE_CLIENT_CHARSET));
        return pcs;

    }
}
