package com.evvalio.ufs.workflow.server.external.tools;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A GET or POST to this servlet with a "jobid" parameter will return a GIF image for
 * that workflow job.  
 * This can be done with an HTML image tag:
 *   <img src="WorkflowJobStatusImageServlet?jobid=MyProcessName:23:1749">
 *  
 * Optional parameters allow the padding to be adjusted around the generated workflow diagram.  A single parameter may be added in turn, or two or more together:
 *   paddingLeft: pixels of whitespace to add to left of workflow  (defaults to 20) 
 *   paddingTop: pixels of whitespace to add to top of workflow    (defaults to 20) 
 *   paddingRight: pixels of whitespace to add to right of workflow (defaults to 100)  
 *   paddingBottom: pixels of whitespace to add to bottom of workflow (defaults to 20)
 * 
 *  <img src="WorkflowJobStatusImageServlet?jobid=<%=jobId%>&paddingLeft=<%=leftPx%>" />
 *    
 */
public class WorkflowJobStatusImageServlet extends HttpServlet
{
  private static final String JOB_ID = "jobid";

  private static final String PADDING_LEFT = "paddingLeft";
  private static final String PADDING_RIGHT = "paddingRight";
  private static final String PADDING_TOP = "paddingTop";
  private static final String PADDING_BOTTOM = "paddingBottom";

  private IUFSServletContextProxy proxy;
  
  private static final int DEFAULT_PADDING_LEFT = 20;
  private static final int DEFAULT_PADDING_TOP = 20;
  private static final int DEFAULT_PADDING_RIGHT = 100;
  private static final int DEFAULT_PADDING_BOTTOM = 20;
  private static final int MAX_PADDING = 1000;

  public WorkflowJobStatusImageServlet()
  {
    super();
  }

  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    processRequest(request, response);
  }

  @Override
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    processRequest(request, response);
  }

  /**
   * Writes nothing when jobid is missing or empty, or when no model is found for it. Every error,
   * including rendering failures, is printed, and the client gets a server error status if the
   * response has not yet been committed.
   */
  private void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    try
    {
      String jobId = request.getParameter(JOB_ID);

      if (!StringUtil.isStringNullOrEmpty(jobId))
      {

        BufferedImage image = getBufferedImage(jobId, request);
        if (image != null)
        {
          response.setContentType("image/gif");
          OutputStream output = response.getOutputStream();
          // The image is TYPE_INT_RGB, so it is encoded to GIF without any transparency.
          ImageIO.write(image, "gif", output);
          output.flush();
          // Closes the response stream, so nothing more can be written to this response.
          output.close();
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      if (!response.isCommitted())
      {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    }
  }

  /**
   * Returns null when the job id cannot be resolved, and the caller then writes no image.
   */
  private BufferedImage getBufferedImage(String jobId, HttpServletRequest request) throws FormException, SQLException
  {
    WFProcessModel processModel = getWorkflowProcessModel(jobId);

    if (processModel == null)
    {
      return null;
    }

    TransferFocusManager focusManager = new TransferFocusManager();
    
    WFCanvas canvas = new WFCanvas(null, focusManager);
    canvas.initCanvas(processModel);
    // The grid is hidden so that only the workflow appears in the image.
    canvas.getGrid().setShowGrid(false);

    /* Paint once onto a scratch image so the canvas lays out its contents */
    BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    canvas.paint(g);
    g.dispose();

    // The layout from the scratch paint must exist before this call, because createImage reads the
    // preferred size and drawn bounds.
    return createImage(canvas, request);
  }

  private BufferedImage createImage(WFCanvas component, HttpServletRequest request)
  {
    return createImage(component, request, BufferedImage.TYPE_INT_RGB);
  }

  private BufferedImage createImage(WFCanvas component, HttpServletRequest request, int imageType)
  {
    Dimension componentSize = component.getPreferredSize();

    // Turning off double buffering makes print draw straight onto the image's graphics rather than
    // an offscreen buffer.
    component.setDoubleBuffered(false);
    component.setSize(componentSize);
    // addNotify and validate lay the component out as if it were shown, without any window.
    component.addNotify();
    component.validate();

    Insets padding = getPadding(request);
    // The drawn bounds already include the padding, and their x and y can be non-zero.
    Rectangle rect = ((WFProcessModel)component.getCurrentModel()).getProcessDrawnDimensions(padding);
    BufferedImage img = new BufferedImage(rect.width, rect.height, imageType);

    Graphics2D g = img.createGraphics();
    Rectangle r = new Rectangle(0, 0, rect.width, rect.height);

    g.clip(r);
    // Shifts drawing so that the top-left of the drawn bounds lands at the image origin. For
    // example, bounds at (40, 30) sized 300x200 give a 300x200 image in which model point (40, 30)
    // is drawn at (0, 0).
    g.translate(-rect.x, -rect.y);
    g.setColor(Color.WHITE);

    component.print(g);
    g.dispose();

    return img;
  }

  private Insets getPadding(HttpServletRequest request)
  {
    int l = getPaddingParameter(request, PADDING_LEFT, DEFAULT_PADDING_LEFT);
    int r = getPaddingParameter(request, PADDING_RIGHT, DEFAULT_PADDING_RIGHT);
    int t = getPaddingParameter(request, PADDING_TOP, DEFAULT_PADDING_TOP);
    int b = getPaddingParameter(request, PADDING_BOTTOM, DEFAULT_PADDING_BOTTOM);

    // Insets takes its arguments in the order top, left, bottom, right.
    return new Insets(t, l, b, r);
  }

  /**
   * A missing, empty, non-numeric, out-of-int-range or above MAX_PADDING value yields deflt. A
   * negative number is returned as given.
   */
  private int getPaddingParameter(HttpServletRequest request, String parmName, int deflt)
  {
    String s = request.getParameter(parmName);
    if (StringUtil.isStringNullOrEmpty(s))
      return deflt;

    try
    {
      int padding = Integer.valueOf(s);
      return padding <= MAX_PADDING ? padding : deflt;
    }
    catch (Throwable t)
    {
      return deflt;
    }
  }

  public void init() throws ServletException
  {
    // Every repository read this servlet makes goes through this proxy, taken from the context
    // attribute "Proxy".
    proxy = (IUFSServletContextProxy) getServletContext().getAttribute("Proxy");
  }

  /**
   * Create the process model for the request job.
   */
  private WFProcessModel getWorkflowProcessModel(String jobId) throws FormException, SQLException
  {
    /* Lookup the Job */
    JobDescriptorImpl jobDesc;
    try
    {
      // An unknown job raises WorkflowManagementException, which gives a null model and so no
      // image.
      jobDesc = JobDescriptorImpl.ForName(jobId);
    }
    catch (WorkflowManagementException wme)
    {
      return null;
    }

    /* Find the designer process and select the version of the control flow */
    DesignerWorkflowProcess dwp = getDesignerWorkflowProcess(jobDesc.getProcessName());

    /* Actually get the workflow model for the job */
    WFProcessModel processModel = getProcessModelVersion(jobDesc);
    // dwp is null if the designer read failed, because getDesignerWorkflowProcess returns null on
    // a FormException.
    processModel.setOwner(dwp);

    return processModel;
  }

  /**
   * Must have method to get the DesignerWorkflowProcess from the server....
   */
  private DesignerWorkflowProcess getDesignerWorkflowProcess(String processId)
  {
    DesignerWorkflowProcess process = null;
    try
    {
      // The process name is used as the entity id for an "ET_WF_PROCESS" lookup.
      Entity entity = new Entity(processId, "ET_WF_PROCESS");
      SvrEntityType entityType = SvrEntityTypes.lookup(entity.getEntityType());
      process = (DesignerWorkflowProcess) entityType.readForDesigner(entity, proxy);
    }
    catch (FormException e)
    {
      DesignerHelper.displayErrorMessage(null, e.getMessage());
    }
    return process;
  }

  /**
   * Get the WFProcessModel with the given version. Note that this WFProcessModel
   * is read as being for the Designer!
   * @param jobDesc the job whose process version is read
   * @return the process model representing the job
   */
  protected WFProcessModel getProcessModelVersion(JobDescriptorImpl jobDesc) throws FormException, SQLException
  {
    String processId = jobDesc.getProcessName();
    // The model is built for the version the job runs under, not for whichever version is newest.
    Integer version = new Integer(jobDesc.getProcessVersion());

    WFProcessModel processModel = new WFProcessModel(processId, version, proxy);

    processModel.completeForDesigner(proxy);

    if (jobDesc != null)
    {
      processModel.representJob(jobDesc, proxy);
    }
    return processModel;
  }
}
