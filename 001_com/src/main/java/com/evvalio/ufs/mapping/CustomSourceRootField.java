package com.evvalio.ufs.mapping;

import java.util.Iterator;

/**************************************************************************
 *
 * class used to implement the root field of a CustomSource
 * 
 * Existence of such a field allows us to store the hierarchy
 * of fields as a true n-ary tree
 * 
 * ie: all fields become offspring of the root field
 * 
 *************************************************************************/
public class CustomSourceRootField extends SourceField {

   public static final String ROOT = "Root";

   /**
    * constructor
    * @param source - the source
    */
   public CustomSourceRootField(  Source source ) {
      super( source );
      // The id is always ROOT, whatever fields the source holds.
      setSourceFieldId( ROOT );  // set the id of this source field to be 'Root' 
      initialiseChildrenAtRootLevel();     
   }

   /**
    * Initialises the children of the root
    */
   private void initialiseChildrenAtRootLevel() {

      // first initialise children of this field itself
      super.initialiseChildren();  

      // next, we must assemble the children by finding all the fields in the source
      // which have no parent
      
      SourceField sf;
      
      // Only top-level fields with no parent are attached, in the order getTopLevelFields returns
      // them, so every other field hangs below one of these.
      Iterator iter = source.getTopLevelFields().iterator();
      while ( iter.hasNext() ){
         sf = ( SourceField ) iter.next();
         
        if ( !sf.hasParent() ){
           addChild( sf );
        }
      }
   }

}
