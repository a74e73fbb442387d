/*
 * Caches repository entities in the shared EbaseCache entity cache. On a miss, an entity is loaded
 * through its SvrEntityType; on save, it is written back through that type. A failed load is
 * cached as a NullObject holding the exception, so later reads rethrow it without touching the
 * repository until the entry is replaced or cleared by a save, delete or clear. Repository loads,
 * saves and deletes run under one static lock shared by every instance, while cache hits are read
 * without it.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public  class UFSElementCache {

    /**
     * Save modes: CREATE requires the type's canCreate check, UPDATE requires the entity to exist,
     * and DONT_CARE or any other value skips both checks.
     */
    public static final int UPDATE = 1;
    public static final int CREATE = 0;
    public static final int DONT_CARE = -1;
    static final Object lock = new Object();

    public UFSObject getUFSObject(Entity entity,
                                  IUFSServletContextProxy proxy) throws FormException {


        // A null result, which a type's load can return, is turned into a FormException that names
        // the entity key.
        UFSObject object =  getUFSObject(getEntityType(entity), entity, proxy);

        if(object == null){
            throw new FormException("Entity : " + entity.getKey() +
                                    " does not exist in repository.");
        }
        return object;
    }

    private UFSObject getUFSObject(SvrEntityType type, Entity entity,
                                   IUFSServletContextProxy proxy) throws FormException {
        UFSObject obj = EbaseCache.getEntityCache().get(entity);

        if (obj != null) {
            // A cached failure is rethrown as the original exception object instead of retrying
            // the load.
            if (obj instanceof NullObject) {
                throw ((NullObject)obj).getException();
            }

            // When the type refreshes the cached object, the object is saved in UPDATE mode, which
            // checks that the entity exists, and then reread from the cache. If canCache refuses
            // it, the reread finds nothing, and the public method then reports the entity as not
            // existing.
            if (type.refreshObject(entity, obj, proxy)) {
                saveEntity(entity, obj, UPDATE, proxy, false);
                obj = EbaseCache.getEntityCache().get(entity);
            }
        } else {
            // On a miss, the load, the stats attach and the cache insert all happen under the
            // shared lock. Any FormException from loading or from the stats is cached as a
            // NullObject before it is rethrown.
            synchronized (lock) {
                try {
                    obj = loadFromRepository(type, entity, proxy);
                    loadEntityStats(proxy, entity, obj);
                    addUFSObjectToCache(entity, obj);
                }
                catch (FormException e) {
                    addUFSObjectToCache(entity, new NullObject(e));
                    throw e;
                }
            }
        }

        return obj;
    }

    /**
     * Only EntityObject instances carry stats; other objects are cached without them.
     */
    private void loadEntityStats(IUFSServletContextProxy proxy, Entity entity,
                                 UFSObject obj) throws FormException {
        if (obj instanceof EntityObject) {
            EntityStats entityStats =
                EntityStatsRepository.loadEntityStatsFromRepository(proxy,
                                                                    entity);
            ((EntityObject)obj).setEntityStats(entityStats);
        }
    }

    private UFSObject loadFromRepository(SvrEntityType type,
                                         Entity entity,
                                         IUFSServletContextProxy proxy) throws FormException {
        return type.loadFromRepository(entity, proxy);
    }

    /**
     * Checks the mode, then writes the object and its stats under the lock. Afterwards the cache
     * entry is either cleared or replaced by this object. For example, with clearCache false and a
     * cacheable object, the next getUFSObject returns this same instance without a repository
     * read, unless the type refreshes it.
     */
    public void saveEntity(Entity entity, UFSObject object, int mode,
                           IUFSServletContextProxy proxy,
                           boolean clearCache) throws FormException {

        SvrEntityType type = getEntityType(entity);

        switch (mode) {
        case CREATE:

            if (!canCreateEntity(type, entity, proxy)) {
                throw new FormException(type.getSingularName() + " " +
                                        entity.getIdentity() +
                                        " already exists.");
            }
            break;
        case UPDATE:
            if (!entityExists(type, entity, proxy)) {
                throw new FormException(type.getSingularName() + " " +
                                        entity.getIdentity() +
                                        " doesn't exist.");
            }
            break;
        default:
            break;
        }

        synchronized (lock) {
                type.saveToRepository(object, proxy);
                EntityStatsRepository.saveEntityStatsToRepository(object,
                        proxy);
                if (clearCache || !type.canCache(entity, object)) {
                    clearCache(entity);
                } else {
                    addUFSObjectToCache(entity, object);
                }
        }
    }

    private void addUFSObjectToCache(Entity entity, UFSObject object) {
        EbaseCache.getEntityCache().put(entity, object);

    }

    public void deleteEntity(Entity entity,
                             IUFSServletContextProxy proxy) throws FormException {
        SvrEntityType type = getEntityType(entity);

        synchronized (lock) {
            // The cache entry is removed before the repository delete, so it is gone even if that
            // delete throws.
            clearCache(entity);
            type.deleteFromRepository(entity, proxy);
            EntityStatsRepository.deleteEntityStatsFromRespository(proxy,
                    entity);
        }
    }

    public void clearCache(Entity entity) {
        EbaseCache.getEntityCache().delete(entity);
    }

        /**
         * Matching keys are collected first and deleted afterwards, so no entries are removed
         * while getAllKeys is being iterated. With no type arguments, nothing is removed.
         */
        public void clearOutItemsForType(String... entityType) {
        List<String> types = Arrays.asList(entityType);

        ArrayList<Entity> list = new ArrayList<Entity>();
        for (Entity cachedEntity : EbaseCache.getEntityCache().getAllKeys()) {
            if (types.contains(cachedEntity.getEntityType())) {
                list.add(cachedEntity);
            }
        }
        for (Entity delete : list) {
            EbaseCache.getEntityCache().delete(delete);
        }
    }

    private boolean entityExists(SvrEntityType type, Entity entity,
                                 IUFSServletContextProxy proxy) throws FormException {

        return type.existsInRepository(entity, proxy);

    }

    private boolean canCreateEntity(SvrEntityType type, Entity entity,
                                    IUFSServletContextProxy proxy) throws FormException {
        return type.canCreate(entity, proxy);
    }

    /**
     * The type is resolved from the entity's type string, so every call looks it up again through
     * SvrEntityTypes.
     */
    private SvrEntityType getEntityType(Entity entity){
        return SvrEntityTypes.lookup(entity.getEntityType());
    }


}
