/*
 * Declares the sequences entity type, keyed ET_SEQUENCES with its own tree icon. Editing one of
 * its entities opens a SequenceFunctionFrame.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.SequenceFunctionFrame;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class SequencesEntityType extends EntityType
{
private static String TYPE_KEY     = "ET_SEQUENCES";
/**
 * Loaded once at class initialisation and shared by all instances.
 */
private static Icon   treeIcon      = DesignerIconFactory.Instance().getImageIcon("images/sequences.png");

    public SequencesEntityType()
    {
        // The singular and plural display names are both "Sequences".
        super(TYPE_KEY, "Sequences", "Sequences", '\0', treeIcon,
              false,true,
              false,false,false,
              false,
              false,
              false,true,false,true,
              false
             );
    }

    public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {
        // Every sequences entity opens in a SequenceFunctionFrame.
        return new SequenceFunctionFrame(entity);
    }

}
