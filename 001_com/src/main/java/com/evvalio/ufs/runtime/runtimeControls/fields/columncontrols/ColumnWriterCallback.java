/*
 * Answers the field edit and label writers' questions for rendering one table cell: HTML ids and
 * names, the presented value, CSS, list values, and button and validation settings. Each instance
 * carries a fixed row id. Cell ids and names are built through TableHTMLNames from the column
 * control and that row, and most other answers come from the column control or its field
 * definition using the page's user state. List methods branch on whether the form engine runs in
 * designer mode. In designer mode they use the field's static list definition; otherwise they use
 * the runtime form field wrapper for the column's field.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldEditWriter;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldLabelWriter;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableHTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.ListHelper;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.utility.entityStore.OverrideFetcher;

import java.util.ArrayList;
import java.util.Iterator;

public class ColumnWriterCallback implements FieldEditWriter.FieldEditWriterCallback, FieldLabelWriter.FieldLabelWriterCallback {

    private FieldColumnRuntimeControl columnControl;
    private TableRuntimeControl tableControl;
    /**
     * State of the table control; the row-data class and style properties are read against it.
     */
    private ControlUserState tableState;
    private EbasePageInfo pageInfo;
    private FieldColumnControlRequestState columnRequestState;
    /**
     * State of this cell's control; the column's data class and style are read against it rather
     * than the table state.
     */
    private ControlUserState cellUserState; 
    /**
     * Used only by isDisplayOnly. getCSSClass takes its own inheritedProperties parameter, which
     * hides this field.
     */
    private InheritableProperties inheritedProperties;
    /**
     * Internal row id of the cell being written; it feeds every id, name, hyperlink and value
     * lookup.
     */
    private int rowId; 

    public ColumnWriterCallback(EbasePageInfo pageInfo,
                                TableRuntimeControl tableControl,
                                ControlUserState tableState,
                                FieldColumnRuntimeControl columnControl,
                                FieldColumnControlRequestState columnRequestState,
                                ControlUserState cellUserState,
                                InheritableProperties inheritedProperties,
                                int rowId) {
        this.pageInfo = pageInfo;
        this.tableControl = tableControl;
        this.tableState = tableState;
        this.columnControl = columnControl;
        this.columnRequestState = columnRequestState;
        this.cellUserState = cellUserState;
        this.inheritedProperties = inheritedProperties;
        this.rowId = rowId;
    }

    public boolean isDisplayOnly() {
        return columnControl.isDisplayOnly(pageInfo.getUserForm(), inheritedProperties);
    }

    public boolean isHyperlink() {
        return columnControl.isHyperlink(pageInfo.getUserForm(), this.rowId, true);
    }

    /**
     * The same cell id is used by the focus step of immediate validation and returned by
     * getLabelFor.
     */
    public String getHTMLIdentifier() {
        return TableHTMLNames.makeCellHTMLId( pageInfo.getUserForm(),
                                              columnControl,
                                              rowId);
    }

    /**
     * Each list entry, such as a radio or checkbox option, gets its own id derived from the cell
     * id plus listElementId.
     */
    public String getHTMLListIdentifier(int listElementId) {
        return TableHTMLNames.makeCellHTMLListElementId( pageInfo.getUserForm(),
                                              columnControl, 
                                              rowId, 
                                              listElementId );
    }

    public String getHTMLElementName() {
        return TableHTMLNames.makeCellHTMLName( pageInfo.getUserForm(),
                                                columnControl,
                                                rowId,
                                                false,
                                                false);
    }

    /**
     * The mandatory check is made without a row: it passes null and two true flags instead of this
     * callback's rowId.
     */
    public boolean isMandatory() {
       return columnControl.isMandatory( pageInfo.getUserForm(), null, true, true ); 
    }

    /**
     * Reads the value for this row from the column's request state, with the final flag set to
     * true.
     */
    public String getPresentationValue() {
        return columnControl.getPresentationValue(pageInfo.getRequest(), columnRequestState, rowId, true);
    }

    /**
     * Builds three class sources: the table's row-data class evaluated against the table state, a
     * generated "tableContentData" class for the given table row, and the column's own data class.
     * The column control merges them.
     */
    public String getCSSClass(InheritableProperties inheritedProperties, Integer tableRow, boolean displayOnly) {
        String advancedStyling = ((TableControlProperties)tableControl.getControlProperties()).getTableRowDataClass().getRuntimeValue(tableState);
        String cellStying = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableControl, inheritedProperties, "tableContentData", tableRow);
        String columnCls = columnControl.getColumnDataClass( cellUserState );

        return columnControl.getCombinedClasses( advancedStyling, cellStying, columnCls );
    }

    /**
     * Combines the table's row-data style with the column's data style. Null is passed for the
     * second style source.
     */
    public String getCSSStyle(boolean displayOnly) {
        String style = (((TableControlProperties) tableControl.getControlProperties())
                .getTableRowDataStyle()).getRuntimeValue(tableState);
        String columnStyle = columnControl.getColumnDataStyle( cellUserState );
        return columnControl.getCombinedStyles( pageInfo.getRequest(), 
        										null,
                                                style, 
                                                columnStyle);
    }
    
    /**
     * In designer mode this is true whenever the field names a static list. At runtime the wrapper
     * must both have a list and allow it to be shown.
     */
    public boolean hasValidList() {
    	if (this.pageInfo.getFormEngine().isDesigner()){
    		return columnControl.getField().getStaticList()!=null;
    	} else {
    		FormUserState userState = pageInfo.getUserForm();
    		RuntimeFormFieldWrapper wrapper = userState.getRuntimeFormWrapper().
					                              			getFormFieldWrapper(columnControl.getField().getFieldName());
    		return wrapper.hasList()&&wrapper.isListDisplayable(); 
    	}
    }
    
    /**
     * Returns null in several cases: in designer mode when the field has no static list, when the
     * list cannot be loaded, or when any exception occurs. At runtime it returns null when no
     * wrapper exists for the field. Designer values are resolved through the user's fallback
     * languages.
     */
    public Iterator getListValues() throws FormException {
        FormFieldI field = columnControl.getField();
        FormUserState formUserState = pageInfo.getUserForm();
        if (formUserState.getFormEngine().isDesigner()){ 
            if (field.getStaticList()!=null) {
                try{
                	StaticList staticList = columnControl.getStaticList(pageInfo.getFormEngine().getEntityStore());
                	if (staticList == null) {
                	    return null;
                	}
                    String[] languageIds = formUserState.getRuntimeFormWrapper().getUsersLanguage().getFallbackLanguages();
                    RuntimeFormFieldWrapper fieldWrapper = formUserState.getRuntimeFormWrapper().
                                                        getFormFieldWrapper(field.getFieldName());
                    ArrayList<SelectValue> listVals = ListHelper.getStaticListDisplayValues(fieldWrapper, staticList,languageIds);
                    return listVals.iterator();
                }catch (Exception e){
                    // On a fetch failure, a new StaticList built from just the list id is
                    // registered as an override for that entity, and null is still returned for
                    // this call.
                    if (e instanceof FetchException){
                        OverrideFetcher fetcher = (OverrideFetcher) pageInfo.getFormEngine().getEntityStore().getFetcher();
                        String listId = columnControl.getField().getStaticList();
                        fetcher.overrideEntity(StaticList.makeEntity(listId), new StaticList(listId));
                    }
                    return null;
                }
            } else
                return null;
        } else {
            RuntimeFormFieldWrapper wrapper = formUserState.getRuntimeFormWrapper().
            										getFormFieldWrapper(field.getFieldName());
            // At runtime the wrapper's presentation values are used, not the static list
            // definition.
            return wrapper !=null ? wrapper.getListPresentationValues().iterator() : null;
        }
    }
    
  
    /**
     * Designer mode never reports a selection.
     */
    public boolean isAnyListValueSelected(){
    	if (pageInfo.getFormEngine().isDesigner()){
    		return false;
    	} else {
    		FormUserState userState = pageInfo.getUserForm();
    		RuntimeFormFieldWrapper wrapper = userState.getRuntimeFormWrapper().
    												getFormFieldWrapper(columnControl.getField().getFieldName());
    		
    		return wrapper.isAnyListValueSelected();
    	}
    }
    
    /**
     * Reads the column's immediateValidation property from the page's user state.
     */
    public boolean hasImmediateValidationEnabled(){
    	return columnControl.getPropertyAsBool(pageInfo.getUserForm(), BaseFieldControl.Properties.immediateValidation);
    }

 
   

    // FieldEditWriterCallback methods

    public int getNumberTextareaRows() {
       return columnControl.getField().getNoTextAreaRows(); 
    }
    
    public boolean shouldShowCalendar() {
        return columnControl.getField().shouldShowCalendar();
    }

    /**
     * Column cells supply no value pattern; this method and the two below always return null.
     */
    public String getValuePattern() {
        return null;
    }

    public String getValuePatternClass() {
        return null;
    }
    
    public String getValuePatternStyle() {
        return null;
    }

    public FieldInputType getFieldInputType() {
        return columnControl.getField().getFieldInputType();
    }
    
    
    public int getDisplayLength() {
        return this.columnControl.getField().getDisplayLength();
    }
    
    
    // FieldLabelWriterCallback methods

    public TextReference getLabelText() {
        // same for all rows
        return columnControl.getField().getTextReference(1);
    }

    public String getDisplayType() {
        return columnControl.getField().getDisplayType();
    }



    /**
     * The limit comes from the runtime form field wrapper for the column's field, not from the
     * field definition.
     */
    public Integer getMaxLength() {
    	FormUserState formUserState = pageInfo.getUserForm();
    	RuntimeFieldWrapper field = formUserState.getRuntimeFormWrapper().getFormFieldWrapper(columnControl.getField().getFieldName());
        return field.getMaxLength();
    }

    public boolean isHtml(){
        return columnControl.getField().isHtml();
    }

    public char getAlign() {
        return columnControl.getField().getAlign();
    }

    public char getLabelPosition() {
        return columnControl.getField().getLabelPosition();
    }

    // Button stuff

    public boolean isButtonSkipValidation(){
        return columnControl.getPropertyAsBool(pageInfo.getUserForm(),BaseFieldControl.Properties.buttonSkipValidation);
    }
 
    public boolean isButtonDisplayAsImage(){
        return columnControl.getPropertyAsBool(pageInfo.getUserForm(),BaseFieldControl.Properties.buttonDisplayAsImage);
    }

    public String getButtonImage() {
      return columnControl.getPropertyAsString(pageInfo.getUserForm(), BaseFieldControl.Properties.buttonImageUrl);
    }

    /**
     * The text reference comes from the control definition, not user state. If text resolution
     * fails, the NO_TEXT_SET text is shown instead.
     */
    public String getButtonText(){
        TextReference textRef = columnControl.getControl().getPropertyAsTextReference( BaseFieldControl.Properties.buttonText );
        return pageInfo.getFormWrapper().getText_ignoreError(textRef, null,PresConsts.NO_TEXT_SET.getText());
    }
    
    public String getIvImageURL() {
    	return columnControl.getPropertyAsString( pageInfo.getUserForm(), BaseFieldControl.Properties.ivImageURL );
    }
    
    public boolean isDisplayIvAsImage() {
    	return columnControl.getPropertyAsBool( pageInfo.getUserForm(), BaseFieldControl.Properties.displayIvAsImage );
    }
    /**
     * Always false, although getLabelFor still returns the cell id.
     */
    public boolean hasLabelFor() {
        return false;
    }

    public String getLabelFor() {
        return getHTMLIdentifier();
    }

	public String getListHeaderText() throws FormException {
		return this.columnControl.getField().getListHeaderText(pageInfo.getUserForm());
	}
}
