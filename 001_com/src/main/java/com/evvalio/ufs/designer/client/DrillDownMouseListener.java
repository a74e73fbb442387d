/*
 * Opens a standalone editor frame for an entity when the user double-clicks its name in a list,
 * combo box or label. The click is turned into a name, and callNewFrame first refuses names that
 * belong to unsaved generated scripts. It then suspends the calling dialog, builds the entity
 * reference with makeEntity and asks the EntityType registered for entityType to display it.
 * Generated scripts are looked up both in a ComponentFunctionFrame and in the ScriptConfigI
 * dialog, when either is present.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.scripts.action.GeneratedScript;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.validation.ActionScript;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Implements the mouse listeners used for drill down functionality for embedded entity names *
 */
public class DrillDownMouseListener implements MouseListener
{
    /**
     * Entity type code such as "ET_SCRIPT"; it decides how makeEntity builds the entity and which
     * EntityType displays it.
     */
    private String entityType;
    private String projectId;
    private JDialog callingDialog;
    private DesignerFunctionFrame function;
    /**
     * When true, a double-click on a combo box whose selected index is 0 is ignored; the second
     * constructor leaves it false.
     */
    private boolean ignoreFirst;
    /**
     * Source of generated scripts kept by a script config dialog, taken either from the
     * constructor argument or from callingDialog when that dialog implements ScriptConfigI.
     */
    private ScriptConfigI scriptConfig;

    /**
     * Depending on the editor, temp entity IDs can exist for either newly created or non-saved scripts
     * For script config this list is retrieved from the dialog directly
     * For component functions, we have the list of generated scripts from the function object */
    public DrillDownMouseListener(DesignerFunctionFrame function, String entityType, JDialog callingDialog, boolean ignoreFirst)
    {
        this.entityType = entityType;
        this.callingDialog = callingDialog;
        this.function = function;
        this.ignoreFirst = ignoreFirst;
        // This constructor takes no ScriptConfigI, so it derives one from the dialog; projectId is
        // not set here.
        if(callingDialog instanceof ScriptConfigI)
            scriptConfig = (ScriptConfigI)callingDialog;
    }
    
    /**
     * Constructor variation for use from script config dialogs
     */
    public DrillDownMouseListener(DesignerFunctionFrame function, String entityType, String projectId, JDialog callingDialog, ScriptConfigI scriptConfig)
    {
        this.entityType = entityType;
        this.projectId = projectId;
        this.callingDialog = callingDialog;
        this.function = function;
        this.scriptConfig = scriptConfig;
    }

    /**
     * Scripts become a ProjectEntity carrying projectId. A dynamic or static list named "None"
     * gives null, so callNewFrame displays nothing. Every other id becomes a plain Entity.
     */
    private Entity makeEntity(String entityId)
    {
        if(entityType.equals("ET_SCRIPT"))
        {
            return new ProjectEntity(entityId, entityType, projectId);
        }
        else if((entityType.equals("ET_DYNAMIC_LIST") || entityType.equals("ET_STATIC_LIST")) && entityId.equals("None"))
            return null;
        else
            return new Entity(entityId, entityType);
    }

    public void callNewFrame(String selected)
    {
        /* We don't allow drill down on new generated scripts - they must be saved first  */
        if(isNewGeneratedScript(selected))
            return;

        // The calling dialog is suspended before the entity is built, so it is suspended even when
        // makeEntity or the type lookup later gives null.
        if(callingDialog != null)
            function.suspendDialog(callingDialog);

        /* Setup free floating function frame for this item */
        Entity entity = makeEntity(selected);
        EntityType type = DesignerState.inst().entityTypes().lookup(entityType);
        // A null type means DesignerState has no EntityType registered for entityType, and nothing
        // is displayed.
        if(entity != null && type != null)
        {
            try
            {
                type.displayFrame(entity);
            }
            catch(ServerRequestException e)
            {
                // Server failures are shown to the user as an error message instead of being
                // passed on to the Swing event thread.
                DesignerHelper.displayErrorMessage(null, e.getMessage());
            }
        }
    }

    /**
     * Returns true when name matches the id of any generated ActionScript. The component-frame
     * check applies only to scripts, while the scriptConfig check runs for any entity type.
     */
    private boolean isNewGeneratedScript(String name)
    {
        if(entityType.equals("ET_SCRIPT") &&
                function instanceof ComponentFunctionFrame)
        {
            ComponentFunctionFrame fff = (ComponentFunctionFrame)function;
            for(GeneratedScript generatedScript : fff.getGeneratedScripts())
            {
                ActionScript script = generatedScript.getActionScript();
                if(script.getId().equals(name))
                    return true;
            }
        }

        if(scriptConfig != null)
        {
            // The script config may return null when it holds no generated scripts, so that case
            // is checked before enumerating.
            Vector generatedScripts = scriptConfig.getGeneratedScripts();
            if(generatedScripts != null)
            {
                Enumeration e = generatedScripts.elements();
                while(e.hasMoreElements())
                {
                    ActionScript script = (ActionScript)e.nextElement();
                    if(script.getId().equals(name))
                        return true;
                }
            }
        }
        
        return false;
    }

    public void mouseClicked(MouseEvent e)
    {
        String selected = null;
        // Only double-clicks drill down; single clicks leave the component's normal selection
        // behaviour alone.
        if(e.getClickCount() == 2)
        {
            Component comp = (Component)e.getSource();
            if(comp == null) return;

            if(comp instanceof JList)
            {
                JList list = (JList)comp;
                // The cast assumes the list items are Strings.
                selected = (String)list.getSelectedValue();
                if(selected == null)
                    return;
            }
            else if(comp instanceof JComboBox)
            {
                JComboBox combo = (JComboBox)comp;
                // With ignoreFirst set, entry 0 of the combo is never treated as an entity name.
                if(ignoreFirst && combo.getSelectedIndex() == 0)
                    return;

                selected = (String)combo.getSelectedItem();
                if(selected == null)
                    return;
            }
            else if(comp instanceof JLabel)
            {
                selected = ((JLabel)comp).getText();
                if(selected == null)
                    return;
            }
            else
                return;

            // Reached only with a non-null name from one of the three supported component kinds;
            // any other source has already returned.
            callNewFrame(selected);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
}
