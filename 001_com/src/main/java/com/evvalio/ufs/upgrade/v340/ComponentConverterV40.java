/*
 * Upgrades one form or component to the newer model, and stamps it with version 4.3 when it is
 * done. convertComponent runs four steps in order. It adds default properties, converts texts,
 * turns each page's controls into XML, and sets a default maximum length on character fields. The
 * constructor passes collaborators such as the components map, the logger, the old texts, the
 * sheet mappings and the presentation template on to the text and page converters. If any step
 * throws, the method stops, and the version is not updated.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.configuration.ValidatorConfigs;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TextItem;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.validation.IllegalPropertyValueException;
import com.evvalio.ufs.upgrade.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ComponentConverterV40 {
    //Component being upgraded
    private StandaloneUFSComponent component;

    //Servlet context proxy
    private IUFSServletContextProxy proxy;

	private HashMap componentsMap;

	private boolean debug;

	private boolean isComponent;
	private boolean calledByImport;
	private Logger logger;
    private AllTemplateFormDefaults allTemplateFormDefaults;

    /** v4 Stuff **************************************************************/
    private TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings;
    private PresentationTemplate presentationTemplate;
    private Hashtable<Integer, TextItem> oldComponentTexts;
    /**************************************************************************/

    /**
	 * Ctor.
	 */
	public ComponentConverterV40(IUFSServletContextProxy proxy,StandaloneUFSComponent component,
	                             HashMap componentsMap,
	                             Logger logger,
	                             AllTemplateFormDefaults allTemplateFormDefaults,
	                             TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings,
	                             boolean calledByImport,
	                             boolean debug,
                                  PresentationTemplate presentationTemplate, Hashtable<Integer, TextItem> oldComponentTexts )
	{
		this.component = component;

		this.proxy = proxy;
		this.componentsMap = componentsMap;
		this.logger = logger;

		this.calledByImport = calledByImport;
        this.debug = debug;

		// Anything that is not a Form counts as a component, and convertTexts uses this flag to
		// choose between the component and the form text converter.
		isComponent = component instanceof Form ? false : true;
        this.allTemplateFormDefaults = allTemplateFormDefaults;

        this.templateSheetToPropertySetMappings = templateSheetToPropertySetMappings;
        this.presentationTemplate = presentationTemplate;
        this.oldComponentTexts = oldComponentTexts;
	}


	/**
	 * Convert the form or component
	 */
	public void convertComponent() throws FormException, SkipUpgradeException {

		// Set defaults for new form properties
        convertFormProperties();

		// convert the text items used in the form
        convertTexts();

        // convert pages to xml
        convertPages();

        // This runs after pages and texts are converted. It only changes the maximum length of
        // fields, not their controls.
        convertFieldValidatorValues();

        // The version is set only after every step above has finished without throwing.
        component.setEbaseVersion("4.3");
    }

    /**
     * Add default values for new form properties
     */
    private void convertFormProperties(){
        component.addDefaultPropertiesPreV40();
    }

    /**
     * Convert the controls on all pages to xml.
     *
     * @throws FormException on error
     */
    private void convertPages() throws FormException {
        Iterator pages = component.getPages().values().iterator();

        while(pages.hasNext()){
            Page p = (Page)pages.next();
            // Each page gets its own converter, which uses the element factory from the proxy
            // together with the shared sheet mappings and presentation template. The second
            // argument is always passed as null here.
            PageControlsConverter conv = new PageControlsConverter(p, null, logger, proxy.getElementFactory(), templateSheetToPropertySetMappings, presentationTemplate);
            conv.convertToXml();
        }
    }


    /**
	 * Convert the texts associated with the form or component
	 */
	private void convertTexts() throws FormException, SkipUpgradeException {
		ComponentTextConverter conv;

		// FormTextConverter is assigned to a ComponentTextConverter variable, so both cases run
		// through the same convertTexts call with the same arguments.
		if (isComponent) {
			conv = new ComponentTextConverter(proxy, componentsMap, debug, logger, calledByImport, oldComponentTexts);
		} else {
			conv = new FormTextConverter(proxy, componentsMap, debug, logger, calledByImport, oldComponentTexts);
		}
		conv.convertTexts(component);
	}

    /**
     * Set the default max length of char fields that have no max length
     * validator or one that uses the default.
     *
     * @throws FormException on error
     */
    private void convertFieldValidatorValues() throws FormException {
        List<FormFieldI> fields = component.getFieldList(false, false, true, false, true,true);
        for( FormFieldI field : fields ){
            // Only fields whose input format is exactly CHAR are changed. For example, a CHAR
            // field with no max-length validator, or with one set to use the default, gets a
            // length of 30. A CHAR field whose validator holds its own value is left as it is.
            if( field.getInputFormat().equals( "CHAR" ) ){
                FieldValidator validator = field.validators().findFirstValidator( ValidatorConfigs.VALIDATOR_MAX_LENGTH );
                if( validator == null || validator.isUseDefault() ){
                    try {
                        field.setFieldMaxLength( 30 );
                    }
                    catch( IllegalPropertyValueException ipe ){
                        // A rejected length is wrapped in a FormException. This ends the loop, so
                        // any fields after it are not processed.
                        throw new FormException( ipe );
                    }
                }

            }
        }
    }
}
