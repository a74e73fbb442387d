/*
 * Wraps an Entity for display in Swing lists, holding the text and icon looked up from its entity
 * type. Equality, hashing and ordering all delegate to the wrapped entity, so two wrappers built
 * with different display modes still compare as equal.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class ListEntity implements Comparable<ListEntity> {

    public Entity entity;
    public Icon icon;
    public String text;

    /**
     * Mode values for the display-text argument; any value other than QUICK_SEARCH_STRING is
     * handled as IDENTITY_STRING.
     */
    public static final int IDENTITY_STRING = 0;
    public static final int QUICK_SEARCH_STRING = 1;

    public ListEntity(Entity entity) {
        this(entity, IDENTITY_STRING);
    }

    public ListEntity(Entity entity, int displayText) {
        this.entity = entity;
        // When the type is unknown, text and icon stay null.
        EntityType entityType = DesignerState.inst().entityTypes().lookup(entity.getEntityType());
        if (entityType != null) {
            text = getSearchText(entityType, displayText);
            icon = entityType.getTreeIcon();
        }
    }

    private String getSearchText(EntityType entityType, int displayText) {

        switch (displayText) {
            case QUICK_SEARCH_STRING:
                return entityType.getQuickSearchString(entity);
            default:
                return entityType.getIdentityString(entity);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        // getClass comparison means a subclass instance never equals a plain ListEntity, even
        // around the same entity.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final ListEntity other = (ListEntity) obj;

        if (obj != null) {
            return other.entity.equals(entity);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return entity.hashCode();
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(ListEntity o) {
        return entity.compareTo(o.entity);
    }

}  // end of ListEntity
