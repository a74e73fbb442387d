/*
 * Builds and holds a headless runtime for one standalone component being designed: a FormEngine,
 * an EntityStore and a UserState whose user form is the component's entity, plus a cache of
 * PageModel objects keyed by page id. Each constructor wires these differently: from designer
 * state and preferences, from a supplied fetcher, or from parts the caller already built. Page
 * models are created lazily by getPageModel and dropped by removePageModel. Page switches run as
 * SwitchPageEdit edits performed by the editor. Control lookups cover only page models currently
 * in the cache.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.actions.SwitchPageEdit;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.PageUpdateException;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.texts.SimpleText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;
import com.evvalio.ufs.utility.entityStore.EntityFetcher;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.OverrideFetcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ComponentModel implements AbstractUFSComponentModel
{
	private StandaloneUFSComponent component;

	/**
	 * Null until a page becomes current; removePageModel resets it to null when the current page's
	 * model is removed.
	 */
	private PageModel currentPageModel;
	private ComponentEditor componentEditor;
	/**
	 * Filled only by getPageModel and emptied only by removePageModel;
	 * getDesignerControlsForAllPages, findDesignerControl and getAllPageModels all read it, so
	 * they see loaded pages only.
	 */
	private HashMap<Integer, PageModel> pageModels = new HashMap<Integer, PageModel>();

	private FormEngine formEngine;
	private EntityStore entityStore;

	// for headless running
	private UserState userState;

	public ComponentModel(ComponentEditor componentEditor, StandaloneUFSComponent component)
	{    
		DesignerState designerState = DesignerState.inst();
		this.component = component;
		this.componentEditor = componentEditor;

		try
		{
			// The entity store and the form engine are both built on this fetcher, so the override
			// registered here applies to both of them.
			OverrideFetcher override = new OverrideFetcher(designerState.getEntityCache());
			override.overrideEntity(component.getEntity(), component);
			DesignerPreferences pref = designerState.getDesignerPreferences();

			entityStore = new EntityStore(override);

			formEngine = new FormEngine( override, null, null);
			formEngine.setUseFallbackLanguages(false);
			formEngine.setDesigner(true);
			formEngine.setInteractive(false);
			formEngine.setDoTextFieldSubstitutions(false);
			// Both settings follow the same preference; showDesignerView later changes all of them
			// together.
			formEngine.setShowDesignerView(pref.isShowDesignerView());
			formEngine.setUseNoTextLabel(pref.isShowDesignerView());
			formEngine.setExcludeJSPs( true);

			//Add attributes to controls during rendering.
			formEngine.setAddControlAttributes( true);

			// Register the user's preferred language with the form engine.
			String prefLangId= designerState.getUserLanguageId();
			Language prefLang= designerState.getDesignerCache().getLanguage( prefLangId);
			formEngine.getLanguages().addLanguage( new Language( prefLang));

			userState = new UserState();
			userState.setFormEngine( formEngine);
			userState.setUserForm( component.getEntity(), false);
			userState.setJavascriptEnabled( true);
		}
		catch( FormException e)
		{
			DesignerHelper.displayErrorMessage( null, e.getMessage());
		}
	}

	/**
	 * Variant that takes a caller-supplied fetcher; it reads no designer state, so it applies no
	 * preferences and registers no preferred language.
	 */
	public ComponentModel(EntityFetcher entityFetcher, ComponentEditor componentEditor, StandaloneUFSComponent component)
	{
		this.component = component;
		this.componentEditor  = componentEditor;

		try
		{
			entityStore = new EntityStore(entityFetcher);

			formEngine= new FormEngine( entityFetcher, null, null);
			formEngine.setDesigner( true);
			formEngine.setInteractive( false);
			formEngine.setDoTextFieldSubstitutions( false);
			formEngine.setExcludeJSPs( true);

			//Add attributes to controls during rendering.
			formEngine.setAddControlAttributes( true);

			userState= new UserState();
			userState.setFormEngine( formEngine);
			userState.setUserForm( component.getEntity(), false);
			userState.setJavascriptEnabled( true);
		}
		catch( FormException e)
		{
			DesignerHelper.displayErrorMessage( null, e.getMessage());
		}
	}

	/**
	 * Variant that reuses caller-built parts; nothing here throws FormException, so there is no
	 * try block, and the designer view is forced off whatever the engine had before.
	 */
	public ComponentModel(EntityStore store, FormEngine engine, UserState uState, ComponentEditor componentEditor, StandaloneUFSComponent component)
	{
		this.component = component;
		this.componentEditor  = componentEditor;

		entityStore = store;
		formEngine = engine;
		formEngine.setDoTextFieldSubstitutions( false);
		formEngine.setShowDesignerView( false);
		formEngine.setExcludeJSPs( true);

		//Add attributes to controls during rendering.
		formEngine.setAddControlAttributes( true);

		userState = uState;
		userState.setJavascriptEnabled( true);
	}

	public void reloadRuntime()
	{
		try
		{
			// Reload errors are shown to the user instead of being propagated.
			getRuntimeForm().reload();
		}
		catch( FormException e)
		{
			DesignerHelper.displayErrorMessage( null, e.getMessage());
		}
	}

	public RuntimeFormWrapper getFormWrapper()
	{
		// Both this and getRuntimeForm go through userState's user form, so they need a
		// constructor that got past setting userState.
		return userState.getUserForm().getRuntimeFormWrapper();
	}

	public UserState getUserState()
	{
		return userState;
	}

	public EntityStore getEntityStore()
	{
		return entityStore;
	}

	public RuntimeForm getRuntimeForm()
	{
		return userState.getUserForm().getRuntimeHeadless();
	}

	public FormEngine getFormEngine()
	{
		return formEngine;
	}

	public PresentationTemplate getPresentationTemplate()
	{
		return getRuntimeForm().getPresentationTemplate();
	}

	public ComponentEditor getComponentEditor()
	{
		return componentEditor;
	}

	public StandaloneUFSComponent getComponent()
	{
		return component;
	}

	public DesignerNote getDesignerNote()
	{
		return component.getDesignerNote();
	}


	public void setDesignerNote(DesignerNote changedNote)
	{
		component.setDesignerNote(changedNote);
	}

	/**
	 * Notifies the component editor that the control selection has changed.
	 * @param sourceView the view where the control selection originated
	 */
	public void notifyControlSelectionChanged_(Object sourceView, Collection<DesignerControl> selection)
	{
		// The source view travels with the change so listeners on the editor can tell which view
		// started the selection.
		getComponentEditor().notifyChanged(new Change(sourceView, Change.CONTROL_SELECTION_CHANGED, selection));
	}  

	/**
	 * Returns the page model for a page, creating and loading it if it does not exist yet.
	 * Load errors are displayed to the user.
	 * @param pageId
	 * @return The page model.
	 */
	public PageModel getPageModel(Integer pageId)
	{
		PageModel model = pageModels.get(pageId);
		if (model == null)
		{
			// The model is stored before loading, so a page that fails to load stays cached; for
			// example, if loading page 5 fails, a second getPageModel(5) returns the same partly
			// loaded model without retrying.
			model = new PageModel(this);
			pageModels.put(pageId, model);

			try
			{
				model.loadPage(pageId);
			}
			catch( PageUpdateException e)
			{
				DesignerHelper.displayErrorMessage( null, e.getMessage());
			}
			catch (PageContentsException e)
			{
				DesignerHelper.displayErrorMessage( null, e.getMessage());
			}
		}
		return model;
	}

	public PageModel getCurrentPageModel()
	{
		return currentPageModel;
	}

	public void setCurrentPageModel(PageModel currentPageModel){
		this.currentPageModel = currentPageModel;
	}

	/**
	 * To be called whenever a page is deleted or closed.
	 */
	public void removePageModel(Integer pageId)
	{
		PageModel model = pageModels.get(pageId);
		pageModels.remove(pageId);
		// Identity comparison: the current model is cleared only when it is the very model just
		// removed; an unknown id changes nothing.
		if (model != null && currentPageModel != null && model == currentPageModel)
		{
			setCurrentPageModel(null);
		}
	}


	/**
	 * Switches the editor to the component's first page.
	 */
	public void initialiseFirstPage()
	{
		// Goes through switchCurrentPage so the first page is shown by the same edit path as any
		// other switch.
		switchCurrentPage( component.getFirstPageId());
	}

	/**
	 * Sets the page that is currently being displayed by the component editor. 
	 * @param pageId
	 */
	public void switchCurrentPage(Integer pageId)
	{
		// Stays -1 when no page is current, for example at start-up before the first switch.
		int originalPageId= -1;
		if ( currentPageModel!= null && currentPageModel.getPage()!= null)
		{
			originalPageId= currentPageModel.getPage().getPageId();
		}
		// The switch is done as an edit carrying both the target and the previous page id, rather
		// than by setting currentPageModel directly.
		SwitchPageEdit swichPageEdit= new SwitchPageEdit( this, pageId, originalPageId);
		componentEditor.performEdit( swichPageEdit);
	}

	public void setComponent(StandaloneUFSComponent comp){
		this.component=comp;
	}

	public void showDesignerView( boolean show)
	{
		formEngine.setShowDesignerView( show);
		formEngine.setUseNoTextLabel( show);
		// Storing the preference makes later models built by the first constructor start with the
		// same view setting.
		DesignerState.inst().getDesignerPreferences().setShowDesignerView( show);
	}

	//
	//  Implementation of AbstractUFSComponentModel
	//

	public AbstractEditor getEditor()
	{
		return getComponentEditor();
	}

	// Returns the runtime controls of all loaded pages, optionally restricted to the given class.
	public ArrayList<RuntimeControl> getDesignerControlsForAllPages( Class<? extends RuntimeControl> cls)
	{
		// A null cls keeps every control; otherwise isAssignableFrom also keeps subclasses, so
		// passing RuntimeControl.class itself returns the same list as null.
		ArrayList<RuntimeControl> rtControls = new ArrayList<RuntimeControl>();
		for( PageModel model: pageModels.values()) {
			Iterator<DesignerControl> designerControlIter= model.getDesignerControlIterator();
			while( designerControlIter.hasNext())
			{
				DesignerControl dc= designerControlIter.next();

				RuntimeControl rtControl = dc.getRuntimeControl();
				if( rtControl != null && (cls == null || cls.isAssignableFrom( rtControl.getClass())))
				{
					rtControls.add( rtControl);
				}
			}
		}

		return rtControls;
	}


	public DesignerControl findDesignerControl( String controlUid)
	{
		// Returns the first match; the cache is a HashMap, so if a uid occurs on more than one
		// page, which one wins is not defined.
		for( PageModel pageModel: getAllPageModels()) {
			DesignerControl control = pageModel.findDesignerControl( controlUid);
			if( control != null) {
				return control;
			}
		}

		return null;
	}


	public PageModel[] getAllPageModels()
	{
		// Returns a new array, so callers can iterate it while pages are added or removed.
		return pageModels.values().toArray( new PageModel[ pageModels.values().size()]);
	}

	/**
	 * Returns the value of the message for the given Text object in the user's language.
	 * This method should only be used when we specifically wish to ignore any differences
	 * in text values for different languages.
	 */
	public String getTextInDefaultLanguage( Txt txt)
	{
		// Null input gives null output rather than an exception.
		if( txt == null) {
			return null;
		}

		if( txt instanceof TextReference)
		{
			TextReference textRef = (TextReference)txt;

			String language = DesignerApplet.APPLET.getUserLanguageId();
			// An empty text id, namespace or user language returns null before any lookup is made.
			if (StringUtil.isStringNullOrEmpty( textRef.getTextId())
					|| StringUtil.isStringNullOrEmpty( textRef.getNamespace())
					|| StringUtil.isStringNullOrEmpty( language)) {
				return null;
			}

			Text text = getFormWrapper().getTextWrapper().getText( textRef);
			if( text == null) {
				return null;
			} else {
				// Only the user's language is read, so a text with no entry for that language
				// yields whatever getLanguageText returns for it.
				return text.getLanguageText( language);
			}
		}
		else if( txt instanceof SimpleText)
		{
			return ((SimpleText)txt).getTxtValue();
		}
		else
		{
			// Any Txt that is neither a TextReference nor a SimpleText is rejected with an
			// unchecked exception.
			throw new RuntimeException( "can't deal with this Txt");
		}
	}
}
