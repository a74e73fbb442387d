/*
 * Loads and instantiates a custom resource implementation by reflection. It chooses the class
 * name, loads the class, checks that it implements CustomResourceInterface, and calls its public
 * no-argument constructor. Each caught failure is logged at error level to the user log only, not
 * the designer log. It is then rethrown as a FormException carrying the same message, without the
 * original exception.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Level;

public class CustomResourceUtil {
  private static final String CUSTOM_RESOURCE_INTERFACE = "com.evvalio.ufs.mapping.CustomResourceInterface";

  /**
   * load custom source runtime implementation
   *
   * @param customSource
   * @return
   * @throws FormException
   */
  public static CustomResourceInterface initialiseJavaClass(CustomSource customSource) throws FormException {
    String implClassName = customSource.getCustomResourceImplClassName();
    // A resource type id takes precedence: the runtime class from the system resource config
    // replaces the class name held by the source.
    if (customSource.getResourceTypeId() != null) {
      ResourceConfig config = SystemConfigInstance.getInstance().getResourceConfig((customSource.getResourceTypeId()));
      implClassName = config.getRuntimeClass();
    }
    
    // Empty parameter-type and argument arrays select and call the no-argument constructor.
    Class[] constructorParms = null;
    constructorParms = new Class[0];
    Object[] initargs = new Object[0];

    try {
      Class implClass = null;
      try {
        implClass = Class.forName(implClassName);
      } catch (ClassNotFoundException e) {
        String message = "Class not found for name " + implClassName + ".\n" +
                "Must be the fully qualified class name.";
        ELogger.log(Level.ERROR, message, false);
        throw new FormException(message);
      }

      /// check interface implemented
      if (!CustomResourceInterface.class.isAssignableFrom(implClass)) {
        String message = "Error with custom resource " + customSource.getSourceId() +
                " - Java class " + implClassName + " does not implement resource " +
                CUSTOM_RESOURCE_INTERFACE;
        ELogger.log(Level.ERROR, message, false);
        throw new FormException(message);
      }

      // getConstructor finds only public constructors, so a class without a public no-argument
      // constructor ends in the NoSuchMethodException branch.
      Constructor cons = implClass.getConstructor(constructorParms);
      // Any exception thrown inside the constructor arrives wrapped in InvocationTargetException
      // and is reported through that branch.
      return (CustomResourceInterface) cons.newInstance(initargs);
    } catch (NoClassDefFoundError e) {
      String message = "Error with custom resource " + customSource.getSourceId() +
              " - unable to instantiate class " + implClassName;
      ELogger.log(Level.ERROR, message, false);
      throw new FormException(message);
    } catch (NoSuchMethodException e) {
      String message = "Error with custom resource " + customSource.getSourceId() +
              " - class constructor not found for class " + implClassName;
      ELogger.log(Level.ERROR, message, false);
      throw new FormException(message);
    } catch (InstantiationException e) {
      String message = "Error with custom resource " + customSource.getSourceId() +
              " - class instantiation error for " + implClassName;
      ELogger.log(Level.ERROR, message, false);
      throw new FormException(message);
    } catch (IllegalAccessException e) {
      String message = "Error with custom resource " + customSource.getSourceId() +
              " - class access error for class " + implClassName;
      ELogger.log(Level.ERROR, message, false);
      throw new FormException(message);
    } catch (InvocationTargetException e) {
      String message = "Error with custom resource " + customSource.getSourceId() +
              " - error running constructor for class " + implClassName;
      ELogger.log(Level.ERROR, message, false);
      throw new FormException(message);
    }
  }

}
