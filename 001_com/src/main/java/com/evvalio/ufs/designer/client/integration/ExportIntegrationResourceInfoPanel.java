/*
 * Gives the Integration Resource Wizard's opening information page its title and text by
 * overriding the inherited getters with fixed HTML fragments. Each getInfo method returns one of
 * the constants below, and the fragments carry their own HTML tags for bold text and paragraph
 * breaks.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.ufs.designer.client.xml.exporting.ExportResourceInfoPanel;

public class ExportIntegrationResourceInfoPanel extends ExportResourceInfoPanel
{
	private static final String INFO_1 = "This <b>Integration Resource Wizard</b> will guide you through " +
            "the steps to create an <b>Integration Resource</b>.";

	/**
	 * Starts with two paragraph tags so that this description is set apart from the greeting in
	 * INFO_1.
	 */
	private static final String INFO_2 = "<p><p>" +
            "An Integration Resource defines the request and response document structures for a published " +
            "Web Service.";

    /**
     * Holds only a paragraph break, which getInfo3 returns; it adds no text of its own.
     */
    private static final String INFO_3 = "<p>";

    private static final String INFO_4 = "Mappings from the new Integration Resource to this Integration Service will also be created.";

    //---------------------------------------------------------------------------

    protected String getTitle()
    {
        return "Integration Resource Wizard";
    }

    //---------------------------------------------------------------------------

    /**
	 * Create the first info statement
	 */
    protected String getInfo1()
	{
		return INFO_1;
	}

	//---------------------------------------------------------------------------

    /**
	 * Create the second info statement
	 */
    protected String getInfo2()
	{
		return INFO_2;
	}

    protected String getInfo3()
    {
        return INFO_3;
    }

    protected String getInfo4()
    {
        return INFO_4;
    }
}
