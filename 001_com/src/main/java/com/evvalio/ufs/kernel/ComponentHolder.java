/*
 * Tracks one deployment of a reusable source component into a containing component, which is
 * either a whole component or one page of it. The holder stores the holder id, the container's
 * unique id, the source component id, an optional insert point id, a name prefix and a version; it
 * does not list its members but asks its container for the components that belong to it. The same
 * fields are written to and read from a database row and from transport elements. When the source
 * component changes, propagateChanges takes a HolderState snapshot of the deployed fields, pages,
 * table cells and controls, removes the old texts and linkage, has the container deploy the
 * changed component again, and replays the snapshot onto the new holder. Container ids are either
 * a root id or a root id, a dash and a page number, and several methods parse that form.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.ObjectCloner;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.controls.ertc.EBDoubleValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.ComponentText;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

public class ComponentHolder implements Serializable, Cloneable
{
	/**
	 * Zero is the default display column held by HolderState, and setHolderState treats a display
	 * column of 0 as not set when deciding whether to copy the saved column onto the redeployed
	 * fields on page.
	 */
	public static final int FULL_WIDTH = 0;
	
	/**
	 * The unique id of this component holder, unique within the containing component.
	 * If the containing component id is used in conjunction with the id, then a system-wide
	 * unique id is achieved.
	 */
	private int _id;

	/**
	 * Live reference to the container. It is null after the no-argument constructor, the
	 * container-less repository constructor and clone(null), and getInsertPoint, getComponents,
	 * deleteFromRepository, notifyChangeOfContainingComponentId and the linking methods all
	 * dereference it, so reload or setContainerComponent has to run before those are called.
	 */
	private ComponentAccepter _container;
	/**
	 * The container's unique id, kept apart from the reference so the holder can be saved and its
	 * id parsed without a live container. A value such as "12-3" names page 3 of root component
	 * "12"; a value with no dash names the root itself.
	 */
	private String _containerId;
	/**
	 * Id of the library component whose elements this holder deployed; it is also the middle part
	 * of prefixes built by makeHolderCopyForPaste.
	 */
	private String _sourceComponentId;

	/**
	 * The version of the component these elements are based on.
	 */
	private Version _componentVersion;

	/**
	 * the id of the insert point these components were deployed to.
	 */
	private String _insertPointId;

	
	/**
	 * The prefix added to the names of the deployed components. (May be "".)
	 */
	private String _namePrefix;
    
    
	/** SQL Columns, etc. */
    public static final String TABLE_NAME_COMPONENT_HOLDERS = "component_holders";
    public static final String COLUMN_NAME_CONTAINING_COMPONENT_ID = "containing_component_id";
    public static final String COLUMN_NAME_HOLDER_ID = "holder_id";
    public static final String COLUMN_NAME_SOURCE_COMPONENT_ID = "source_component_id";
    public static final String COLUMN_NAME_INSERT_POINT_ID = "insert_point_id";
    public static final String COLUMN_NAME_NAME_PREFIX = "name_prefix";
    public static final String COLUMN_NAME_VERSION = "component_version";
    private static final String INSERT_COMPONENT_HOLDER_SQL =
        "insert into " + TABLE_NAME_COMPONENT_HOLDERS +
        " ( " +
        COLUMN_NAME_CONTAINING_COMPONENT_ID + ", " +
        COLUMN_NAME_HOLDER_ID + ", " +
        COLUMN_NAME_SOURCE_COMPONENT_ID + ", " +
        COLUMN_NAME_INSERT_POINT_ID + ", " +
        COLUMN_NAME_NAME_PREFIX + ", " +
        COLUMN_NAME_VERSION +
        ") values ( ?, ?, ?, ?, ?, ? )" ;
    
    private static final String DELETE_COMPONENT_HOLDER_SQL =
        "delete from " + TABLE_NAME_COMPONENT_HOLDERS +
        " where " + COLUMN_NAME_CONTAINING_COMPONENT_ID + " = ? and " +
        COLUMN_NAME_HOLDER_ID + " = ?";

    
	// Transport element names.
	public static final String ELEMENT_HOLDER = "holder";
	protected static final String ELEMENT_HOLDERID = "holderId";
	protected static final String ELEMENT_SOURCEID = "sourceId";
	protected static final String ELEMENT_INSERTPOINTID = "insertPointId";
	protected static final String ELEMENT_NAMEPREFIX = "namePrefix";
	protected static final String ELEMENT_COMPONENTVERSION = "componentversion";
	
	/**
	 * Builds a holder for a new deployment; container and sourceComponent must be non-null, while
	 * a null insert point leaves the insert point id null. The source version is cloned, so the
	 * holder does not share the source component's Version object; if cloning fails the trace is
	 * printed and the version stays null.
	 */
	public ComponentHolder(int id,
						   ComponentAccepter container,
                           StandaloneUFSComponent sourceComponent,
						   UFSComponent insertPoint,
						   String namePrefix)
	{
		_id = id;
		_container = container;
		// The unique id is captured once here; if the container later gets a new id,
		// notifyChangeOfContainingComponentId refreshes it.
		_containerId = container.getUniqueId();
		_sourceComponentId = sourceComponent.getId();
		if (insertPoint != null)
		{
			_insertPointId = insertPoint.getId();
		}
		_namePrefix = namePrefix;
		
		try
		{
			_componentVersion = (Version)sourceComponent.getVersion().clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A null container leaves both the reference and the id null, and _id stays 0 until
	 * setHolderId or importItem assigns one.
	 */
	public ComponentHolder(ComponentAccepter container)
	{
		_container = container;
		if (container != null)
			_containerId = container.getUniqueId();
		_sourceComponentId = null;
		_insertPointId = null;
		_namePrefix = null;
		
	}
	/**
	 * Used by makeHolderCopyForPaste, which fills in the id, version, prefix and source id through
	 * setters afterwards.
	 */
	public ComponentHolder()
	{
		this(null);
		
	}
	
	/**
	 * Builds a holder from a component_holders row for a known container; the container must be
	 * non-null because its unique id is read first.
	 */
	public ComponentHolder(ComponentAccepter container, int id, ResultSet rs)
		throws FormException
	{
		_id = id;
		_container = container;
		_containerId = container.getUniqueId();
		_sourceComponentId = null;
		_insertPointId = null;
		_namePrefix = null;
		
		// loadFromRepository overwrites the container id set above with the value stored in the
		// row.
		loadFromRepository(rs);
	}
	
	/**
	 * Builds a holder from a row before its container object exists, keeping only the container's
	 * unique id. The source id taken from sourceComponent is overwritten by the row, and
	 * _container stays null until reload resolves it.
	 */
	public ComponentHolder(int id, 
						   StandaloneUFSComponent sourceComponent,
						   String containerUniqueId,
						   ResultSet rs)
		throws FormException
	{
		_id = id;
		_sourceComponentId = sourceComponent.getId();
		_container = null;
		_containerId = containerUniqueId;
		_insertPointId = null;
		_namePrefix = null;
		loadFromRepository(rs);
	}

	public String getSourceComponentId()
	{
		return _sourceComponentId;
	}
	
	public ComponentAccepter getContainerComponent()
	{
		return _container;
	}

	public String getContainerComponentId()
	{
		return _containerId;
	}
	
	/**
	 * Updates both the reference and the id; contrast setContainer, which changes only the
	 * reference and leaves the stored id as it was.
	 */
	public void setContainerComponent(ComponentAccepter componentAccepter)
	{
		_container = componentAccepter;
		_containerId = componentAccepter.getUniqueId();
	}

	/**
	 * Used by reload and clone, where the stored container id is meant to stay untouched.
	 */
	private void setContainer(ComponentAccepter componentAccepter)
	{
		_container = componentAccepter;
	}

	/**
	 * Resolves the stored id through the container on every call rather than holding the insert
	 * point object, so the result follows the container's current insert points.
	 */
	public UFSComponent getInsertPoint()
	{
		if (_insertPointId != null)
		{
			return _container.getInsertPoint(_insertPointId);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * A null argument leaves any existing insert point id in place; it never clears it.
	 */
	public void setInsertPoint(UFSComponent insertPoint)
	{
		if (insertPoint != null)
		{
			_insertPointId = insertPoint.getId();
		}
	}

	public String getInsertPointId()
	{
		return _insertPointId;
	}
	
	public int getId()
	{
		return _id;
	}
	
	public String getNamePrefix()
	{
		return _namePrefix;
	}
	
	public void setComponentVersion(Version version)
	{
		_componentVersion = version;
	}
	public Version getComponentVersion()
	{
		return _componentVersion;
	}
	
	// **********************************************************************
	// **********************************************************************
	// ********************** Component Container functionality *************
	// **********************************************************************
	// **********************************************************************
	
	/**
	 * Return the list of UFSComponents that compose this holder.
	 */
	public ArrayList getComponents()
	{
		// The container decides membership; the holder keeps no list of its own, so the result
		// reflects whatever the container currently associates with this holder.
		return _container.getComponentsForHolder(this);
	}

	/**
	 * Matches the exact runtime class with equals, so instances of subclasses are not returned;
	 * asking for a parent class yields only objects whose class is exactly that parent.
	 */
	public ArrayList getComponentObjectsByClass(Class componentClass)
	{
		ArrayList components = getComponents();
		ArrayList result = new ArrayList();
		for (Iterator iter = components.iterator(); iter.hasNext();)
		{
			Object comp = iter.next();
			if (comp.getClass().equals(componentClass))
			{
				result.add(comp);
			}
		}
		return result;
	}

	// **********************************************************************
	// **********************************************************************
	// ********************** Repository functionality **********************
	// **********************************************************************
	// **********************************************************************
	
	public void loadFromRepository(ResultSet rs)
		throws FormException
	{
		try 
		{
			// Columns are read by name, so column order in the query does not matter. An SQL error
			// is logged twice and rethrown as FormConstructionException.
			_sourceComponentId = rs.getString(COLUMN_NAME_SOURCE_COMPONENT_ID);
			// The literal is the same column name as COLUMN_NAME_CONTAINING_COMPONENT_ID.
			_containerId =  rs.getString( "containing_component_id");

			String val = rs.getString(COLUMN_NAME_INSERT_POINT_ID);
			// A null insert point or prefix in the row keeps the value already in the field, which
			// the repository constructors set to null.
			if (val != null) {_insertPointId = val;}
			val = rs.getString(COLUMN_NAME_NAME_PREFIX);
			if (val != null) {_namePrefix = val;}
			// The version is stored as an int and rebuilt through the Version(int) constructor,
			// mirroring getDBValue in saveToRepository.
			_componentVersion = new Version(rs.getInt(COLUMN_NAME_VERSION));
		}
		catch (SQLException se) 
		{
			ELogger.log(Level.ERROR, "Error loading component_holder record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error loading component_holder, " + se.getMessage());
		}
	}

	/**
	 * Used when loading a component that this component contains.
	 * Cannot be done in "loadFromRepository", because the holders
	 * are loaded prior to the components.
	 * @param proxy
	 * @throws FormException
	 */
	public void reload(IUFSServletContextProxy proxy, HashMap rootContainerMap) throws FormException
	{
		// rootContainerMap caches root components by id across calls, so when many holders share a
		// root it is fetched from the element factory only once; for container id "12-3" the key
		// is "12".
		String containerRootId = getRootComponentId();
		StandaloneUFSComponent rootContainer = (StandaloneUFSComponent)rootContainerMap.get(containerRootId);
		
		// On a cache miss the root is loaded through the proxy and stored, so the next holder with
		// the same root finds it in the map.
		if (rootContainer == null)
		{
			rootContainer = proxy.getElementFactory().getRootComponent(containerRootId);
			rootContainerMap.put(containerRootId, rootContainer);
		}
		// Turns the stored container id into the object: "12" gives the root itself, "12-3" gives
		// page 3 of that root.
		ComponentAccepter container = getComponentAccepter(_containerId, rootContainer);
		setContainer(container);
	}
	
	public ComponentAccepter getComponentAccepter(String componentId, StandaloneUFSComponent rootComponent)
	{
		// Only a dash after position 0 selects a page; an id with no dash, or starting with a
		// dash, resolves to the root. The part after the dash is parsed as an int, so a
		// non-numeric suffix throws NumberFormatException.
		int separatorPos = componentId.indexOf('-');
		ComponentAccepter componentAccepter = rootComponent;
		if (separatorPos > 0)
		{
			// We are dealing with a part page.
			// We will have the root id, separator, and the page number.
			componentAccepter = rootComponent.getPage(Integer.parseInt(componentId.substring(separatorPos + 1)));
		}
		else
		{
			componentAccepter = rootComponent;
		}
		return componentAccepter;
	}
	
	
	/**
	 * Saves this component holder to the repository
	 * @param con The connection to use
	 * @throws FormConstructionException
	 */
	public void saveToRepository(Connection con) 
		throws FormConstructionException
	{
		// The caller owns the connection and it is not closed here; only the statement is closed,
		// in the finally block, even when the insert fails.
		PreparedStatement stmt = null;
		
		// Insert the component holder record.
		try 
		{
			// Parameters are bound in the column order of INSERT_COMPONENT_HOLDER_SQL: container
			// id, holder id, source id, insert point, prefix, version.
			stmt = con.prepareStatement(INSERT_COMPONENT_HOLDER_SQL);
			stmt.setString(1, _containerId);
			stmt.setInt(2, _id);
			stmt.setString(3, _sourceComponentId);
        
			if (_insertPointId != null)
			{
				stmt.setString(4, _insertPointId);
			}
			else
			{
				// A missing insert point is written as a typed VARCHAR null so the driver knows
				// the column type.
				stmt.setNull(4, java.sql.Types.VARCHAR);
			}
        
			stmt.setString(5, _namePrefix);
			// The version must be non-null here; its int form is what loadFromRepository reads
			// back.
			stmt.setInt(6, _componentVersion.getDBValue());
			stmt.executeUpdate();
		}
		catch (SQLException se) 
		{
			ELogger.log(Level.ERROR, "Error updating component_holder record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving component_holder, " + se.getMessage());
		} //catch
		finally 
		{
			try 
			{
				if (stmt != null)
					stmt.close();
			}
			catch (SQLException e) {} // ignore
			stmt = null;
		}//finally
	}//saveToRepository

    /**
     * Deletes this component holder from the repository.
     * @throws FormException
     */
    public void deleteFromRepository(IUFSServletContextProxy proxy) throws FormException
    {
        // Unlike saveToRepository, this method takes its own connection from the proxy's
        // repository connection factory and closes both statement and connection in finally.
        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = conn.prepareStatement(DELETE_COMPONENT_HOLDER_SQL);
            // The row key is taken from the live container's current unique id, not from
            // _containerId, so _container must be set.
            stmt.setString(1, _container.getUniqueId());
            stmt.setInt(2, _id);
            stmt.executeUpdate();
        }
        catch (SQLException se)
        {
            ELogger.log(Level.ERROR, "Error deleting component_holder record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormException("SQL error deleting component_holder record, " + se.getMessage());
        } //catch
        finally
        {
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (SQLException e){} // ignore
            try
            {
                if (conn != null)
                    conn.close();
            }
            catch (SQLException e){} // ignore
        }//finally
    }//deleteFromRepository
    
	// **********************************************************************
	// **********************************************************************
	// ************************* Transport functionality ********************
	// **********************************************************************
	// **********************************************************************
	
	/**
	 * Populates this <code>ComponentHolder</code> from
	 * <code>tp</code>.  
	 * <code>tp</code> is already positioned to the correct element.
	 * @param tp The transport processor used to import the <code>ComponentHolder</code>
	 * @throws FormException If errors occur reading the data from the transport processor.
	 */
	public void importItem(TransportProcessor tp) 
		throws FormException
	{
		// tp must already be positioned on the holder element: the holder id comes from its
		// attribute, the other values from child elements. A non-numeric id throws
		// NumberFormatException. The container is not touched, so it has to be set separately.
		_id = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_HOLDERID));
		_sourceComponentId = tp.getValueOfElement(ELEMENT_SOURCEID);
		// The insert point element is optional, matching exportItem, which omits it when the id is
		// null.
		_insertPointId =  tp.getValueOfOptionalElement(ELEMENT_INSERTPOINTID);
		_namePrefix = tp.getValueOfElement(ELEMENT_NAMEPREFIX);
		_componentVersion = new Version(tp.getValueOfElement(ELEMENT_COMPONENTVERSION));
	}

	/**
	 * Writes this <code>ComponentHolder</code> to the transport processor.
	 * @param tp the transport processor used for exporting the <code>ComponentHolder</code>
	 */
	public void exportItem(TransportProcessor tp)
	{
		// Opens a holder element carrying the holderId attribute, writes the child elements in the
		// order importItem reads them, then closes it.
		tp.addNewElementAndRename(ELEMENT_HOLDER, ELEMENT_HOLDERID, 
								  Integer.toString(_id), true);
		tp.addNewElement(ELEMENT_SOURCEID, _sourceComponentId);
		if (_insertPointId != null)
		{
			tp.addNewElement(ELEMENT_INSERTPOINTID, _insertPointId);
		}
		tp.addNewElement(ELEMENT_NAMEPREFIX, _namePrefix);
		tp.addNewElement(ELEMENT_COMPONENTVERSION,_componentVersion.getExportValue());

		// Moving back up one level leaves tp positioned where it was before the holder element, so
		// the caller can write the next sibling.
		tp.moveUpOneLevel(ELEMENT_HOLDER);
	}
	
	
	// **********************************************************************
	// **********************************************************************
	// ************** Embedded vs Link-to-library functionality *************
	// **********************************************************************
	// **********************************************************************
	
	public void convertToEmbedded()
	{
		// Unregisters the holder from its container, then stamps each member component with holder
		// id -1 so none of them refers to this holder's id any more.
		_container.removeLocalComponentHolder(this);
		
		for (Iterator iter = getComponents().iterator(); iter.hasNext();)
		{
			UFSComponent component = (UFSComponent)iter.next();
			component.setContainingComponentHolderId(-1);
		}
	}

	/**
	 * Sets this holder up locally, assuming it was removed to, in this case,
	 * "repair" a link that has changed.
	 * @param components The list of components that are to be added to this holder.
	 */
	public void relinkComponent(ArrayList components)
	{
		// The reverse of convertToEmbedded: re-registers the holder and stamps each given
		// component with this holder's id.
		_container.addLocalComponentHolder(this);

		//add the components to this holder.
		for (Iterator iter = components.iterator(); iter.hasNext();)
		{
			UFSComponent component = (UFSComponent)iter.next();
			component.setContainingComponentHolderId(_id);
		}
	}
	
	/**
	 * Order matters here: the snapshot and the insert point are taken while the old components are
	 * still present, then texts and linkage are removed, and only then is the changed component
	 * linked again and the snapshot replayed on the new holder.
	 */
	public void propagateChanges(IUFSServletContextProxy proxy, StandaloneUFSComponent changedComponent)
		throws FormException
	{
		// the result is not used
		_container.getHolderWithInsertPointIn(getComponents());

		// idState collects pairs of source id and current id for fields, fields on page and pages,
		// and is passed to linkComponent along with the snapshot.
		ComponentDeployReusableIdState idState = new ComponentDeployReusableIdState();
		HolderState state = getHolderState(idState);
		
		UFSComponent insertPoint = null;
		Control beforeControl = null;
		// A part page is re-inserted under the recorded parent control and before the recorded
		// next sibling, so it returns to the same place in the page. For one-or-more-pages the
		// container must be a StandaloneUFSComponent; for any other type both values stay null.
		if (changedComponent.getComponentType().equals("part-page"))
		{
			Page targetPage = (Page)_container;
			Page.PartPageInsertPoint ppip = targetPage.getPartPageComponentInsertPoint(_id);
			// When no insert point is recorded for this holder id the method throws before
			// anything is deleted, so the existing linkage stays intact.
			if (ppip == null)
			{
				throw new FormException("Unable to deploy to " + _container.getRootComponentId()
						+ ", insert point not found");
			}
			// The cast above requires the container to be a Page whenever the changed component is
			// a part page.
			insertPoint = ppip.parent;
			beforeControl = ppip.nextSibling;
		}
		else if (changedComponent.getComponentType().equals("one-or-more-pages"))
		{
			StandaloneUFSComponent targetComp = (StandaloneUFSComponent)_container;
			insertPoint = targetComp.getMultiPageComponentInsertPoint(_id);
		}
			
		
		// remove all texts for this linked component
		deleteTextsForLinkedComponents();
		
		// "delete" the linkage
		deleteLinkage();

		// linkComponent returns a fresh holder; after deleteLinkage this holder is no longer
		// registered with the container.
		ComponentHolder newHolder =
				_container.linkComponent(changedComponent, 
				 						  	   insertPoint, 
				 						  	   beforeControl,
				 						  	   _namePrefix,
				 						  	   idState);
		
		// Replays the saved state onto the new holder's components, matching them to the old ones
		// by source ids.
		newHolder.setHolderState(state);
	}


	/**
	 * Gathers the current state of the component's fields, pages, and controls
	 * which will be replaced by change propagation.  This state can then
	 * be propagated onto the objects which overwrite those fields, pages and controls.
	 */
	private HolderState getHolderState(ComponentDeployReusableIdState idState)
	{
		// Walks the current members once and files what must survive redeployment. Most entries
		// are keyed by source ids, because setHolderState looks them up with the redeployed
		// components' source ids.
		HolderState state = new HolderState();
		// The display column of the first FieldOnPage is kept.
		boolean isColumnSet = false;
		boolean isGroupSet = false;
		
		// A component is handled by the first matching branch only, in the order field on page,
		// form field, page, control.
		for (Iterator iter = getComponents().iterator(); iter.hasNext();)
		{
			UFSComponent comp = (UFSComponent)iter.next();
			if (comp instanceof FieldOnPage)
			{
				FieldOnPage fop = (FieldOnPage)comp;
				// Put the FieldOnPage ids on the list for safe keeping.
				idState.addReusableFopId(fop.getSourceFieldOnPageId(),
										 fop.getFieldOnPageId());
				// Only the first field on page met in iteration order sets the saved column; if
				// the first has column 2 and a later one has 3, the state holds 2.
				if (!isColumnSet)
				{
					state.setColumn(fop.getDisplayColumn());
					isColumnSet = true;
				}
				if (fop instanceof TableFOP)
				{
					TableFOP tFop = (TableFOP)fop;
					// Text users are looked up through the root component of the page the table
					// cell sits on.
					Collection textUsers = fop.getPage().getRootComponent().getTextUsersFor(tFop);
					state.addFopTextUsers(new Integer(tFop.getSourceFieldOnPageId()),textUsers);
					String tableTemplateSheetId = tFop.getTemplateSheetId();
					if(tableTemplateSheetId != null && !tableTemplateSheetId.equals(""))
							state.addTableTemplateSheetId(new Integer(tFop.getSourceFieldOnPageId()),tableTemplateSheetId);
				}
			}
			else if (comp instanceof FormFieldI)
			{
				// The branch tests the FormFieldI interface but casts to FormField, so every
				// FormFieldI reaching here must be a FormField.
				FormField field = (FormField)comp;
				Integer sourceFieldId = new Integer(field.getSourceFieldId());
				// Save these FormFields ids to a list for usage in the new components
				idState.addReusableFieldId(field.getSourceFieldId(),
										   field.getFieldId());
									
				//form field mappings
				Hashtable mappings = field.getMappings();
				state.addFieldMappings(sourceFieldId, mappings);

				Vector listMappings = field.getListMappings();
				state.addListMappings(sourceFieldId, listMappings);
				
				// Scans every field of the container's root, not only this holder's, to find
				// dynamic-list mappings elsewhere that point at this field and table fields in
				// other holders that use it as a column.
				Iterator formFieldIter = _container.getRootComponent().getFields().values().iterator();
				
				while(formFieldIter.hasNext())
				{
					FormFieldI formField = (FormFieldI) formFieldIter.next();
					// Linked fields are not checked for list mappings
					if(!formField.isLinkedComponent() && null != formField.getDynamicList() )
					{
						if(null != formField.getListMappings())
						{
							Vector secondarylistMappings = new Vector();
							Enumeration e = formField.getListMappings().elements();
							while(e.hasMoreElements())
							{
								DynamicListFieldMapping dlfm = (DynamicListFieldMapping) e.nextElement();
								FormFieldI mappedField = field.getRootComponent().getField(dlfm.getFieldId());
								if(field == mappedField)
								{
									secondarylistMappings.add(dlfm);
								}
							}
							if(secondarylistMappings.size() > 0)
							state.addSecondaryListMappings(sourceFieldId, secondarylistMappings);
						}
					}
					if(formField instanceof TableField)
					{
						TableField tField = (TableField)formField;
						// Tables in the same holder are skipped, as are tables that do not list
						// this field among their columns; only usages outside the holder are
						// recorded.
						if((tField.getContainingComponentHolderId() == field.getContainingComponentHolderId()) 
								|| !(tField.containsColumn(field.getFieldId())))
								continue; // Only get usages in other holders which use the field in the table.
						
						state.addTableFieldsUsingThisFieldAsAColumn(sourceFieldId,tField,(TableColumnFieldI)field);						
					}
				}
				
				// Fix up the table connections
				
				if(field instanceof TableField)
				{
					TableField tField = (TableField)field;
					if (tField.containsColumn(field.getFieldId()))
					{
						state.addTableFieldsUsingThisFieldAsAColumn(sourceFieldId,tField,(TableColumnFieldI)field);
					}
					
					// Add the table source definition to be reassigned
					// later. Note: We store this separately because
					// we want to reattach the source to the table regardless
					// whether a table column field is removed.
					
					SourceDefinition tableSourceDef = new SourceDefinition(tField.getSourceId(), tField.getSourceSetInComponentId());
					
					if(tableSourceDef != null)
					{
						// The table's source id and the component where it was set are saved
						// separately from the column entries, so the source can be reattached
						// regardless of whether any column field is removed.
						state.addTableSourceDef(sourceFieldId,tableSourceDef);
					}
				
				}
				
				//WorkFlow Parameter
				if (field.isWorkflowInParameter())
				{
					// Presence in these maps is the only record kept; setHolderState turns it back
					// into the flag on the new field.
					state.addWorkflowInParameterField(sourceFieldId);
				}
				if (field.isWorkflowOutParameter())
				{
					state.addWorkflowOutParameterField(sourceFieldId);
				}

				// Save a list of the controls that reference this field.
				ArrayList controlsList = new ArrayList();
				// Walks every control tree of every page of the root and keeps the unlinked
				// controls that use this field; setHolderState later points them at the new field
				// or removes them.
				for (Iterator<Page> pages = field.getRootComponent().getPages().values().iterator(); pages.hasNext();)
				{
					Page page = pages.next();
					Control rootControl = page.getRootControl();
					if (rootControl != null)
					{
						for (Iterator<Control> controls = rootControl.getDeepIterator(); controls.hasNext();)
						{
							Control control = controls.next();
							if (control.usesFieldOrTable(field) && !control.isLinkedComponent())
							{
								controlsList.add(control);
							}
						}
					}
				}
				// The list is stored even when empty, so the field's source id appears in the
				// manually mapped controls map either way.
				state.addManuallyMappedControl(sourceFieldId, controlsList);
				
				// Text users and field users are saved so setHolderState can repoint them at the
				// new field, or tell them the field is gone when no new field carries the same
				// source id.
				Collection textUsers = field.getRootComponent().getTextUsersFor(field);
				state.addFieldTextUsers(new Integer(field.getSourceFieldId()),textUsers);
				
				Collection fieldUsers = field.getRootComponent().getFieldUsersFor(field);
				state.addFieldUsers(new Integer(field.getSourceFieldId()), fieldUsers);
				
			}
			else if (comp instanceof Page)
			{
				// Pages record their id for reuse and any non-empty template sheet id, keyed by
				// source page id.
				Page page = (Page)comp;
				idState.addReusablePageId(page.getSourcePageId(),
										  page.getPageId());
				
				String templateSheetId = page.getTemplateSheetId();
				if(templateSheetId != null && !templateSheetId.equals(""))
					state.addPageTemplateSheetId(new Integer(page.getSourcePageId()),templateSheetId);
				
				StandaloneUFSComponent component = page.getRootComponent();
				Collection textUsers = component.getTextUsersFor(page);
				state.addPageTextUsers(new Integer(page.getSourcePageId()),textUsers);
				
				// Table cells on this page are recorded with the same keys as in the field-on-page
				// branch; if a cell is also reached through that branch, the later entry simply
				// replaces the earlier one.
				HashMap<Integer, FieldOnPage> fieldsOnPage = page.getFieldsOnPage();
				if(fieldsOnPage != null)
				{
					for(Iterator<FieldOnPage> it = fieldsOnPage.values().iterator(); it.hasNext();)
					{
						FieldOnPage fop = it.next();
						if (fop instanceof TableFOP)
						{
							TableFOP tFop = (TableFOP)fop;

							textUsers = component.getTextUsersFor(tFop);
							state.addFopTextUsers(new Integer(tFop.getSourceFieldOnPageId()),textUsers);

							String tableTemplateSheetId = tFop.getTemplateSheetId();
							if(tableTemplateSheetId != null && !tableTemplateSheetId.equals(""))
								state.addTableTemplateSheetId(new Integer(tFop.getSourceFieldOnPageId()),tableTemplateSheetId);

						}
					}
				}
				
				// The page's id is marked in idState only when this page is the first page of the
				// container's root.
				if (_container.getRootComponent().getFirstPage() == page)
				{
					idState.setComponentFirstPage(page.getPageId());
				}
			}
			else if (comp instanceof Control)
			{
				// Only controls with a non-empty source uid are saved, since that uid is the key
				// used to find the matching control after redeployment.
				Control control = (Control)comp;
				
				String sourceId = control.getSourceUid();
				
				if (!StringUtil.isStringNullOrEmpty(sourceId))
				{
					// loop over enum values required
					HashMap<Enum, AttributeValue> controlOriginals = new HashMap<Enum, AttributeValue>();
					// Only override properties with a non-null attribute value are kept in the
					// map.
					for (Enum property : control.getAllComponentOverrideProperties())
					{
						AttributeValue val = control.getPropertyAsAttributeValue(property);
						if (val != null)
						{
							controlOriginals.put(property, val);
						}
					}
					
					// Both the attribute values and the control object are saved: the values
					// restore user overrides, the control supplies component-supported values in
					// resetControlOriginals.
					state.addOriginalAttributes(sourceId, controlOriginals);
					state.addOverrideOriginals(sourceId, control);					
				}
			}
		}
		
		return state;
	}


	/**
	 * Runs on the new holder with the old holder's snapshot. processedFields and
	 * processedTextUsers record what found a new home, so the closing passes can deal with
	 * whatever did not.
	 */
	private void setHolderState(HolderState state)
	{
		ArrayList components = getComponents();
		HashMap processedFields = new HashMap();
		ArrayList processedTextUsers = new ArrayList();
		boolean resetColumnsAllowed = true;
		for (Iterator iter = components.iterator(); iter.hasNext();)
		{
			UFSComponent comp = (UFSComponent)iter.next();
			if (comp instanceof FieldOnPage)
			{
				FieldOnPage fop = (FieldOnPage)comp;
				// One field on page with a non-zero column is enough to stop the saved column from
				// being applied to any of them.
				if (fop.getDisplayColumn() != 0) {resetColumnsAllowed = false;}
				
				if (fop instanceof TableFOP)
				{
					TableFOP tFop = (TableFOP)fop;
					// Saved template sheet ids and text users of table cells are matched by the
					// cell's source field-on-page id; each repointed text user is marked
					// processed.
					String tabletemplateSheetId = state.getTableTemplateSheetId(new Integer(tFop.getSourceFieldOnPageId()));
					if(tabletemplateSheetId != null)
					{
						tFop.setTemplateSheetId(tabletemplateSheetId);
					}
					Collection textUsers = state.getFopTextUsers(new Integer(fop.getSourceFieldOnPageId()));
					for (Iterator textUserIter = textUsers.iterator(); textUserIter.hasNext();)
					{
						TextUser textUser = (TextUser)textUserIter.next();
						textUser.setProvider((TableFOP)fop);
						processedTextUsers.add(textUser);
					}
				}
			}
			else if (comp instanceof FormFieldI)
			{
				FormField field = (FormField)comp;
				Integer sourceFieldId = new Integer(field.getSourceFieldId());
				// The mapping getters never return null here, because a non-null key that has no
				// entry yields an empty table.
				Hashtable mappings = state.getFieldMappings(sourceFieldId);
				

				// The snapshot of the new field's mappings lets addMapping run inside the loop
				// without affecting the containsKey checks.
				Hashtable originalMappings = (Hashtable)field.getMappings().clone();//so we don't hit the field's mappings while looping
				
				if (mappings != null)
				{
					for ( Iterator mappingIter = mappings.values().iterator(); mappingIter.hasNext();  )
					{
						FieldMapping mapping = (FieldMapping)mappingIter.next();
						
						// field mappings are shared across linked components, only add this 
						// mapping to the field if it doesn't exist there 
						if (mapping.getMappedInComponentId().equals(getRootComponentId()))
						{
							// Only mappings made in this holder's root component are restored, and
							// only when no mapping with the same key already exists on the new
							// field.
							if (!originalMappings.containsKey(field.getMappingKey(mapping)))
							{
								// mapping existed when we deployed, but now has been deleted
								mapping.setField(field);
								field.addMapping(mapping);
							}
						}
					}
				}
				
				// Saved list mappings, primary and secondary, are repointed at the new field's id;
				// an absent entry yields an empty Vector, so the loops just do nothing.
				Vector listFields = state.getListMappings(sourceFieldId);
				for ( Iterator listIter = listFields.iterator(); listIter.hasNext();  )
				{
					DynamicListFieldMapping dlfm = (DynamicListFieldMapping)listIter.next();
					dlfm.setFieldId(field.getFieldId());
				}

				Vector secondaryListFields = state.getSecondaryListMappings(sourceFieldId);
				for ( Iterator secondaryListIter = secondaryListFields.iterator(); secondaryListIter.hasNext();  )
				{
					DynamicListFieldMapping dlfm = (DynamicListFieldMapping)secondaryListIter.next();
					dlfm.setFieldId(field.getFieldId());
				}

				// Controls that used the old field are repointed at the new field's id; only
				// ControlWithFieldOrTable controls have a field id to set, the rest are left as
				// they are.
				ArrayList controlsList = state.getManuallyMappedControls(sourceFieldId);
				for (Object obj : controlsList)
				{
					Control control = (Control) obj;
					if (control instanceof ControlWithFieldOrTable)
					{
						((ControlWithFieldOrTable) control).setFieldId(field.getFieldId());							
					}
				}
				
				// Replace the old column field on the table fields that use this 
				// field as a column.


				for (Iterator tableFieldIter = state.getTableFieldsUsingThisFieldAsAColumn(sourceFieldId).iterator(); tableFieldIter.hasNext();)
				{
					// Each saved table that used the old field as a column drops that old column
					// and takes the new field instead, keeping the table connected across
					// redeployment.
					TableFieldColumnDef tableFieldColDef = ((TableFieldColumnDef)tableFieldIter.next());
					tableFieldColDef.tableField.removeColumnFromTable(tableFieldColDef.oldField);
					tableFieldColDef.tableField.addTableColumnField((TableColumnFieldI)field);
				}
				if (field instanceof TableField)
				{
					TableField tField = (TableField)field;
					// The entry from getHolderState holds the table's source id and the component
					// where that source was set.
					SourceDefinition tableSourceDef = state.getTableSourceDef(sourceFieldId);

					if(tableSourceDef != null)
					{
						String localSourceComponentId = tableSourceDef.getSourceSetInComponentId();							

						// The source is restored only when it was set somewhere other than the
						// source component: set in container "12" while the source is "7", it is
						// restored; set in "7", the redeployed table keeps what deployment gave
						// it.
						if(localSourceComponentId != null && !localSourceComponentId.equals(_sourceComponentId))
						{
							tField.setSource(tableSourceDef.getSourceId(), tableSourceDef.getSourceSetInComponentId());
						}						
					}
				}

				// Each saved text user is pointed at the new field and marked processed so it is
				// not notified as orphaned later.
				Collection textUsers = state.getFieldTextUsers(sourceFieldId);
				for (Iterator fieldTextUserIter = textUsers.iterator(); fieldTextUserIter.hasNext();)
				{
					TextUser textUser = (TextUser)fieldTextUserIter.next();
					textUser.setProvider(field);
					processedTextUsers.add(textUser);
				}
				
				// Field users are repointed here; those whose field found no match are notified in
				// the final pass.
				Collection fieldUsers = state.getFieldUsers(sourceFieldId);
				for (Iterator fieldUserIter = fieldUsers.iterator(); fieldUserIter.hasNext();)
				{
					FieldUser fieldPrim = (FieldUser)fieldUserIter.next();
					fieldPrim.setField(field);
				}
				
				//WorkFlow Parameter If Set on old Field make work flow variable AND inParam on New
				if (state.getWorkflowInParameterField(sourceFieldId) != null)
				{
					// Flags are only ever set, never cleared, so a new field that already carries
					// a flag keeps it.
					field.setWorkflowInParameter(true);
				}
				if (state.getWorkflowOutParameterField(sourceFieldId) != null)
				{
					field.setWorkflowOutParameter(true);
				}

				// The map is used as a set of source field ids that found a redeployed field.
				processedFields.put(sourceFieldId, sourceFieldId);
			}
			else if (comp instanceof Page)
			{
				Page page = (Page)comp;
				// Pages take back their template sheet and text users by source page id, and the
				// table cells on them do the same by source field-on-page id.
				String templateSheetId = state.getPageTemplateSheetId(new Integer(page.getSourcePageId()));
				if(templateSheetId != null)
				{
					page.setTemplateSheetId(templateSheetId);
				}
				
				Collection textUsers = state.getPageTextUsers(new Integer(page.getSourcePageId()));
				for (Iterator pageTextUserIter = textUsers.iterator(); pageTextUserIter.hasNext();)
				{
					TextUser textUser = (TextUser)pageTextUserIter.next();
					textUser.setProvider(page);
					processedTextUsers.add(textUser);
				}
				
				HashMap<Integer, FieldOnPage> fieldsOnPage = page.getFieldsOnPage();
				if (fieldsOnPage != null)
				{
					for (Iterator<FieldOnPage> it = fieldsOnPage.values().iterator(); it.hasNext();)
					{
						FieldOnPage fop = it.next();
						if (fop instanceof TableFOP)
						{
							TableFOP tFop = (TableFOP)fop;
							String tabletemplateSheetId = state.getTableTemplateSheetId(tFop.getSourceFieldOnPageId());
							if(tabletemplateSheetId != null)
							{
								tFop.setTemplateSheetId(tabletemplateSheetId);
							}
							textUsers = state.getFopTextUsers(new Integer(tFop.getSourceFieldOnPageId()));
							for (Iterator fopTextUserIter = textUsers.iterator(); fopTextUserIter.hasNext();)
							{
								TextUser textUser = (TextUser)fopTextUserIter.next();
								textUser.setProvider(tFop);
								processedTextUsers.add(textUser);
							}
						}
					}
				}
			}
			else if (comp instanceof Control)
			{
				// Controls get their saved override values and component-supported values back by
				// source uid.
				resetControlOverrides((Control)comp, state);
			}
		}
		
		// If no FieldOnPage has a display column set, give them all
		// the column saved from the original components.
		if (resetColumnsAllowed)
		{
			// The saved column, FULL_WIDTH by default, goes to every field on page; for example, a
			// saved column 2 with all new columns at 0 gives every field on page column 2.
			int column = state.getColumn();
			state.getGroupId();
			for (Iterator iter = components.iterator(); iter.hasNext();)
			{
				UFSComponent comp = (UFSComponent)iter.next();
				if (comp instanceof FieldOnPage)
				{
					FieldOnPage fop = (FieldOnPage)comp;
					if (resetColumnsAllowed)
					{
						fop.setDisplayColumn(column);
					}
				}
			}
		}
		
		// If any fields were manually mapped, and the field no longer exists,
		// we need to remove the control.
		for (Iterator manuallyMappedIter = state.getManuallyMappedControls().keySet().iterator(); manuallyMappedIter.hasNext();)
		{
			// A source field id with no redeployed field means its controls have nothing left to
			// point at, so each is removed from its parent control.
			Integer sourceFieldId = (Integer)manuallyMappedIter.next();
			if (!processedFields.containsKey(sourceFieldId))
			{
				ArrayList controlsList = state.getManuallyMappedControls(sourceFieldId);
				for (Iterator<Control> controlIter = controlsList.iterator(); controlIter.hasNext();)
				{
					Control manuallyMappedControl = controlIter.next();
					// remove the control...
					manuallyMappedControl.getParentControl().removeChildControl(manuallyMappedControl);
				}
			}
		}

		// If any texts were attached to fields, and the field no longer exists,
		// we need to notify text that it is an orphaned.
		for (Iterator allTextUserIter = state.getAllTextUsers().iterator(); allTextUserIter.hasNext();)
		{
			// Any text user not repointed above is told its text was removed; contains works by
			// equality over the whole list.
			TextUser textUser = (TextUser)allTextUserIter.next();
			if (!processedTextUsers.contains(textUser))
			{
				textUser.notifyTextRemoved();
			}
		}
		
		// If any field people were referencing were not deployed to components, then
		// we need to notify them that their field is gone.
		for (Iterator fieldUsersIter = state.getFieldusersMap().keySet().iterator(); fieldUsersIter.hasNext();)
		{
			// Field users whose field was not redeployed are notified that the field is gone.
			Integer sourceFieldId = (Integer)fieldUsersIter.next();
			if (!processedFields.containsKey(sourceFieldId))
			{
				Collection fieldPrimsList = state.getFieldUsers(sourceFieldId);
				for (Iterator fieldPrimsIter = fieldPrimsList.iterator(); fieldPrimsIter.hasNext();)
				{
					FieldUser fieldPrim = (FieldUser)fieldPrimsIter.next();
					fieldPrim.notifyFieldRemoved();
				}
			}
		}
	}
	
	private void resetControlOverrides(Control control, HolderState state)
	{
		// A control without a source uid has no saved state, so it is left untouched.
		String sourceId = control.getSourceUid();
		if (!StringUtil.isStringNullOrEmpty(sourceId))
		{
			resetControlOverrideAttrs(sourceId, control, state);
			resetControlOriginals(sourceId, control, state);
		}
	}
	
	/**
	 * Restores the saved property values that were not taken from the component
	 * onto the redeployed control.
	 */
	private void resetControlOverrideAttrs(String sourceId, Control control, HolderState state)
	{
		// Only saved values that are not component values are written back; values that come from
		// the component are handled by resetControlOriginals.
		HashMap<Enum, AttributeValue> controlOriginalEnums = state.getOriginalAttributes(sourceId);
		if (controlOriginalEnums != null)
		{
			for (Enum property : controlOriginalEnums.keySet())
			{
				AttributeValue value = controlOriginalEnums.get(property);
				if (value != null && !value.isComponentValue())
				{
					// The redeployed control is expected to return an attribute value for every
					// property saved from its predecessor, since the result is written to
					// directly.
					AttributeValue overrideVal = control.getPropertyAsAttributeValue(property);
					overrideVal.setValue(value.getValue());
					overrideVal.setSourceType(value.getSourceType());
				}
			}
		}
	}
	
	/**
	 * Copies the component-supported values of the original control onto the redeployed control.
	 */
	private void resetControlOriginals(String sourceId, Control control, HolderState state)
	{
		Control originalControl = state.getOverrideOriginals(sourceId);
		if (originalControl != null)
		{
			// The visitor pairs values of the original and the redeployed control and copies only
			// those whose metadata, on the original's side, marks component support.
			Introspection.doubleVisit(originalControl, control, new EBDoubleValueVisitor()
			{
				public boolean visit(EBValue valueOne, EBValue valueTwo)
				{
					if (valueOne.getMetadata().isSupportComponent())
					{
						EBValueUtil.copyValues(valueTwo, valueOne);
					}
					return true;
				}
			});
		}
	}
	
	
	/**
	 * State of the linked components saved before change propagation.
	 */
	class HolderState
	{
		/**
		 * Starts at FULL_WIDTH and is set once, from the first field on page, in getHolderState.
		 */
		int _column;
		String _groupId;
		/**
		 * The maps are untyped; keys are Integer source ids except the group maps, which take
		 * String group ids, and values are the collections or objects stored by the matching add
		 * methods.
		 */
		HashMap _fieldMappings;
		HashMap _listMappings;
		HashMap _secondaryListMappings;
		HashMap _manuallyMappedFops;
		HashMap _manuallyMappedControls;
		HashMap _groupAlignedGroupIds;
		HashMap _groupTemplateSheetIds;
		HashMap _pageTemplateSheetIds;
		HashMap _tableFields;
		
		// Used to reassign the table source that references the table component.
		HashMap _tableSourceDefs;
		
		// Text stuff
		HashMap _tableTemplateSheetIds;
		HashMap _fieldTextUsers;
		HashMap _fopTextUsers;
		HashMap _groupTextUsers;
		HashMap _pageTextUsers;
		HashMap _fieldUsers;
		HashMap _workflowInParameterFields;
		HashMap _workflowOutParameterFields;
		
		// keep track of all the controls we can restore
		// their override values on
		HashMap<String, HashMap<Enum, AttributeValue>> originalAttrs; 
		/**
		 * Keyed by control source uid; together with originalAttrs it feeds resetControlOverrides.
		 */
		HashMap<String, Control> overrideControls;
		
		/**
		 * Every map starts empty, so lookups that find nothing fall back to the getters' empty
		 * results rather than null.
		 */
		HolderState()
		{
			_column = FULL_WIDTH;
			_groupId = null;
			_fieldMappings = new HashMap();
			_listMappings = new HashMap();
			_secondaryListMappings = new HashMap();
			_manuallyMappedFops = new HashMap();
			_manuallyMappedControls = new HashMap();
			_groupAlignedGroupIds = new HashMap();
			_groupTemplateSheetIds = new HashMap();
			_pageTemplateSheetIds = new HashMap();
			_tableFields = new HashMap();
			_tableSourceDefs = new HashMap();
			_tableTemplateSheetIds = new HashMap();
			_fieldTextUsers = new HashMap();
			_fopTextUsers = new HashMap();
			_groupTextUsers = new HashMap();
			_pageTextUsers = new HashMap();
			_fieldUsers = new HashMap();
			_workflowInParameterFields = new HashMap();
			_workflowOutParameterFields = new HashMap();
			originalAttrs = new HashMap<String, HashMap<Enum, AttributeValue>>(); 
			overrideControls = new HashMap<String, Control>();
		}
		
		public int getColumn()
		{
			return _column;
		}
		public void setColumn(int column)
		{
			_column = column;
		}
		
		public void addFieldMappings(Integer sourceFieldId, Hashtable mappings)
		{
			_fieldMappings.put(sourceFieldId, mappings);
		}
		/**
		 * Collection getters of this kind return the stored value, or a new empty collection when
		 * the key is null or absent, so callers can iterate without null checks.
		 */
		public Hashtable getFieldMappings(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				Hashtable result = (Hashtable)_fieldMappings.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new Hashtable(0);
				}
			}
			else
			{
				return new Hashtable(0);
			}
		}

		public void addListMappings(Integer sourceFieldId, Vector mappings)
		{
			_listMappings.put(sourceFieldId, mappings);
		}

		public void addSecondaryListMappings(Integer sourceFieldId, Vector mappings)
		{
			_secondaryListMappings.put(sourceFieldId, mappings);
		}
		
		public Vector getListMappings(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				Vector result = (Vector)_listMappings.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new Vector(0);
				}
			}
			else
			{
				return new Vector(0);
			}
		}


		public Vector getSecondaryListMappings(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				Vector result = (Vector)_secondaryListMappings.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new Vector(0);
				}
			}
			else
			{
				return new Vector(0);
			}
		}

		public void addManuallyMappedFop(Integer sourceFieldId, ArrayList fopsList)
		{
			_manuallyMappedFops.put(sourceFieldId, fopsList);
		}

		public void addManuallyMappedControl(Integer sourceFieldId, ArrayList controlsList)
		{
			_manuallyMappedControls.put(sourceFieldId, controlsList);
		}

		public ArrayList getManuallyMappedFops(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				ArrayList result = (ArrayList)_manuallyMappedFops.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}

		public HashMap getManuallyMappedFopsMap()
		{
			return _manuallyMappedFops;
		}

		public void setGroupId(String groupId)
		{
			_groupId = groupId;
		}

		public String getGroupId()
		{
			return _groupId;
		}
		
		public void addGroupAlignedGroupId(String fieldGroupId,String alignedGroupId)
		{
			_groupAlignedGroupIds.put(fieldGroupId,alignedGroupId);
		}
		
		/**
		 * Single-value getters such as this one return null for a null key or a missing entry, so
		 * callers test the result before use.
		 */
		public String getGroupAlignedGroupId(String fieldGroupId)
		{
			if (fieldGroupId != null)
			{
				return (String)_groupAlignedGroupIds.get(fieldGroupId);
			}
			else
			{
				return null;
			}
		}

		public void addGroupTemplateSheetId(String fieldGroupId,String templateSheetId)
		{
			_groupTemplateSheetIds.put(fieldGroupId,templateSheetId);
		}

		/**
		 * Null here tells setHolderState to keep the redeployed cell's own template sheet.
		 */
		public String getTableTemplateSheetId(Integer sourceFopId)
		{
			if (sourceFopId != null)
			{
				return (String)_tableTemplateSheetIds.get(sourceFopId);
			}
			else
			{
				return null;
			}
		}

		public SourceDefinition getTableSourceDef(Integer fieldId)
		{
			if (fieldId != null)
			{
				return (SourceDefinition)_tableSourceDefs.get(fieldId);
			}
			else
			{
				return null;
			}
		}

		public String getGroupTemplateSheetId(String fieldGroupId)
		{
			if (fieldGroupId != null)
			{
				return (String)_groupTemplateSheetIds.get(fieldGroupId);
			}
			else
			{
				return null;
			}
		}

		public void addPageTemplateSheetId(Integer sourcePageId, String templateSheetId)
		{
			_pageTemplateSheetIds.put(sourcePageId,templateSheetId);
		}
		
		public String getPageTemplateSheetId(Integer sourcePageId)
		{
			if (sourcePageId != null)
			{
				return (String)_pageTemplateSheetIds.get(sourcePageId);
			}
			else
			{
				return null;
			}
		}

		public void addTableFieldsUsingThisFieldAsAColumn(Integer sourceFieldId, TableField tField, TableColumnFieldI colField)
		{
			// Unlike the other add methods, which replace the entry, this one appends, creating
			// the list on first use, so one field can record several tables that use it as a
			// column.
			ArrayList tableFieldsUsingThisFieldAsAColumn = (ArrayList)_tableFields.get(sourceFieldId);
			
			if(tableFieldsUsingThisFieldAsAColumn == null)
			{
				tableFieldsUsingThisFieldAsAColumn = new ArrayList();
				_tableFields.put(sourceFieldId,tableFieldsUsingThisFieldAsAColumn);
			}
			
			TableFieldColumnDef columnDef = new TableFieldColumnDef(tField, colField);

			tableFieldsUsingThisFieldAsAColumn.add(columnDef);
		}
		
		public Collection getTableFieldsUsingThisFieldAsAColumn(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				ArrayList result = (ArrayList)_tableFields.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}
		/**
		 * Returns the list stored by addFieldTextUsers, or an empty list when none was stored.
		 */
		public Collection getFieldTextUsers(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				Collection result = (Collection)_fieldTextUsers.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}
		
		public void addFieldTextUsers(Integer sourceFieldId, Collection textUsers)
		{
			_fieldTextUsers.put(sourceFieldId, textUsers);
		}
		
		public Collection getFopTextUsers(Integer sourceFopId)
		{
			if (sourceFopId != null)
			{
				Collection result = (Collection)_fopTextUsers.get(sourceFopId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}

		public void addFopTextUsers(Integer sourceFopId, Collection textUsers)
		{
			_fopTextUsers.put(sourceFopId, textUsers);
		}
		
		public void addTableTemplateSheetId(Integer sourceFopId, String templateSheetId)
		{
			_tableTemplateSheetIds.put(sourceFopId,templateSheetId);
		}
		
		public void addTableSourceDef(Integer fieldId, SourceDefinition sourceDef)
		{
			_tableSourceDefs.put(fieldId,sourceDef);
		}
		
		public Collection getGroupTextUsers(String fieldGroupId)
		{
			if (fieldGroupId != null)
			{
				Collection result = (Collection)_groupTextUsers.get(fieldGroupId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}
		
		public void addGroupTextUsers(String fieldGroupId,Collection textUsers)
		{
			_groupTextUsers.put(fieldGroupId, textUsers);
		}
		
		public Collection getPageTextUsers(Integer sourcePageId)
		{
			if (sourcePageId != null)
			{
				Collection result = (Collection)_pageTextUsers.get(sourcePageId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}
		
		public void addPageTextUsers(Integer sourcePageId,Collection textUsers)
		{
			_pageTextUsers.put(sourcePageId, textUsers);
		}
		
		public Collection getFieldUsers(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				Collection result = (Collection)_fieldUsers.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}
		
		public void addFieldUsers(Integer sourceFieldId, Collection fieldUsers)
		{
			_fieldUsers.put(sourceFieldId, fieldUsers);
		}

		/**
		 * Concatenates the text users of fields, table cells, groups and pages into one new list;
		 * setHolderState compares it against the processed list to find orphans.
		 */
		public Collection getAllTextUsers()
		{
			ArrayList allTextUsers = new ArrayList();
			for (Iterator fieldTextIter = _fieldTextUsers.values().iterator(); fieldTextIter.hasNext();)
			{
				Collection textUsers = (Collection)fieldTextIter.next();
				allTextUsers.addAll(textUsers);
			}
			for (Iterator fopTextIter = _fopTextUsers.values().iterator(); fopTextIter.hasNext();)
			{
				Collection textUsers = (Collection)fopTextIter.next();
				allTextUsers.addAll(textUsers);
			}
			for (Iterator groupTextIter = _groupTextUsers.values().iterator(); groupTextIter.hasNext();)
			{
				Collection textUsers = (Collection)groupTextIter.next();
				allTextUsers.addAll(textUsers);
			}
			for (Iterator pageTextIter = _pageTextUsers.values().iterator(); pageTextIter.hasNext();)
			{
				Collection textUsers = (Collection)pageTextIter.next();
				allTextUsers.addAll(textUsers);
			}
			
			return allTextUsers;
		}
		
		/**
		 * Returns the live map, whose key set drives the final field-user pass in setHolderState.
		 */
		public HashMap getFieldusersMap()
		{
			return _fieldUsers;
		}
		
		public void addWorkflowInParameterField(Integer sourceFieldId)
		{
			// The value equals the key; the map acts as a set, and the getter is non-null only for
			// recorded ids.
			_workflowInParameterFields.put(sourceFieldId, sourceFieldId);
		}

		public void addWorkflowOutParameterField(Integer sourceFieldId)
		{
			_workflowOutParameterFields.put(sourceFieldId, sourceFieldId);
		}
		
		/**
		 * Returns the recorded id, or null when the field had no such flag.
		 */
		public Object getWorkflowInParameterField(Integer sourceFieldId)
		{
			return _workflowInParameterFields.get(sourceFieldId);
		}

		public Object getWorkflowOutParameterField(Integer sourceFieldId)
		{
			return _workflowOutParameterFields.get(sourceFieldId);
		}

		/**
		 * The no-argument form returns the whole live map, whose keys are iterated in the
		 * control-removal pass; the one-argument form returns a single list.
		 */
		public HashMap getManuallyMappedControls()
		{
			return _manuallyMappedControls;
		}
		
		public ArrayList getManuallyMappedControls(Integer sourceFieldId)
		{
			if (sourceFieldId != null)
			{
				ArrayList result = (ArrayList)_manuallyMappedControls.get(sourceFieldId);
				if (result != null)
				{
					return result;
				}
				else
				{
					return new ArrayList(0);
				}
			}
			else
			{
				return new ArrayList(0);
			}
		}


	/**
	 * Entries are keyed by control source uid; a second control with the same uid replaces the
	 * first entry.
	 */
	public void addOriginalAttributes(String sourceId, HashMap<Enum, AttributeValue> attributes)
	{
		originalAttrs.put(sourceId, attributes);
	}
	
	public HashMap<Enum, AttributeValue> getOriginalAttributes(String sourceId)
	{
		return originalAttrs.get(sourceId);
	}

	/**
	 * Stores the original control object itself so its values can be read after the old linkage is
	 * removed.
	 */
	public void addOverrideOriginals(String sourceId, Control control)
	{
		overrideControls.put(sourceId, control);
	}
	
	public Control getOverrideOriginals(String sourceId)
	{
		return overrideControls.get(sourceId);
	}

	}
	
	/**
	 * Pairs a table field with the column field it used before redeployment, so setHolderState can
	 * remove the old column and add the new field in its place.
	 */
	class TableFieldColumnDef
	{
		public TableFieldColumnDef(TableField tableField, TableColumnFieldI oldField)
		{
			this.tableField = tableField;
			this.oldField = oldField;
		}
		
		/**
		 * Package-private fields read directly by setHolderState.
		 */
		TableField tableField;
		
		TableColumnFieldI oldField;
	}

	
	private void deleteTextsForLinkedComponents()
		throws FormException
	{
		// Removes every text the root's texts manager holds for this holder id.
		_container.getRootComponent().getComponentTextsManager().removeTextsForComponent(_id);
	}
	
	public void deleteLinkage()
	{
		// The list is taken before the container drops the components, so the loop below can still
		// visit them.
		ArrayList components = getComponents();
		_container.removeComponents(components);
		
		// For local components, remove any control relationships.
		if (_container instanceof Page)
		{
			// For a page container, each removed control is also detached from its parent control
			// so it no longer appears in the page's control tree.
			for (Iterator iter = components.iterator();iter.hasNext();)
			{
				Object _component = iter.next();
				if (_component instanceof Control)
				{
					Control control = (Control)_component;
					Control parentControl = control.getParentControl();
					if (parentControl != null)
					{
						parentControl.removeChildControl(control);
					}
				}
			}
		}
		
		// Unregistering comes last; getComponents asks the container by holder, so it is called
		// before this step.
		_container.removeLocalComponentHolder(this);
	}
	
	/**
	 * Used by Objects to query for a representation of their state, in string form.
	 * @see java.lang.Object#toString()
	 * @return Returns the state of this object in string form.
	 */
	@Override
	public String toString()
	{
		// Produces a tag-like, multi-line dump for logging; a null container is shown as not
		// populated.
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("  <COMPONENT HOLDER holderId=" + _id + ">\n");
		sb.append("    <SourceComponent>\n");
		sb.append("      <sourceComponentId>" + _sourceComponentId +"\n");
		sb.append("    <Container>\n");
		sb.append("      <containerId>" + _containerId +"\n");
		sb.append("      <is object populated?>" + ((_container != null)? "true" : "false")+"\n");
		sb.append("    <InsertPoint>\n");
		sb.append("      <insertPointId>" + _insertPointId +"\n");
		sb.append("    <namePrefix>" + _namePrefix +"\n");
		sb.append("    <component version>" + _componentVersion +"\n");
		
		// Components are listed only when a container is set, as getComponents is asked of it.
		ArrayList components = (_container != null) ? getComponents() : null;
		// Members are listed by class name and id only when the container reported at least one.
		if (components != null && components.size() > 0)
		{
			sb.append("    <Contained components>\n");

			for (Iterator iter = components.iterator();iter.hasNext();)
			{
				UFSComponent comp = (UFSComponent)iter.next();
				sb.append("      <type>"+comp.getClass().getName()+"\n");
				sb.append("      <id>"+comp.getId()+"\n");
			}
		}
		sb.append("  </COMPONENT HOLDER>\n");
		sb.append("\n");
		
		return sb.toString();
	}
	
	public String getRootComponentId()
	{
		String containerRootId;
		// For "12-3" this gives "12"; for "12" it gives "12" unchanged. _containerId must be
		// non-null.
		int separatorIndex = _containerId.indexOf('-');
		if (separatorIndex > 0)
		{
			containerRootId = _containerId.substring(0, separatorIndex);
		}
		else
		{
			containerRootId = _containerId;
		}
		return containerRootId;
	}

	/**
	 * Used when saving out the new component. If no new components
	 * are contained in this component holder, then notify the 
	 * holder that is's container has a new component id.
	 */
	public void notifyChangeOfContainingComponentId()
	{
		// Copies the live container's current unique id; _container must be set.
		_containerId = _container.getUniqueId();
	}
	
	/**
	 * Returns a clone of this ComponentHolder. The container ID
	 * is not updated for the clone. See notifyChangeOfContainingComponentId.
	 */
	public Object clone(ComponentAccepter componentAccepter)
	{
		try
		{
			// Object.clone gives a shallow copy, so the clone shares the same Version object and
			// copies the id, prefix, source and insert point ids as they are.
			ComponentHolder clone = (ComponentHolder)super.clone();
			// Only the container reference changes; the stored container id stays that of the
			// original until notifyChangeOfContainingComponentId is called.
			clone.setContainer(componentAccepter);
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			String msg = "Error cloning field group " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			return null;
		}
	}
	
	/**
	 * Copies the contained components and a clone of this holder to the form fragment.
	 */
	public void copyToFormFragment(FormFragment formFragment, 
									  boolean includeControls,
									  boolean includeFields,
									  boolean includePages,
									  boolean includeTexts,
									  boolean includeBusinessViews)
	{
		// Each include flag gates its own type; fields on page and pages contribute nothing, and
		// texts are deep-copied so the fragment does not share them with this component.
		for (Iterator iter = getComponents().iterator();iter.hasNext();)
		{
			UFSComponent o = (UFSComponent)iter.next();
			if ((o instanceof Control) && includeControls)
			{
				Control control = (Control)o;
				control.copyToFormFragment(formFragment, false, false, true, false);
			}
			else if ((o instanceof FormField) && includeFields)
			{
				// Group memberships are not included.
				FormField field = (FormField)o;
				field.copyToFormFragment(formFragment, false);
			}
			else if (o instanceof FieldOnPage)
			{
				// Nothing to copy.
			}
			else if (o instanceof ComponentText && includeTexts)
			{
				ComponentText text = (ComponentText)o;
				// ObjectCloner.deepCopy gives the fragment its own text object.
				ComponentText textClone = (ComponentText)ObjectCloner.deepCopy(text);
				formFragment.addText(textClone);
			}
			else if ((o instanceof Page) && includePages)
			{
				// Nothing to copy.
			}
			else if (o instanceof ComponentBusinessView && includeBusinessViews)
			{
				ComponentBusinessView cbv = (ComponentBusinessView)o;
				cbv.copyToFormFragment(formFragment);
			}
		}
		
		// Now add ourselves. This is what we are trying to put in the new component.
		ComponentHolder holderClone = (ComponentHolder)clone(null);
		// A clone with no container is added, so the fragment's holder stays detached until it is
		// placed in a component.
		formFragment.addDeployedComponent(holderClone);
	}

	public void setHolderId(int id)
	{
		_id = id;
		
	}
	
	static public ComponentHolder makeHolderCopyForPaste(ComponentHolder sourceHolder, String newPrefix, StandaloneUFSComponent component,
														 ArrayList<Integer> exclusions)
{
	// The copy starts empty; container and insert point remain null.
	ComponentHolder holder = new ComponentHolder();
		
	// The id is the next free holder id of the target component that is not in exclusions, so
	// several holders pasted together do not collide.
	holder.setHolderId(component.getNextHolderId(exclusions));
	// The version object is shared with the source holder, not cloned.
	holder.setComponentVersion(sourceHolder.getComponentVersion());
	
	{
		// For newPrefix "copy_" and source id "7" the prefix becomes "copy_7__"; createUserPrefix
		// reverses this.
		holder.setPrefix(newPrefix + sourceHolder.getSourceComponentId() + "__");
	}
	
	holder.setSourceComponentId(sourceHolder.getSourceComponentId());
	return holder;
}

	public void setPrefix(String prefix) 
	{
		_namePrefix = prefix;
	}

	public void setSourceComponentId(String componentId) 
	{
		_sourceComponentId = componentId;
	}
	
	public String createUserPrefix()
	{
		// we will be chopping off the sourceId from the prefix to give the user a say on his/her prefix as well.
		int i = _namePrefix.lastIndexOf(_sourceComponentId + "__");
		
		// Cuts at the last occurrence of the source id plus "__", so "copy_7__" with source "7"
		// gives "copy_"; the prefix has to contain that marker.
		return _namePrefix.substring(0, i);
	}
	
	public boolean isPartPageType()
	{
		// Any dash in the container id marks a page container, for example "12-3".
		return (_containerId.indexOf('-') >= 0);
	}
	
	public int getPageOwnerId()
	{
		// Root containers have no owning page and report -1.
		if(!isPartPageType()) return -1;
		
		int x = _containerId.indexOf('-');
		String pageNum = _containerId.substring(x+1);
		// Everything after the first dash is parsed as the page number: "12-3" gives 3.
		return Integer.valueOf(pageNum);
	}
}
