/*
 * Loads and inserts the ordered metadata elements of a form in the form_metadata table, keyed by
 * the form component's id. Each element holds an item name, content, scheme and http-equiv value.
 * Both methods use a connection supplied by the caller and leave it open, closing only their own
 * statement and result set. Load errors become FormConstructionException and save errors
 * PersistenceException.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormMetadata;
import com.evvalio.ufs.kernel.MetadataElement;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

public class FormMetadataRepository
{
	//!
	//! Constants - SQL for SELECT, INSERT, DELETE
	//!
	private static final String FETCH_FORM_METADATA_SQL = "select * from form_metadata where form_id = ? order by display_order";
	private static final String DELETE_FORM_METADATA_SQL = "delete from form_metadata where form_id = ?";

	private static final String INSERT_FORM_METADATA_SQL = "insert into form_metadata (form_id, display_order, item_name, content, scheme, httpequiv) values (?,?,?,?,?,?)";

	//!
	//! Static - Load form meta data from repository
	//!
	static public void loadMetadataFromRepository(Connection connection, FormMetadata formMetadata) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			//!
			//! Get all form_meta data rows form repository
			stmt = connection.prepareStatement(FETCH_FORM_METADATA_SQL);
			// Rows are matched on the id of the component that owns this metadata.
			stmt.setString(1, formMetadata.getComponent().getId());

			rs = stmt.executeQuery();

			// Display order is renumbered from 1 in query order rather than read from the column,
			// so stored orders 3, 7 and 10 load as 1, 2 and 3.
			int displayOrder = 0;
			while (rs.next())
			{
				++displayOrder;
				String itemName = rs.getString("item_name");
				String content = rs.getString("content");
				String scheme = rs.getString("scheme");
				String httpEquiv = rs.getString("httpequiv");

				MetadataElement meta = new MetadataElement(displayOrder, itemName, content, scheme, httpEquiv);
				formMetadata.addElement(meta);
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_FORM_METADATA_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);

			throw new FormConstructionException("SQL error form level metadata " + se.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception e)
			{ }

			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch (Exception e)
			{ }
		}
	}

	
	static public void saveMetadataToRepository(Connection con, FormMetadata formMetadata) throws PersistenceException
	{
		PreparedStatement stmt = null;
		try
		{
			// This method only inserts; it issues no delete for the form id, so clearing earlier
			// rows is up to the caller.
			for (MetadataElement element : formMetadata.getElements())
			{
				// The statement is prepared on the first element and reused for every row after
				// it; an empty element list prepares nothing and writes nothing.
				if (stmt == null)
					stmt = con.prepareStatement(INSERT_FORM_METADATA_SQL);
			
				stmt.setString(1, formMetadata.getComponent().getId());
				stmt.setInt(2, element.getDisplayOrder());
				stmt.setString(3, element.getItemName());
				stmt.setString(4, element.getContent());
				stmt.setString(5, element.getScheme());
				stmt.setString(6, element.getHttpEquiv());
				// One insert runs per element; a failure stops the loop at that element, after the
				// earlier inserts have already been executed.
				stmt.executeUpdate();
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "Error inserting form metadata record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);

			throw new PersistenceException("SQL error saving form metadata, " + se.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e){}
		}
	}
	
}
