/*
 * Combo box offering the two SOAP versions. Each entry shows a readable label and stores the WSDL
 * SOAP binding URI from Constants as its value. Callers read and set the selection by URI, and the
 * static getSoapVersion maps a URI to its entry without needing a combo.
 */
package com.evvalio.ufs.xmlresource.adapters.ws;

import com.evvalio.common.StringUtil;
import com.evvalio.ws.Constants;

import javax.swing.JComboBox;

public class SOAPVersionCombo extends JComboBox
{
	public static final String SOAP_1_1 = "Soap 1.1";
	public static final String SOAP_1_2 = "Soap 1.2";
	
	private static final SOAPVersion [] SOAP_VERSIONS;

	static
	{
		SOAP_VERSIONS = new SOAPVersion [2];
		SOAP_VERSIONS[ 0 ] = new SOAPVersion( SOAP_1_1, Constants.WSDL_SOAP11_URI );
		SOAP_VERSIONS[ 1 ] = new SOAPVersion( SOAP_1_2, Constants.WSDL_SOAP12_URI );
	}
	
	public SOAPVersionCombo()
	{
		super( SOAP_VERSIONS );
	}
	
	public String getSelectedVersion()
	{
		return ( ( SOAPVersion ) getSelectedItem() ).getValue();	
	}
	
	/**
	 * Selects the entry whose value equals the given URI; a value that matches no entry leaves the
	 * current selection as it is.
	 */
	public void setSelectedVersion( String soapVersion )
	{
		for( int i = 0; i < SOAP_VERSIONS.length; i++ )
		{
			SOAPVersion version = SOAP_VERSIONS[ i ];
			if( version.getValue().equals( soapVersion ) )
			{
				setSelectedItem( version );
			}
		}	
	}

	/**
	 * A value that matches neither entry maps to the 1.2 entry at index 1.
	 */
	public static SOAPVersion getSoapVersion( String soapVersion )
	{
		for( int i = 0; i < SOAP_VERSIONS.length; i++ )
		{
			SOAPVersion version = SOAP_VERSIONS[ i ];
			if( StringUtil.areStringsEqual( version.getValue(), soapVersion ) )
			{
				return version;
			}
		}
		
		// default to 1.2
		return SOAP_VERSIONS[1];
	}

	public static class SOAPVersion
	{
		private String displayName;
		private String value;
		
		public SOAPVersion( String displayName, String value )	
		{
			this.displayName = displayName;
			this.value = value;
		}
		
		/**
		 * The default combo renderer shows toString, so the display name is what appears in the
		 * list.
		 */
		public String toString()
		{
			return displayName;
		}
		
		public String getValue()
		{
			return value;
		}
	}
}
