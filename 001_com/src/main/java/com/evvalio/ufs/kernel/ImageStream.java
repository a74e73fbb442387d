/*
 * Reads one image's bytes from the repository_images table when the object is built and holds them
 * in memory. The constructor stores the proxy and id, then loads at once. Loading takes a
 * connection from the proxy's repository connection factory, runs a parameterised query and copies
 * the bytes into an in-memory buffer. SQL and I/O failures are logged and rethrown as
 * FormException.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Accesses images in the repository and provides the binary data via getOutputStream().
 */


public class ImageStream
{
	private IUFSServletContextProxy _proxy;
	private int         _imageId;
	private ByteArrayOutputStream outputStream;

	private static final String FETCH_IMAGE = "select image_data from repository_images where image_id = ?";
	
	public ImageStream(IUFSServletContextProxy proxy, int imageId)
			throws FormException
	{
		_proxy     = proxy;
		_imageId = imageId;
		loadImageFromRepository();
	}
	
	
	private void loadImageFromRepository() throws FormException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ByteArrayInputStream in = null;
		
		try
		{
			con = _proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_IMAGE);
			stmt.setInt(1, _imageId);
			rs = stmt.executeQuery();
			
			// If several rows match, only the last row's bytes are kept; with no rows, in stays
			// null.
			while(rs.next())
				in = new ByteArrayInputStream(rs.getBytes("image_data"));
			
			if (in == null)
			{
				String msg = "Image with key " + _imageId + " not found in database table repository_images";
				ELogger.log(Level.ERROR, msg, false);
				throw new FormException(msg);
			}
			
            outputStream = new ByteArrayOutputStream();
            // For a ByteArrayInputStream, available() is the count of bytes not yet read, so this
            // copies every byte.
            while (in.available() != 0)
				outputStream.write(in.read());
			outputStream.close();
		}
		catch (SQLException se)
		{
			String msg = "SQL error loading image from repository database - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new FormException(msg);
		}
		catch (IOException ioe)
		{
			String msg = "I/O error loading image from repository database - " + ioe.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new FormException(msg);
		}
		finally
		{
			// Close failures are ignored, so any exception from the try block is the one that
			// propagates.
			try { if (rs != null) rs.close(); } catch (SQLException sqle) { }
			try { if (stmt != null) stmt.close(); } catch (SQLException sqle) { }
			try { if (con != null) con.close(); } catch (SQLException sqle) { }		
		}		
		
	}
	
    
    /**
     * Each call returns the same buffer, so all callers share one instance.
     */
    public ByteArrayOutputStream getOutputStream()
	{
		return outputStream;
	}

	
}
