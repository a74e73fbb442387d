/*
 * Configuration memento for split nodes that adds no state, so capture, construction and apply all
 * rely on NodeConfig.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class SplitNodeConfig extends NodeConfig {

    public SplitNodeConfig(WFNodePrimitive p) {
        super(p);
    }

    public SplitNodeConfig(String nodeName, String description) {
        super(nodeName, description);
    }

    public void applyTo(DrawingElement de) {
        super.applyTo(de);
    }

}
