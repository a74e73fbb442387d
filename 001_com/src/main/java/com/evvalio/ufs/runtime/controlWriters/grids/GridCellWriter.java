/*
 * Produces one grid cell as an HTML td. writeStyle adds the cell's background, border, padding,
 * text, vertical-align and height declarations to one stylesheet rule. write emits the td around
 * the cell's content: writeBefore opens the td with its column and row span, CSS classes and
 * filtered inline style, and writeAfter closes it, so the two must run as a pair around the
 * children. Float declarations are stripped from the inline style before it is written.
 */
package com.evvalio.ufs.runtime.controlWriters.grids;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridCellProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

/**
 * Writes the styles and the HTML table cell for a grid cell control.
 */
public class GridCellWriter extends ContainerControlWriter implements StyleWriter {

    /**
     * Suffix used when building this cell's selector and class names; GridWriter also passes it
     * when it writes the rule shared by all cells of a grid.
     */
    public static final String SUB_ID = "GridCell";

	/**
	 * This will write a style rule for the specified control and property values.
	 */
    @Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) {
        GridCellProperties props = (GridCellProperties) runtimeControl.getControlProperties();
         
        // Every property handler below writes into this one selector, so all of the cell's
        // declarations end up in a single rule.
        String cellClassName=StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties,SUB_ID);
        
        // add all styles that this control uses
        StyleWriterUtil.addBackgroundProperties(sheet, state, cellClassName, props);
        StyleWriterUtil.addBorderProperties(sheet,state,cellClassName,props);
        StyleWriterUtil.addPaddingProperties(sheet, state, cellClassName, props);
        StyleWriterUtil.addTextProperties(sheet, state, cellClassName, props);
        StyleWriterUtil.addBorderProperties(sheet, state, cellClassName, props);
                
        // Vertical alignment goes through its own handler, while height is written through
        // DefaultHandler as a plain height declaration.
        sheet.addStyle(cellClassName, props.getVAlign().getRuntimeValue(state),
        		new VerticalAlignHandler());
        
        sheet.addStyle(cellClassName, props.getHeight().getRuntimeValue(state),
        		new DefaultHandler("height"));
                
    }
    
    /**
	 * This will write the HTML for the specified control and property.
	 * <p>
	 */
	@Override
    public boolean write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties,  boolean fill) throws ControlWriterException {

        commentStartControl(pageInfo, runtimeControl);

        // The designer box is registered before any HTML is written, so it comes ahead of the td
        // itself.
        pageInfo.registerDesignerBoxAttribute(createDesignerBoxForControl(pageInfo, runtimeControl));

        // write the html 
        writeControl(pageInfo, runtimeControl, state, properties, false);

        // Closes the comment opened by commentStartControl. The method always returns true, and
        // the fill value it received is never forwarded because writeControl is called with false.
        commentEndControl(pageInfo, runtimeControl);
        return true;
    }

    @Override
    public void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties, boolean fill) throws ControlWriterException {
    	FormUserState userState = pageInfo.getUserForm();
        GridCellControl cell = (GridCellControl) runtimeControl.getControl();
        GridCellProperties gridCellProperties = (GridCellProperties) runtimeControl.getControlProperties();

        // Starts from the cell's own CSS class property, turned into the cell's class list with
        // SUB_ID.
        String classes = CSSUtil.makeCSSClass(userState, gridCellProperties.getCssClass().getRuntimeValue(state), runtimeControl, properties, SUB_ID);
        // A cell with a parent also gets the class built from the parent control and SUB_ID.
        // GridWriter uses the same pair for its padding and cell-border rule, so that rule reaches
        // every cell of the grid.
        if (runtimeControl.getParent() != null) {
	        String parentClass = StyleWriterUtil.makeClassName(userState, runtimeControl.getParent(), properties, SUB_ID);
	        classes = CSSUtil.appendClasses(classes, parentClass);
	    }
        // The td carries the control's column and row span; the increaseIndent here is undone by
        // decreaseIndent in writeAfter.
        pageInfo.wrapWriter(pageInfo.htmlTdWriter()
                        .setColspan(cell.getColumnspan())
                        .setRowSpan(cell.getRowspan()),
                        runtimeControl,
                        runtimeControl.getControlProperties().getRootHtmlElementProperties())
                        .setCssClass(classes)
                        .setStyle(parseStyle(gridCellProperties.getStyle().getRuntimeValue(state)))
                        .increaseIndent().write().newLine();
        // A cell with no children gets a non-breaking space, so the td is never written empty.
        if (!runtimeControl.hasChildren()) {
        	pageInfo.writeNbsp();
        }
    }

    @Override
    protected void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties) throws ControlWriterException {        
    	// Closes the td opened in writeBefore and restores the indent level.
    	pageInfo.htmlTdWriter()
                        .decreaseIndent().writeAfter().newLine();
    }
    
    /**
     * Removes any <code>float:</code> or <code>Float:</code> declarations from the given style text.
     */
    private String parseStyle(String style){
    	// Null or empty style text, and text without a float declaration, is returned unchanged
    	// without splitting. Only the exact spellings 'float:' and 'Float:' are matched.
    	if(!StringUtil.isStringNullOrEmpty(style) && (style.contains("float:") || style.contains("Float:"))){
    		String[] styles = style.split(";");
    		StringBuilder sb = new StringBuilder();
    		
    		for (String individualStyle : styles) {
    			// Example: 'color:red;float:left' splits into 'color:red' and 'float:left'; only
    			// the first is kept, giving 'color:red;'. Each kept piece gets a trailing ';', and
    			// if every piece holds a float the result is an empty string.
    			if(!individualStyle.contains("float:") && !individualStyle.contains("Float:")){
    				sb.append(individualStyle).append(";");
    			}    			
    		}
    		
    		return sb.toString();
    	}    	
    	return style;    	
    }
}
