package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.MessageFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

/**
 * Entity type whose identity is shown as a project name, e.g. identity "P1" displays as "Messages
 * (project P1)".
 */
public class MessagesEntityType extends EntityType {


    private static String TYPE_KEY = "ET_MESSAGES";

    // for customized display
    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/messagesicon.png");

    /** Constructs the messages entity type. */
    public MessagesEntityType() {
        super(TYPE_KEY, "Messages", "Messages", 'M', treeIcon, false, true, false, false, false, false, false, false, true, false, true, false);
    }
    /** Returns display text for the entity. */
    public String getIdentityString(Entity entity){
        // The project suffix keeps several Messages entities apart in lists, because the tree text
        // below is the same for all.
        return getSingularName() + " (project " + entity.getIdentity() + ")";
    }
    /** Returns a string used by the quick search. */
    public String getQuickSearchString(Entity entity){
        // The same suffix is appended to the search string, so the entity can be found by its
        // project.
        String id = " (project " + entity.getIdentity() + ")";
        return super.getQuickSearchString(entity) + id;
    }
    /** Returns text for frame tool bar. */
    public String getToolbarText(Entity entity){
        return entity.getIdentity() + " " + "Messages";
    }
    /** Creates the appropriate function frame for this entity. */
    public DesignerFunctionFrame createFunctionFrame(Entity entity){
        return new MessageFunctionFrame(entity);
    }
    /** Returns the text for the tree. */
    public String getTreeText(Entity entity){
        // Always the same text, whatever the identity.
        return "Messages";
    }
}
