/*
 * Answers GET and POST alike with a rendered barcode image. The type parameter picks a
 * configuration through BaseBarcodeConfiguration.newInstance, which reads the other parameters and
 * prepares a barcode4j bean. The bean then draws the message onto a bitmap canvas that encodes
 * into an in-memory buffer. The buffer is copied to the response only after rendering succeeds, so
 * a failure can still be answered with status 400 and an error log entry.
 */
package welteren.barcode;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.logging.ELogger;

import welteren.barcode.config.BaseBarcodeConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.krysalis.barcode4j.impl.AbstractBarcodeBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/**
 * This servlet renders a barcode image.
 * It reads the barcode text, type and layout options from the request parameters and writes a PNG response.
 */
public class BarcodeServlet extends HttpServlet {

  /**
   * Servlet name.
   */
  public static final String SERVLET = "barcode";

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    process(req, resp);
  }

  public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // An absent or empty type falls back to Code 128; a non-numeric type makes parseInt throw
    // NumberFormatException out of process before anything is written.
    int type = getBarcodeType(request);
    BaseBarcodeConfiguration config = BaseBarcodeConfiguration.newInstance(request, type);
    AbstractBarcodeBean bean = config.getBarcode();

    int dpi = config.getImageResolution();
    int orientation = config.getOrientation();
    String msg = config.getMsg();
    boolean grayScale = config.isGray();

    ByteArrayOutputStream bout = new ByteArrayOutputStream(4096);
    try {
      BitmapCanvasProvider bitmap;
      // The grayscale path turns antialiasing on and passes a different image-type code to the
      // canvas than the other path.
      if (grayScale) {
        bitmap = new BitmapCanvasProvider(bout, "image/x-png", dpi, 10, true, orientation);
      } else {
        bitmap = new BitmapCanvasProvider(bout, "image/x-png", dpi, 12, false, orientation);
      }
      bean.generateBarcode(bitmap, msg);
      // finish() encodes the drawn image into bout, so it has to follow generateBarcode.
      bitmap.finish();
    } catch (Exception e) {
      try {
        // If logging the error itself fails, that failure becomes a ServletException and no 400 is
        // sent.
        loadError(getFormId(request), e.getMessage());
      } catch (Exception fe) {
        throw new ServletException(fe.getMessage());
      }
      response.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    } finally {
      // Closing a ByteArrayOutputStream has no effect, so size() and toByteArray() below still see
      // the rendered bytes.
      bout.close();
    }
    response.setContentType("image/x-png");
    response.setContentLength(bout.size());
    response.getOutputStream().write(bout.toByteArray());
    response.getOutputStream().flush();
  }

  private int getBarcodeType(HttpServletRequest request) {
    String param = request.getParameter(BaseBarcodeConfiguration.BARCODE_TYPE);
    if (StringUtil.isStringNullOrEmpty(param)) {
      return BarcodeFactory.CODE128;
    } else {
      return Integer.parseInt(param);
    }
  }

  private String getFormId(HttpServletRequest request) {
    return request.getParameter("formid");
  }

  /**
   * Builds a UserState bound to the form engine from the servlet context attribute "Proxy" and to
   * the form entity for formId, then logs the message at ERROR level through ELogger; a
   * FormException from this setup goes to the caller.
   */
  private void loadError(String formId, String message) throws FormException {
    IUFSServletContextProxy proxy = (IUFSServletContextProxy) getServletConfig().getServletContext().getAttribute("Proxy");
    UserState userState = new UserState();
    userState.setFormEngine(proxy.getFormEngine());
    Entity entity = Form.getEntity(formId, 0);
    userState.setUserForm(entity, false);

    ELogger.log(Level.ERROR, "Barcode generation error: " + message, true);
  }
}
