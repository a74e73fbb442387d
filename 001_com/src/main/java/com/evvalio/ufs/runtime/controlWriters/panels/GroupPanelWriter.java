/*
 * Renders a group panel as an HTML table with up to four rows: a header text row, an info text
 * row, a content row holding the child controls, and a trailer text row. writeControl calls the
 * helpers in that fixed order between openTable and closeTable. The three text rows are written
 * only when their resolved text is non-empty, while the content row is always written. Each part
 * registers its own designer box before its cell. The class list of every cell is the user's class
 * followed by a name generated from a sub-id in GroupAndPageWriterUtil. Row and cell helpers raise
 * the indent when opening and lower it when closing, so they must be called in matched pairs.
 */
package com.evvalio.ufs.runtime.controlWriters.panels;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControlProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.texts.Txt;

public class GroupPanelWriter extends ContainerControlWriter
{
    public void writeControl( EbasePageInfo pageInfo,
                              RuntimeControl rtc,
                              ControlUserState state,
                              InheritableProperties inheritedProperties,
                              boolean fill )
    throws ControlWriterException
    {
        // Dont bother if all my children are hidden, unless in designer view.
        if ( !rtc.areChildrenAllHidden( pageInfo.getUserForm(), inheritedProperties) ||
             pageInfo.getFormEngine().
                     isShowDesignerView())
        {

            // The wrapper is fetched once and shared by the three text-row writers.
            RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();

            openTable( pageInfo, rtc, state, inheritedProperties, fill );

            writeTitleText( pageInfo, formWrapper, state, rtc, inheritedProperties );

            writeInfoText( pageInfo, formWrapper, state, rtc, inheritedProperties );

            // write cells
            writeContent( pageInfo, rtc, state, inheritedProperties );

            writeTrailerText( pageInfo, formWrapper, state, rtc, inheritedProperties );

            closeTable( pageInfo );
        }
    }

    /**
     * Because this returns null, openTable calls super.createDesignerBoxForControl directly to get
     * the table's own box.
     */
    protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl rtc)
    {
        // Groups are special, they have their own boxes added for
        // each part of their rendering.
        return null;
    }

    /**
     * Close the table
     * @param pageInfo
     */
    private void closeTable(EbasePageInfo pageInfo)
    {
        // Lowers the indent raised in openTable and writes the table's closing tag.
        pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Write the group trailer text.
     * @param pageInfo
     * @param formWrapper
     * @param state
     * @param rtc
     * @param inheritedProperties
     * @throws ControlWriterException
     */
    private void writeTrailerText(EbasePageInfo pageInfo,
                                  RuntimeFormWrapper formWrapper,
                                  ControlUserState state,
                                  RuntimeControl rtc,
                                  InheritableProperties inheritedProperties)
    throws ControlWriterException
    {
        // The cast requires the control's properties to be GroupPanelControlProperties; any other
        // type raises ClassCastException.
        GroupPanelControlProperties groupProps = ( GroupPanelControlProperties ) rtc.getControlProperties();
        // The trailer text property is resolved for this user's state and turned into a TextValue,
        // with PresConsts.NO_GROUP_TRAILER passed as the third argument; the row is skipped when
        // the result is null or empty.
        TextValue trailerText = formWrapper.getTextValue_ignoreError(
                    groupProps.getGroupTrailerText().getRuntimeValue( state ),
                    null, PresConsts.NO_GROUP_TRAILER );

        if ( !TextValue.isNullOrEmpty( trailerText ))
        {
            FormUserState userState = pageInfo.getUserForm();

            // Registered just before the trailer row opens, with id GROUP_TRAILER so this part's
            // box is distinct from the GROUP_TITLE and GROUP_INFO boxes.
            pageInfo.registerDesignerBoxAttribute( pageInfo.createBox( rtc.getControl()).
                setMouseEvents( true ).setId("GROUP_TRAILER").setHoverZone( true ));

            startTableRow( pageInfo );
            // The cell class is the trailer class, if one is set, followed by the generated name
            // for the Trailer sub-id.
            startTableCell( pageInfo,
                createClasses( userState, rtc, inheritedProperties,
                groupProps.getTrailerClass().getRuntimeValue( state ), GroupAndPageWriterUtil.TRAILER_SUB_ID ),
                groupProps.getTrailerStyle().getRuntimeValue( state ) );
            pageInfo.writeText( trailerText );
            endTableCell( pageInfo );
            endTableRow( pageInfo );
        }
    }

    /**
     * Write the group content.
     * @param pageInfo
     * @param rtc
     * @param state
     * @param inheritedProperties
     * @throws ControlWriterException
     */
    private void writeContent( EbasePageInfo pageInfo,
                               RuntimeControl rtc,
                               ControlUserState state,
                               InheritableProperties inheritedProperties )
    throws ControlWriterException

    {
        // Unlike the text rows, the content row is always written, even in designer view when
        // every child is hidden.
        startTableRow( pageInfo );

        FormUserState userState = pageInfo.getUserForm();

        GroupPanelControlProperties groupProps = ( GroupPanelControlProperties ) rtc.getControlProperties();


        // This box is flagged as the child drop zone, unlike the table-level box registered in
        // openTable, which has that flag set to false.
        pageInfo.registerDesignerBoxAttribute( pageInfo.createBox( rtc.getControl()).
                setChildDropzoneLocation( true ));

        startTableCell( pageInfo,
            createClasses( userState, rtc, inheritedProperties,
            groupProps.getContentClass().getRuntimeValue( state ), GroupAndPageWriterUtil.CONTENTS_SUB_ID ),
            groupProps.getContentStyle().getRuntimeValue( state ) );
        // Every child is written inside this single content cell, between startTableCell and
        // endTableCell.
        writeChildren( pageInfo, rtc, state, inheritedProperties);
        endTableCell( pageInfo );

        endTableRow( pageInfo );
    }

    /**
     * Write group info text.
     * @param pageInfo
     * @param formWrapper
     * @param state
     * @param rtc
     * @param inheritedProperties
     * @throws ControlWriterException
     */
    private void writeInfoText( EbasePageInfo pageInfo,
                                RuntimeFormWrapper formWrapper,
                                ControlUserState state,
                                RuntimeControl rtc,
                                InheritableProperties inheritedProperties )
    throws ControlWriterException
    {
        GroupPanelControlProperties groupProps = ( GroupPanelControlProperties ) rtc.getControlProperties();
        // Same lookup as the trailer, but for the info text and passing PresConsts.NO_GROUP_INFO;
        // nothing is written when it resolves to null or empty.
        TextValue infoText = formWrapper.getTextValue_ignoreError(
                    groupProps.getGroupInfoText().getRuntimeValue( state ),
                    null, PresConsts.NO_GROUP_INFO);
        if ( !TextValue.isNullOrEmpty( infoText ))
        {
            FormUserState userState = pageInfo.getUserForm();
            
            // Uses id GROUP_INFO with mouse events and a hover zone, like the title and trailer
            // boxes.
            pageInfo.registerDesignerBoxAttribute( pageInfo.createBox( rtc.getControl()).
                        setMouseEvents( true ).setId("GROUP_INFO").setHoverZone( true ));

            startTableRow( pageInfo );
            startTableCell( pageInfo,
                createClasses( userState, rtc, inheritedProperties,
                        groupProps.getInfoClass().getRuntimeValue( state ), GroupAndPageWriterUtil.INFO_SUB_ID ),
                        groupProps.getInfoStyle().getRuntimeValue( state ) );
            pageInfo.writeText( infoText );
            endTableCell( pageInfo );
            endTableRow( pageInfo );
        }
    }

    /**
     * Write the group title text.
     * @param pageInfo
     * @param formWrapper
     * @param state
     * @param rtc
     * @param inheritedProperties
     * @throws ControlWriterException
     */
    private void writeTitleText( EbasePageInfo pageInfo,
                                 RuntimeFormWrapper formWrapper,
                                 ControlUserState state,
                                 RuntimeControl rtc,
                                 InheritableProperties inheritedProperties )
    throws ControlWriterException
    {
        FormUserState userState = pageInfo.getUserForm();
        GroupPanelControlProperties groupProps = ( GroupPanelControlProperties ) rtc.getControlProperties();
        // The header text is resolved the same way, with PresConsts.NO_GROUP_HEADER as the third
        // argument.
        TextValue titleText = formWrapper.getTextValue_ignoreError(
                    groupProps.getGroupHeaderText().getRuntimeValue( state ),
                    null, PresConsts.NO_GROUP_HEADER);

        if ( !TextValue.isNullOrEmpty( titleText ))
        {
            // This is the first per-part box when a title exists, registered with id GROUP_TITLE
            // before the header row opens.
            pageInfo.registerDesignerBoxAttribute( pageInfo.createBox( rtc.getControl()).
                    setMouseEvents( true ).setId("GROUP_TITLE").setHoverZone( true ));


            startTableRow( pageInfo );
            startTableCell( pageInfo,
                createClasses( userState, rtc, inheritedProperties,
                    groupProps.getHeaderClass().getRuntimeValue( state ), GroupAndPageWriterUtil.HEADER_SUB_ID ),
                groupProps.getHeaderStyle().getRuntimeValue( state ) );
            pageInfo.writeText( titleText );
            endTableCell( pageInfo );
            endTableRow( pageInfo );
        }
    }

    /**
     * Open the table.
     * @param pageInfo
     * @param rtc
     * @param state
     * @param inheritedProperties
     * @param fill
     */
    private void openTable( EbasePageInfo pageInfo,
                            RuntimeControl rtc,
                            ControlUserState state,
                            InheritableProperties inheritedProperties,
                            boolean fill )
    {
        // Registers the control-level designer box from the superclass, because this class's
        // override returns null; the drop-zone flag is false here and true on the content cell's
        // box.
        pageInfo.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageInfo,rtc).setChildDropzoneLocation(false));

        FormUserState userState = pageInfo.getUserForm();

        // Init table
        CtrlProperties controlProperties = rtc.getControlProperties();

        // The table writer goes through wrapWriter together with the control and its root HTML
        // element properties. The returned writer gets the user class plus the name generated for
        // the Panel sub-id, and its indent is raised before the opening tag is written.
        pageInfo.wrapWriter( pageInfo.htmlTableWriter().setSummary(""), rtc,
                controlProperties.getRootHtmlElementProperties()).
            setCssClass(
                createClasses( userState, rtc, inheritedProperties,
                     controlProperties.getCssClass().getRuntimeValue( state ), GroupAndPageWriterUtil.CONTROL_SUB_ID )).
            setStyle( createTableStyle( state, rtc, fill )).increaseIndent().write().newLine();
    }

    /**
     * With fill set, width:100% is appended to the user's style through CSSUtil.appendStyles so
     * that the table spans its container. Otherwise the user's style is returned unchanged, even
     * when it is null or empty.
     */
    private String createTableStyle( ControlUserState state, RuntimeControl rtc, boolean fill )
    {
        String userStyle = rtc.getControlProperties().getStyle().getRuntimeValue( state );
        return ( fill ) ? CSSUtil.appendStyles( userStyle, "width:100%" ) : userStyle;
    }

    /**
     * Start a table row.
     * @param pageInfo
     */
    private void startTableRow( EbasePageInfo pageInfo )
    {
        // Raises the indent before writing the tr tag; endTableRow must follow to lower it again.
        pageInfo.htmlTrWriter().increaseIndent().write().newLine();
    }

    /**
     * End table row.
     * @param pageInfo
     */
    private void endTableRow( EbasePageInfo pageInfo )
    {
        pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
    }

    /**
     * Write start of a table cell.
     * @param pageInfo
     * @param cssClass - associated class.
     * @param cssStyle  - permitted css style data.
     */
    private void startTableCell( EbasePageInfo pageInfo,
                                 String cssClass,
                                 String cssStyle )
    {
        // Follows the same pairing as the rows: the indent raised here is lowered by endTableCell.
        pageInfo.htmlTdWriter().
            setCssClass( cssClass ).
            setStyle( cssStyle ).increaseIndent().write().newLine();
    }

    /**
     * End of table cell.
     * @param pageInfo
     */
    private void endTableCell( EbasePageInfo pageInfo )
    {
        pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
    }

    private String createClasses( FormUserState userState,
                                  RuntimeControl rtc,
                                  InheritableProperties inheritedProperties,
                                  String userClasses,
                                  String subId )
    {
        // For example, user classes "wide dark" give "wide dark " followed by the generated name;
        // null or empty user classes give only the generated name, with no leading space.
        StringBuilder sb = new StringBuilder();
        if ( !StringUtil.isStringNullOrEmpty( userClasses ))
        {
            sb.append( userClasses ).append( " " );
        }
        sb.append( StyleWriterUtil.makeClassName( userState, rtc, inheritedProperties,
                         subId ));
        return sb.toString();
    }
}
