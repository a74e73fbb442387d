/*
 * Serves designer requests about components. execute tests the request parameters in a fixed order
 * and runs the first action whose key is present. The actions insert a component by link or
 * embedding, deploy changes, turn linked holders into embedded ones, classify components by their
 * first page, or load one by id. Two private helpers widen a transport selection:
 * getComponentAssociations runs TransportSelectionPopulate and then adds the resources tied to
 * each selected form, component or service, and getLinkedComponents adds linked components and
 * their business views. Both use the same item filter and the static getBusinessViewAssociations
 * merge, and both return the set they were given, grown in place.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.component.ComponentAssociation;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.kernel.repository.SharedTextsLoader;
import com.evvalio.ufs.kernel.repository.StandaloneUFSComponentRepository;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.ActionScript;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class ComponentCommand extends ClientCommand {

	public static String OPEN_COMPONENT_OR_FORM = "OPEN_COMPONENT_OR_FORM";

	/**
	 * Pairs each component with its first page, and that page must belong to the same component;
	 * this is an inner join, so a component with no matching page yields no row.
	 */
	private static final String GET_COMPONENT_TYPES_SQL = "select a.component_id, b.page_name, b.pagecontent from ufs_components a, pages b where b.page_id = a.first_page_id and b.form_id = a.component_id ";

	private static final String CHECK_TEXT_EXISTS = "select count(*) count from text_items where text_item_id = ?";

	private static final String FORM_TEXTS_CHECK_SQL_1 = "SELECT DISTINCT TEXT_ITEM_ID FROM text_items WHERE TEXT_ITEM_ID BETWEEN ";

	private static final String FORM_TEXTS_CHECK_SQL_2 = " AND ";

	private static final String FORM_TEXTS_CHECK_SQL_3 = " AND TEXT_ITEM_ID "
			+ "NOT IN ";

	public ComponentCommand(String user) {
		super(user);
	}

	protected String getFunctionType() {
		return "COMPONENT";
	}

	/**
	 * Only the first present key among those checked decides the action, and later keys are
	 * ignored once one matches; with none of them, or with only FORM_SUBMIT_ANTICIPATED, the
	 * result is null.
	 */
	public Object execute() throws FormException {
		if (parameters.containsKey("GET_ASSOCIATIONS")) {
			HashSet selections = (HashSet) (parameters.get("GET_ASSOCIATIONS"));
			return getComponentAssociations(selections);
		}

		if (parameters.containsKey("GET_LINKED_COMPONENTS")) {
			HashSet selections = (HashSet) (parameters
					.get("GET_LINKED_COMPONENTS"));
			return getLinkedComponents(selections);
		}

		if (parameters.containsKey("INSERT_COMPONENT")) {

			ComponentAccepter componentAccepter = (ComponentAccepter) parameters
					.get("INSERT_COMPONENT");
			StandaloneUFSComponent componentToInsert = (StandaloneUFSComponent) parameters
					.get("COMPONENT_TO_INSERT");
			UFSComponent insertPoint = (UFSComponent) parameters
					.get("INSERT_POINT");
			String namePrefix = (String) parameters.get("NAME_PREFIX");
			// Only the presence of LINK matters; its value is never read.
			boolean link = parameters.containsKey("LINK");

			if (link) // Linked component
			{
				componentAccepter.linkComponent(componentToInsert, insertPoint,
						null, namePrefix, null);
			}

			else {
				componentAccepter.embedComponent(componentToInsert,
						insertPoint, null, namePrefix, false);
			}

			// The accepter's root is re-initialised after the insert and returned, so the caller
			// gets the whole root rather than just the inserted component.
			StandaloneUFSComponent root = componentAccepter
					.getRootComponent();
			root.initialisation();
			return root;
		}

		if (parameters.containsKey("GET_REMOTE_COMPONENT_HOLDERS")) {
			StandaloneUFSComponent component = (StandaloneUFSComponent) parameters
					.get("GET_REMOTE_COMPONENT_HOLDERS");
			return StandaloneUFSComponentRepository.getRemoteComponentHolders(
					parms.getProxy(), component);
		}

		if (parameters.containsKey("GET_REMOTE_COMPONENT_HOLDER_COUNT")) {
			String componentId = (String) parameters
					.get("GET_REMOTE_COMPONENT_HOLDER_COUNT");
			return StandaloneUFSComponentRepository
					.getRemoteComponentHolderCount(parms.getProxy(),
							componentId);

		}

		if (parameters.containsKey("DEPLOY_CHANGES")) {
			StandaloneUFSComponent component = (StandaloneUFSComponent) parameters
					.get("DEPLOY_CHANGES");
			Collection redeployCandidates = (Collection) parameters
					.get("REDEPLOY_CANDIDATES");
			// "OK" is returned once deployChanges completes without throwing; the candidates are
			// whatever Collection the request carries under REDEPLOY_CANDIDATES.
			component.deployChanges(parms.getProxy(), redeployCandidates);
			return "OK";
		}

		if (parameters.containsKey("CONVERT_LINK_HOLDERS_TO_EMBEDDED")) {
			Collection holdersToConvert = (Collection) parameters
					.get("CONVERT_LINK_HOLDERS_TO_EMBEDDED");

			// Container map shared by all holder reloads in this request
			HashMap containerMap = new HashMap();
			Iterator iter = holdersToConvert.iterator();
			while (iter.hasNext()) {
				IUFSServletContextProxy proxy = parms.getProxy();
				ComponentHolder holder = (ComponentHolder) iter.next();
				// The holder is reloaded first, using the map shared across this loop, so it is
				// current before its container's root is read and it is converted.
				holder.reload(proxy, containerMap);
				// The root is captured before convertToEmbedded runs, and this same object is what
				// gets written back afterwards.
				StandaloneUFSComponent rootToUpdate = holder
						.getContainerComponent().getRootComponent();

				holder.convertToEmbedded();

				// Persist the root component that contains the converted holder
				parms.getProxy().getElementFactory().updateEntity(
						rootToUpdate.getEntity(), rootToUpdate);
			}
			return "OK";
		}

		if (parameters.containsKey("GET_COMPONENT_TYPES")) {
			// Maps component id to one of three labels; a component absent from the query result
			// gets no entry.
			HashMap typesMap = new HashMap();
			Connection con = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				con = parms.getProxy()
						.getRepositoryDatabaseConnectionFactory()
						.getConnection();
				stmt = con
						.prepareStatement(GET_COMPONENT_TYPES_SQL);
				rs = stmt.executeQuery();

				// Example: a first page with the specific name checked below and empty content
				// gives "fields-only", the same name with content gives "part-page", and any other
				// page name gives "one-or-more-pages"; page_name is dereferenced directly, so each
				// row must carry one.
				while (rs.next()) {
					String componentId = rs.getString("component_id");
					String pageName = rs.getString("page_name");
					String pageContent = Utility
							.getCharacterStreamFromResultSet_ignoreIOException(
									rs, "pageContent");
					if (pageName.equals("DUMMY_PAGE_03102003")) {
						if (StringUtil.isStringNullOrEmpty(pageContent)) {
							typesMap.put(componentId, "fields-only");
						} else {
							typesMap.put(componentId, "part-page");
						}
					} else {
						typesMap.put(componentId, "one-or-more-pages");
					}
				}
			} catch (SQLException e) {
				// On a SQL error the trace is printed and the map built so far is returned; no
				// exception reaches the caller.
				e.printStackTrace();
			} finally {
				// Each close sits in its own try, so a null or failing resource does not stop the
				// others from being closed.
				try {
					rs.close();
				} catch (Exception e2) {
				}
				try {
					stmt.close();
				} catch (Exception e1) {
				}
				try {
					con.close();
				} catch (Exception e) {
				}
			}
			return typesMap;
		}

		if (parameters.containsKey("BROWSE")) {
			String componentId = (String) (parameters.get("BROWSE"));

			try {
				// A FormException from the lookup becomes a null result instead of propagating.
				StandaloneUFSComponent component = getComponent(componentId);
				return component;
			} catch (FormException e) {
				return null;
			}
		}

		if (parameters.containsKey("FORM_SUBMIT_ANTICIPATED")) {
			// This sets a per-session flag and then falls through, so the request still returns
			// null.
			parms.getDesignerUserCache()
					.setFormSubmitAnticipatedForSession(true,
							sessionId);
		}
		return null;
	}

	/**
	 * Loads the component through the proxy's element factory; it is protected, so subclasses may
	 * override the lookup.
	 */
	protected StandaloneUFSComponent getComponent(String componentId)
			throws FormException {
		return parms.getProxy().getElementFactory()
				.getComponent(componentId);
	}

	/**
	 * Given a set of selected items we descend the association tree to build a
	 * set of resources that may validly be associated with those items.
	 */
	private HashSet getComponentAssociations(HashSet selections)
			throws FormException {
		// The repository connection is used only by TransportSelectionPopulate and is closed
		// before the per-item lookups below, which go through the proxy.
		Connection conn = null;
		try {
			conn = parms.getProxy().getRepositoryDatabaseConnectionFactory()
					.getConnection();
			TransportSelectionPopulate populate = new TransportSelectionPopulate(
					conn, selections, null);
			// populate() replaces the selections reference, so the items iterated below are its
			// result.
			selections = populate.populate();
		} finally {
			try {
				conn.close();
			} catch (Exception ex) {
			}
		}
		// Derived items are collected in a separate set first, because adding to selections while
		// iterating over it would break the iterator.
		HashSet newSelections = new HashSet();

		Iterator selectionIterator = selections.iterator();
		while (selectionIterator.hasNext()) {
			TransportSelectionItem item = (TransportSelectionItem) (selectionIterator
					.next());
			// Because && binds tighter than ||, an item is skipped when its type is none of the
			// four listed or when it is not selected; for example, a selected Scripts item and an
			// unselected Forms item are both skipped.
			if (!item.type.equals("Forms") && !item.type.equals("Components")
					&& !item.type.equals("Services")
					&& !item.type.equals("System Services")
					|| !item.isSelected())
				continue;

			Vector scripts = StandaloneUFSComponentRepository
					.getScriptAssociations(item.name, parms.getProxy());

			Enumeration scriptEnum = scripts.elements();
			while (scriptEnum.hasMoreElements()) {
				String script = (String) (scriptEnum.nextElement());
				try {
					// Each associated script is looked up in the item's project or globally; only
					// ActionScript results are added, tagged with the script's own project id.
					Object obj = ScriptCommand.getScriptFromProjectOrGlobal(
							script, item.project,
							1, this);
					if (obj instanceof ActionScript) {
						TransportSelectionItem sc = new TransportSelectionItem(
								"Scripts", script,
								((ActionScript) obj).getProjectId(), true);
						newSelections.add(sc);

					}

				} catch (EntityNotFoundException notFound) {
					// Do nothing - we just don't add the script.
				}
			}

			// One Messages item is added for each qualifying item, tagged with that item's
			// project.
			newSelections.add(new TransportSelectionItem("Messages", "Messages",
					item.project, true));

			Vector staticLists = StandaloneUFSComponentRepository
					.getStaticListAssociations(item.name, parms.getProxy());
			Enumeration staticListEnum = staticLists.elements();
			while (staticListEnum.hasMoreElements()) {
				String list = (String) (staticListEnum.nextElement());
				newSelections.add(new TransportSelectionItem("Static Lists",
						list, true));
			}

			Vector dynamicLists = StandaloneUFSComponentRepository
					.getDynamicListAssociations(item.name, parms.getProxy());
			Enumeration dynamicListEnum = dynamicLists.elements();
			while (dynamicListEnum.hasMoreElements()) {
				String list = (String) (dynamicListEnum.nextElement());
				newSelections.add(new TransportSelectionItem("Dynamic Lists",
						list, true));
			}

			Vector customResources = StandaloneUFSComponentRepository
					.getResourceAssociations(item, parms.getProxy());
			Enumeration resourceEnum = customResources.elements();
			while (resourceEnum.hasMoreElements()) {
				ComponentAssociation ca = (ComponentAssociation) resourceEnum
						.nextElement();
				// The new item's type comes from the association's resource type, so custom
				// resources keep their own category name.
				newSelections.add(new TransportSelectionItem(ca
						.getResourceType(), ca.getSourceId(), true));
			}

			// Business views come from this class's merged lookup rather than from a single
			// repository call.
			Vector views = getBusinessViewAssociations(item.name, parms
					.getProxy());
			Enumeration viewEnum = views.elements();
			while (viewEnum.hasMoreElements()) {
				String view = (String) (viewEnum.nextElement());
				newSelections.add(new TransportSelectionItem("Business Views",
						view, true));

			}

			Vector presentationTemplates = StandaloneUFSComponentRepository.getTemplateAssociations(item.name, parms.getProxy());

			Enumeration templateEnum = presentationTemplates.elements();
			while (templateEnum.hasMoreElements()) {
				String template = (String) (templateEnum.nextElement());
				newSelections.add(new TransportSelectionItem("Presentation Templates", template, true));
			}

			HashSet styleSheets = StandaloneUFSComponentRepository.getStyleSheetAssociations(item.name, parms.getProxy());

			Iterator styleSheetsEnum = styleSheets.iterator();
			while (styleSheetsEnum.hasNext()) {
				String styleSheet = (String) (styleSheetsEnum.next());
				newSelections.add(new TransportSelectionItem("Style Sheets", styleSheet, true));
			}
			
			HashSet clientScripts = StandaloneUFSComponentRepository.getClientScriptAssociations(item.name, parms.getProxy());

			Iterator clientScriptsEnum = clientScripts.iterator();
			while (clientScriptsEnum.hasNext()) {
				String clientScript = (String) (clientScriptsEnum.next());
				newSelections.add(new TransportSelectionItem("Client Scripts", clientScript, true));
			}
			
			
			
			Vector masterPages = StandaloneUFSComponentRepository.getMasterPageAssociations(item.name, parms.getProxy());
			Enumeration masterPageEnum = masterPages.elements();
			while (masterPageEnum.hasMoreElements()) {
				String mp = (String) (masterPageEnum.nextElement());
				newSelections.add(new TransportSelectionItem("Print Master Pages", mp, true));
			}

			Vector databases = StandaloneUFSComponentRepository.getDatabaseAssociations(item.name, parms.getProxy());
			Enumeration databaseEnum = databases.elements();
			while (databaseEnum.hasMoreElements()) {
				String database = (String) (databaseEnum.nextElement());
				// The "**Dynamic" entry is never added as a database connection.
				if (!database.equals("**Dynamic")) {
					newSelections.add(new TransportSelectionItem("Database Connections", database, true));
				}
			}

			Vector sharedTexts = SharedTextsLoader.getSharedTextAssociations(item.name, parms.getProxy());
			Enumeration sharedTextEnum = sharedTexts.elements();
			while (sharedTextEnum.hasMoreElements()) {
				String textId = (String) (sharedTextEnum.nextElement());
				newSelections.add(new TransportSelectionItem("Shared Text", textId, true));
			}
		}

		// Add the newly derived items back into the old items.
		selections.addAll(newSelections);
		newSelections = null;
		// The returned set holds the populated items plus every derived item.
		return selections;
	}

	/**
	 * Given a set of selected items, adds the components linked to them and
	 * the business views of those components.
	 */
	private HashSet getLinkedComponents(HashSet selections)

	throws FormException {

		HashSet newSelections = new HashSet();

		Iterator selectionIterator = selections.iterator();
		while (selectionIterator.hasNext()) {
			TransportSelectionItem item = (TransportSelectionItem) (selectionIterator
					.next());
			if (!item.type.equals("Forms") && !item.type.equals("Components")
					&& !item.type.equals("Services")
					&& !item.type.equals("System Services")
					|| !item.isSelected())
				continue;

			Vector components = StandaloneUFSComponentRepository
					.getComponentAssociations(item.name, parms.getProxy());

			Enumeration componentEnum = components.elements();
			while (componentEnum.hasMoreElements()) {
				String component = (String) (componentEnum.nextElement());
				// Linked components are always added under project "GLOBAL", whatever the project
				// of the item that links them.
				newSelections.add(new TransportSelectionItem("Components",
						component, "GLOBAL", true));

				// Business views are looked up for each linked component, not for the selected
				// item itself.
				Vector views = getBusinessViewAssociations(component, parms
						.getProxy());
				Enumeration viewEnum = views.elements();
				while (viewEnum.hasMoreElements()) {
					String view = (String) (viewEnum.nextElement());
					newSelections.add(new TransportSelectionItem(
							"Business Views", view, true));
				}
			}
		}

		// Add the newly derived items back into the old items.
		selections.addAll(newSelections);
		newSelections = null;
		// This is the caller's own set, grown in place, so the caller sees the added items as
		// well.
		return selections;
	}

	String getSecurityType() {
		return "DESIGNER_PROJECT";
	}

	/**
	 * Get the ids of the business views associated with the supplied id, as
	 * returned by getBVAssociations and getComponentBVAssociations, without
	 * duplicates.
	 * 
	 * @param formId
	 * @param proxy
	 * @return A Vector (of Strings) of business view ids.
	 * @throws FormException
	 */
	public static Vector getBusinessViewAssociations(String formId,
			IUFSServletContextProxy proxy) throws FormException {
		// Each id from bvs that is not already in cbvs is appended to cbvs, and the vector
		// returned by getComponentBVAssociations is itself extended and returned; for example, bvs
		// [A, B] and cbvs [B, C] give [B, C, A].
		Vector bvs = StandaloneUFSComponentRepository.getBVAssociations(formId,
				proxy);
		Vector cbvs = StandaloneUFSComponentRepository.getComponentBVAssociations(formId, proxy);
		Iterator i = bvs.iterator();
		while (i.hasNext()) {
			String bvId = (String) i.next();
			if (!cbvs.contains(bvId)) {
				cbvs.add(bvId);
			}
		}
		return cbvs;
	}

}
