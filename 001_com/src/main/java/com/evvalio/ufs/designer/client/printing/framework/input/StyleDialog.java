/*
 * Lets the user edit the style shared by the selected printing primitives, optionally starting
 * from a named library style offered by the canvas. The constructor builds an initial style as the
 * intersection of the selected primitives' styles, saves each primitive's original style state and
 * collects their distinct supported features, and these seed the main panel. Preview and OK both
 * diff the edited style against the initial one and apply the resulting change set through a
 * ChangeStyleAction. Because a preview changes the primitives at once, the saved states are
 * restored before a repeated preview, before OK applies its changes, and on cancel after a
 * preview.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelPreviewDialog;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.printing.action.ChangeStyleAction;
import com.evvalio.ufs.designer.client.printing.action.RestoreStyleStateAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.printing.style.LibraryStyle;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;
import com.evvalio.ufs.printing.style.StyleState;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class StyleDialog extends AbstractOkCancelPreviewDialog 
{
	private static final String TITLE = "Set style";
	private static final String LIBRARY_STYLE_LABEL = "Start with library style: ";
	private static final String NONE = "<none>";

	// state
	private Style _initialStyle = null ; // note that this may not be completely specified, but that's okay
   /**
    * Library style name shared by every selected primitive, or NONE when they differ or when none
    * has one.
    */
   private String _initialLibraryStyleName = null;
	private StyleChangeSet _styleChangeSet;
	private SelectionModel _selectionModel = null;
	private ChangeStyleAction _changeStyleAction = null;
	private PrintCanvas _canvas = null;
	/**
	 * Maps each selected primitive to the StyleState it had when the dialog opened; its keys are
	 * the primitives that revertToOriginalStyles restores.
	 */
	private HashMap _originalStyleStates = new HashMap();
	/**
	 * Distinct supported features of all selected primitives, kept in the order they were first
	 * seen.
	 */
	private ArrayList _features = new ArrayList();
	private boolean _preview = false; // is currently being previewed (revert to original styles on cancel or an ok doubles the action)

	// gui	
	private StyleDialogMainPanel _stylePanel;
	private JComboBox _libraryStyleChooser;
	private JLabel _description;


	/**
	 *  Constructor for the StyleDialog object
	 *
	 *@param  canvas           The canvas holding the selection
	 *@param  selectionModel   The selected primitives to style
	 */
	public StyleDialog(PrintCanvas canvas, SelectionModel selectionModel)
	{
		super( false );
      
      // store init info
      _selectionModel = selectionModel;
      _canvas = canvas;
      
	  // create initial style
	  for (Iterator iter = _selectionModel.getPrimitives().iterator();iter.hasNext();) {

	  	// Every selected primitive must be a StyledPrimitive, or this cast throws
	  	// ClassCastException.
	  	StyledPrimitive p = (StyledPrimitive) iter.next();
		  
		Style style = p.getStyle();
		
		if (_initialStyle == null) { // first?
		
			  _initialStyle = style.getDeepCopy(); // defensive copy
	  
		} else { // not first
		
			// At this point _features holds only the features of earlier primitives, because the
			// current primitive's features are merged in further down.
			_initialStyle.intersectWith(style, _features, p.getSupportedStyleFeatures());  // keep only what is common with style
			
		}
		
		String libraryStyleName = p.getLibraryStyleName();
		
		// The emptiness of the map marks the first primitive, since a null name is a valid first
		// value. For example, names "A","A" keep "A"; "A",null give NONE; null,null stay null and
		// become NONE below.
		if (_originalStyleStates.isEmpty()) { // first?

		  _initialLibraryStyleName = libraryStyleName;
	
		} else if (_initialLibraryStyleName == null ? libraryStyleName != null : !_initialLibraryStyleName.equals(libraryStyleName)) {
			
      	_initialLibraryStyleName = NONE;
		
		}
		
		// save original style for canceling
		_originalStyleStates.put(p, p.getStyleState());

		// keep track of unique features
		for (Iterator iter2 = p.getSupportedStyleFeatures().iterator();iter2.hasNext();) {
		
			StyleFeature feature = (StyleFeature) iter2.next();
			
			if (!_features.contains(feature)) {
				
				_features.add(feature);

			}
			
		}
	
	  }
	  
     if (_initialLibraryStyleName == null) { // none were library-styled
     
     	_initialLibraryStyleName = NONE ;
     
     }

		setTitle(TITLE);
      init();

	}


	protected JComponent createMainPanel()
	{	
	
		// standard simple init stuff
		GridBagPanel mainPanel = new GridBagPanel();
		// The panel is built from the merged features and the intersected initial style.
		_stylePanel = new StyleDialogMainPanel( _features, _initialStyle );
		_description = new JLabel();
		_libraryStyleChooser = new JComboBox();
		_libraryStyleChooser.addItem(NONE);

		// add library style list
		for (Iterator iter = _canvas.getLibraryStyleNames().iterator(); iter.hasNext();) {
		
			String styleName = (String) iter.next();
			
			_libraryStyleChooser.addItem(styleName);
		
		}
		

      // If the name is not one of the items, the non-editable combo box keeps its current
      // selection, which is NONE, the first item added.
      _libraryStyleChooser.setSelectedItem(_initialLibraryStyleName);


		// listen for library selection
	  	_libraryStyleChooser.addActionListener(
	    	new ActionListener(){
         
		 	public void actionPerformed(ActionEvent e){
            
		 		String selectedStyle = (String) _libraryStyleChooser.getSelectedItem();
         
         	// Picking NONE only clears the description; the panel keeps whatever style was last
         	// loaded into it.
         	if (!selectedStyle.equals(NONE)) {			  

					LibraryStyle style = _canvas.getLibraryStyleByName( selectedStyle);
         	
					// Loading a library style replaces the panel contents, but stashStyle still
					// diffs against _initialStyle, so the change set covers only settings that
					// differ from the selection's common style.
					_stylePanel.setStyle(style);
            	
					String descr = style.getDescription();
			  
					if ((descr != null) && (descr.length() > 0)) {
               
						_description.setText(new HTMLText(descr).italic().toString());
               
	  				} else {
               
						_description.setText("");
            
	  				}
            
	  			} else {
               
            		_description.setText("");
            
  				}
         
	 		}
      
		});


		// layout
		int ypos = 0;

		mainPanel.add( new JLabel(LIBRARY_STYLE_LABEL),0 , ypos, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0 );
		mainPanel.add( _libraryStyleChooser, 1 , ypos++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 12, 12), 0, 0);
		mainPanel.add( _description, 1 , ypos++, 1, 1, 0, .2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 12), 0, 0 );
		mainPanel.add( _stylePanel,0 , ypos, 2, 1, 1, .8, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0 );

		return mainPanel;

	}


	/**
	 *  Gets the styleChangeSet attribute of the StyleDialog object
	 *
	 *@return    The styleChangeSet value
	 */
	public StyleChangeSet getStyleChangeSet()
	{
		return _styleChangeSet;
	}


	protected void doCancel()
	{
		if (_preview) {
      
      		revertToOriginalStyles();
      		// The revert itself sends no notification, so the model is told here so the canvas
      		// shows the restored styles.
      		_canvas.getCurrentModel().fireModelChanged();
      
    	}

		super.doCancel();
		
	}


	protected void doOK()
	{
		// The superclass OK handling runs before the change set is computed and applied.
		super.doOK();

		stashStyle();

      	if (_preview) { // will double the action if left as is

			// Restoring first means the change is applied once to the original states, not on top
			// of the previewed ones.
			revertToOriginalStyles();

		}

    	// With no differences, no action is applied and nothing is pushed for undo; the dialog
    	// still closes. _changeStyleAction here is the one that applyStyleChanges has just
    	// created.
    	if (!_styleChangeSet.isEmpty()) {

			applyStyleChanges(_styleChangeSet);

			_changeStyleAction.pushUndo(_canvas.getUndoManager());
			_canvas.getCurrentModel().fireModelChanged();

		}
		close();
		
	}

	public void doPreview()
	{
      
      // Each preview starts again from the original states, so previewing several times never
      // compounds the changes.
      if ( _preview ) // revert to original before applying these changes (allows previewing several times)
      {
         revertToOriginalStyles();
      }
      
      _preview = true; // preview flag

      stashStyle();

	  applyStyleChanges(_styleChangeSet);

	  _canvas.getCurrentModel().fireModelChanged();

   }


	/**
	 *  Stores the difference between the edited style and the initial style
	 */
	private void stashStyle()
	{

		Style newStyle = _stylePanel.getStyle();
      	// The change set holds only settings that differ from the initial style; settings left
      	// untouched keep each primitive's own value.
      	_styleChangeSet = newStyle.getStyleChangeFrom( _initialStyle );
		
	}


	/**
	 *  Applies the given style changes to the selected elements
	 *
	 *@param  styleChangeSet  The style changes to apply
	 */
	public void applyStyleChanges(StyleChangeSet styleChangeSet )
	{

		// With a null change set nothing is applied and _changeStyleAction keeps its previous
		// value.
		if ( styleChangeSet != null ) {

			if (!_libraryStyleChooser.getSelectedItem().equals(NONE)) {

				// The selected library style name is passed to the action along with the change
				// set.
				_changeStyleAction = new ChangeStyleAction( styleChangeSet, (String) _libraryStyleChooser.getSelectedItem());

			} else {

				_changeStyleAction = new ChangeStyleAction( styleChangeSet );

			}

			// The selected elements are copied into a list, which is handed to the editor edit or
			// walked directly.
			ArrayList<DrawingElement> elements = new ArrayList<DrawingElement>();

			for( Iterator<DrawingElement> iter = _selectionModel.getElementsIter(); iter.hasNext(); ) {
				
				elements.add( iter.next() );
				
			}

			FormEditor editor = (FormEditor)_canvas.getDrawingCanvasInterface().getEditor();

			// The drawing canvas may have no editor, and then no component model is used.
			ComponentModel model = editor != null ? editor.getComponentModel() : null;

			if ( model != null ) {
				// With a component model, the action runs through the editor as a
				// PrintingPrimitiveActionEdit; otherwise it is applied directly to each element.
				PrintingPrimitiveActionEdit edit = new PrintingPrimitiveActionEdit( _changeStyleAction, (FormFunctionFrame)editor.getFunctionFrame(), elements );

				editor.performEdit(edit);
			} else {
				for ( DrawingElement modelElement : elements ) {

					modelElement.doAction(_changeStyleAction);

				}
			}
		}
		
	}


		/**
		*  Restores the style states saved when the dialog was created
		*/
	public void revertToOriginalStyles()
	{
		// A single action collects every saved primitive together with its original state, and
		// actOnVictims then restores them all. The callers send the model-changed notification.
		RestoreStyleStateAction action = new RestoreStyleStateAction();
      
      	for (Iterator iter = _originalStyleStates.keySet().iterator(); iter.hasNext();) {
        
			Primitive p = (Primitive) iter.next();
			
			action.addVictim(p);
			action.storeDesiredStyleStateForPrimitive(p, (StyleState) _originalStyleStates.get(p));
      
		}
		
		action.actOnVictims();

	}

}
