package com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.TableSortEnum;
import com.evvalio.ufs.runtime.ControlRequestState;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DynamicListRunnableContext;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldEditWriter;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldLabelWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.inputs.InboundInputField;
import com.evvalio.ufs.runtime.lists.RuntimeDynamicList;
import com.evvalio.ufs.runtime.lists.RuntimeList;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnControlUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableHTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TablePageRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.fields.FieldColumnStyleWriter;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.entityStore.EntityStore;

public class FieldColumnRuntimeControl extends TableColumnRuntimeControl implements CommonRuntimeFieldInterface
{
	private Executable validationPlan;
	private Executable beforePlan;

	public static enum Properties
	{
		/**
		 * This flag lives only in runtime cell state and cannot be read or set from FPL.
		 */
		@RuntimeSettings (fplGettable = false, fplSettable = false, isRuntimeOnly = true)
		valid
	};

	public FieldColumnRuntimeControl( RuntimePage runtimePage, Control control )
	{
		super( runtimePage, control, TableColumnControlUserState.class );
		// Every field column draws its styles through a FieldColumnStyleWriter.
		setStyleWriter( new FieldColumnStyleWriter() );
	}

	/*
	 * ParameterMarkers are simple letters inserted into parameter names.
	 * When the runtime handles the parameter it extracts this detail
	 * and uses it to determine what action should be taken.
	 */

	/**
	 * Parameter marker for a cell value.
	 */
	public static final char CELL_VALUE_PARAMETER = 'C';

	/**
	 * Parameter marker for an immediate validation event on a cell.
	 */
	public static final char IMMEDIATE_VALIDATION_EVENT_PARAMETER = 'D';

	public BaseFieldControl getFieldControl()
	{
		return ( BaseFieldControl )control;
	}

	public FormField getField()
	{
		return control.getFieldOrTable();
	}

	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface#initialise(com.evvalio.ufs.runtime.FormEngine)
	 */
	@Override
	public void initialise( FormEngine formEngine ) throws FormException
	{
		// Initialise the control normally, then the execution plans....
		super.initialise( formEngine );

		// The validation and before plans are only needed in interactive mode outside the designer.
		if( formEngine.isInteractive() == true && formEngine.isDesigner() == false )
		{
			// The plans stay null in non-interactive or designer mode. In that case hasBeforePlan
			// is false and getValidationPlan returns null even for a valid row.
			validationPlan = CommonFieldFunctionality.makeValidationPlan( getRuntimeForm(), this );
			// B is the event marker used to build the before-event node.
			beforePlan = makeEventNode( 'B' );
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	public ControlRequestState createNewRequestState()
	{
		// Each request gets its own state, which holds the per-row staged-invalid flags.
		return new FieldColumnControlRequestState();
	}

	// ------------------------------------------------------------------------------
	/**
	 * @see com.evvalio.ufs.runtime.controls.Control#inboundParameter(com.evvalio.ufs.runtime.Request, com.evvalio.ufs.runtime.parameters.RequestParameter)
	 */
	@Override
	public void inboundParameter( Request request, RequestParameter requestParameter )
	throws FormException
	{
		super.inboundParameter( request, requestParameter );
		String[] keyParts = requestParameter.getKeyParts();
		// The fourth key part's first letter is the parameter marker. Only
		// IMMEDIATE_VALIDATION_EVENT_PARAMETER is acted on here; the superclass has already seen
		// every marker above.
		char parameterType = keyParts[ 3 ].charAt( 0 );
		switch( parameterType )
		{
			case IMMEDIATE_VALIDATION_EVENT_PARAMETER:
				RequestAction requestAction = makeImmediateValidationRequestAction( request, requestParameter );
				if( requestAction != null )
					request.setRequestAction( requestAction );  // Now tell the request about it
				break;
			default:
				break;
		}
	}

	// --------------------------------------------------------------------------------
	private ColumnImmediateValidationRequestAction makeImmediateValidationRequestAction( Request request, RequestParameter requestParameter )
	throws FormException
	{
		TableRuntimeControl tableControl = getTableControl();
		String[] keyParts = requestParameter.getKeyParts();
		// The fifth key part holds the internal row id. A non-numeric part makes parseInt throw
		// NumberFormatException before the row check runs.
		int internalRowId = Integer.parseInt( keyParts[ 4 ] );
		tableControl.assertRowValidAndLog( request, internalRowId );
		FormField field = getField();
		// Only a non-button, non-hyperlink cell on a row marked for deletion is ignored. Buttons
		// and hyperlinks still raise their immediate validation action on deleted rows.
		if( field.isButtonField() == false
				&& isHyperlink( request.getUserForm(), internalRowId, true ) == false
				&& tableControl.isMarkedForDeletion( request.getUserForm(), internalRowId ) )
			return null;

		return new ColumnImmediateValidationRequestAction( this, request, requestParameter, internalRowId );
	}

	// --------------------------------------------------------------------------------
	@Override
	public boolean validateInput( Request request, RequestParameter requestParameter, InboundInputField inbound, boolean doBuiltInValidators, boolean doMandatory )
	throws FormException
	{
		if( inbound.isAction() )
			return true;

		// CommonFieldFunctionality does most of the work. We just need to set the current row of the table
		// to match the value so the checks work properly....
		TableRuntimeControl tableControl = getTableControl();
		String[] keyParts = inbound.getKeyParts();
		int internalRowId = Integer.parseInt( keyParts[ 4 ] );

		// Sanity check
		tableControl.assertRowValidAndLog( request, internalRowId );

		// We _don't_ do anything if the row has been deleted!
		FormUserState userState = request.getUserForm();
		if( tableControl.isMarkedForDeletion( userState, internalRowId ) == false )
		{
			// The table's current row is switched to the cell's row so the shared field checks
			// read that row's value. The finally block puts the old row back on every return and
			// on exceptions.
			int oldRow = tableControl.getCurrentInternalRowId( userState );
			try
			{
				tableControl.setCurrentRow( userState, internalRowId );
				if( inbound.isValidationMarker() == false )
				{
					// A missing request parameter is passed on as a null staged value.
					// Validation-marker inputs skip this staged check and go straight to the
					// mandatory check.
					String stagedValue = ( requestParameter == null ) ? null : requestParameter.getFirstNonEmptyValue();
					if( CommonFieldFunctionality.validateStagedInput( this, request, inbound, stagedValue, doBuiltInValidators ) == false )
					{
						// Make the table show the page containing this column
						setColumnTablePageOnError( userState, tableControl );
						return false;
					}
				}

				//******** Mandatory check *******
				// We cant do a mandatory check unless we have been validated, hence
				// the doMandatory check.
				if( doMandatory == true && inbound.isBeforeActionPoint() == true )
				{
					// Mandatory is tested only on rows that are neither marked for deletion nor
					// empty. Deletion is checked again here after the staged validation above has
					// run.
					if( tableControl.isMarkedForDeletion( userState, internalRowId ) == false && tableControl.isRowEmpty( userState, internalRowId ) == false )
					{
						// Do the mandatory check
						if( CommonFieldFunctionality.checkMandatory( this, request ) == false )
						{
							setColumnTablePageOnError( userState, tableControl );
							return false;
						}
					}
				}
			}
			finally
			{
				tableControl.setCurrentRow( userState, oldRow );
			}
		}

		return true;
	}

	/**
	 * Display-only columns offer no input to focus.
	 */
	@Override
	public String getFocusInputName( FormUserState userState, int internalRowId )
	{
		if( isDisplayOnly( userState, null ) )
			return null;
		return TableHTMLNames.makeCellHTMLName( userState, this, internalRowId, false, false );
	}
	@Override
	public String getFocusClassIdentifier( FormUserState userState, int internalRowId )
	{
		// Only hyperlink cells have a focus class identifier, namely the cell's HTML id.
		if( isHyperlink( null, internalRowId, true ) )
			return TableHTMLNames.makeCellHTMLId( userState, this, internalRowId );
		return null;
	}

	// --------------------------------------------------------------------------------
	private void setColumnTablePageOnError( FormUserState userState, TableRuntimeControl trc )
	{
		TablePageRuntimeControl tpc = getTablePageControl();
		if( tpc != null ) // The column may not belong to a table page
			trc.setCurrentTablePage( userState, tpc );
	}

	// --------------------------------------------------------------------------------
	@Override
	public boolean isHidden( FormUserState userState, InheritableProperties inheritedProperties )
	{
		boolean isHidden = super.isHidden( userState, inheritedProperties );
		// Outside the designer view a column whose field is not a display field is always hidden.
		// In the designer view only the superclass decides.
		return isHidden || ( userState.getFormEngine().isShowDesignerView() == false && getField().isDisplayField() == false );
	}
	/**
	 * Returns whether this column is hidden. Outside the designer view, a column whose
	 * field is not a display field is always hidden.
	 * @param userState
	 * @return
	 */
	@Override
	public Boolean isColumnHidden( FormUserState userState )
	{
		boolean isHidden = super.isColumnHidden( userState );
		// The same rule as isHidden, applied at column level.
		return isHidden || ( userState.getFormEngine().isShowDesignerView() == false && getField().isDisplayField() == false );
	}
	/**
	 * Returns the valid flag for the current row of the table. You could call this
	 * method from the field validation plan, table validation plan or after event
	 * plan etc.
	 * @param formUserState - the form user state
	 * @return the flag, false if it has not been set.
	 */
	public boolean isValid( FormUserState formUserState )
	{
		return isCellValid( formUserState, getTableCurrentInternalRowId( formUserState ) );
	}
	/**
	 * Sets the valid flag for the current row.
	 * @param formUserState - user state
	 * @param isValid - the value to set.
	 */
	public void setValid( FormUserState formUserState, Boolean isValid )
	{
		setCellValid( formUserState, getTableCurrentInternalRowId( formUserState ), isValid );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Declares this cell invalid and that the current staged value should be
	 * used instead of the bound value.
	 * @param request
	 */
	public void setStagedValueInvalid( Request request, boolean invalid )
	{
		setStagedValueInvalid( request, getTableCurrentInternalRowId( request.getUserForm() ), invalid );
	}
	public boolean isStagedValueInvalid( Request request )
	{
		return isStagedValueInvalid( request, getTableCurrentInternalRowId( request.getUserForm() ) );
	}
	public void setStagedValueInvalid( Request request, int internalRowId, boolean invalid )
	{
		// The invalid flag doubles as the argument passed with the request, as in setCellValid.
		// When the returned state is null there is nothing to mark.
		FieldColumnControlRequestState columnRequestState = ( FieldColumnControlRequestState )getControlRequestState( request, invalid );
		if( columnRequestState != null )
			columnRequestState.setStagedValueInvalid( internalRowId, invalid );
	}
	public boolean isStagedValueInvalid( Request request, int internalRowId )
	{
		FieldColumnControlRequestState columnRequestState = ( FieldColumnControlRequestState )getControlRequestState( request, false );
		return columnRequestState != null && columnRequestState.isStagedValueInvalid( internalRowId );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Creates an executable that sets the additional return values of this column's
	 * dynamic list for the current row.
	 * @param userState - the user state
	 * @param value - the value from which the list value to evaluate
	 * @param inbound - the inbound input
	 * @return an executable, or null if the list has no additional return fields.
	 * @throws FormException
	 */
	public Executable makeDynamicListAdditionalValueExecutable( HeadlessUserState userState, String value,
			InboundInputField inbound )
	throws FormException
	{
		// The row is captured now, while it is current, so the executable later works on this row
		// even if the current row has moved.
		int rowId = getTableCurrentInternalRowId( userState );
		FormUserState formUserState = ( FormUserState )userState;
		RuntimeFormFieldWrapper rtField = formUserState.getRuntimeFormWrapper().getFormFieldWrapper( getField().getFieldName() );

		// An executable is returned only for a dynamic list with additional return fields. A
		// static list, no list, or a dynamic list without them gives null.
		if( rtField.hasList() )
		{
			RuntimeList rList = rtField.getRuntimeList();
			if( rList instanceof RuntimeDynamicList )
			{
				RuntimeDynamicList rDynList = ( RuntimeDynamicList )rList;
				if( rDynList.existsAdditionalReturnFields() )
					return new DynamicListAdditionalValueExecutable( getControl().getUid(), value, rowId );
			}
		}
		return null;
	}

	// --------------------------------------------------------------------------------
	/**
	 * Executable that sets the dynamic list additional return values on the given row
	 */
	private static class DynamicListAdditionalValueExecutable implements Executable
	{
		private String controlUid;
		String value;
		int rowId;

		private DynamicListAdditionalValueExecutable( String controlUid, String value, int rowId )
		{
			this.controlUid = controlUid;
			this.value = value;
			this.rowId = rowId;
		}
		public void execute( RunnableContext ctx )
		throws FormException
		{
			final DynamicListRunnableContext dlCtx  = ( DynamicListRunnableContext )ctx;
			FormUserState userState = dlCtx.getUserState();
			RuntimeFormWrapper form = userState.getRuntimeFormWrapper();

			FieldColumnRuntimeControl columnRuntimeControl = ( FieldColumnRuntimeControl )form.findRuntimeControlByUid( controlUid );
			TableRuntimeControl tableRuntimeControl = columnRuntimeControl.getTableControl();
			// The row captured when the executable was made is checked again before use. It is
			// then made current on the table wrapper only for the setAdditionalReturnValues call.
			if( tableRuntimeControl.isRowValid( userState, rowId ) )
			{
				RuntimeDynamicList rDynList = ( RuntimeDynamicList )form.getFormFieldWrapper( columnRuntimeControl.getField().getFieldName() ).getRuntimeList();
				RuntimeTableFieldWrapper runtimeWrapper = userState.getRuntimeWrapper().getTableFieldWrapper( tableRuntimeControl.getTableField().getFieldName() );
				int oldRow = tableRuntimeControl.getCurrentInternalRowId( userState );
				runtimeWrapper.setCurrentRow( rowId );

				rDynList.setAdditionalReturnValues( userState, value );
				runtimeWrapper.setCurrentRow( oldRow );
			}
		}
	}


	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface#getHeaderText()
	 */
	public TextReference getHeaderText()
	{
		// Text reference 1 is the heading text, which getEditHTMLElementTitle also uses as the
		// title.
		return getField().getTextReference( 1 );
	}

	// --------------------------------------------------------------------------------
	/**
	 * Writes the heading text of the column, followed by the value pattern text if there is one.
	 */
	@Override
	public void outboundHeaderContents( EbasePageInfo pageInfo, ControlUserState columnState, TableRuntimeControl tableControl,
			TableControlProperties tcp, ControlUserState tableState, InheritableProperties inheritedProperties )
	throws ControlWriterException
	{
		try
		{
			FormUserState userState = pageInfo.getUserForm();
			RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
			FormField field = getField();
			TextReference textRef = getHeaderText();
			// Get the heading text directly from the form wrapper
			TextValue headingText = pageInfo.getFormWrapper().getTextValue( textRef, null, null );

			if( isMandatory( userState, null, true, true ) )
			{
				// The mandatory marker is system text 22 appended after the heading, keeping the
				// heading's HTML flag. With no heading the marker stands alone and is written as
				// HTML.
				if( headingText != null )
				{
					String newText = headingText.getText() + formWrapper.getSystemText( SystemText.MANDATORY_INDICATOR_ID );
					headingText = new TextValue( newText, headingText.isHtml() );
				}
				else
					headingText = new TextValue( formWrapper.getSystemText( SystemText.MANDATORY_INDICATOR_ID ), true );
			}

			String valuePattern = null;
			// If a calendar is shown and the value pattern is not for the user,
			// don't write the value pattern...
			boolean calendar = field.shouldShowCalendar() && pageInfo.isJavascriptEnabled();
			boolean userValuePattern =  field.getValuePatternTextOption() == FormField.VALUE_PATTERN_TEXT_USER;
			if( calendar == true && userValuePattern == false )
				valuePattern = null;
			else
				valuePattern = CommonFieldFunctionality.getValuePattern( pageInfo, field, userState );

			// Write the contents of the text.
			pageInfo.writeText( headingText );

			if( StringUtil.isStringNullOrEmpty( valuePattern ) == false )
			{
				// If the value pattern is not for the user, lower case it.
				if( field.getValuePatternTextOption() != FormField.VALUE_PATTERN_TEXT_USER )
				{
					valuePattern = valuePattern.toLowerCase();
				}

				// Write the value pattern in a div with the value pattern class/style
				String advancedProperty = tcp.getPatternTextClass().getRuntimeValue( tableState );
				String patternProperty = StyleWriterUtil.makeClassName( userState, tableControl, inheritedProperties, "tableColumnValuePattern" );
				String thisPatternProperty = StyleWriterUtil.makeClassName( userState, this, inheritedProperties, "tableColumnValuePattern" );
				// The class joins the table's advanced pattern class, the table's generated class
				// and this column's generated class, in that order.
				String patternClass = CSSUtil.appendClasses( advancedProperty, patternProperty, thisPatternProperty );
				String patternStyle = tcp.getPatternTextStyle().getRuntimeValue( tableState );
				pageInfo.htmlDivWriter().
				setCSS( patternClass, patternStyle ).
				writeWrappedText( valuePattern, true, false );
			}
		}
		catch( FormException e )
		{
			throw new ControlWriterException( e );
		}
	}

	// ------------------------------------------------------------------------------
	@Override
	public void outbound( EbasePageInfo pageInfo, ControlUserState cellUserState, InheritableProperties inheritedProperties,
			int internalRowId, boolean hidden, boolean columnOnHorizontalPage, boolean stripeRow )
	throws ControlWriterException
	{
		// Hidden cells write only the validation input, and only for a control field. Cells not on
		// the current horizontal page always write it. Only cells that are visible and on the page
		// are rendered.
		if( hidden == true )
			CommonFieldFunctionality.writeValidationInputIfControlField( this, pageInfo.getRequest() );
		else if( columnOnHorizontalPage == false )
			CommonFieldFunctionality.writeValidationInput( this, pageInfo.getRequest() );
		else
		{
			TableRuntimeControl tableControl = getTableControl();
			ControlUserState tableState = tableControl.getRuntimeState( pageInfo.getUserForm(), false, false );
			InheritableProperties columnProperties = inheritProperties( pageInfo.getUserForm(), inheritedProperties );
			FieldColumnControlRequestState columnRequestState = ( FieldColumnControlRequestState )getControlRequestState( pageInfo.getRequest(), false );
			ColumnWriterCallback callback = new ColumnWriterCallback( pageInfo, tableControl, tableState, this, columnRequestState, cellUserState, columnProperties, internalRowId );
			final String cssClass = callback.getCSSClass( inheritedProperties, internalRowId, true );

			// A missing field or display type falls back to the edit writer.
			boolean isLabel = ( getField() != null && getField().getDisplayType() != null ) ? FieldDisplayTypes.isLabel( getField().getDisplayType() ) : false;
			if( isLabel )
			{
				FieldLabelWriter controlWriters = new FieldLabelWriter();
				controlWriters.write( pageInfo, this,
						getRuntimeState( pageInfo.getUserForm(), columnProperties.isForAllUsers(), false ), columnProperties, this,
						callback, internalRowId, true, cssClass,  new String[] { callback.getCSSStyle( true ) }, false, stripeRow );
			}
			else
			{
				FieldEditWriter controlWriters = new FieldEditWriter();
				controlWriters.writeEditor( pageInfo, this, inheritedProperties, this, internalRowId, callback, true, stripeRow );
			}
		}
	}

	// --------------------------------------------------------------------------------
	/**
	 * Gets the presentation value of the current row of this column. If the
	 * staged value is marked invalid, the staged value from the request is
	 * returned instead of the field value.
	 * @param request - responding request.
	 * @return the presentation value or null if there is none known.
	 */
	public String getPresentationValue( Request request )
	{
		return getPresentationValue( request, getTableCurrentInternalRowId( request.getUserForm() ) );
	}
	public String getPresentationValue( Request request, int internalRowId )
	{
		FieldColumnControlRequestState fieldControlRequestState =
			( FieldColumnControlRequestState )getControlRequestState( request, false );
		return getPresentationValue( request, fieldControlRequestState, internalRowId, true );

	}
	/**
	 * Gets the presentation value of this column. If usedStagedIfAvailable is true
	 * and the staged value is marked invalid, the staged value from the request is
	 * returned instead of the field value.
	 * @param request - responding request.
	 * @param columnRequestState - the request state of this column
	 * @param rowId - internal row id of the cell
	 * @param usedStagedIfAvailable - whether an invalid staged value should be returned
	 * @return the presentation value or null if there is none known.
	 */
	public String getPresentationValue( Request request, FieldColumnControlRequestState columnRequestState, int rowId, boolean usedStagedIfAvailable )
	{
		if( usedStagedIfAvailable && isStagedValueInvalid( request, rowId ) )
		{
			String paramName = TableHTMLNames.makeCellHTMLName( request.getUserForm(), this, rowId, false, false );
			RequestParameter requestParameter = request.getParameter( paramName );
			// A missing parameter or an empty staged value both give null. The parameter name is
			// built from rowId with the immediate-validation and hidden flags off.
			String stagedValue = ( requestParameter == null ) ? "" : requestParameter.getFirstNonEmptyValue();
			return StringUtil.isStringNullOrEmpty( stagedValue ) ? null : stagedValue;
		}

		// Return the value from the field wrapper
		return request.getUserForm().getRuntimeWrapper().getFieldWrapper( getField().getFieldName() ).getPresentationValue( true, false );
	}
	// --------------------------------------------------------------------------------
	public StaticList getStaticList( EntityStore entityStore ) throws FormException
	{
		String listId = getField().getStaticList();
		if( listId != null )
			return entityStore.getStaticList( listId );
		else
			return null;
	}

	// --------------------------------------------------------------------------------
	/**
	 * Sets the mandatory flag for the current row.
	 */
	public void setMandatory( FormUserState formUserState, Boolean isMandatory )
	{
		setCellMandatory( formUserState, getTableCurrentInternalRowId( formUserState ), isMandatory );
	}

	// --------------------------------------------------------------------------------
	/**
	 * Sets the mandatory flag FOR THIS CELL.
	 * @param formUserState
	 * @param isMandatory - true iff cell is mandatory
	 */
	public void setCellMandatory( FormUserState formUserState, int internalRowId, boolean isMandatory )
	{
		// The cell state is created if absent, so the cell setting then overrides column and
		// designed values.
		ControlUserState cellUserState = getCellUserState( formUserState, internalRowId, true );
		cellUserState.putProperty( BaseFieldControl.Properties.mandatory, isMandatory );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Sets the mandatory flag on the TableColumnUserState so all cells are mandatory
	 * @param formUserState
	 * @see #isMandatory(FormUserState)
	 */
	public void setColumnMandatory( FormUserState formUserState, Boolean isMandatory )
	{
		// The column-level value applies to every cell that has no mandatory setting of its own.
		getColumnUserState( formUserState, true ).putProperty( BaseFieldControl.Properties.mandatory, isMandatory );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns the mandatory status of the current row.
	 */
	public boolean isMandatory( FormUserState formUserState )
	{
		return isMandatory( formUserState, getTableCurrentInternalRowId( formUserState ), true, true );
	}

	// --------------------------------------------------------------------------------
	/**
	 * Returns the value of the mandatory property
	 * @param formUserState
	 * @param checkCell - if non null, then this cell checked
	 * @param checkColumn - if true, then the column user state checked for a value.
	 * @param checkDesigned - if true then the designed value is checked. If all of the check flags are false, then false is returned.
	 * @return the mandatory status
	 */
	public boolean isMandatory( FormUserState formUserState, Integer checkCell, boolean checkColumn, boolean checkDesigned )
	{
		// Precedence is cell state, then column state, then the designed value. The first level
		// holding a non-null mandatory property decides, and a null checkCell skips the cell
		// level.
		if( checkCell != null )
		{
			ControlUserState cellUserState = getCellUserState( formUserState, checkCell, false );
			if( cellUserState != null && cellUserState.getProperty( BaseFieldControl.Properties.mandatory ) != null )
				return ( ( Boolean )cellUserState.getProperty( BaseFieldControl.Properties.mandatory ) ).booleanValue();
		}
		if( checkColumn )
		{
			ControlUserState userState = getColumnUserState( formUserState, false );
			if( userState != null && userState.getProperty( BaseFieldControl.Properties.mandatory ) != null )
				return ( ( Boolean )userState.getProperty( BaseFieldControl.Properties.mandatory ) ).booleanValue();
		}
		// When every level is skipped or unset and checkDesigned is false, the result is false.
		return checkDesigned && ( ( Boolean )getDesigntimePropertyValue( formUserState, BaseFieldControl.Properties.mandatory ) ).booleanValue();
	}

	// --------------------------------------------------------------------------------
	/**
	 * Sets the valid flag FOR THIS CELL.
	 * @param formUserState - user state
	 * @param internalRowId - internal row id of the cell
	 * @param isValid - true after successful validation of the cell's input
	 */
	public void setCellValid( FormUserState formUserState, int internalRowId, boolean isValid )
	{
		// The create flag follows isValid, so marking a cell valid creates its state, while
		// marking it invalid only writes into state that already exists. Absent state already
		// reads as false in isCellValid, so nothing is lost.
		ControlUserState cellUserState = getCellUserState( formUserState, internalRowId, isValid );
		if( cellUserState != null )
			cellUserState.putProperty( FieldColumnRuntimeControl.Properties.valid, isValid );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Test if the cell is valid. Either returns true or false
	 * @param formUserState
	 * @param internalRowId
	 * @return
	 */
	public boolean isCellValid( FormUserState formUserState, int internalRowId )
	{
		ControlUserState cellUserState = getCellUserState( formUserState, internalRowId, false );
		Boolean valid = cellUserState == null ? null : ( Boolean )cellUserState.getProperty( FieldColumnRuntimeControl.Properties.valid );
		// A cell with no state, or with the flag never set, counts as not valid.
		return valid == null ? false : valid.booleanValue();
	}
	// --------------------------------------------------------------------------------
	/**
	 * Sets the hyperlink flag on the table column state of the current cell.
	 * @param formUserState - UserState
	 * @param isHyperlink - true if the cell is to be a hyperlink.
	 */
	public void setHyperlink( FormUserState formUserState, Boolean isHyperlink )
	{
		setCellHyperlink( formUserState, getTableCurrentInternalRowId( formUserState ), isHyperlink );
	}

	// --------------------------------------------------------------------------------
	/**
	 * Sets the hyperlink flag FOR THIS CELL.
	 * @param formUserState
	 * @param isHyperlink - true iff cell is a hyperlink
	 */
	public void setCellHyperlink( FormUserState formUserState, int internalRowId, boolean isHyperlink )
	{
		getCellUserState( formUserState, internalRowId, true ).putProperty( BaseFieldControl.Properties.hyperlink, isHyperlink );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns the value of the hyperlink property for the current row
	 * @param formUserState - the user state
	 * @return the hyperlink status
	 */
	public boolean isHyperlink( FormUserState formUserState )
	{
		return isHyperlink( formUserState, getTableCurrentInternalRowId( formUserState ), true );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns the value of the hyperlink property
	 * @param formUserState - the user state
	 * @param checkCell - if non null, then this cell checked
	 * @param checkDesigned - if true then the designed value is checked. If all of the check flags are false, then false is returned.
	 * @return the hyperlink status
	 */
	public boolean isHyperlink( FormUserState formUserState, Integer checkCell, boolean checkDesigned )
	{
		// Hyperlink has no column-level setting: a non-null cell value wins, otherwise the
		// designed value applies when checkDesigned is true.
		if( checkCell != null )
		{
			ControlUserState cellUserState = getCellUserState( formUserState, checkCell, false );
			if( cellUserState != null && cellUserState.getProperty( BaseFieldControl.Properties.hyperlink ) != null )
				return ( ( Boolean )cellUserState.getProperty( BaseFieldControl.Properties.hyperlink ) ).booleanValue();
		}
		return checkDesigned && ( ( Boolean )getDesigntimePropertyValue(
				formUserState, BaseFieldControl.Properties.hyperlink ) ).booleanValue();
	}

	// --------------------------------------------------------------------------------
	/**
	 * Sets the immediate validation flag on the table column state of the current cell.
	 * @param formUserState - UserState
	 * @param immediateValidation - true if the cell requires immediate validation
	 */
	public void setImmediateValidation( FormUserState formUserState, Boolean immediateValidation )
	{
		setCellImmediateValidation( formUserState, getTableCurrentInternalRowId( formUserState ), immediateValidation );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Sets the immediateValidation flag FOR THIS CELL.
	 * @param formUserState
	 * @param isImmediateValidation - true iff cell is to be immediately validated
	 */
	public void setCellImmediateValidation( FormUserState formUserState, int internalRowId, boolean isImmediateValidation )
	{
		getCellUserState( formUserState, internalRowId, true ).putProperty( BaseFieldControl.Properties.immediateValidation, isImmediateValidation );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns the value of the immediate validation property for the current row
	 * @param formUserState - the user state
	 * @return the immediate validation status
	 */
	public boolean isImmediateValidation( FormUserState formUserState )
	{
		return isImmediateValidation( formUserState, getTableCurrentInternalRowId( formUserState ), true );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns the value of the immediate validation property
	 * @param formUserState - the user state
	 * @param checkCell - if non null, then this cell checked
	 * @param checkDesigned - if true then the designed value is checked. If all of the check flags are false, then false is returned.
	 * @return the immediate validation status
	 */
	public boolean isImmediateValidation( FormUserState formUserState, Integer checkCell, boolean checkDesigned )
	{
		if( checkCell != null )
		{
			ControlUserState cellUserState = getCellUserState( formUserState, checkCell, false );
			if( cellUserState != null && cellUserState.getProperty( BaseFieldControl.Properties.immediateValidation ) != null )
				return ( ( Boolean )cellUserState.getProperty( BaseFieldControl.Properties.immediateValidation ) ).booleanValue();
		}

		// The designed value here comes from the control's own property, not from
		// getDesigntimePropertyValue as in isMandatory and isHyperlink.
		return checkDesigned && control.getPropertyAsBool( BaseFieldControl.Properties.immediateValidation );
	}

	// --------------------------------------------------------------------------------
	@Override
	public void prepareLists( EbasePageInfo pageInfo, int internalRowId )
	throws FormException
	{
		CommonFieldFunctionality.prepareListValues( this, pageInfo.getRequest() );
	}

	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl#sort(com.evvalio.ufs.runtime.FormUserState, com.evvalio.ufs.kernel.TableSortEnum)
	 */
	@Override
	public void sort( FormUserState formUserState, TableSortEnum direction )
	throws FormException
	{
		RuntimeTableFieldWrapper wrapper =
			formUserState.getRuntimeWrapper().getTableFieldWrapper( getTableControl().getTableField().getFieldName() );

		// Sort the rows of the table on this column
		wrapper.sortOnColumnForUser( getField().getFieldName(), direction );

		// This does the work that is common to _all_ columns
		super.sort( formUserState, direction );
	}

	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.controls.Control#getBeforePlan(com.evvalio.ufs.runtime.Request, int)
	 */
	@Override
	public Executable getBeforePlan( Request request, int internalRowId )
	throws FormException
	{
		TableRuntimeControl trc = getTableControl();

		// An invalid row yields no plan. For a valid row the current row is saved and switched so
		// that shouldBeforeEventRun sees the cell's row, then restored in the finally block.
		if( getTableControl().isRowValid( request.getUserForm(), internalRowId ) )
		{
			trc.saveCurrentRow( request );
			trc.setCurrentRow( request.getUserForm(), internalRowId );
			try
			{
				if( beforePlan != null && CommonFieldFunctionality.shouldBeforeEventRun( request.getUserForm(), this ) )
					return new RunBeforePlanExecutable( getControl().getUid(), internalRowId );
			}
			finally
			{
				trc.restoreCurrentRow( request );
			}

		}
		return null;
	}
	// --------------------------------------------------------------------------------
	/**
	 * Sets the current row of the table to the given row, then runs the before plan.
	 */
	private static class RunBeforePlanExecutable implements Executable
	{
		private String controlUid;
		private int internalRowId;

		private RunBeforePlanExecutable( String controlUid, int internalRowId )
		{
			this.controlUid = controlUid;
			this.internalRowId = internalRowId;
		}
		public void execute( RunnableContext ctx ) throws FormException
		{
			RuntimeFormWrapper form = ( RuntimeFormWrapper )ScriptContext.getRuntimeWrapper( ctx );
			FieldColumnRuntimeControl fieldColumnRuntimeControl = ( FieldColumnRuntimeControl )form.findRuntimeControlByUid( controlUid );
			FormUserState userState = form.getUserState();
			TableRuntimeControl tableControl = fieldColumnRuntimeControl.getTableControl();

			// Sets the current row on the form user state so the userstate is setup with the current row
			if( tableControl.isRowValid( userState, internalRowId ) )
			{
				tableControl.setCurrentRow( userState, internalRowId );

				// Execute the before plan on the ctx
				ctx.execute( fieldColumnRuntimeControl.beforePlan );
			}
		}

	}

	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.controls.Control#hasBeforePlan()
	 */
	@Override
	public boolean hasBeforePlan()
	{
		return beforePlan != null;
	}


	// --------------------------------------------------------------------------------
	@Override
	public Executable getValidationPlan( Request ebaseRequest, InboundInputField inboundInputField ) throws FormException
	{
		TableRuntimeControl trc = getTableControl();
		int internalRowId = Integer.parseInt( inboundInputField.getKeyParts()[ 4 ] );

		// Check if the event can run on this row.
		FormUserState userState = ebaseRequest.getUserForm();
		// Same save, set and restore pattern as getBeforePlan. setEventValidityState is evaluated
		// with the cell's row as current, and a false result stops the plan.
		if( getTableControl().isRowValid( userState, internalRowId ) )
		{
			trc.saveCurrentRow( ebaseRequest );
			trc.setCurrentRow( userState, internalRowId );

			try
			{
				FormField field = getFieldControl().getFieldOrTable();
				// && binds tighter than ||, so no plan is returned when there is no validation
				// plan, or when the row is deleted or empty and the field is a display field, or
				// when the cell is a hyperlink, or when the field shows as a label. For example,
				// an empty row of a non-display field still gets a plan if the other tests pass.
				if( CommonFieldFunctionality.setEventValidityState( this, ebaseRequest ) == false )
					return null;

				else if( validationPlan == null ||
						( trc.isMarkedForDeletion( userState, internalRowId ) || trc.isRowEmpty( userState, internalRowId ) ) &&
						field.isDisplayField() ||
						isHyperlink( ebaseRequest.getUserForm(), internalRowId, true ) ||
						FieldDisplayTypes.isLabel( field.getDisplayType() ) )
					return null;
				return new RunValidationPlanExecutable( getControl().getUid(), internalRowId );
			}
			finally
			{
				trc.restoreCurrentRow( ebaseRequest );
			}
		}
		return null;
	}
	// --------------------------------------------------------------------------------
	private static class RunValidationPlanExecutable implements Executable
	{
		private String controlUid;
		private int internalRowId;

		private RunValidationPlanExecutable( String controlUid, int internalRowId )
		{
			this.controlUid = controlUid;
			this.internalRowId = internalRowId;
		}
		public void execute( RunnableContext ctx )
		throws FormException
		{
			Request request = ( ( RequestScriptContext )ctx ).getRequest();

			RuntimeFormWrapper form = ( RuntimeFormWrapper )ScriptContext.getRuntimeWrapper( ctx );
			FieldColumnRuntimeControl fieldColumnRuntimeControl = ( FieldColumnRuntimeControl )form.findRuntimeControlByUid( controlUid );
			FormUserState userState = form.getUserState();
			TableRuntimeControl tableControl = fieldColumnRuntimeControl.getTableControl();

			// Sets the current row on the form user state so the userstate is setup with the current row
			if( tableControl.isRowValid( userState, internalRowId ) )
			{
				try
				{
					tableControl.setCurrentRow( userState, internalRowId );

					// Execute the validation plan on the ctx
					ctx.execute( fieldColumnRuntimeControl.validationPlan );
				}
				finally
				{
					tableControl.restoreCurrentRow( request );
				}
			}
		}
	}


	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface#getEditHTMLElementId(com.evvalio.ufs.runtime.FormUserState)
	 */
	public String getEditHTMLElementId( FormUserState userState )
	{
		return TableHTMLNames.makeCellHTMLId( userState, this, getTableCurrentInternalRowId( userState ) );
	}
	// --------------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface#getEditHTMLElementName(com.evvalio.ufs.runtime.FormUserState, boolean, boolean)
	 */
	public String getEditHTMLElementName( FormUserState userState, boolean immediateValidation, boolean hidden )
	{
		return TableHTMLNames.makeCellHTMLName( userState, this, getTableCurrentInternalRowId( userState ), immediateValidation, hidden );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns the HTML name of the current row of the table.
	 */
	public String getEditHTMLGroupName( FormUserState userState ) 
	{
		return TableHTMLNames.makeRowHTMLName( userState, getTableControl(),
				getTableCurrentInternalRowId( userState ) );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns a Javascript function that enables the row
	 */
	public String getEditHTMLOnChange( FormUserState userState )
	{
		return getTableControl().makeSetRowEnabledJS( userState, "main" );
	}
	// --------------------------------------------------------------------------------
	/**
	 * Gets the title, which is the heading text of the field
	 * @param formUserState
	 * @return
	 * @throws FormException
	 */
	public String getEditHTMLElementTitle( FormUserState formUserState ) throws FormException
	{
		TextReference textRef = getField().getTextReference( 1 );
		return formUserState.getRuntimeFormWrapper().getText( textRef );
	}

	// --------------------------------------------------------------------------------
	public boolean isHTMLInputEnabled( HeadlessUserState userState )
	{
		int internalRowId = getTableCurrentInternalRowId( userState );
		TableRuntimeControl tableControl = getTableControl();
		// Input is enabled only on the current row when that row is neither marked for deletion
		// nor empty.
		return tableControl.isMarkedForDeletion( userState, internalRowId ) == false
		&& tableControl.isRowEmpty( userState, internalRowId ) == false; 
	}
	// --------------------------------------------------------------------------------
	/**
	 * Returns true iff the column is a button-type column.
	 */
	public boolean isButton()
	{
		return ( ( FieldColumnControl )control ).isButton();
	}

	// --------------------------------------------------------------------------------
	@Override
	public boolean isSortable( ControlUserState userState )
	{
		// Sortability is read from the runtime value of the column's sortable property for the
		// given state.
		return  ( ( FieldColumnProperties )getControlProperties() ).getSortable().
				getRuntimeValue( userState ) .booleanValue();
	}
	// --------------------------------------------------------------------------------
	@Override
	public void writeSkipPagesInputField( Request request, int internalRowId )
	throws FormException
	{
		// When pages are skipped only a control field writes its validation input.
		CommonFieldFunctionality.writeValidationInputIfControlField( this, request );
	}
}
