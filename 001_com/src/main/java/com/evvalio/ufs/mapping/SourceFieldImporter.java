package com.evvalio.ufs.mapping;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.kernel.FormField;

/**
 * Interface that Source Field Importers must implement. The form may wish to import
 * a  form field description from an existing source. After the user has chosen an
 * existing field in a source, the form designer would like to be able to suggest
 * what default values it should have. This is accomplished by using
 * source field importers, which are responsible for examining a particular
 * source field type and providing information from it to suggest default values
 * for the new form field.
 */
public interface SourceFieldImporter {

  /**
   * Initialises an as yet un-initialised source field importer
   */
  public void initialise(Source source, ResourceConfig resourceConfig);


  /**
   * Returns a set of import information about the source field
   */
  public SourceFieldImportInfo getSourceFieldImportInfo(SourceField sourceField) throws UnsupportedFieldTypeException;


  /**
   * Builds a source field in the given source that describes the form field, labelled with
   * fieldLabelName.
   */
  public SourceField createSourceFieldFromFormField(Source source, FormField formField, String fieldLabelName);


  /**
   * Reports whether this importer can map the form field to the source field.
   */
  public boolean canMakeMapping(FormField formField, SourceField sourceField);
}
