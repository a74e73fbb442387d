/*
 * Writes the HTML that opens and closes the body of a form page around the page content.
 * writeBefore and writeAfter are a pair: call them in that order with matching flags, because each
 * close in writeAfter ends an element that writeBefore opened. The layout is either a table with
 * JSP cells around an eb_main cell, or a single eb_main div, depending on whether the headless
 * runtime uses JSPs. The HTML form element sits outside that layout when its position resolves to
 * "G" and inside it otherwise, and it carries hidden state fields plus the serialized request
 * inputs.
 */
package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.common.StringPrintWriter;
import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.html.FormWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.html.pagewriter.html.TdWriter;
import com.evvalio.html.pagewriter.html.TrWriter;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.inputs.FakeActionInputField;
import com.evvalio.ufs.runtime.inputs.InputFields;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.runtime.runtimeControls.include.IncludeWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

public class BodyContentsWriter
{
	public BodyContentsWriter()
	{
	}

	public void writeBefore( EbasePageInfo             pageInfo,
							 EbasePageRuntimeControl pageRuntimeControl,
							 ControlUserState        state,
							 InheritableProperties     inheritedProperties,
							 boolean                 finalPage,
							 Control                 pageControl
							)
		throws ControlWriterException
	{
		try
		{
			FormUserState formUserState = pageInfo.getUserForm();
			boolean       excludeJSPs   = formUserState      .
											  getFormEngine().
											  isExcludeJSPs();
			boolean       globalHTMLForm = isGlobalForm( pageInfo );

			// With a global form, the form element opens before the table or div so that it
			// encloses the whole layout; a final page never gets a form element in either
			// position.
			if (    globalHTMLForm
				 && !finalPage
			   )
			{
				writeFormElement( pageInfo );
			}

			if ( formUserState.getRuntimeHeadless().isUseJSPs() )
			{
				// The eb_all table opens first so that the banner row and all JSP rows are nested
				// inside it.
				startTable( pageInfo, pageRuntimeControl, inheritedProperties, pageControl );

				// Adds the test system banner if required
				addNobbleTextIfRequired( pageInfo );

				// Write the top JSP row, then open the middle row with the left JSP
				includeJSP( pageInfo, pageRuntimeControl, state, 0 );
				// Side 0 is written before this row and side 2 after it closes, so both sit
				// outside it; this tr opens the middle row that side 1, the eb_main cell and later
				// side 3 fill, and writeAfter closes it.
				pageInfo.htmlTrWriter().write().newLine().increaseIndent();
				includeJSP( pageInfo, pageRuntimeControl, state, 1 );
				// When the engine excludes JSPs, includeJSP writes no side cells, so the panel
				// width is left null rather than read from the page.
				String width = excludeJSPs
							   ? null
							   : pageRuntimeControl.getFormPanelWidth( formUserState, state );
				pageInfo.htmlTdWriter()
						.setVAlign      ( TdWriter.VALIGN_TOP )
                        .setWidth       ( width               )
                        .setId  	    ( "eb_main" )
						.write          ()
						.increaseIndent ()
						.newLine        ();
			}
			else
			{
				// Write the 'Surround' div
				pageInfo.htmlDivWriter()
						.setId( "eb_main" )
						.setCssClass( StyleWriterUtil.makeClassName( formUserState,
																	 pageRuntimeControl,
																	 inheritedProperties,
																	 "Surround"
																   )
									)
						.write()
						.increaseIndent()
						.newLine();
			}

			// Without a global form, the form element opens inside eb_main, so it wraps only the
			// page content.
			if (    !globalHTMLForm
				 && !finalPage
			   )
			{
				writeFormElement( pageInfo );
			}
		}
		catch ( FormException e )
		{
			// FormException raised while writing the form element is rethrown wrapped as
			// ControlWriterException.
			throw new ControlWriterException( e );
		}
	}

	/**
	 * Closes, in reverse order, what writeBefore opened. It works out the global-form and JSP
	 * choices again instead of receiving them, so they must give the same answers as they did when
	 * writeBefore ran.
	 */
	public void writeAfter( EbasePageInfo             pageInfo,
							EbasePageRuntimeControl pageRuntimeControl,
							ControlUserState        state,
							boolean                 finalPage
						   )
		throws ControlWriterException
	{
		boolean globalHTMLForm = isGlobalForm( pageInfo );

		if (    !globalHTMLForm
			 && !finalPage
		   )
		{
			// An inner form element is closed first, because it was the last element opened inside
			// eb_main.
			writeAfterFormElement( pageInfo );
		}

		if ( pageInfo.getUserForm().getRuntimeHeadless().isUseJSPs() )
		{
			// Close the form panel cell
			pageInfo.htmlTdWriter()
					.decreaseIndent()
					.writeAfter()
					.newLine        ();

			// Side 3 goes after the eb_main cell, inside the middle row that is still open.
			includeJSP( pageInfo, pageRuntimeControl, state, 3 );

			pageInfo.htmlTrWriter()
					.decreaseIndent()
					.writeAfter()
					.newLine        ();

			// Side 2 is written after the middle row closes, so its row comes last, just before
			// the table closes.
			includeJSP( pageInfo, pageRuntimeControl, state, 2 );

			pageInfo.htmlTableWriter()
					.decreaseIndent()
					.writeAfter()
					.newLine        ();
		}
		else
		{
			pageInfo.htmlDivWriter()
					.decreaseIndent()
					.writeAfter()
					.newLine        ();
		}

		if (    globalHTMLForm
			 && !finalPage
		   )
		{
			// A global form is closed last, because it was opened before the layout.
			writeAfterFormElement( pageInfo );
		}
	}

	/**
	 * Resolves the form element position. A user state that is not a form never counts as global.
	 * A null or "N" form setting falls back to the engine default, and only "G" counts as global.
	 * For example, a null setting with default "G" gives true, while a form setting of "G" gives
	 * true without reading the default.
	 */
	private boolean isGlobalForm( EbasePageInfo pageInfo )
	{
		if ( !pageInfo.getUserForm().isForm() )
		{
			return false;
		}
		String htmlFormPosition = pageInfo.getUserForm()
										  .getForm()
										  .getHtmlFormPosition();
		if (    htmlFormPosition == null
			 || htmlFormPosition.equals( "N" )
		   )
		{
			htmlFormPosition = pageInfo.getFormEngine().getDefaultFormElementPosition();
		}

		return StringUtil.areStringsEqual( htmlFormPosition, "G" );
	}

	/**
	 * Opens the outer eb_all table and registers it as a designer drop and hover box. The box
	 * targets the runtime control's own control when one is given, and the passed control
	 * otherwise.
	 */
	private void startTable( EbasePageInfo             pageInfo,
							 EbasePageRuntimeControl pageRuntimeControl,
							 InheritableProperties     inheritedProperties,
							 Control                 control
						   )
	{
		// As this table wraps all the content, add the page designer dropzone
		Control targetControl = pageRuntimeControl != null
								? pageRuntimeControl.getControl()
								: control;
		DesignerBox box =  pageInfo.createBox( targetControl )
								   .setHoverZone           ( true )
								   .setChildDropzone       ( true )
								   .setHighlightOnHover    ( true )
								   .setHighlightWhenSelected ( true
															 )
								   .setDNDLocation         ( true )
								   ;
		pageInfo.registerDesignerBoxAttribute( box );

		// Only a final page control gives the table a 100% width; every other page leaves the
		// width null.
		boolean isFinalPage =     targetControl instanceof EbasePageControl
							   && (( EbasePageControl ) targetControl).isFinalPage();
		String width = isFinalPage
					   ? "100%"
					   : null;

		pageInfo.htmlTableWriter()
				.setSummary 		( ""       				)
				.setWidth       ( width    				)
				.setCssClass    ( StyleWriterUtil
							  		.makeClassName( pageInfo.getUserForm(),
												  	pageRuntimeControl,
				  								  	inheritedProperties,
				  								  	"BodyTable"
												  	)
				)
                .setId          ( "eb_all" )
				.write          (         )
				.increaseIndent (         )
				.newLine        (         );
	}

	/**
	 * On a test system, writes a banner row whose cell spans three columns to match the middle
	 * row's three cells. It opens and closes its own tr and td, so the surrounding nesting is
	 * unchanged.
	 */
	private void addNobbleTextIfRequired( EbasePageInfo pageInfo )
	{
		 if ( pageInfo.getUserForm().getFormEngine().isTestSystemType() )
		 {
		  	TrWriter trWriter;
		  	TdWriter tdWriter;

		  	trWriter = ( TrWriter ) pageInfo.htmlTrWriter()
		  								    .write            (   )
		  									.newLine          (   )
		  									;
			tdWriter = ( TdWriter ) pageInfo.htmlTdWriter()
											.setColspan       ( 3 )
											.setAlign         ( TdWriter.ALIGN_CENTER )
											.write            (   )
												   .newLine          (   )
												   ;
			pageInfo.htmlBWriter()
					.writeWrappedText( "* T E S T * T E S T * T E S T * T E S T * T E S T * T E S T *"
									 , false
									 , false
									 )
								    .newLine          (   )
								    ;

			// Closing TD
			tdWriter.writeAfter( ). newLine( );

			// Closing TR
			trWriter.writeAfter( ). newLine( );
		 }
	}

	/**
	 * Writes the cell for one JSP side. Top and bottom sides get their own row with a cell
	 * spanning three columns; the other sides get a single cell in the current row, with a width
	 * taken from JSPHelper. The cell is written even when no JSP path resolves, keeping the column
	 * shape, and only the include is skipped.
	 */
	private void includeJSP( EbasePageInfo				pageInfo,
							 EbasePageRuntimeControl 	pageRuntimeControl,
							 ControlUserState 			state,
							 int						jspSide
						   )
		throws ControlWriterException
	{
		JSPHelper      jspSettings = JSPHelper.getHelper( jspSide );
		FormUserState  formUserState;

		formUserState = pageInfo.getUserForm();

		// Nothing at all is written when the engine excludes JSPs, the state is not a form, or the
		// headless runtime does not use JSPs, so the caller's row then holds no side cell.
		if (    formUserState.getFormEngine().isExcludeJSPs()
 			 || !formUserState.isForm()
 			 || !formUserState.getRuntimeHeadless().isUseJSPs()
 		   )
 		{
 			// no JSPs at all
 			return;
 		}

		// tr stays null for side cells, so the closing step below closes a row only when this
		// method opened one.
		TrWriter tr = null;
		TdWriter td;

		// top & bottom take 3 columns
		if ( jspSettings.isTopOrBottom() )
		{
			tr = ( TrWriter ) pageInfo.htmlTrWriter()
									  .write (   )
									  .newLine(   )
									  .increaseIndent(   )
									  ;

			td = ( TdWriter ) pageInfo.htmlTdWriter()
									  .setColspan ( 3 )
									  .setVAlign  ( TdWriter.VALIGN_TOP )
									  .setId      ( jspSettings.getID() )
									  .write      (   )
									  ;
		}
		else
		{
			td = ( TdWriter ) pageInfo.htmlTdWriter()
									  .setWidth ( jspSettings.getWidth( formUserState, pageRuntimeControl, state ) )
									  .setVAlign( TdWriter.VALIGN_TOP )
									  .setId    ( jspSettings.getID() )
									  .write    (   )
									  ;
		}

		String jsp = jspSettings.getJsp( formUserState, pageRuntimeControl, state );
		
		if ( !JSPHelper.isNull( jsp ) )
		{
			IncludeWriter iWriter = new IncludeWriter();
			iWriter.write( pageInfo,
						   jsp
						 );
		}

		// Close TD
		td.writeAfter().newLine( );

		if ( tr != null )
		{
			// Close TR
			tr.decreaseIndent()
			  .writeAfter()
			  .newLine   (   );
		}
	}

	/**
	 * In the designer neither the form nor the hidden fields are written, and
	 * writeAfterFormElement skips its closes in the same case, so the two stay balanced. Otherwise
	 * a POST form named RW, targeting the engine base URL, opens, followed by a div that holds the
	 * hidden fields.
	 */
	private void writeFormElement( EbasePageInfo pageInfo ) throws FormException
	{
		if ( !pageInfo.getFormEngine().isDesigner() )
		{
			pageInfo.htmlFormWriter()
					.setMethod    ( FormWriter.METHOD_POST
								)
					.setAction    ( pageInfo.getUserForm()
											.getFormEngine()
											.getBaseURL( true )
									)
					.setName      ( "RW" )
					.write        (   )
					.newLine      (   )
					.increaseIndent(   )
					;

			// Wrap the hidden fields in a div
			pageInfo.htmlDivWriter()
					.write        (   )
					.newLine      (   )
					.increaseIndent(   )
					;

			// Write hidden data fields
			writeHiddenFields( pageInfo );
		}
	}

	/**
	 * The div opened by writeFormElement stays open across the page content and closes here. The
	 * HID:inputs field is then written after that div but still inside the form.
	 */
	private void writeAfterFormElement( EbasePageInfo pageInfo )
	{
		if ( !pageInfo.getFormEngine().isDesigner() )
		{
			Request request = pageInfo.getRequest();

			pageInfo.htmlDivWriter()
					.decreaseIndent()
					.writeAfter   (   )
					.newLine      (   )
					;
			// Write out the actioning inputs
			pageInfo.getRequest()
					.addPendingInputs( "PAGE" );

			// The inputs are serialized only when the form closes, after the page content has been
			// written, so inputs added while writing the content are included.
			String str = serializeInputFields( request.getInputs() );

			InputWriter hiddenField
				= pageInfo.htmlInputWriter()
						  .setType( InputWriter.TYPE_HIDDEN );
			writeHiddenField( hiddenField, "HID:inputs", str );

			pageInfo.htmlFormWriter()
					.decreaseIndent()
					.writeAfter   (   )
					.newLine      (   );
		}
	}

	/**
	 * Serializes the inputs into an in-memory writer and returns the text it collected.
	 */
	private String serializeInputFields( InputFields    inputs )
	{
		StringPrintWriter  writer;
		
		writer = new StringPrintWriter();
		inputs.serialize( writer );

		return writer.getString();
	}

	/**
	 * Writes the state fields that the next request needs. One hidden InputWriter is reused for
	 * every field, with only its name and value reset each time.
	 */
	private void writeHiddenFields( EbasePageInfo pageInfo )
		throws FormException
	{
		FormUserState           formUserState     = pageInfo.getUserForm();
		Request                 request;
		RuntimeFormWrapper      form;
		Form                    designedForm;
		RuntimePageWrapper      currentPage;
		InputWriter       hiddenField;

		// When the state is not a form, not even formid or pageSeq is written.
		if ( !formUserState.isForm() )
		{
			// IMPORTANT: No fields when not a form.
			return;
		}

		request = pageInfo.getRequest();

		form         = formUserState.getRuntimeFormWrapper();
		designedForm = form.getDesignedForm();
		currentPage  = form.getCurrentPage(   );

		// Write HTML template form specific hidden fields
		hiddenField
			= pageInfo.htmlInputWriter()
					  .setType( InputWriter.TYPE_HIDDEN );
		writeHiddenField( hiddenField, "formid", designedForm.getId() );

		// If we have javascript enabled then save the JS Events
		if (    pageInfo.isJavascriptEnabled()
			 && !pageInfo.isPreventJavascript()
		   )
		{
			// Write event (javascript) fields and add as inputs
			String name;

			name = HTMLNames.makePageHTMLName( 'E', true );
			writeHiddenField( hiddenField, name );
			request.addInput( new FakeActionInputField( name,
														true, // edited is a system field
														null,
														"T"
													  ),
							  "PAGE"
							);

			// Write event (JavaScript) fields and add as input
			name = HTMLNames.makePageHTMLName( 'B', true );
			writeHiddenField( hiddenField, name );
			request.addInput( new FakeActionInputField( name,
														false, // blepped is NOT a system field
														null,
														"T"
													  ),
							  "PAGE"
							);

			// Exactly one of C or N is written, chosen by whether the next page is the final page.
			if ( currentPage.isNextPageFinalPage() )
			{
				name = HTMLNames.makePageHTMLName( 'C', true );
				writeHiddenField( hiddenField, name );
				request.addInput( new FakeActionInputField( name,
															true, // committed is a system action
															null,
															"T"
														  ),
								  "PAGE"
								);
			}
			else
			{
				name = HTMLNames.makePageHTMLName( 'N', true );
				writeHiddenField( hiddenField, name );
				request.addInput( new FakeActionInputField( name,
															true, // next page is a system action
															null,
															"T"
														  ),
								  "PAGE"
								);
			}

			Integer prevPageId = currentPage.getPreviousPageId();

			// P is written only when the current page has a previous page id.
			if ( prevPageId != null )
			{
				name = HTMLNames.makePageHTMLName( 'P', true );
				writeHiddenField( hiddenField, name );
				request.addInput( new FakeActionInputField( name,
															false, // previous page is NOT a system action
															null,
															"T"
														  ),
								  "PAGE"
								);
			}

			// Store the pages definitions
			// Str(D)
			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'D', false ) // definition is not a system field
							);
	
			// Str(H)
			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'H', false ) // hover is not a system field
							);

			// Str(S)
			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'S', true ) // sizes is a system field
							);

			// Str(R)
			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'R', true ) // relationships is a system field
							);

			// The X and Y fields carry back the scroll position from the current request, and F
			// carries back the focused element id.
			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'X', false ), // scroll position is not a system field
							  request.getScrollXPosition()
							);

			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'Y', false ), // scroll position is not a system field
							  request.getScrollYPosition()
							);

			writeHiddenField( hiddenField,
							  HTMLNames.makePageHTMLName( 'F', false ), // focus is not a system field
							  request.getFocusElementId()
							);
		}

		// Write specific hidden fields
		writeHiddenField( hiddenField, "ufsEndUser*", "1" );
		// These identifiers are written whether or not JavaScript is enabled.
		writeHiddenField( hiddenField, "pageSeq", formUserState.getPageSeq() );
		writeHiddenField( hiddenField, "pageId", formUserState.getCurrentPage().getPageId() );
		writeHiddenField( hiddenField, "formStateId", formUserState.getFormStateId() );

		// Write out the script fields
		if (    pageInfo.isJavascriptEnabled()
			 && !pageInfo.isPreventJavascript()
		   )
		{
			// The three user variables are written with their current script values, but only when
			// JavaScript is enabled and not prevented.
			String name = SystemVariableType.$USERVAR1.getName();
			writeHiddenField( hiddenField,
							  name,
							  form.getScriptFieldValueForScript( name )
							);
			name = SystemVariableType.$USERVAR2.getName();
			writeHiddenField( hiddenField,
							  name,
							  form.getScriptFieldValueForScript( name )
							);
			name = SystemVariableType.$USERVAR3.getName();
			writeHiddenField( hiddenField,
							  name,
							  form.getScriptFieldValueForScript( name )
							);
		}
	}

	/**
	 * Writes the field with an empty value, which the page fills in at run time.
	 */
	private static void writeHiddenField( InputWriter hiddenField, 
										  String name
										)
	{
		writeHiddenField( hiddenField, name, "" );
	}

	/**
	 * The int value is written as its decimal text, so 42 becomes "42".
	 */
	private static void writeHiddenField( InputWriter hiddenField,
										  String    name,
										  int       value
									   )
	{
		writeHiddenField( hiddenField, name, Integer.toString( value ) );
	}

	/**
	 * Every overload ends here. Only the name and value are set before write, so the hidden type
	 * set on the shared writer carries over to each field.
	 */
	private static void writeHiddenField( InputWriter hiddenField,
										  String    name,
										  String    value
									    )
	{
		hiddenField.setName         ( name  )
				   .setValue        ( value )
				   .write           ()
				   .newLine         ()
				   ;
	}
}
