package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.UFSObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

public class SvrStaticListEntityType extends SvrEntityType {
	/**
	 * Saves the static list received from the designer.
	 * @param entity
	 * @param data
	 * @param additionalData
	 * @param proxy
	 * @throws FormException
	 */
	@Override
	public void updateFromDesigner(Entity entity, UFSObject data, Object[] additionalData, IUFSServletContextProxy proxy ) throws FormException {
		// A designer update goes through save with no additional data used.
		save(entity, data, proxy);
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// The list is loaded by identity alone; static lists carry no project id.
		return new StaticList(entity.getIdentity(), proxy);
	}

	public void saveToRepository(UFSObject object,IUFSServletContextProxy proxy) throws FormException {
		((StaticList) object).saveStaticList(proxy);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Delete needs only the list id, so no full load is done first.
		StaticList list = new StaticList(entity.getIdentity());
		list.deleteStaticList(proxy);
	}

	/**
	 * Perform any necessary processing on the UFSObject before it is saved to the repository
	 * @param oldEntity
	 * @param newEntity
	 * @param object
	 * @param proxy
	 * @throws FormException
	 */
	public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException {
		((StaticList) object).setListId(newEntity.getIdentity());
	}

	/**
	 * Reports the forms with a field bound to this list.
	 */
	public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		final HashSet usages = new HashSet();

		UsageBasicQuery query = new UsageBasicQuery(usages, proxy) {
			public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException {
				usages.add(Form.getEntity(rs.getString("form_id"), rs.getInt("form_type")));
			}
		};

		// A form with several fields using the list yields several rows but appears once, because
		// usages is a set.
		query.addUsages("select f.form_id, f.form_type from form_fields ff, forms f where ff.static_list = ? and ff.form_id = f.form_id", entity, null, null);

		return query.getUsagesAsArray(true);
	}

	/**
	 * Determine whether this Entity exists in the repository
	 * @param entity
	 * @param proxy
	 * @return boolean
	 * @throws FormException
	 */
	public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException {
		// Exists when the count query on list_id matches this identity.
		final String sql = "select count(list_id) as count from static_lists where list_id = ?";
		return doEntityCountQuery(sql, entity, proxy);
	}

	public SvrStaticListEntityType() {
		super("ET_STATIC_LIST", "Static List", "Static Lists", "DESIGNER_STATIC_LIST");
	}
}
