package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.utility.ResourceRef;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Stack;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;
import javax.sql.DataSource;

import org.nfunk.jep.ParseException;

/**
* The DBConnection2 class is a form activator function that builds a resource
* at runtime and insert a pre-formated record based on that resource.
<p>
* (2) This is a constructor to initialise the number of parameters.
* (3) The run method evaluates the action. A FormException can be thrown. No parameters are popped
* (4) Build the reference
* (5) Use the reference to build the resource.
* (6) Execute the sql
* 
* (7) Push some output on the call stack
*/


public class DBConnection2 extends UFSCustomFunction
{
   /**
    * Takes no parameters. Everything the insert needs is fixed in the code.
    */
   private static int NUMBER_OF_PARAMETERS = 0;

   /* (2) */
	public DBConnection2(UFSFormInterface formInterface)
	  {

	     super(formInterface);
			numberOfParameters = NUMBER_OF_PARAMETERS;
		
	}

    /* (3) */
   @Override
   public void run(Stack inStack) throws FormException, ParseException
	{
		/* (4) */
		Reference ref = buildResourceReference();
     	
		/* (5) */
		DataSource ds = buildDataSourceFromReference(ref, "FRED");
		
		/* (6) */
		try
		{
			executeSql(ds);
		}
		catch(IllegalStateException e)
		{
			throw new FormException(e.getMessage());
		}
		
		/* (7) */
		inStack.push("OK");
		
	}
	/* returns a reference to a DataSource */
	private Reference buildResourceReference()
	{
		String className = "javax.sql.DataSource";
		String desc 		 = "Fred resource";
		String scope		 = "Shareable";
		String auth        = "Container";
				
        // The reference names the object type and the factory class that builds it. The address
        // entries below are name/value pairs handed to that factory.
        Reference ref = new ResourceRef(className, "com.ebase.jndi.DataSourceFactory");
                                
        /* Add all the data for the resource */
		ref.add(new StringRefAddr("username","ufs"));
		ref.add(new StringRefAddr("password","PASSWORD_PLACEHOLDER"));
		ref.add(new StringRefAddr("url","jdbc:mysql://localhost/ufs?autoReconnect=true"));
		ref.add(new StringRefAddr("driverClassName","org.gjt.mm.mysql.Driver"));
		
		return ref;
	}
	/* perform a simple update */
	private void executeSql(DataSource ds)
	{
		Connection con = null;
		Statement st   = null;
		try
		{
		 	con = ds.getConnection();
		 	st = con.createStatement();
		 	// Every call issues the same insert.
		 	st.executeUpdate("insert into users(user_id) values('Fred1')");
		 }
		catch(SQLException e)
		{
			// A failed insert is printed and passed back to run, which then does not push "OK".
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage(), e);
		}
		finally
		{
			if(st != null)
			try
			{
				// The statement is closed before its connection. Each close swallows its own error
				// so the other still runs.
				st.close();
			}
			catch(Exception ignore){}
			if(con != null)
			try
			{
				con.close();
			}
			catch(Exception ignore){}
		}
		
	}
	
private DataSource buildDataSourceFromReference(Reference ref, String name) throws FormException
	 
{
		/* obtain the application context */
		UFSServletContextProxy proxy = UFSServletContextProxy.Instance();
	
		Context applContext = proxy.getApplContext();
		
		CompositeName cn;
		try
		{
			// The name is parsed as a composite name and resolved against the application context.
			// Any failure here, including a bad name, becomes a FormException carrying the cause's
			// message.
			cn = new CompositeName(name);
		
		
		
		// Get the datasource from the resource
		return (DataSource) NamingManager.getObjectInstance(ref, cn, applContext,
                                                         new Hashtable<Object,Object>(0));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new FormException(e.getMessage());
		}
}	

}
