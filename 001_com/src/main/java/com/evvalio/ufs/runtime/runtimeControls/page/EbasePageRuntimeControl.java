package com.evvalio.ufs.runtime.runtimeControls.page;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.runtime.controls.page.EbasePageControlProperties;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

/**
 * This class represents the Ebase Page.
 */
public class EbasePageRuntimeControl 
	extends ContainerRuntimeControl
{
	/**
	 * The page keeps only plain ControlUserState; the page writers are installed here and may be
	 * replaced by subclasses.
	 */
	public EbasePageRuntimeControl( RuntimePage runtimePage, 
								    Control     control
								  )
	{
		super( runtimePage, control, ControlUserState.class );
		setControlWriter( new EbasePageControlWriter() );
		setStyleWriter( new EbasePageStyleWriter() );
	}
	
	/**
	 * Returns 'JSPLeft' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The JSP location, or null
	 */
	public String getJSPLeft(  FormUserState      formState,
							   ControlUserState   state
							)
	{
		// Every JSP getter follows one rule: a page value that is null or empty falls back to the
		// global runtime value, and null is returned when JSPs are off.
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jsp;

			jsp = (( EbasePageControlProperties ) getControlProperties())
				  							.getJSPLeft()
				  							.getRuntimeValue( state )
				  							;

			// For example, a null page value with a global value of "left.jsp" returns "left.jsp".
			return StringUtil.isStringNullOrEmpty( jsp )
				   // If this page value not set, get global value
				   ? formState.getRuntimeHeadless().getJSPLeft()
				   : jsp
				   ;
		}

		// NO JSPs
		return null;
	}

	/**
	 * Returns 'JSPRight' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The JSP location, or null
	 */
	public String getJSPRight(  FormUserState      formState,
							    ControlUserState state
							)
	{
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jsp;

			jsp = (( EbasePageControlProperties ) getControlProperties())
				  							.getJSPRight()
				  							.getRuntimeValue( state )
				  							;

			return StringUtil.isStringNullOrEmpty( jsp )
				   // If this page value not set, get global value
				   ? formState.getRuntimeHeadless().getJSPRight()
				   : jsp
				   ;
		}

		// NO JSPs
		return null;
	}

	/**
	 * Returns 'JSPTop' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The JSP location, or null
	 */
	public String getJSPTop(  FormUserState      formState,
							  ControlUserState   state
						    )
	{
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jsp;

			jsp = (( EbasePageControlProperties ) getControlProperties())
				  							.getJSPTop()
				  							.getRuntimeValue( state )
				  							;

			return StringUtil.isStringNullOrEmpty( jsp )
				   // If this page value not set, get global value
				   ? formState.getRuntimeHeadless().getJSPTop()
				   : jsp
				   ;
		}

		// NO JSPs
		return null;
	}

	/**
	 * Returns 'JSPBottom' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The JSP location, or null
	 */
	public String getJSPBottom(  FormUserState      formState,
							     ControlUserState   state
						      )
	{
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jsp;

			jsp = (( EbasePageControlProperties ) getControlProperties())
				  							.getJSPBottom()
				  							.getRuntimeValue( state )
				  							;

			return StringUtil.isStringNullOrEmpty( jsp )
				   // If this page value not set, get global value
				   ? formState.getRuntimeHeadless().getJSPBottom()
				   : jsp
				   ;
		}

		// NO JSPs
		return null;
	}

	/** 
	 * Returns 'JSPLeftWidth' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The JSP width, or null
	 */
	public String getJSPLeftWidth(  FormUserState      formState,
									ControlUserState   state
						          )
	{
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jspWidth;

			// The cast requires the width property's runtime value to be a String.
			jspWidth = ( ( EbasePageControlProperties ) getControlProperties() )
				  											.getJSPLeftWidth()
				  											.getRuntimeValue( state )
				  											;
				
			// Only the page value goes through checkNoneValue; the global width is returned as it
			// is.
			return StringUtil.isStringNullOrEmpty( jspWidth )
				   ? formState.getRuntimeHeadless().getJSPLeftWidth()
				   : EbasePageControl.checkNoneValue( jspWidth )
				   ;
		}
		
        // NO JSPs
		return null;
	}

	/** 
	 * Returns 'JSPRightWidth' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The JSP width, or null
	 */
	public String getJSPRightWidth(  FormUserState      formState,
									 ControlUserState   state
						          )
	{
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jspWidth;

			jspWidth = ( ( EbasePageControlProperties ) getControlProperties() )
				  											.getJSPRightWidth()
				  											.getRuntimeValue( state )
				  											;
				
			return StringUtil.isStringNullOrEmpty( jspWidth )
				   ? formState.getRuntimeHeadless().getJSPRightWidth()
				   : EbasePageControl.checkNoneValue( jspWidth )
				   ;
		}
		
        // NO JSPs
		return null;
	}

	/** 
	 * Returns 'FormPanelWidth' as a String, taking care of the value not being
	 * set for this page.
	 * @param formState A reference to the FormUserState
	 * @return The form panel width, or "100%" when JSPs are not used
	 */
	public String getFormPanelWidth(  FormUserState      formState,
									  ControlUserState   state
						            )
	{
		// Unlike the other getters, this returns "100%" rather than null when JSPs are off.
		if ( formState.getRuntimeHeadless().isUseJSPs() )
		{
			String jspWidth;

			jspWidth = ( ( EbasePageControlProperties ) getControlProperties() )
				  											.getFormPanelWidth()
				  											.getRuntimeValue( state )
				  											;
				
			// Same fallback as the JSP widths: an unset page value takes the global width, and a
			// set page value goes through checkNoneValue.
			return StringUtil.isStringNullOrEmpty( jspWidth )
				   ? formState.getRuntimeHeadless().getFormPanelWidth()
				   : EbasePageControl.checkNoneValue( jspWidth )
				   ;
		}
		
        // NO JSPs
		return "100%";
	}
}
