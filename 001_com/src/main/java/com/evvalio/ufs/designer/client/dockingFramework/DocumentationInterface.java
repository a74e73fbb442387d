/*
 * Contract for reading and replacing the designer note attached to an object.
 */
package com.evvalio.ufs.designer.client.dockingFramework;

import com.evvalio.ufs.designer.server.DesignerNote;

public interface DocumentationInterface {
    DesignerNote getDesignerNote();
    void setDesignerNote( DesignerNote note );
}
