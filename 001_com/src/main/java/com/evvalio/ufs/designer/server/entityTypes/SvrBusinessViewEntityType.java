/*
 * Business views are a designer entity type stored through static BusinessViewRepository calls
 * keyed by entity identity. Renaming only rewrites the id on the loaded object. findUsages gathers
 * the forms, components and workflow processes that reference the view's id into one shared set.
 * Existence is checked against the business_views table, and canCache refuses caching for every
 * entity.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.BusinessViewRepository;
import com.evvalio.ufs.mapping.BusinessView;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

public class SvrBusinessViewEntityType extends SvrEntityType {

    public SvrBusinessViewEntityType() {
        super("ET_BUSINESS_VIEW", "Business View", "Business Views", "DESIGNER_BUSINESS_VIEW");
    }

    @Override
    public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        // An empty view carrying only the identity is filled in place by the repository.
        BusinessView businessView = new BusinessView(entity.getIdentity());
        BusinessViewRepository.loadBusinessViewFromRepository(proxy, businessView);
        return businessView;
    }

    @Override
    public void saveToRepository(UFSObject obj, IUFSServletContextProxy proxy) throws FormException {
        BusinessView businessView = (BusinessView) obj;
        BusinessViewRepository.saveBusinessView(proxy, businessView);
    }

    @Override
    public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        BusinessViewRepository.deleteBusinessView(proxy, entity.getIdentity());
    }

    @Override
    public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject obj, IUFSServletContextProxy proxy)
            throws FormException {
        // The id on the object is the only field changed for a rename.
        BusinessView businessView = (BusinessView) obj;
        // Update the id
        businessView.setBusinessViewId(newEntity.getIdentity());
    }

    @Override
    public Entity[] findUsages(final Entity entity,
            final IUFSServletContextProxy proxy) throws FormException {

        // All three queries add to this one set, so duplicates collapse.
        final HashSet usages = new HashSet();
        // This plain query serves the component lookup and also produces the final array.
        UsageBasicQuery query = new UsageBasicQuery(usages, proxy);
        {
            // Query for forms
            {
                // Forms need both form_id and form_type to build the right entity, so this
                // override does the mapping, and addUsages gets null column and type.
                UsageBasicQuery formQuery = new UsageBasicQuery(usages, proxy) {

                    @Override
                    public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy)
                            throws SQLException {
                        usages.add(Form.getEntity(rs.getString("form_id"), rs.getInt("form_type")));
                    }
                };
                String SQL = "select form_id, form_type from forms where business_view_id = ?";
                formQuery.addUsages(SQL, entity, null, null);
            }
            {
                String SQL = "select component_id from ufs_components where business_view_id = ?";
                query.addUsages(SQL, entity, "component_id", "ET_COMPONENT");
            }
            {
                UsageBasicQuery processQuery = new UsageBasicQuery(usages, proxy) {

                    @Override
                    public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy)
                            throws SQLException {
                        // For example, a value of "ABCDorders" yields process "orders". A value
                        // shorter than four characters throws StringIndexOutOfBoundsException, and
                        // a null value throws NullPointerException.
                        String jobContext = rs.getString("job_context_id");
                        // Strip the 4-character job context prefix to get the process name
                        usages.add(new Entity(jobContext.substring(4), "ET_WF_PROCESS"));
                    }
                };
                String SQL = "select job_context_id from workflow_job_context where business_view_id = ?";
                processQuery.addUsages(SQL, entity, null, null);
            }

        }

        // The array is taken from query, but the set it reads is shared, so forms and processes
        // are included.
        return query.getUsagesAsArray(true);
    }

    @Override
    public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        // A view exists when doEntityCountQuery reports a row with this id.
        String sql = "select count(business_view_id) as count from business_views where business_view_id = ?";
        return doEntityCountQuery(sql, entity, proxy);
    }

    /**
     * Business views are never cached.
     */
    @Override
    public boolean canCache(Entity entity, UFSObject obj) {
        return false;
    }
}
