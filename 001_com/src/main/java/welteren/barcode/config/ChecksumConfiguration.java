/*
 * Adds checksum options to the base request parsing for symbologies that take them.
 * configureBarcode runs the base parsing first, then reads the checksum mode and whether to print
 * the checksum, so the helpers in BaseBarcodeConfiguration can pass both to the bean.
 */
package welteren.barcode.config;

import com.evvalio.common.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.krysalis.barcode4j.ChecksumMode;

public class ChecksumConfiguration extends BaseBarcodeConfiguration {

  public static final String BARCODE_CHECKSUM_MODE = "checksummode";

  public static final String BARCODE_DISPLAY_CHECKSUM = "dchecksum";


  /**
   * Defaults kept when checksummode or dchecksum is absent: automatic checksum mode, checksum not
   * printed.
   */
  private ChecksumMode checkSumMode = ChecksumMode.CP_AUTO;
  private boolean displayChecksum;


  @Override
  public void configureBarcode(HttpServletRequest request) {
    super.configureBarcode(request);
    if (hasParameter(request, BARCODE_CHECKSUM_MODE))
      this.checkSumMode = extractChecksumMode(request, BARCODE_CHECKSUM_MODE);

    // Only a dchecksum of "true" in any letter case shows the checksum; any other present value
    // turns it off.
    if (hasParameter(request, BARCODE_DISPLAY_CHECKSUM))
      this.displayChecksum = extractBooleanParameter(request, BARCODE_DISPLAY_CHECKSUM);
  }


  public ChecksumMode getCheckSumMode() {
    return checkSumMode;
  }

  public void setCheckSumMode(ChecksumMode checkSumMode) {
    this.checkSumMode = checkSumMode;
  }


  public boolean isDisplayChecksum() {
    return displayChecksum;
  }

  public void setDisplayChecksum(boolean displayChecksum) {
    this.displayChecksum = displayChecksum;
  }


  /**
   * An empty value, or a name that ChecksumMode.byName rejects by throwing, gives CP_AUTO, so a
   * bad checksummode does not stop this parsing.
   */
  protected ChecksumMode extractChecksumMode(HttpServletRequest request, String paramName) {
    String param = request.getParameter(paramName);
    if (!StringUtil.isStringNullOrEmpty(param)) {
      try {
        return ChecksumMode.byName(param);
      } catch (Exception e) {
        return ChecksumMode.CP_AUTO;
      }
    } else {
      return ChecksumMode.CP_AUTO;
    }
  }

}
