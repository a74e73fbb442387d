/*
 * Entity types for resources kept in the sources table use this class, with repositoryTypeKey
 * separating one resource kind from another. findUsages collects into one shared set the forms and
 * components that map fields to the source and the business views built on it. canCreate blocks an
 * id used by a source of any type, while existsInRepository also requires the source type to
 * match. Checked exceptions are rethrown unchanged through sneakyThrow.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentCount;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

public class SvrBaseResourceEntityType extends SvrEntityType {

    /**
     * This value is compared with source_type in existsInRepository and is set only by the
     * constructor.
     */
    protected String repositoryTypeKey;

    public SvrBaseResourceEntityType(String keyName, String singularName, String pluralName, String authType,
            String repositoryTypeKey) {
        super(keyName, singularName, pluralName, authType);
        this.repositoryTypeKey = repositoryTypeKey;
    }

    public Entity[] findUsages(
            final Entity entity,
            final IUFSServletContextProxy proxy) throws FormException {

        try {
            // One raw HashSet is shared by every query, so an entity found by several queries
            // appears once.
            final HashSet usages = new HashSet();
            // This override turns each row into a form entity using both form_id and form_type,
            // which is why the call below passes null column and type.
            UsageBasicQuery query = new UsageBasicQuery(usages, proxy) {
                @Override
                public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException {
                    usages.add(Form.getEntity(rs.getString("form_id"), rs.getInt("form_type")));
                }
            };
            String SQL = "select distinct fms.form_id, fms.form_type from field_mappings mp, forms fms, business_view_sources bvs where mp.source_id = ? "
                    + "and mp.form_id = fms.form_id and bvs.business_view_id = fms.business_view_id";
            query.addUsages(SQL, entity, null, null);

            // The plain query reuses the same set and maps rows using the column name and entity
            // type key given to addUsages.
            query = new UsageBasicQuery(usages, proxy);
            SQL = "select distinct comp.component_id from field_mappings mp, ufs_components comp, business_view_sources bvs where mp.source_id = ? "
                    + "and mp.form_id = comp.component_id and bvs.business_view_id = comp.business_view_id";
            query.addUsages(SQL, entity, "component_id", "ET_COMPONENT");

            SQL = "select business_view_id from business_view_sources where source_id = ?";
            // Business views list this source among their sources.
            query.addUsages(SQL, entity, "business_view_id", "ET_BUSINESS_VIEW");

            // The array comes from the last query object, but because all three queries share the
            // usages set, it holds the results of every query.
            return query.getUsagesAsArray(true);
        } catch (Throwable e) {
            // The original throwable, including a checked FormException or SQLException, leaves
            // unchanged; the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    public boolean canCreate(Entity entity, IUFSServletContextProxy proxy) throws FormException {
        boolean canCreate = false;
        // No source_type filter is applied, so an id used by a source of any type makes creation
        // impossible.
        String sql = "select count(source_id) as count from sources where source_id = ?";
        boolean result = doEntityCountQuery(sql, entity, proxy);
        canCreate = !result;
        return canCreate;
    }

    public boolean existsInRepository(
            final Entity entity,
            IUFSServletContextProxy proxy) throws FormException {
        try {
            // return saved count; should be 1 if the entity already exists as a
            // source of this repository type
            String query =
                    "select count(source_id) as count from sources where source_id = ? and source_type = ?";
            PersistentCount pc = new PersistentCount(query, "count") {
                public void setStatementParams(int index, PreparedStatement stmt) throws SQLException {
                    stmt.setString(1, entity.getIdentity());
                    stmt.setString(2, repositoryTypeKey);
                }
            };
            // Only a count of exactly 1 means the entity exists; for example, a count of 0 or 2
            // returns false.
            return PersistenceHelper.Instance().doCountQuery(pc, proxy) == 1;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the throwable propagates as it
        // is.
        throw (T) thrown;
    }
}
