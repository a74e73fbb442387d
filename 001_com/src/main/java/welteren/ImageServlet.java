package welteren;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.ImageStream;
import com.evvalio.ufs.kernel.TransactionManager;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageServlet extends HttpServlet
{


	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException 
	{
		this.process(req,resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException 
	{
		this.process(req,resp);
           
	}
	
	
	private void process(HttpServletRequest req,HttpServletResponse resp) throws ServletException,IOException 
    {
    	
    	int imageId = 0;		
		ImageStream image = null;
        //Try to get proxy from servlet context
        ServletContext servCtx = this.getServletConfig().getServletContext();
        IUFSServletContextProxy proxy = (IUFSServletContextProxy)servCtx.getAttribute("Proxy");
        
        try
		{
		
			imageId = Integer.valueOf(req.getParameter("id"));
		}
        catch(NumberFormatException nfe)
        {
        	
        }
        
        TransactionManager transactionManager = new TransactionManager(proxy);
		//Start a new transaction for our image read
        try
        {
        	transactionManager.startTransaction();
	        //Open the image read stream
	        image = new ImageStream(proxy,imageId);
	        
	        //Commit the transaction
	        transactionManager.commit();
        }
        catch(FormException fe)
        {
        	// A missing image ends its transaction here, so the next request on this thread can start one
        	try { transactionManager.rollback(); } catch (FormException rfe) { }
        	resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        	return;
        }
		
		//Get a servlet stream and write the image to it
        ServletOutputStream sos = resp.getOutputStream();
        image.getOutputStream().writeTo(sos);
        sos.close();
    }
	
    

}
