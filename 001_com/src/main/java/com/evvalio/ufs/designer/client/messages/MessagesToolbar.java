/*
 * Supplies the messages editor's toolbar, passing the editor and false straight to
 * DesignerToolBar.
 */
package com.evvalio.ufs.designer.client.messages;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;

public class MessagesToolbar extends DesignerToolBar {

    public MessagesToolbar(AbstractEditor editor) {
        super(editor, false);
    }
}
