package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.CustomSourceCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.CustomResourceUtil;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class is a source that is used to integrate with external systems. This
 * source is implemented using the ResourceImpl java class. The ResourceImpl java class cannot
 * be changed at run time ( ie after a form has been generated )
 * for the source to work. 
 */
public class CustomSource extends Source {
  /** The resource type id, used to select the importer */
  private String resourceTypeId;

  /** The java class that implements the source */
  private String customResourceImplClassName;

  /** These are the commands that can be run on the source */
  protected Hashtable<String,CustomSourceCmd> commands = new Hashtable<String,CustomSourceCmd>();
  
  /** These are the command parameters */

  /*   Use a tree map so that the parameters get ordered */
  protected TreeMap<String,String> params = new TreeMap<String,String>();
  
  /** Optional schema name */
  private String schemaName;
  
  /* =============================================================================
     Constants for the default parameter names
     =========================================================================== */
  public static final String[] DEFAULT_PARAM_NAMES = { "Parameter1", "Parameter2", "Parameter3", "Parameter4" }; 
  /**
   * Indexes into DEFAULT_PARAM_NAMES used by the getResourceParmN and setResourceParmN accessors.
   */
  protected static final int PARAM1 = 0;
  protected static final int PARAM2 = 1;
  protected static final int PARAM3 = 2;
  protected static final int PARAM4 = 3;
  /* ========================================================================= */

  // String lengths taken from the source table definition
  public static final int LENGTH_JAVA_CLASS = 2000;
  public static final int LENGTH_COMMAND = 100;
  public static final int LENGTH_COMMAND_DESCRIPTION = 2000;

  /* Various EBase custom resources, that are used in the rest of the code */
  public static final String EBASE_CSV_RESOURCE_NAME = "com.evvalio.ufs.mapping.CSVResource";
  public static final String EBASE_PRINT_RESOURCE_NAME = "com.evvalio.ufs.mapping.PDFPrintResource";
  public static final String EBASE_XML_RESOURCE_NAME = "com.evvalio.ufs.mapping.XMLResource";


  /**
   * Creates a new Custom source with no Java class name and no resource type.
   */
  public CustomSource( String id ) throws FormException {
    // The source type "C" is passed to Source; the class name and resource type start as null.
    this( id, null, null, "C" );
  }

  /**
   * Creates a new Custom source.
   * @param id The id of the source.
   * @param customResourceImplClassName The Java class name that implements the Source. 
   * @param applet A reference to the applet.
   */
  public CustomSource( String id, String customResourceImplClassName, 
                       String resourceTypeId, DesignerApplet applet ) throws FormException {
    this( id, customResourceImplClassName, resourceTypeId, "C" );
    // The server is asked for parameter and command names. When it returns neither a Collection
    // nor a String, the lists fall back: the four default parameters, and no commands.
    initParamsList( getParamNamesFromServer( customResourceImplClassName, applet ) );
    initCommandsList( getCommandNamesFromServer( customResourceImplClassName, applet ) );
    intialiseEntityStats();
  }

  /**
   *  Creates a new CustomSource with the specified id and CustomResourceInterface implementation class name
   * @param id - the source id
   * @param customResourceImplClassName - the class name that implements the CustomResourceInterface
   */
  public CustomSource( String id, String customResourceImplClassName, String resourceTypeId, String sourceType ) throws FormException {

    super( id, sourceType );

    // Both maps are recreated here, replacing the field initialisers, so a new source always
    // starts with no parameters and no commands.
    this.params = new TreeMap<String,String>();
    this.commands = new Hashtable<String,CustomSourceCmd>();
    this.customResourceImplClassName = customResourceImplClassName;
    this.resourceTypeId = resourceTypeId;
    this.input = true;
    this.output = true;

    intialiseEntityStats();
  }
    
  private void intialiseEntityStats() {
      setEntityStats( new EntityStats( makeEntity() ) );
  }

  /**
   * Gets a list of parameters from the java class. 
   * @param className The name of the java class to interrogate.
   * @param applet To communicate back interested parties
   * @return Collection List of parameter names.
   */
  private Collection getParamNamesFromServer( String className, DesignerApplet applet ) throws FormException {
    CustomSourceCommand cmd = new CustomSourceCommand( applet.getSessionId() );
    cmd.addParameter( "GET_PARAM_NAMES", className );
	  Object result = ServerCommander.Instance().callServer( cmd );

    // A Collection is the name list and a String means the server reported an error. Any other
    // result gives null, which the caller treats as "use defaults".
    if ( result instanceof Collection ) {
      return ( Collection ) result;
    }
    else if ( result instanceof String ) { 
      throw new FormException( "Error fetching parameter names from custom resource " + className );
    }
    return null;
  }

  /**
   * Gets a list of commands from the java class.
   * This function will call the java class to allow each
   * instance of the java class to determine what commands it supports.
   * @param className The name of the java class to interrogate
   * @param applet To communicate back interested parties
   * @return List of command names 
   */
  private Collection getCommandNamesFromServer( String className, DesignerApplet applet ) throws FormException {
    CustomSourceCommand cmd = new CustomSourceCommand( applet.getSessionId() );
    cmd.addParameter( "GET_COMMAND_NAMES", className );
    Object result = ServerCommander.Instance().callServer( cmd );

    if ( result instanceof Collection ) {
      return ( Collection ) result;
    }
    else if ( result instanceof String ) {
      throw new FormException( "Error fetching command names from custom resource " + className );
    }
    return null;
  }

  /**
   * Sets the optional schema name optionally
   * @param s the schema name
   */
  public void setSchemaName( String s ) {
    schemaName = s;
  }
  
  /**
   * returns the optional schema name 
   * @return the schemaName
   */
  public String getSchemaName() {
    return schemaName;
  }
  
  /**
   * gets the collection of commands
   * @return the collecion of commands
   */
  public Hashtable<String,CustomSourceCmd> getCommands() {
    return commands;
  }

  /**
   * gets the collection of parameter values
   * @return the collecion of parameter values
   */
  public TreeMap<String,String> getParams() {
    return params;
  }

  /**
   * Gets a property of a source field. For instance the INPUT_FORMAT property.
   * Note that the source field must exist
   * @param fieldName The name of the field to get the property value from
   * @param propertyName The name of the property to get.
   * @return property value A string containing the value of the property
   */
  public String getSourceFieldPropertyValue( String fieldName , String propertyName ) throws FormException {
    // getSourceFieldByName throws on a missing field, so sf is never null here.
    SourceField sf = getSourceFieldByName( fieldName );
    return sf.getPropertyValue( propertyName );
  }


  /**
   * Sets a property of a source field. For instance the INPUT_FORMAT property.
   * Note that the source field must exist
   * @param fieldName The name of the field to set the property in
   * @param propertyName The name of the property to set
   * @param propertyValue The value of the property to set.
  */
  public void setSourceFieldPropertyValue( String fieldName, String propertyName, String propertyValue ) throws FormException {
     SourceField sf = getSourceFieldByName( fieldName );
     sf.setPropertyValue( propertyName, propertyValue );
  }


  /**
   * Gets all the live properties of a field.
   * @param fieldName The name of the field to get the properties of.
   * @return Map All the properties of the field
   */
  public Map getSourceFieldProperties( String fieldName ) throws FormException {
    SourceField sf = getSourceFieldByName( fieldName );
    return sf.getProperties();
  }


  /**
   * Returns the fully qualified Java class name that implements this
   * custom source.
   * @return A string containing the java class name that implements the source
   */
  public String getCustomResourceImplClassName() {
    return customResourceImplClassName;
  }

  /**
   * Sets the name of the java class to be used to for this source.
   * @param customResourceImplClassName The name of the java class to use.
   */
  public void setCustomResourceImplClassName( String customResourceImplClassName ) {
    this.customResourceImplClassName = customResourceImplClassName;
  }

  /**
   * Returns the resource type id.
   * This determines the importer to use.
   * @return the resource type id
   */
  public String getResourceTypeId() {
    return resourceTypeId;
  }

  /**
   * sets the resource type id
   * @param resourceTypeId the new resource type id ( could be null )
   */
  public void setResourceTypeId( String resourceTypeId ) {
    this.resourceTypeId = resourceTypeId;
  }

  /**
   * This method gets the value of the parameter PARAM1.
   */
  public String getResourceParm1() {
    return params.get( DEFAULT_PARAM_NAMES[ PARAM1 ] );
  }

  /**
   * This method gets the value of the parameter PARAM2.
   */
  public String getResourceParm2() {
    return params.get( DEFAULT_PARAM_NAMES[ PARAM2 ] );
  }

  /**
   * This method gets the value of the parameter PARAM3.
   */
  public String getResourceParm3() {
    return params.get( DEFAULT_PARAM_NAMES[ PARAM3 ] );
  }

  /**
   * This method gets the value of the parameter PARAM4.
   */
  public String getResourceParm4() {
    return params.get( DEFAULT_PARAM_NAMES[ PARAM4 ] );
  }

  /**
   * This method gets the value of a parameter.
   * @param paramName The name of the parameter to get
   */
  public String getParameterValue( String paramName ) {
    return params.get( paramName );
  }
  
  public void removeParameter( String paramName ) {
    params.remove( paramName );
  }

  public void removeAllParameters() {
    params.clear();
  }

  /**
   * A missing old name stores "" under the new name. An existing parameter called newName is
   * overwritten.
   */
  public void renameParameter( String oldName, String newName ) {
    String value = getParameterValue( oldName );
    removeParameter( oldName );
    setParameterValue( newName, value );
  }

  /**
   * This method sets the value of a parameter.
   * @param paramName the name of the parameter
   * @param paramValue the value of the parameter
   *                   if null then the parameter value is blanked out
   */
  public void setParameterValue( String paramName, String paramValue ) {
    // Through this method no null value is stored, but setResourceParmN puts its argument
    // unchanged, null included.
    if ( paramValue != null ) {
      params.put( paramName, paramValue );
    } else {
      // If no value is specified then blank out the parameter
      params.put( paramName, "" );
    }
  }

  /**
   * Gets the parameter names
   * @return collection of parameter names
   * if none then an empty collection is returned
   */
  public Collection<String> getParameterNames() {
    if ( params != null ) {
      // The key set is a live, sorted view of params: later changes show through it, and removing
      // from it removes parameters.
      return params.keySet();
    }
    else {
      return new ArrayList<String>();
    }
  }

  /**
   * gets the parameter names starting with a specific substring
   * @param prefix - the prefix characters
   * @return the list of parameter names
   */
  public List getParameterNamesBeginningWith( String prefix ) {
    Collection parameterNames = getParameterNames();
    ArrayList result = new ArrayList();
    Iterator iterator = parameterNames.iterator();
    while ( iterator.hasNext() ) {
      String parameterName = ( String ) iterator.next();
      if ( StringUtil.beginsWith( parameterName, prefix ) ) {
         result.add( parameterName );
      }
    }
    return result;
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.mapping.Source#getSourceFieldByName(java.lang.String)
   */
  public SourceField getSourceFieldByName( String fieldName ) throws FormException {

    // A missing field is logged at ERROR and then thrown, so callers never receive null.
    SourceField sf = sourceFieldsById.get( fieldName );

    if ( sf == null ) {
      String message = "Custom resource " + id + " accessed field " + fieldName + " which does not exist in the resource";
      ELogger.log( Level.ERROR, message, false );
      throw new FormException( message );
    }
    return sf;
  }

  /**
  * This method returns the supported types index of the source
  */
  @Override
  public int getSupportedTypesIndex() {
    return 3;
  }


  /**
   *@return a class that implements a CustomResourceInterface
   */
  public CustomResourceInterface getCustomResourceImpl() throws FormException {
    return CustomResourceUtil.initialiseJavaClass( this );
  }


  /**
   * get the entity object for the source
   * @return an entity object
   */
  @Override
  public Entity makeEntity() {
      return makeEntity( id, resourceTypeId );
  }

  /**
   * Obtains the Entity object for an integration resource source
   * @param sourceId the source id
   * @return the Entity object
   */
  public static Entity makeIntegrationEntity( String sourceId ) {
      return makeEntity( sourceId, "INTEGRATION" );
  }

  /**
     * defines the entity object for the source
     * @return an entity object
     */
    public static Entity makeEntity( String sourceId, String resourceTypeId ) {
        String type;
        // null maps to ET_CUSTOM_RESOURCE, INTEGRATION and SYSTEM have fixed types, and any other
        // id is prefixed; for example "XML" gives "ETRES_XML".
        if ( resourceTypeId == null ) {
            type = "ET_CUSTOM_RESOURCE";
        } else if ( StringUtil.areStringsEqual( "INTEGRATION", resourceTypeId ) ) {
            type = "ETIRES_INTEGRATION";
        } else if ( StringUtil.areStringsEqual( "SYSTEM", resourceTypeId ) ) {
            type = "ETSSRES_SYSTEM";
        } else {
           type = "ETRES_" + resourceTypeId;
        }
        return new Entity( sourceId, type );
    }
  
  /* (non-Javadoc)
   * @see com.evvalio.ufs.mapping.Source#getSourceFieldImportInfo(com.evvalio.ufs.mapping.SourceField)
   */
  @Override
  public SourceFieldImportInfo getSourceFieldImportInfo( SourceField sourceField ) 
    throws UnsupportedFieldTypeException
  {
      SourceFieldImporter imp = getImporter();
      return imp.getSourceFieldImportInfo( sourceField );
  }
  
  /* (non-Javadoc)
   * @see com.evvalio.ufs.mapping.Source#createSourceFieldFromFormField(com.evvalio.ufs.kernel.FormField, java.lang.String)
   */
  @Override
  public SourceField createSourceFieldFromFormField( FormField field, String fieldName ) {
      SourceFieldImporter imp = getImporter();
      return imp.createSourceFieldFromFormField( this, field, fieldName );
  }
      
  /* (non-Javadoc)
   * @see com.evvalio.ufs.mapping.Source#canMakeMapping(com.evvalio.ufs.kernel.FormField, com.evvalio.ufs.mapping.SourceField)
   */
  @Override
  public boolean canMakeMapping( FormField field, SourceField sourceField ) {
    SourceFieldImporter imp = getImporter();
    return imp.canMakeMapping( field, sourceField );
  }

  /**
   * gets an appropriate importer for this CustomSource
   * @return the importer
   */    
  public SourceFieldImporter getImporter() {
      SourceFieldImporter sourceFieldImporter = null;
      // With no resource type, or when making the configured importer throws, the built-in
      // importer is used. A failure is logged and never thrown.
      if ( resourceTypeId != null ) {
        ResourceConfig config = SystemConfigInstance.getInstance().getResourceConfig( resourceTypeId );
        try {
          sourceFieldImporter = config.makeImporter();
          sourceFieldImporter.initialise( this, config );
        } catch ( Exception ex ) {
            String message = "failed to instantiate importer " + config.getImporterClass() + ".  The built in importer will be used."; 
            ELogger.log( Level.ERROR, message, false );
            sourceFieldImporter = null;
        }
      }
      if ( sourceFieldImporter == null ) {
          sourceFieldImporter = new BuiltInSourceFieldImporter();
      }
      return sourceFieldImporter;
  }
    
  /**
   * This method is called to initialise the supplied params with default values
   * If the parameter being passed in is null, then the default params will be used.
   * That means, that for help with the import, a list of known commands can be passed in
   * regardless of whether they really really exist as Java compiled source
   * @param paramNames a list of parameter names 
   */
  protected void initParamsList( Collection paramNames ) {
    // The whole map is replaced, so existing parameter values are lost and every name starts with
    // "".
    params = new TreeMap<String,String>();
    if ( paramNames != null ) {
      String name;
      for ( Iterator iter = paramNames.iterator(); iter.hasNext(); ) {
        name = ( String ) iter.next();
        params.put( name, "" );
      }
    } else {
      for ( int i = 0; i < DEFAULT_PARAM_NAMES.length; i++ )
        params.put( DEFAULT_PARAM_NAMES[ i ], "" );
    }
  }

  /**
   * This method is called to initialise the supplied commands with default values
   * If the Collection being passed in is null, then the command list is left empty.
   * @param commandNames a list of command names
   */
  protected void initCommandsList( Collection commandNames ) {
    // The map is replaced; a duplicate name leaves one entry with an empty description.
    commands = new Hashtable<String,CustomSourceCmd>();
    if ( commandNames != null ) {
      String name;
      for ( Iterator<String> iter = commandNames.iterator(); iter.hasNext(); ) {
        name = iter.next();
        CustomSourceCmd cmd = new CustomSourceCmd();
        cmd.setCommand( name );
        cmd.setCommandDescription( "" );
        commands.put( name, cmd );
      }
    }
  }


  /**
   * Checks that a java class can be found at runtime.
   * @return True if the java class is valid.
   */
  @Override
  public boolean isValid() {
    try {
        // Valid means only that the implementation class can be loaded and created; its commands
        // and parameters are not checked.
        getCustomResourceImpl();  // throws FormException on failure
    } catch ( FormException fe ) {
        return false;
    }
    return true;
  }


  /**
   * This is a method to add a command to the collection.
   * It is used during unmarshalling.
   * @param commandName the name of the command
   * @param cmd the CustomSourceCmd object
   */
  public void addCommand( String commandName, CustomSourceCmd cmd ) {
    commands.put( commandName, cmd );
  }


  /**
   * This method sets the value of the parameter PARAM1.
   * @param newResourceParm1 The new value of PARAM1
   */
  public void setResourceParm1( String newResourceParm1 ) {
    params.put( DEFAULT_PARAM_NAMES[ PARAM1 ], newResourceParm1 );
  }

  /**
   * This method sets the value of the parameter PARAM2.
   * @param newResourceParm2 The new value of PARAM2
   */
  public void setResourceParm2( String newResourceParm2 ) {
    params.put( DEFAULT_PARAM_NAMES[ PARAM2 ], newResourceParm2 );
  }

  /**
   * This method sets the value of the parameter PARAM3.
   * @param newResourceParm3 The new value of PARAM3
   */
  public void setResourceParm3( String newResourceParm3 ) {
    params.put( DEFAULT_PARAM_NAMES[ PARAM3 ], newResourceParm3 );
  }

  /**
   * This method sets the value of the parameter PARAM4.
   * @param newResourceParm4 The new value of PARAM4
   */
  public void setResourceParm4( String newResourceParm4 ) {
    params.put( DEFAULT_PARAM_NAMES[ PARAM4 ], newResourceParm4 );
  }


  /**
  * @return the type name of this source - "Custom"
  */
  @Override
  public String getSourceTypeName() {
    return "Custom";
  }


  /**
   * This method is called to force a check of the java class that
   * implements the custom source. If we find and changes in command or parameters
   * then they are updated in the source.
   * @return true if modifications were made.
   */
  public boolean checkForJavaClassChanges() throws FormException {
    CustomResourceInterface customResourceImpl = getCustomResourceImpl();
    boolean commandChanges = checkForNewCommands( customResourceImpl );
    boolean parameterChanges = checkForNewParameters( customResourceImpl );

    // Both checks have already run in separate statements, so commands and parameters are both
    // synced whichever one reports a change.
    return ( commandChanges | parameterChanges ); // trap changes in
  }

  private boolean checkForNewCommands( CustomResourceInterface customResourceImpl ) throws FormException {
    // first, add any new commands
    boolean changed = false;
    Collection newCommands = customResourceImpl.getCommandNames();
    // A null list from the implementation leaves the stored commands untouched, with no deletions.
    if ( newCommands == null ) {
      return false;
    }

    String cmdText;
    CustomSourceCmd cmd;

    for ( Iterator iter1 = newCommands.iterator(); iter1.hasNext(); ) {
      cmdText = ( String ) iter1.next();
			if ( !commands.containsKey( cmdText ) ) {
        // adding new command
        cmd = new CustomSourceCmd();
        cmd.setCommand( cmdText );
        cmd.setCommandDescription( "" );
        commands.put( cmdText, cmd );
        changed = true;
      }
    }

    // now make a list of commands to delete ( helps avoid concurrent modification exception )
    Vector deletes = new Vector();
		Enumeration e = commands.keys();   
		while ( e.hasMoreElements() ) {
			cmdText = ( String ) e.nextElement();
			// A stored command that the implementation no longer lists is removed, together with
			// its description.
			if ( !newCommands.contains( cmdText ) ) {
				// flag command for deletion
				deletes.add( cmdText );
			}
		}

    for ( Iterator iter2 = deletes.iterator(); iter2.hasNext(); ) {
      cmdText = ( String ) iter2.next();
      commands.remove( cmdText );
      changed = true;
    }
    return changed;
  }

  /**
   * returns Collection  Parameter Names that can be set due to the custom resource listed
   * @return the parameter names of the custom resource implementation
   */
  public Collection getPossibleParameterNames() throws FormException {
    return getCustomResourceImpl().getParameterNames();
  }

  private boolean checkForNewParameters( CustomResourceInterface customResourceImpl ) throws FormException {
    // first, add any new parameters
    boolean changed = false;
    Collection newParameters = customResourceImpl.getParameterNames();
    if ( newParameters == null ) {
      return false;
    }

    String parameterName;

    // add new parms
    for ( Iterator iter1 = newParameters.iterator(); iter1.hasNext(); ) {
      parameterName = ( String ) iter1.next();
      // Only names not already present are added, with ""; existing values are kept.
      if ( !params.containsKey( parameterName ) ) {
        // adding new param
        params.put( parameterName, "" );
        changed = true;
      }
    }

    // now remove old params that are no longer supported
    Vector deletes = new Vector();   // helps avoid concurrent mod issues

    // The TreeMap key-set iterator is fail-fast, so removing entries inside this loop would throw
    // ConcurrentModificationException; removal waits for the second loop.
    for ( Iterator iter3 = params.keySet().iterator(); iter3.hasNext(); ) {
      parameterName = ( String ) iter3.next();
			if ( !newParameters.contains( parameterName ) ) {
        deletes.add( parameterName );
      }
    }
    for ( Iterator iter2 = deletes.iterator(); iter2.hasNext(); ) {
      parameterName = ( String ) iter2.next();
      params.remove( parameterName );
      changed = true;
    }

    return changed;
  }

  /**
   * Returns the parrameter substitution value
   */
  public String getParameterSubstitutionString() {
    return RWProperties.getParameterSubstitutionString();
  }

  /**
   * clone this object
   * @return the cloned object
   */
  @Override
  public Object clone() {
    CustomSource clone = ( CustomSource ) super.clone();

    return clone;
  }


  /**
   * returns the runtime source object
   * @param runtimeBusinessView the RuntimeBusinessView
   * @return the Runtime source
   */
  @Override
  public RuntimeSource makeRuntimeSource( RuntimeBusinessView runtimeBusinessView ) {
    return new RuntimeCustomSource( runtimeBusinessView, this );
  }


  /**
   * Checks if the parameter name exists
   * @param parameterName the name of the parameter
   * @return true if the parameter name exists
   */
  public boolean containsParameter( String parameterName ) {
    return params.containsKey( parameterName );
  }

  /**
   * Checks if the command name exists
   * @param commandName the name of the command
   * @return true if the command name exists
   */
  public boolean containsCommand( String commandName ) {
    return commands.containsKey( commandName );
  }

}
