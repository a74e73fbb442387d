/*
 * Removes one cached entity by type and id. run pops the id and type, and makeEntityObject maps
 * the upper-cased type to the factory for that kind of entity. The resulting Entity is deleted
 * from EbaseCache's entity cache, and "OK" is pushed. An unsupported type throws before the cache
 * is touched.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.UFSFormInterface;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Custom function used to remove entities from the cache.
 */
public class RemoveFromCacheFunction extends UFSCustomFunction {

    /**
     * These type names are compared with the upper-cased type argument, so callers may use any
     * letter case.
     */
    private final static Object COMPONENT = "COMPONENT";
    private final static Object FORM = "FORM";
    private final static Object MESSAGES = "MESSAGES";
    /**
     * This name contains a space, so the argument must be "static list" in some case, not
     * "STATIC_LIST".
     */
    private final static Object STATIC_LIST = "STATIC LIST";

    public RemoveFromCacheFunction(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 2;
    }


    /*
    (non-Javadoc)
    @see com.evvalio.ufs.kernel.UFSCustomFunction#run()
    */
    @Override
    public void run(Stack inStack)
        throws ParseException, FormException {
        String entityType, entityId;

        checkStack(inStack);

        // The id is the second argument and sits on top of the stack, so it is popped before the
        // type.
        Object entityIdValue = inStack.pop();
        Object entityTypeValue = inStack.pop();


        if (!(entityTypeValue instanceof String) || !(entityIdValue instanceof String)) {
            throw new ParseException("Error: Invalid parameters");
        }

        entityType = (String)entityTypeValue;
        entityId = (String)entityIdValue;

        Entity entity = makeEntityObject(entityType, entityId);

        // remove entity from cache
        EbaseCache.getEntityCache().delete(entity);

        // "OK" is pushed once delete returns; if delete throws, nothing is pushed.
        inStack.push("OK");
    }

    /**
     * Makes an entity depending on the type of entity.
     *
     * @param entityType  the type of entity
     * @param entityId  the id for the entity
     *
     * @return  an appropriate entity
     * @throws ParseException for invalid entity types
     */
    private Entity makeEntityObject(String entityType, String entityId)
        throws ParseException {
        // The id is upper-cased as well, so ("form", "abc") builds makeFormEntity("ABC"); ids that
        // differ only in case map to the same entity.
        if (COMPONENT.equals(entityType.toUpperCase())) {
            return StandaloneUFSComponent.makeComponentEntity(entityId.toUpperCase());
        }
        else if (FORM.equals(entityType.toUpperCase())) {
            return StandaloneUFSComponent.makeFormEntity(entityId.toUpperCase());
        }
        else if (MESSAGES.equals(entityType.toUpperCase())) {
            return Messages.createEntity(entityId.toUpperCase());
        }
        else if (STATIC_LIST.equals(entityType.toUpperCase())) {
            return StaticList.makeEntity(entityId.toUpperCase());
        }
        else {
            // Any type outside the four constants ends here, before any cache call.
            throw new ParseException("Entity type " + entityType + " not supported");
        }
    }
}
