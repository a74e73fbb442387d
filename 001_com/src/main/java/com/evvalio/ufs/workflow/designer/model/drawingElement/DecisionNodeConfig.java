/*
 * Captures a decision node's configurable settings so they can be reapplied and compared, adding
 * the decision's script text to the base node config.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class DecisionNodeConfig extends NodeConfig
{
    private String _scriptText = null;

    public DecisionNodeConfig(WFNodePrimitive p)
    {
        super(p);
        // The cast assumes a decision node; any other WFNodePrimitive throws ClassCastException.
        DecisionNodePrimitive dp = (DecisionNodePrimitive) p;
        _scriptText = dp.getScriptText();
    }

    public DecisionNodeConfig(String nodeName, String description, String scriptId)
    {
        super(nodeName, description);
        _scriptText = scriptId;
    }

    public void applyTo(DrawingElement de)
    {
        super.applyTo(de);
        DecisionNodePrimitive dp = (DecisionNodePrimitive) de;
        dp.setScriptText(_scriptText);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final DecisionNodeConfig that = (DecisionNodeConfig) o;

        // Null-aware comparison: two null script texts are equal, while a null and a non-null one
        // are not.
        if (_scriptText != null ? !_scriptText.equals(that._scriptText) : that._scriptText != null) return false;

        return true;
    }
}
