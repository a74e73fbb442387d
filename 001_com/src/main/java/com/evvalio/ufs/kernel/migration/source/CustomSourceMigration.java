/*
 * Converts a custom-resource source to and from the transport format. After the base source data
 * come the implementation class name, schema name, resource type, a parameters block, a commands
 * block and finally the fields. On import, parameters and commands are matched against the names
 * reported by the resource implementation, when one can be obtained: names it does not know are
 * dropped, and names it expects but the transport lacks are added with empty values. When the
 * parameters block is absent, parameters are read by position from a legacy layout of four
 * numbered elements.
 */
package com.evvalio.ufs.kernel.migration.source;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.CustomSourceCmd;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Migration from/to fbForms object instances of com.evvalio.ufs.mapping.CustomSource class
 */
public class CustomSourceMigration extends SourceMigration
{
  private final static String ELEMENT_JAVA_CLASS_NAME = "javaClass";

  private final static String ELEMENT_RESOURCE_TYPE = "resourceType";
  private final static String ELEMENT_SCHEMA_NAME = "schemaName";

  // ---- Custom Source: Old Parameters ---------
  private final static String ELEMENT_PARAMETER1 = "parameter1";
  private final static String ELEMENT_PARAMETER2 = "parameter2";
  private final static String ELEMENT_PARAMETER3 = "parameter3";
  private final static String ELEMENT_PARAMETER4 = "parameter4";

  /**
   * The legacy branch of importParams reads these in this order, so entry i maps to the i-th
   * implementation parameter name or to CustomSource.DEFAULT_PARAM_NAMES[i].
   */
  private final static String[] ELEMENT_PARAMETER_LIST = {ELEMENT_PARAMETER1, ELEMENT_PARAMETER2, ELEMENT_PARAMETER3, ELEMENT_PARAMETER4};

  // ---- Custom Source: New Parameters ---------
  private final static String ELEMENT_PARAMETERS = "parameters";
  private final static String ELEMENT_PARAMETER = "parameter";
  private final static String ELEMENT_PARAMETER_NAME = "name";
  private final static String ELEMENT_PARAMETER_VALUE = "value";

  // --- Commands -------------------------------
  private final static String ELEMENT_COMMANDS = "commands";
  private final static String ELEMENT_COMMAND = "command";
  private final static String ELEMENT_COMMAND_NAME = "name";
  private final static String ELEMENT_COMMAND_DESCRIPTION = "description";


  public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, UFSObject source, IUFSServletContextProxy proxy) throws FormException
  {
    super.importItem(tp, tsItem, source, proxy); //do this first
    CustomSource customSource = (CustomSource)source;
    customSource.setCustomResourceImplClassName(tp.getValueOfOptionalElement(ELEMENT_JAVA_CLASS_NAME));
    customSource.setSchemaName(tp.getValueOfOptionalElement(ELEMENT_SCHEMA_NAME));
    // The one resource type element feeds both the type id and the type, so the two start out
    // equal after import.
    String resourceId = tp.getValueOfOptionalElement(ELEMENT_RESOURCE_TYPE);
    customSource.setResourceTypeId(resourceId);
    customSource.setResourceType(resourceId);
    importParams(tp, customSource);
    importCommands(tp, customSource);
    importFields(tp, false, false, false, customSource); //do this last    
  }

  public void importParams(TransportProcessor tp, CustomSource source) throws FormException
  {
    // A FormException from getCustomResourceImpl is swallowed and leaves impl null, so every
    // parameter found is kept without filtering by name.
    CustomResourceInterface impl = null;
    try
    {
      impl = source.getCustomResourceImpl();
    }
    catch (FormException fe)
    {
    }

    //If there are Parameters grab them, otherwise try to grab the old properties form.
    if (tp.moveToOptionalChild(ELEMENT_PARAMETERS))
    {
      int count = tp.getChildrenCount();

      Collection<String> names = null;
      if (impl != null)
      {
        names = impl.getParameterNames();
      }

      // Each pass enters the next child as a "parameter" element, reads its name attribute and
      // value element, then steps back up so the next pass reaches the following sibling.
      for (int i = 0; i < count; i++)
      {
        tp.moveToChildAndRename(ELEMENT_PARAMETER);
        String paramName  = tp.getValueOfAttribute(ELEMENT_PARAMETER_NAME);
        String paramValue = tp.getValueOfElement(ELEMENT_PARAMETER_VALUE);
        tp.moveUpOneLevel();

        if ( (names == null) || (names.contains(paramName)) )
        {
          source.setParameterValue(paramName, paramValue);
        }
      }

      // Backfill so every declared name ends up present: with implementation names [host, port]
      // and a transport holding only host=x, the result is host=x, port="".
      if (names != null)
      {
        Iterator<String> iter = names.iterator();
        while (iter.hasNext())
        {
          String name = iter.next();
          if (!source.containsParameter(name))
          {
            source.setParameterValue(name, "");
          }
        }
      }

      // Leaves the parameters element so the commands block is read from the level of the other
      // item elements.
      tp.moveUpOneLevel();
    }
    else
    {
      Collection names = null;
      if (impl != null)
      {
        names = impl.getParameterNames();
      }

      Iterator namesIter = null;
      if (names != null)
      {
        namesIter = names.iterator();
      }
      
      // Values are given to implementation names in iteration order. With names [a, b], parameter1
      // goes to a and parameter2 to b, while parameter3 and parameter4 are read but dropped once
      // the iterator is exhausted. With no implementation, or null names, all four go to the
      // default names. An empty name collection stores nothing.
      for (int i = 0; i < ELEMENT_PARAMETER_LIST.length; i++)
      {
        String val = tp.getValueOfOptionalElement(ELEMENT_PARAMETER_LIST[i]);
        if ( (namesIter != null) && (namesIter.hasNext()) )
        {
          source.setParameterValue((String)namesIter.next(), val);
        }
        else if (namesIter == null)
        {
          source.setParameterValue(CustomSource.DEFAULT_PARAM_NAMES[i], val);
        }
      }
    }
  }

  public void importCommands(TransportProcessor tp, CustomSource source) throws FormException
  {
    // Unlike the parameters block, the commands element is entered with moveToChild, not
    // moveToOptionalChild, so it must be present.
    tp.moveToChild(ELEMENT_COMMANDS);
    int count = tp.getChildrenCount();

    Collection<String> names = null;
    // If the implementation cannot be obtained, names stays null and every command in the
    // transport is kept.
    try
    {
      CustomResourceInterface impl = source.getCustomResourceImpl();
      names = impl.getCommandNames();
    }
    catch (FormException fe)
    {
    }
    
    for (int i = 0; i < count; i++)
    {
      CustomSourceCmd csc = new CustomSourceCmd();
      tp.moveToChildAndRename(ELEMENT_COMMAND);
      csc.setCommand(tp.getValueOfAttribute(ELEMENT_COMMAND_NAME));
      csc.setCommandDescription(tp.getValueOfElement(ELEMENT_COMMAND_DESCRIPTION));
      tp.moveUpOneLevel();

      if ( (names == null) || (names.contains(csc.getCommand())) )
      {
        source.addCommand(csc.getCommand(), csc);
      }
    }

    // Same backfill as for parameters: a declared command missing from the transport is added with
    // an empty description.
    if (names != null)
    {
      Iterator iter = names.iterator();
      while (iter.hasNext())
      {
        String name = (String)iter.next();
        if (!source.containsCommand(name))
        {
          CustomSourceCmd csc = new CustomSourceCmd();
          csc.setCommand(name);
          csc.setCommandDescription("");
          source.addCommand(name, csc);
        }
      }
    }

    tp.moveUpOneLevel();
  }

  public void exportItem(TransportProcessor tp, UFSObject source) throws FormException
  {
    super.exportItem(tp, source);  //do this first
    CustomSource customSource = (CustomSource)source;
    // Export always writes the newer parameters block and never the four numbered legacy elements.
    tp.addNewElement(ELEMENT_JAVA_CLASS_NAME, customSource.getCustomResourceImplClassName());
    tp.addNewElement(ELEMENT_SCHEMA_NAME, customSource.getSchemaName());
    tp.addNewElement(ELEMENT_RESOURCE_TYPE, customSource.getResourceTypeId());
    exportParams(tp, customSource);
    exportCommands(tp, customSource);
    exportFields(tp, false, false, false, customSource);  //do this last
  }

  public void exportCommands(TransportProcessor tp, CustomSource source)
  {
    tp.addNewElement(ELEMENT_COMMANDS, true);

    // Each command becomes a command element with its name as an attribute, matching the
    // getValueOfAttribute read in importCommands. moveUpOneLevel(ELEMENT_COMMAND) closes it before
    // the next one.
    Enumeration e = source.getCommands().elements();
    while (e.hasMoreElements())
    {
      CustomSourceCmd csc = (CustomSourceCmd)e.nextElement();
      tp.addNewElementAndRename(ELEMENT_COMMAND, ELEMENT_COMMAND_NAME, csc.getCommand(), true);
      tp.addNewElement(ELEMENT_COMMAND_DESCRIPTION, csc.getCommandDescription());
      tp.moveUpOneLevel(ELEMENT_COMMAND);
    }

    tp.moveUpOneLevel();
  }

  public void exportParams(TransportProcessor tp, CustomSource source)
  {
    tp.addNewElement(ELEMENT_PARAMETERS, true);
    // Key order does not affect import, because the new-format reader identifies each parameter by
    // its name attribute, not its position.
    Iterator<String> iter = source.getParams().keySet().iterator();

    while (iter.hasNext())
    {
      String paramName = iter.next();
      tp.addNewElementAndRename(ELEMENT_PARAMETER, ELEMENT_PARAMETER_NAME, paramName, true);
      tp.addNewElement(ELEMENT_PARAMETER_VALUE, source.getParams().get(paramName));
      tp.moveUpOneLevel(ELEMENT_PARAMETER);
    }

    // Leaves the parameters element, matching the moveUpOneLevel that importParams does after
    // reading it.
    tp.moveUpOneLevel();
  }
}
