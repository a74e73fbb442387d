package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class represents a sequence of filenames that allows us to avoid or reduce the probability 
 * of filename collisions when generating new XML files.<br>
 * <br>
 * The next document number for each source is kept in the xml_filename_sequences table.
 * Updates to the sequence table are synchronized to avoid multiple callers receiving
 * the same sequence values.
 */

public class XMLFilenameSequence implements Serializable {

	/** The sequence identifier */ 
	private String sequenceId;

	/** the next document to create */
	private int nextDocument;
	
	private static final String FETCH_SEQUENCE_SQL = "select * from xml_filename_sequences where xml_source_id = ?";
	private static final String UPDATE_SEQUENCE_SQL = "update xml_filename_sequences set next_document = ? where xml_source_id = ?";
	private static final String INSERT_SEQUENCE_SQL =
	 	"insert into xml_filename_sequences (xml_source_id, next_document) values ( ?, ? )";
	private static final String DELETE_SEQUENCE_SQL =
	 	"delete from xml_filename_sequences where xml_source_id = ?";
	
	public static final int DEFAULT_NEXT_DOCUMENT = 1;
	

	/**
	 * Creates a new XML filename sequence
	 * @param sequenceId
	 */
	public XMLFilenameSequence(String sequenceId){
		this.sequenceId = sequenceId;
	}
	
	/**
	 * Increments the sequence for the requesting resource
	 * @param resourceRequest (contains the requesting resource ID)
	 * @return the document number to use
	 */
	public static synchronized int incrementSequence(ResourceRequestInterface resourceRequest) throws FormException{
		// The table stores the next number to hand out. The method returns it and stores one more:
		// a stored 5 becomes 6 and 5 is returned. Without a row it inserts 2 and returns 1. The
		// lock is on the class, so it orders callers within this JVM only.
		int nextDocument = -1;
		Connection con = null;		 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		String sequenceId = resourceRequest.getRequestingResourceId();
		
		try{
			// Throws ClassCastException for any request that does not implement
			// EbaseInternalResourceRequestInterface.
			EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
			con = internalRequestInterface.getHeadlessUserState().getRuntimeHeadless().getRepositoryConnection();
			try{
				// 1. See if a sequence for this source has already been defined						
				stmt = con.prepareStatement(FETCH_SEQUENCE_SQL);
	
				stmt.setString(1, resourceRequest.getRequestingResourceId());
				
				rs = stmt.executeQuery();
			

				// If several rows match, the last one read wins.
				while( rs.next()){ nextDocument = rs.getInt("next_document"); }
			
			}catch(SQLException se){
				resourceRequest.logFormError("SQL error on statement " + FETCH_SEQUENCE_SQL);
				resourceRequest.logFormError(se.getMessage());
				throw new FormConstructionException("SQL error reading sequence " + sequenceId + " - " + se.getMessage());
			}finally{
				// Each close is wrapped because rs or stmt is still null when an earlier step
				// failed, and a failing close must not hide the original exception.
				try{ rs.close(); }catch(Exception e){}
				try{ stmt.close(); }catch(Exception e){}		
			}
			
			// A missing row and a stored value of 0 or less are both treated as a new sequence.
			if (nextDocument <= 0){
				// 1a. If sequence was not defined in above fetch, then insert a row into xml_filename_sequences for this source, starting at document 1
				nextDocument = DEFAULT_NEXT_DOCUMENT + 1;
				
				try{
		
					stmt = con.prepareStatement(INSERT_SEQUENCE_SQL);				
					stmt.setString(1, sequenceId);
					stmt.setInt(2, nextDocument);
					
					stmt.executeUpdate();
					
				}catch(SQLException se){
					String message = "Error inserting sequence record " + sequenceId + " " + se.getMessage();
					throw new FormException(message);
				}finally{
					try{ stmt.close(); }catch(Exception e){}	
				}
							
			} else {
				// 2. Update the record with the next document id
	
				try{
					
					nextDocument = nextDocument + 1;
					
					stmt = con.prepareStatement(UPDATE_SEQUENCE_SQL);
			
					stmt.setInt(1, nextDocument);
					stmt.setString(2, sequenceId);	
					
					stmt.executeUpdate();
										
				}catch(SQLException se){
					resourceRequest.logFormError("SQL error on statement " + UPDATE_SEQUENCE_SQL);
					resourceRequest.logFormError(se.getMessage());
									
					throw new FormConstructionException("SQL updating XML filename sequence " + sequenceId + " - " + se.getMessage());
				}finally{
					try{ stmt.close(); }catch(Exception e){}		
				}
			}
		}finally{
			// The connection is closed on every path, including failures.
			try{ con.close(); }catch(Exception e){}	
		}
		
		// Return the value of one less than what is in the database, since the database should have
		// the last value used plus one (the number that is going to be used next for a document)	
		return nextDocument-1;
					
	}
}
