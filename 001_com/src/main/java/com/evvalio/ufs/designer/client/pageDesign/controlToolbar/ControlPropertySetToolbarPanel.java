/*
 * Shows which property set the current control is linked to, as a title label, a "*" changed
 * indicator and the set's name, with a property-set toolbar on the east side.
 * setPropertySetNameAndStatus reads the control's description from ControlUtil and sorts it into
 * three cases: linked, not found, or not linked. That choice sets the name's colour, underline and
 * enabled state, and the isLinkedPropertySet flag. The flag is shared with the
 * PropertySetHyperlink listener, which makes a linked name act as a link that opens the
 * presentation template frame with the control's set selected. setEditor must be called before any
 * click, because openFrameForPropertySet uses editor; the refresh methods re-run the status and
 * then forward to the toolbar.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlToolbar;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.layouts.JustifiedFlowLayout;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.PresentationTemplateFunctionFrame;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.DesignerControlUtil;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ertc.EBDoubleValueVisitor;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ControlPropertySetToolbarPanel extends JPanel
{

   public ControlPropertySetToolbarPanel(ControlPropertiesHeadingPanel controlPanel)
   {
      super( new BorderLayout() );
      this.controlPanel = controlPanel;
      init();
   }

   /**
    * Mouse listener on the name label; it reads isLinkedPropertySet when each event arrives, so it
    * always follows the most recent refresh.
    */
   private class PropertySetHyperlink extends MouseAdapter
   {

      public void mouseClicked( MouseEvent e )
      {
         doMousePress( e );
      }

      public void mousePressed( MouseEvent e )
      {
         doMousePress( e );
      }

      public void mouseReleased( MouseEvent e )
      {
         doMousePress( e );
      }

      /**
       * Clicks, presses and releases all arrive here. Only a click on a name shown as a link opens
       * the template frame; otherwise the label does nothing.
       */
      private void doMousePress( MouseEvent e )
      {
         // A press followed by a release also produces a MOUSE_CLICKED event, so testing the event
         // id opens the frame once per click rather than three times.
         if ( e.getID() == MouseEvent.MOUSE_CLICKED && isLinkedPropertySet )
         {
            openFrameForPropertySet( controlPanel.getCurrentControl() );
         }
      }

      public void mouseEntered( MouseEvent e )
      {
         // The cursor is set on the whole panel, not just the label, so the hand cursor shows only
         // after the pointer enters a name that is currently linked.
         Cursor cursor = isLinkedPropertySet
            ? Cursor.getPredefinedCursor( Cursor.HAND_CURSOR )
            : Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
         setHyperlinkCursor( cursor );
      }

      public void mouseExited( MouseEvent e )
      {
         setHyperlinkCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
      }

      private void setHyperlinkCursor( Cursor cursor )
      {
         ControlPropertySetToolbarPanel.this.setCursor( cursor );
      }
   }

   private void init()
   {
      propertySetTitle = new JLabel( PROPERTY_SET_TITLE );
      propertySetName = new JLabel();
      changedIndicator = new JLabel();
      propertySetName.addMouseListener( new PropertySetHyperlink() );
      // The labels must exist before this call, because building the description panel runs
      // setPropertySetNameAndStatus, which writes to all three labels.
      final JPanel propertySetDescriptionPanel = initialisePropertySetDescriptionPanel();
      // The toolbar has no editor yet; it receives one later through setEditor.
      controlPropertySetToolBar = new ControlPropertySetToolBar( controlPanel );
      final JComponent toolBar = createControlPropertySetToolBar( controlPropertySetToolBar );
      add( propertySetDescriptionPanel, BorderLayout.CENTER );
      add( toolBar, BorderLayout.EAST );
   }

   private JPanel initialisePropertySetDescriptionPanel()
   {
      final JPanel propertySetDescriptionPanel = new JPanel( new JustifiedFlowLayout(
         5, 2 ) );
      setPropertySetNameAndStatus();
      propertySetDescriptionPanel.add( propertySetTitle );
      propertySetDescriptionPanel.add( createPropertySetNamePanel() );
      return propertySetDescriptionPanel;
   }

   private JComponent createPropertySetNamePanel()
   {
      Box box = Box.createHorizontalBox();
      box.add( changedIndicator );
      box.add( Box.createHorizontalStrut( 2 ) );
      box.add( propertySetName );
      box.add( Box.createHorizontalGlue() );
      box.add( new JPanel() ); // empty panel - provides padding and allows
                              // glue to work.
      return box;
   }

   private JComponent createControlPropertySetToolBar( ControlPropertySetToolBar controlPropertySetToolBar )
   {
      Box box = Box.createVerticalBox();
      box.add( controlPropertySetToolBar );
      Box.createVerticalGlue();
      return box;
   }

   private void setPropertySetNameAndStatus()
   {
      final Control control = controlPanel.getCurrentControl();
      final String propertySetDescription = ControlUtil.getPropertySetDescription(
         control, editor );
      // Linked means the description is neither exactly "Not linked" nor starts with "Not found
      // -"; for example "Not found - X" is treated as not linked and shown in red.
      isLinkedPropertySet = !StringUtil.areStringsEqual(
         propertySetDescription, "Not linked" )
         && !StringUtil.beginsWith( propertySetDescription, "Not found -" );
      propertySetName.setEnabled( true );
      // The title's enabled state is recomputed on every refresh.
      propertySetTitle.setEnabled( DesignerControlUtil.canUseLinkedPropertySets( control ) );

      boolean hasDefaultPropertySet = true;
      if ( isLinkedPropertySet )
      {
         // An escaped default-marker description counts as a link only if the control really has a
         // default property set; otherwise it is shown in plain black text and the flag is
         // cleared, so clicks do nothing.
         hasDefaultPropertySet = !StringUtil.areStringsEqual(
            "&lt;Default&gt;", propertySetDescription )
            || ControlUtil.hasDefaultPropertySet( control, editor );
         if ( hasDefaultPropertySet )
         {
            propertySetName.setForeground( Color.BLUE );
            propertySetName.setText( new HTMLText( propertySetDescription ).underlined().toString() );
         }
         else
         {
            propertySetName.setForeground( Color.BLACK );
            propertySetName.setEnabled( true );
            propertySetName.setText( new HTMLText( propertySetDescription ).toString() );
            isLinkedPropertySet = false;
         }
      }
      else
      {
         // Resets to a fresh label's foreground colour so that blue or red from an earlier refresh
         // does not carry over.
         propertySetName.setForeground( new JLabel().getForeground() );
         if ( StringUtil.beginsWith( propertySetDescription, "Not found -" ) )
         {
            propertySetName.setForeground( Color.RED );
         }
         else
         {
            // A "Not linked" description is greyed out.
            propertySetName.setEnabled( false );
         }
         propertySetName.setText( propertySetDescription );
      }

      // "*" means the linked control holds local values that are not in its property set; when the
      // control is null or not linked, the indicator keeps its old text unless the next block
      // clears it.
      if ( control != null && control.isLinkedPropertySet() )
      {
         if ( hasDefaultableValueSetToLocal( control.getPropertySet(), control ) )
         {
            changedIndicator.setText( "*" );
         }
         else
         {
            changedIndicator.setText( null );
         }
      }

      // no changed indicator when the property set is not linked
      if ( !isLinkedPropertySet && hasDefaultPropertySet )
      {
         changedIndicator.setText( null );
      }
   }

   /**
    * Also passes the editor to the toolbar so that both use the same editor.
    */
   public void setEditor( ComponentEditor editor )
   {
      this.editor = editor;
      controlPropertySetToolBar.setEditor( editor );
   }

   /**
    * Used after a property value changes; the toolbar gets the change itself, not just a state
    * refresh.
    */
   public void refreshPropertyChange( Change change )
   {
      setPropertySetNameAndStatus();
      controlPropertySetToolBar.propertiesChanged( change );
   }

   /**
    * Used when only the set's description may have changed; the toolbar only re-checks its enabled
    * state.
    */
   public void refreshPropertySetDescription()
   {
      setPropertySetNameAndStatus();
      controlPropertySetToolBar.refeshToolBarState();
   }

   /**
    * Opens the presentation template frame with the control's property set selected.
    * 
    * @param currentControl
    */
   private void openFrameForPropertySet( Control currentControl )
   {
      // With no template or an empty template id, nothing opens.
      final String presentationTemplateId = editor.getPresentationTemplate() != null
         ? editor.getPresentationTemplate().getTemplateId()
         : null;
      if ( !StringUtil.isStringNullOrEmpty( presentationTemplateId ) )
      {
         Entity entity = new Entity( presentationTemplateId,
            "ET_PRESENTATION_TEMPLATE" );
         // If the entity type is not registered, the click has no effect.
         EntityType type = DesignerState.inst().entityTypes().lookup( "ET_PRESENTATION_TEMPLATE" );
         if ( type != null )
         {
            try
            {
               // A null frame means nothing is shown, so no set is selected.
               PresentationTemplateFunctionFrame presentationTemplateFrame = (PresentationTemplateFunctionFrame)type.displayFrame( entity );
               if ( presentationTemplateFrame != null )
               {
                  ControlPropertySet set = currentControl.lookupControlPropertySet();
                  presentationTemplateFrame.getEditor().setPropertySetSelected( set );
               }
            }
            catch ( ServerRequestException e )
            {
               // Server failures are shown as an error dialog with no parent component rather than
               // being passed on.
               DesignerHelper.displayErrorMessage( null, e.getMessage() );
            }
         }
      }
   }

   /**
    * True if the control holds a local value that the property set can supply. The visitor stops
    * the paired walk at the first such value. If that check finds nothing, the set's defaultable
    * properties are checked as well.
    */
   private static boolean hasDefaultableValueSetToLocal(
      Control defaultPropertySet, Control control )
   {
      final boolean hasNoDefaultableLocalValues = Introspection.doubleVisit(
         control, defaultPropertySet, true, new EBDoubleValueVisitor()
         {

            public boolean visit( EBValue valueOne, EBValue valueTwo )
            {
               if ( valueOne.getMetadata().isSupportPropertySet()
                  && valueOne.getSourceType() == 'L' )
               {
                  return false; // 'local' default value held by control;
                                // short-circuits double visit
               }
               return true;
            }

         } );

      // e.g. new binding value, or function key set on binding; local value contains info
      // that isn't in the property set
      return (!hasNoDefaultableLocalValues || hasPropertyEnumValuesChanged(
         defaultPropertySet, control ));
   }

   private static boolean hasPropertyEnumValuesChanged(
      Control defaultPropertySet, Control control )
   {
      // Returns at the first defaultable property whose value on the control is local; if the set
      // has no defaultable properties, the result is false.
      for ( Enum<?> property : defaultPropertySet.getAllDefaultableProperties() )
      {
         AttributeValue controlAttrValue = control.getPropertyAsAttributeValue( property );
         if ( controlAttrValue.getSourceType() == 'L' )
         {
            return true;
         }
      }
      return false;
   }

   // ----------------------------------------------------------------------------
   //                                Data Members
   // ----------------------------------------------------------------------------

   private static final String PROPERTY_SET_TITLE = "Property Set:";

   /**
    * Supplies the current control on every refresh and on every click.
    */
   private ControlPropertiesHeadingPanel controlPanel;

   private ControlPropertySetToolBar controlPropertySetToolBar;
   
   private JLabel propertySetName;

   private JLabel propertySetTitle;

   private JLabel changedIndicator;

   private ComponentEditor editor;

   /**
    * True only while the name is shown as a clickable link; the mouse listener reads it.
    */
   private boolean isLinkedPropertySet;
}
