/*
 * Contract for one row of styling properties: it gives the property's name, tool tip and shown
 * value, builds the table cell editor and renderer, applies a new value, and wraps a change in an
 * Edit.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface AdvancedProperty
{
    AssistantControl getControl();
    String getPropertyName();
    String getPropertyToolTip();
    Object getLabelValue();
    /**
     * The control passed as original is the one the returned Edit targets in the shown
     * implementations.
     */
    Edit createEdit(AbstractEditor editor, Object srcView, Control original);
    TableCellEditor createEditor(AdvancedPropertiesModel model);
    TableCellRenderer createRenderer(AdvancedPropertiesModel model);
    void changeProperty(Object newValue);
}
