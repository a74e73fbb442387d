/*
 * Holds two optional pending outcomes: a form failure message and a transfer-control request. Each
 * "exists" check is only a null test, so setting either value to null clears it.
 */
package welteren;

import com.evvalio.ufs.kernel.TransferControlRequest;

public class OutputMessage
{
	 private String formFailureMessage; // displays message if exists
	 private TransferControlRequest transferControlRequest;

	 public String getFormFailureMessage()
	 {
		 return this.formFailureMessage;
	 }
	 
	 public void setFormFailureMessage(String error)
	 {
		 this.formFailureMessage = error;
	 }
	 
	 public boolean pendingErrorMessageExists()
	 {
		 return (this.formFailureMessage != null);
	 }
	 
	 public boolean pendingTransferControlRequestExists()
	 {
		 return (this.transferControlRequest != null);
	 }
	 
	 public TransferControlRequest getTransferControlRequest()
	 {
		 return this.transferControlRequest;
	 }
	 
	 public void setTransferControlRequest(TransferControlRequest transferControlRequest)
	 {
		 this.transferControlRequest = transferControlRequest;
	 }
}
