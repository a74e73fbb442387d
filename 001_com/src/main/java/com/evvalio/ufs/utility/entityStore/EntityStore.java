/*
 * Gives typed access to design-time objects such as forms, lists, data sources, style sheets and
 * scripts. Each getter builds an Entity key through the target class's own factory method, passes
 * it to the single fetcher given at construction, and casts the result to the expected type.
 * Caching, overrides and any other behaviour come only from the fetcher supplied, such as the
 * cache and override fetchers in this package.
 */
package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.GlobalMetadata;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.SystemTexts;
import com.evvalio.ufs.kernel.Templates;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.mapping.PrintSource;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.validation.ClientScript;

public class EntityStore{

	private EntityFetcher fetcher;

	public EntityStore(EntityFetcher fetcher) {
		super();
		this.fetcher = fetcher;
	}

	public EntityFetcher getFetcher() {
		return fetcher;
	}

	/**
	 * The cast throws ClassCastException if the fetcher returns an object of another type for this
	 * key. A null result passes through as null. The same holds for every typed getter here.
	 */
	public Form getForm(String formId) throws FetchException {
		return (Form) fetch(Form.makeFormEntity(formId));
	}

	public StaticList getStaticList(String listId) throws FetchException {
		return (StaticList) fetch(StaticList.makeEntity(listId));
	}

	public Templates getTemplates(String templateId) throws FetchException {
		return (Templates) fetch(Templates.makeEntity(templateId));
	}

	public GlobalMetadata getGlobalMetadata() throws FetchException {
		return (GlobalMetadata) fetch(GlobalMetadata.makeNewEntity());
	}

	public SystemTexts  getSystemTexts() throws FetchException {
		return (SystemTexts) fetch( SystemTexts._makeEntity());
	}

	public SharedTexts getSharedTexts() throws FetchException {
		return (SharedTexts) fetch(SharedTexts._makeEntity());
	}


	public MasterPage getMasterPage(String id) throws FetchException {
		return (MasterPage) fetch(MasterPage.makeEntity(id));
	}

	public PresentationTemplate getPresentationTemplate(String templateId)
			throws FetchException {
		return (PresentationTemplate) fetch(PresentationTemplate
				.makePresentationTemplateEntity(templateId));
	}

	public BusinessView getBusinessView(String id) throws FetchException {
		return (BusinessView) fetch(BusinessView.makeEntity(id));
	}

	public DBSource getDbSource(String id) throws FetchException {
		return (DBSource) fetch(DBSource.makeEntity(id));
	}

	public EmailSource getEmailSource(String id) throws FetchException {
		return (EmailSource) fetch(EmailSource.makeEntity(id));
	}

	/**
	 * The resource type is passed to the key factory together with the id.
	 */
	public CustomSource getCustomSource(String id,
			String resourceType) throws FetchException {
		return (CustomSource) fetch(CustomSource
				.makeEntity(id, resourceType));
	}

	public StoredProcedureSource getStoredProcedureSource(String id)
			throws FetchException {
		return (StoredProcedureSource) fetch(StoredProcedureSource
				.makeEntity(id));
	}

	public MQSource getMqSource(String id) throws FetchException {
		return (MQSource) fetch(MQSource.makeEntity(id));
	}

	public PrintSource getPrintSource(String id) throws FetchException{
		return (PrintSource) fetch(PrintSource.makeEntity(id));
	}

	public DynamicList getDynamicList(String id) throws FetchException {
		return (DynamicList) fetch(DynamicList.makeEntity(id));
	}

	public Database getDatabase(String id) throws FetchException {
		return (Database) fetch(Database.makeEntity(id));
	}

	public StyleSheet getStyleSheet(String styleSheetId) throws FetchException {
		return (StyleSheet) fetch(StyleSheet.makeEntity(styleSheetId));
	}

	public ClientScript getClientScript(String clientScriptId)
			throws FetchException {
		return (ClientScript) fetch(ClientScript.makeEntity(clientScriptId));
	}

	/**
	 * Serves callers that already hold an Entity; no cast is applied.
	 */
	public Object getEntity(Entity entity) throws FetchException {
		return fetch(entity);
	}

	/**
	 * Every getter goes through this method, so a null fetcher passed to the constructor raises
	 * NullPointerException on first use.
	 */
	private Object fetch(Entity entity) throws FetchException {
		return fetcher.fetchEntity(entity);
	}
}
