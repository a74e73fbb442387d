/*
 * Keeps an ordered list of global metadata items backed by the global_metadata table, and moves
 * that list between the table and a transport document. Loading appends one element per row in
 * display order; saving sorts the list and rewrites the whole table in one transaction. Import
 * builds a fresh list from the transport node and then saves it, so on success the table holds
 * just the imported items. getElements and setElements hand over the list itself rather than a
 * copy.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;

/**
  * Holds collection of global metadata items.
  * Data is loaded from the database from the
  * global_metadata table.
  */
 public class GlobalMetadata 
 	extends UFSObject
 	implements Serializable, TransportInterface {	

 	/**
 	 * Raw Vector of MetadataElement objects; saving sorts it in place, so its order changes for
 	 * anyone holding a reference to it.
 	 */
 	private Vector elements = new Vector(12);

 	private static final String FETCH_GLOBAL_METADATA_SQL = 
 		"select * from global_metadata order by display_order";

 	private static final String DELETE_GLOBAL_METADATA_SQL = "delete from global_metadata";
 	
 	private static final String INSERT_GLOBAL_METADATA_SQL = 
 		"insert into global_metadata " +
 		"(display_order, item_name, content, scheme, httpequiv) " +
 		"values ( ?, ?, ?, ?, ? )";

 	static final String ELEMENT_GLOBAL_METADATA = "GlobalMetaData";
 			
 	public Entity makeEntity () {
 		return makeNewEntity();
 	}  

 	public static Entity makeNewEntity () {
 		return new Entity(null, "ET_GLOBAL_METADATA");
 	} 	

 	public void loadGlobalMetadataFromRepository(IUFSServletContextProxy proxy)
 		throws FormException {

 		Connection con = null;
 		PreparedStatement stmt = null;
 		ResultSet rs = null;
 		
 		try {
 			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
 			stmt = con.prepareStatement(FETCH_GLOBAL_METADATA_SQL);
 			rs = stmt.executeQuery();
 			
 			String itemName, content, scheme, httpEquiv;
 			// The counter, not the stored display_order column, sets each element's order, so
 			// stored orders 4, 8 and 15 load as 1, 2 and 3; rows are appended to whatever the list
 			// already holds.
 			int displayOrder = 0;
 			
 			while (rs.next()) {
 				++displayOrder;
 				
 				itemName = rs.getString("item_name");
 				content = rs.getString("content");
 				scheme = rs.getString("scheme");
 				httpEquiv = rs.getString("httpequiv");
 				
 				elements.add(new MetadataElement (displayOrder, itemName, content, scheme, httpEquiv));
 			}
 		
 		} catch (SQLException se) {
 			ELogger.log(Level.ERROR, "SQL error on statement "	+ FETCH_GLOBAL_METADATA_SQL, false);
 			ELogger.log(Level.ERROR, se.getMessage(), false);
 			throw new FormConstructionException("SQL error reading scurity data " + se.getMessage());		
 		} finally {
 			// Result set, statement and connection are closed in that order, each in its own try
 			// so that one failing close does not stop the others; close errors are ignored.
 			try	{
 				 if (rs != null) 
 				 	rs.close();
 			} catch (SQLException e) {
 				
 			}
 			try	{
 				 if (stmt != null) stmt.close();
 			} catch (SQLException e) {
 				
 			}
 	        try	{
 				if (con != null) con.close();
 			} catch (SQLException e) {
 			}
 		}
 	}
 	
 	/**
 	 * Opens its own connection for the delete and closes it afterwards, logging a failed close
 	 * instead of throwing.
 	 */
 	public void deleteGlobalMetadata (IUFSServletContextProxy proxy) throws FormException {
 		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
 		try {
 			deleteGlobalMetadataFromRepository(con);
 		} finally {
 		    try{
 			if (con != null) con.close();
 		    } catch (SQLException e) {
 		    		ELogger.log(Level.ERROR, e.getMessage(), false);
 		    }
 		    con = null;
 		}
 	}
 	
 	/**
 	 * Uses the caller's connection and neither commits nor closes it, so the caller owns the
 	 * transaction; saveGlobalMetadata relies on this to group the delete with the inserts.
 	 */
 	public void deleteGlobalMetadataFromRepository (Connection con)
 	    throws FormException {
 	    PreparedStatement stmt = null;
 	    
 	    try {
 		stmt = con.prepareStatement(DELETE_GLOBAL_METADATA_SQL);
 		stmt.executeUpdate();
 	    } catch (SQLException se) {
 		ELogger.log(Level.ERROR, "Error deleting global metadata", false);
 		ELogger.log(Level.ERROR, se.getMessage(), false);
 		throw new FormConstructionException("SQL error deleting global metadata, " + se.getMessage());
 	    } finally {
 		try {
 		    if (stmt != null) stmt.close();
 		} catch (SQLException e) {
 		}
 	    }  
 	}
 	
 	/**
 	 * Replaces the whole table: all rows are deleted and each element is inserted with display
 	 * order renumbered after sorting, so orders 3, 7 and 10 are saved as 1, 2 and 3. The delete
 	 * and inserts are committed together or rolled back together.
 	 */
 	public void saveGlobalMetadata(IUFSServletContextProxy proxy) throws FormException {
 		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
 		
 		// Sorting uses MetadataElement's natural ordering and must come before renumbering, so the
 		// new sequence follows the sorted order.
 		Collections.sort(elements);
 		
 		MetadataElement el;
 		Enumeration e;
 		int seq = 1;
 		// Starts as true so that, if reading the mode fails, the connection is still set back to
 		// auto-commit in the finally block.
 		boolean autoCommit = true;
 		// Set only after the commit; the finally block rolls back whenever it is false, which also
 		// covers FormExceptions from the helper methods that the catch below does not handle.
 		boolean done = false;
 		
 		try {
 			autoCommit = con.getAutoCommit();
 			con.setAutoCommit(false);
 			deleteGlobalMetadataFromRepository(con);
 			
 			for (e = elements.elements(); e.hasMoreElements(); ) {
 				el = (MetadataElement)e.nextElement();
 				el.setDisplayOrder(seq);
 				++seq;
 			
 				saveGlobalMetadataToRepository(con, el);
 			}
 			con.commit();
 			done = true;
 		} catch (SQLException se) {
 			ELogger.log(Level.ERROR, se.getMessage(), false);
 			throw new FormConstructionException("SQL error saving global metadata, " + se.getMessage());
 		} finally {
 		    try{
 			if (con != null && !done) con.rollback();
 		    } catch (SQLException e2) {
 		    		ELogger.log(Level.ERROR, e2.getMessage(), false);
 		    }
 		    try{
 			if (con != null) con.setAutoCommit(autoCommit);
 		    } catch (SQLException e2) {
 		    		ELogger.log(Level.ERROR, e2.getMessage(), false);
 		    }
 		    try{
 			if (con != null) con.close();
 		    } catch (SQLException e2) {
 		    		ELogger.log(Level.ERROR, e2.getMessage(), false);
 		    }
 		    con = null;
 		}
 	}

 	/**
 	 * Prepares a new statement for each element and closes it before returning; it does not
 	 * commit.
 	 */
 	private void saveGlobalMetadataToRepository (Connection con, MetadataElement el)
 	    throws FormException {
 	    PreparedStatement stmt = null;
 	    
 	    try {
 		stmt = con.prepareStatement(INSERT_GLOBAL_METADATA_SQL);

 		stmt.setInt(1, el.getDisplayOrder());
 		stmt.setString(2, el.getItemName());
 		stmt.setString(3, el.getContent());
 		stmt.setString(4, el.getScheme());
 		stmt.setString(5, el.getHttpEquiv());
 	    
 		stmt.executeUpdate();
 	    } catch (SQLException se) {
 		ELogger.log(Level.ERROR, "Error inserting global metadata record", false);
 		ELogger.log(Level.ERROR, se.getMessage(), false);
 		throw new FormConstructionException("SQL error saving global metadata, " + se.getMessage());
 	    } finally {
 		try {
 		    if ( stmt != null) 
 			stmt.close();
 		} catch (SQLException e) {
 		}
 	    }  
 	}
 	
 	public Vector<MetadataElement> getElements () {
 		return elements;
 	}
 	
 	/**
 	 * Stores the given vector itself; its items must be MetadataElement objects, as the casts
 	 * elsewhere expect.
 	 */
 	public void setElements (Vector elementsIn) {
 		this.elements = elementsIn;
 	}

 	/**
 	 * Writes a GlobalMetaData node and has each element export itself, in the list's current
 	 * order.
 	 */
 	public void exportItem(TransportProcessor tp) throws FormException {
 		tp.addNewElement (ELEMENT_GLOBAL_METADATA, true);
 		
 		MetadataElement ele;
 		
 		for (Object o : elements) {
 			ele = (MetadataElement)o;
 		
 			ele.exportItem(tp);
 		}
 	}

 	public void importItem (
 							TransportProcessor tp,
			 				IUFSServletContextProxy proxy,
			 				TransportSelectionItem tsItem
			 				) throws FormException {
 		// Enters the GlobalMetaData node and reads one element for each of its children.
 		tp.moveToChild (ELEMENT_GLOBAL_METADATA);
 		
 		int count = tp.getChildrenCount();
 		
 		Vector globalElements = new Vector(count);
 		
 		MetadataElement ele;
 		int displayOrder = 1; // Value will be reset after sort		
 		
 		for (int i = 0; i < count; i++) {
 			ele = new MetadataElement();
 			
 			tp.moveToChild("metadataElement");
 			
 			ele.importItem(tp, proxy, tsItem);
 	
 			ele.setDisplayOrder(displayOrder);
 			++displayOrder;
 			
 			// Returns to the GlobalMetaData node before the next element is read.
 			tp.moveUpOneLevel(ELEMENT_GLOBAL_METADATA);
 	
 			globalElements.add(ele);
 		}
 		
 		// The imported list replaces the current one before saving, which deletes every existing
 		// row and inserts these elements in their numbered order.
 		this.elements = globalElements;
 		
 		this.saveGlobalMetadata(proxy);
 	}
 }
