package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentCount;

import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.security.auth.Subject;

/**
 * This class abstracts the different design time entity types. Subclasses override the methods that make sense for
 * their type; the defaults delegate to the element cache or throw "not implemented".
 */

public abstract class SvrEntityType {

    private String singularName;
    private String pluralName;
    private String typeName;
    private String authType;

    public SvrEntityType(String typeName, String singularName, String pluralName, String authType) {
        this.singularName = singularName;
        this.pluralName = pluralName;
        this.typeName = typeName;
        this.authType = authType;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getSingularName() {
        return this.singularName;
    }

    public String getPluralName() {
        return this.pluralName;
    }

    /**
     * Two entity types are equal only when they share the exact runtime class and have equal
     * typeName.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != this.getClass())
            return false;
        else
            return StringUtil.areStringsEqual(typeName, ((SvrEntityType)other).typeName);
    }

    /**
     * typeName must be non-null for hashing, although equals tolerates null.
     */
    @Override
    public int hashCode() {
        return this.typeName.hashCode();
    }

    /**
     * Checks the subject is authorised for the function on this entity, using the type's authorisation type.
     * Override for a more complex check if necessary.
     */

    public void authorise(UFSServletContextProxy proxy, Subject subject, Entity entity, Entity parent, String function)
            throws FormSecurityException, PersistenceException {
        // The default check ignores parent and uses only the entity identity and authType.
        proxy.isAuthorised(subject, authType, entity.getIdentity(), function, true);
    }

    /**
     * Returns the entities that are implicitly locked together with the given entity, e.g. children contained
     * underneath a parent. None by default.
     */

    public Entity[] getImpliedLockEntities(IUFSServletContextProxy proxy, Entity entity, int lockType)
            throws FormException {
        // The default returns null rather than an empty array, so callers must handle null.
        return null;
    }

    /**
     * The default returns null rather than an empty array, so callers must handle null.
     */
    public Entity[] getImpliedDeleteEntities(IUFSServletContextProxy proxy, Entity entity)
            throws FormException {
        return null;
    }

    // Default implementation of create is a save with the insert flag derived from updateIfExists.
    public void create(Entity entity, UFSObject content, IUFSServletContextProxy proxy, boolean updateIfExists)
        throws FormException {
        // Passes insert state -1 when updateIfExists is set, the same state the public save
        // overloads use, and 0 otherwise. update passes 1.
        int insertField = updateIfExists ? -1 : 0;
        save(entity, content, insertField, proxy);
    }

    /**
     * Hook for the Designer to pass additional parameters; by default they are ignored.
     */
    public void createFromDesigner(Entity entity, UFSObject content, Object[] designerParameters,
                                   IUFSServletContextProxy proxy, boolean updateIfExists)
            throws FormException {
        create(entity, content, proxy, updateIfExists);
    }

    public UFSObject read(Entity entity, IUFSServletContextProxy proxy)
            throws FormException {
        return proxy.getElementFactory().getCache().getUFSObject(entity, proxy);
    }

    /**
     * Hook for reads from the Designer; by default the same as read.
     */
    public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy proxy)
            throws FormException {
        return read(entity, proxy);
    }

    // Default implementation of update is a save with the update insert flag.
    public void update(Entity entity, UFSObject content, IUFSServletContextProxy proxy)
            throws FormException {
        save(entity, content, 1, proxy);
    }

    /**
     * Hook for the Designer to pass additional parameters; by default they are ignored.
     */
    public void updateFromDesigner(Entity entity, UFSObject content, Object[] designerParameters,
                                   IUFSServletContextProxy proxy)
            throws FormException {
        update(entity, content, proxy);
    }

    public void save(Entity entity, UFSObject content, IUFSServletContextProxy proxy) throws FormException {
        save(entity, content, proxy, false);
    }

    public void save(Entity entity, UFSObject content, IUFSServletContextProxy proxy, boolean refreshCache) throws FormException {
        // Public saves always use insert state -1, the same as create with updateIfExists set.
        save(entity, content, -1, proxy, refreshCache);
    }

    protected void save(Entity entity, UFSObject content, int insertState, IUFSServletContextProxy proxy)
            throws FormException {
        save(entity, content, insertState, proxy, false);
    }

    protected void save(Entity entity, UFSObject content, int insertState, IUFSServletContextProxy proxy, boolean refreshCache)
        throws FormException {
        proxy.getElementFactory().getCache().saveEntity(entity, content, insertState, proxy, refreshCache);
    }

    public void delete(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        proxy.getElementFactory().getCache().deleteEntity(entity, proxy);
    }

    /**
     * Order matters. Content is read before the delete so it survives it. prepareForChangeEntity
     * runs before the delete, so if it throws, the old entity is left intact. The default
     * prepareForChangeEntity always throws, so this fails before deleting unless a subclass
     * overrides it. If create fails, the old entity is already gone.
     */
    public void changeEntity(Entity oldEntity, Entity newEntity, IUFSServletContextProxy proxy)
            throws FormException {
        UFSObject entityContent = read(oldEntity, proxy);
        prepareForChangeEntity(oldEntity, newEntity, entityContent, proxy);
        delete(oldEntity, proxy);
        create(newEntity, entityContent, proxy, false);
    }

    public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy)
            throws FormException {
        throw new RuntimeException("not implemented");
    }

    /**
     * Refreshes references to other objects that are not persisted in the UFSObject. Returns false by default.
     */
    public boolean refreshObject(Entity entity, UFSObject contents, IUFSServletContextProxy proxy)
            throws FormException {
        return false;
    }

    /**
     * Runs a count query with the entity identity as its only parameter and returns whether any rows were counted.
     */
    @SneakyThrows
    protected boolean doEntityCountQuery(String countQuery, final Entity entity, IUFSServletContextProxy proxy)
            throws PersistenceException {
        PersistentCount count = new PersistentCount(countQuery, "count") //NON-NLS
            {
                public void setStatementParams(int nextIndex, PreparedStatement stmt)
                    throws SQLException {
                    // The identity is always bound to index 1, whatever nextIndex is. The query
                    // must therefore have the identity as its only placeholder.
                    stmt.setString(1, entity.getIdentity());
                }
            };
        // Any count of 1 or more gives true.
        return PersistenceHelper.Instance().doCountQuery(count, proxy) > 0 ? true : false;
    }

    public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        throw new RuntimeException("not implemented");
    }

    public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException {
        throw new RuntimeException("not implemented");
    }

    public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        throw new RuntimeException("not implemented");
    }

    public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject content, IUFSServletContextProxy proxy)
            throws FormException {
        throw new RuntimeException("not implemented");
    }

    public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        throw new RuntimeException("not implemented");
    }

    /**
     * The default existsInRepository throws, so a subclass must override either this method or
     * existsInRepository.
     */
    public boolean canCreate(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        return !existsInRepository(entity, proxy);
    }

    public boolean canCache(Entity entity, UFSObject object) {
        return true;
    }

}
