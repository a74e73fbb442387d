/*
 * Server command that answers a designer client's business view requests: execute checks the
 * parameter table for one key at a time and either loads a business view, lists its sources
 * through the repository, or queries the repository database for candidate integration resources.
 * The key chosen also carries the business view id. Only getCandidateIntegrationResources touches
 * JDBC directly, and it closes what it opened before returning or throwing.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.repository.BusinessViewRepository;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Level;

public class BusinessViewCommand
  extends ClientCommand
{
  public final static String COMMAND_GET_CANDIDATE_INTEGRATION_RESOURCES = "GET_INTEGRATION_RESOURCES";
  public final static String COMMAND_FORM_TYPE = "FORM_TYPE";

  /**
   * Returns each id of a custom source with the given resource type that is linked to the given
   * business view and has at least one parameter row; group by folds the duplicate rows the
   * parameter join yields.
   */
  public final static String GET_INTEGRATION_RESOURCES_SQL = "select cs.source_id source_id " +
    "from custom_sources cs, custom_source_params csp, business_view_sources bvs " +
    "where cs.source_id = csp.source_id and cs.source_id = bvs.source_id " +
    "and cs.resource_type = ? " +
    "and bvs.business_view_id = ? " +
    "group by cs.source_id";

  public BusinessViewCommand( String user )
  {
    super( user );
  }

  public Object execute()
    throws FormException
  {
    // Keys are tested in this order and the first present wins; a command with none of them
    // returns null.
    if( parameters.containsKey( "BROWSE" ) )
    {
      String businessViewId = ( String ) parameters.get( "BROWSE" );
      BusinessView view = parms.getProxy().getElementFactory().getBusinessView( businessViewId );
      return view;
    }
    else if( parameters.containsKey( "LIST_SOURCES" ) )
    {
      String businessViewId = ( String ) parameters.get( "LIST_SOURCES" );
      return BusinessViewRepository.listSourcesFromRepository( parms.getProxy(), businessViewId );
    }
    else if( parameters.containsKey( "LIST_SOURCES2" ) )
    {
      String businessViewId = ( String ) parameters.get( "LIST_SOURCES2" );
      return BusinessViewRepository.loadBusinessViewSources( parms.getProxy(), businessViewId );
    }
    else if( parameters.containsKey( "LIST_NON_TABULAR_SOURCES" ) )
    {
      String businessViewId = ( String ) parameters.get( LIST_NON_TABULAR_SOURCES );
      return BusinessViewRepository.listNonTabularSources( parms.getProxy(), businessViewId );
    }
    else if( parameters.containsKey( "GET_INTEGRATION_RESOURCES" ) )
    {
      // The business view id travels under the GET_INTEGRATION_RESOURCES key itself.
      String bvid = ( String ) parameters.get( COMMAND_GET_CANDIDATE_INTEGRATION_RESOURCES );
      // Without FORM_TYPE the query looks for INTEGRATION resources; for example FORM_TYPE 2 makes
      // it look for SYSTEM ones.
      int formType = 1;// 1=integration, otherwise system
      Integer formTypeValue = ( Integer ) parameters.get( COMMAND_FORM_TYPE );
      if( formTypeValue != null )
      {
        formType = formTypeValue.intValue();
      }
      return getCandidateIntegrationResources( bvid, formType );
    }
    return null;
  }


  private Vector getCandidateIntegrationResources( String bvid, int formType )
    throws FormException
  {
    Vector names = new Vector();
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      con = parms.getProxy().getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement( GET_INTEGRATION_RESOURCES_SQL );
      stmt.setString( 1, formType == 1 ? "INTEGRATION" : "SYSTEM" );
      stmt.setString( 2, bvid );
      rs = stmt.executeQuery();
      while( rs.next() )
      {
        String name = rs.getString( "source_id" );
        names.add( name );
      }
    }
    catch( SQLException sqle )
    {
      String msg = "SQL error reading integration resources - " + sqle.getMessage();
      ELogger.log( Level.ERROR, msg, false );
      // The SQL error is logged and rethrown as FormException so callers see one exception type;
      // the finally block still releases the resources.
      throw new FormException( msg );
    }
    finally
    {
      // Each close has its own try, so a failure or a null left by an earlier error cannot stop
      // the remaining closes.
      try
      {
        rs.close();
      }
      catch( Exception e )
      {
      }
      try
      {
        stmt.close();
      }
      catch( Exception e )
      {
      }
      try
      {
        con.close();
      }
      catch( Exception e )
      {
      }
    }

    return names;
  }

  /**
   * Gets the type (String) of this security object.
   *
   * @return The string that represents the security type of this object - in this
   *         case the string "DESIGNER_BUSINESS_VIEW" is always returned
   */
  String getSecurityType()
  {
    return "DESIGNER_BUSINESS_VIEW";
  }
  public static final String LIST_NON_TABULAR_SOURCES = "LIST_NON_TABULAR_SOURCES";
}
