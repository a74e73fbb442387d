package welteren;

import com.evvalio.ufs.batch.AbortProcessException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GotoFormRequest;
import com.evvalio.ufs.kernel.GotoURLRequest;
import com.evvalio.ufs.kernel.PopFormRequest;
import com.evvalio.ufs.kernel.TransferControlParameters;
import com.evvalio.ufs.kernel.UploadRequest;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Processes transfer control requests: return from a form, goto a form,
 * goto a URL and upload.
 */
public interface TransferControlClient {

  /**
  * This is called to process a return to a form when
  * the original form was dismissed.
  */
  public void processReturnFromForm(PopFormRequest popFormRequest,
      TransferControlParameters transferControlParameters)
    throws  FormException, IOException, ServletException, 
    SkipFormExecutionException, AbortProcessException;
      

  /**
   * This is invoked when a goto form request is received
   */
  public void processGotoForm(GotoFormRequest gotoFormRequest,
      TransferControlParameters transferControlParameters)
    throws FormException, IOException, ServletException, 
    SkipFormExecutionException, AbortProcessException;


 /**
  * This is invoked when a gotoURL request is received
  */
 public void processGotoUrl(GotoURLRequest gotoUrlRequest,
    TransferControlParameters transferControlParameters)
     throws  FormException, IOException, ServletException,
     SkipFormExecutionException;

 /**
  * This is invoked when an upload request is received
  */
 public void processUpload(UploadRequest uploadRequest,
    TransferControlParameters transferControlParameters)
     throws  FormException, IOException, ServletException,
     SkipFormExecutionException;

}
