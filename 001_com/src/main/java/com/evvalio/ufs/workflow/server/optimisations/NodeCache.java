/*
 * Keeps one shared Node per process name, version and node id for the whole JVM. getNode looks in
 * a static map and, on a miss, builds the Node from its workflow_node row and stores it. Every
 * later caller gets that same object until FlushCache empties the map, after which the next
 * request reads the database again.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.process.Constants;
import com.evvalio.ufs.workflow.server.process.Node;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import org.apache.log4j.Level;

public class NodeCache implements Constants
{

  /**
   * Raw map from the key built by getNodeKey to the loaded Node; every access synchronizes on the
   * map itself.
   */
  private static HashMap _Cache = new HashMap();

  /**
   * Creates an instance of the class named in the row's class column through its no-argument
   * constructor, then lets the Node fill itself from the same row. Any failure is logged and
   * rethrown as WorkflowRuntimeException, including a missing row, whose message then carries an
   * empty class name.
   */
  private static Node getNodeFromRepository(String processName, int processVersion, int nodeId, IUFSServletContextProxy proxy) throws PersistenceException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String className = "";

    try
    {
      con = PersistenceHelper.Instance().getConnection(proxy);
      stmt = con.prepareStatement("select * from workflow_node where id = ?  and process_name = ?  and process_version = ? ");
      stmt.setInt(1, nodeId);
      stmt.setString(2, processName);
      stmt.setInt(3, processVersion);
      rs = stmt.executeQuery();
      if (rs.next() == false)
      {
        throw new PersistenceException("Cannot locate node: " + processName + " / " + processVersion + " / " + nodeId);
      }
      className = rs.getString("class");
      Class clazz = Class.forName(className);
      Constructor constructor = clazz.getDeclaredConstructor();
      Node node = (Node) constructor.newInstance();
      node.populate(rs);
      return node;
    }
    catch (Exception e)
    {
      String message = "Node creation error: " + className;
      ELogger.log(Level.ERROR, message, false);
      ELogger.log(Level.ERROR, e.getMessage(), false);
      throw new WorkflowRuntimeException(message, e);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (Exception e)
        {
        }
      }// ignore

      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (Exception e)
        {
        }
      }// ignore
      if (con != null)
      {
        try
        {
          con.close();
        }
        catch (Exception e)
        {
        }
      }// ignore
    }
  }

  /**
   * For process Orders, version 2, node 15 the key is Orders:2:15.
   */
  private static String getNodeKey(String processName, int processVersion, int nodeId)
  {
    return processName + ":" + processVersion + ":" + nodeId;
  }

  public static Node getNode(String processName, int processVersion, int nodeId, IUFSServletContextProxy proxy) throws PersistenceException
  {
    String key = getNodeKey(processName, processVersion, nodeId);
    Node node;
    synchronized (_Cache)
    {
      node = (Node) _Cache.get(key);
    }
    // The lock is not held during the database read, so two threads missing the same key can both
    // load it, and the later put replaces the earlier entry.
    if (node == null)
    {
      node = getNodeFromRepository(processName, processVersion, nodeId, proxy);
      
      synchronized (_Cache)
      {
        _Cache.put(key, node);
      }
    }
    return node;
  }

  public static void FlushCache()
  {
    synchronized (_Cache)
    {
      _Cache.clear();
    }
  }

}
