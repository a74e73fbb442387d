/*
 * Extends the node memento with a process node's sub-process name and its input and output
 * parameter maps. Both constructors copy the maps into new HashMaps, so later edits to the source
 * maps do not change the snapshot, and equals compares the maps by content.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class ProcessNodeConfig extends NodeConfig {
  private String _subProcessName;
  private HashMap _inParamsMap;
  private HashMap _outParamsMap;

  public ProcessNodeConfig(ProcessNodePrimitive p) {
    super(p);
    _subProcessName = p.getSubProcess();
    _inParamsMap = new HashMap();
    _outParamsMap = new HashMap();
    _inParamsMap.putAll(p.getInParamsMap());
    _outParamsMap.putAll(p.getOutParamsMap());
  }

  public ProcessNodeConfig(String nodeName, String description, String subProcessName, Map inParamsMap, Map outParamsMap) {
    super(nodeName, description);
    _subProcessName = subProcessName;
    _inParamsMap = new HashMap();
    _outParamsMap = new HashMap();
    // The given maps must not be null, since putAll is called on them.
    _inParamsMap.putAll(inParamsMap);
    _outParamsMap.putAll(outParamsMap);
  }

  public void applyTo(DrawingElement de) {
    super.applyTo(de);
    ProcessNodePrimitive p = (ProcessNodePrimitive) de;
    // The maps are never null after either constructor, so only a null sub-process name skips a
    // setter.
    if(_subProcessName != null) {
      p.setSubProcess(_subProcessName);
    }
    if(_inParamsMap != null) {
      // The memento's own map is passed as is, not a copy of it.
      p.setInParamsMap(_inParamsMap);
    }
    if(_outParamsMap != null) {
      p.setOutParamsMap(_outParamsMap);
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    ProcessNodeConfig that = (ProcessNodeConfig) o;

    if (_subProcessName != null ? !_subProcessName.equals(that._subProcessName) : that._subProcessName != null) return false;
    // Maps are compared through Utility.StringToStringMapContentsEquals instead of HashMap.equals.
    if (_inParamsMap != null ? !Utility.StringToStringMapContentsEquals(_inParamsMap,that. _inParamsMap) : that._inParamsMap != null) return false;
    if (_outParamsMap != null ? !Utility.StringToStringMapContentsEquals(_outParamsMap,that._outParamsMap) : that._outParamsMap != null) return false;

    return true;
  }
}
