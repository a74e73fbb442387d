/*
 * Turns HTTP request parameters into a configured barcode4j bean for one symbology. newInstance
 * picks a bean and a matching configuration object by type code. Each configure helper first calls
 * configureBasicBean, which runs that configuration's configureBarcode (subclasses override it and
 * run the base reading first) and copies the shared settings onto the bean; the helper then sets
 * the symbology-specific ones. Absent parameters keep constructor defaults, and pixel sizes become
 * millimetres at the requested resolution. The returned configuration holds the bean plus the
 * resolution, orientation, message and grayscale flag needed for rendering.
 */
package welteren.barcode.config;

import com.evvalio.common.StringUtil;

import welteren.barcode.BarcodeFactory;

import javax.servlet.http.HttpServletRequest;

import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.AbstractBarcodeBean;
import org.krysalis.barcode4j.impl.codabar.CodabarBean;
import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.code128.EAN128Bean;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.impl.datamatrix.DataMatrixBean;
import org.krysalis.barcode4j.impl.fourstate.RoyalMailCBCBean;
import org.krysalis.barcode4j.impl.fourstate.USPSIntelligentMailBean;
import org.krysalis.barcode4j.impl.int2of5.Interleaved2Of5Bean;
import org.krysalis.barcode4j.impl.pdf417.PDF417Bean;
import org.krysalis.barcode4j.impl.postnet.POSTNETBean;
import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.impl.upcean.EAN8Bean;
import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.impl.upcean.UPCEANBean;
import org.krysalis.barcode4j.impl.upcean.UPCEBean;
import org.krysalis.barcode4j.tools.UnitConv;

/**
 * This class Base configuration for barcode to read and process parameters, and initialize barcode type
 */
public class BaseBarcodeConfiguration {

  /**
   * Request parameter names: hrsize is read in points and mw, height and qz in pixels, while the
   * others are used as given.
   */
  public static final String BARCODE_MSG = "msg";

  public static final String BARCODE_TYPE = "type";

  public static final String BARCODE_HEIGHT = "height";

  public static final String BARCODE_MODULE_WIDTH = "mw";

  public static final String BARCODE_WIDE_FACTOR = "wf";

  public static final String BARCODE_QUIET_ZONE_ENABLE = "qzenable";

  public static final String BARCODE_QUIET_ZONE = "qz";

  public static final String BARCODE_HUMAN_READABLE_POS = "hrp";

  public static final String BARCODE_IMAGE_RESOLUTION = "res";

  public static final String BARCODE_IMAGE_GRAYSCALE = "gray";

  public static final String BARCODE_HUMAN_READABLE_SIZE = "hrsize";

  public static final String BARCODE_HUMAN_READABLE_FONT = "hrfont";

  public static final String BARCODE_HUMAN_READABLE_PATTERN = "hrpattern";

  public static final String BARCODE_ORIENTATION = "orientation";


  /**
   * Message drawn when the msg parameter is absent.
   */
  private String msg = "123456789";
  /**
   * Height, module width, quiet zone and fontSize are held in millimetres, the first three derived
   * from pixel parameters in configureBarcode.
   */
  private double height;
  private double moduleWidth;
  private double wideFactor;
  private boolean quietZoneEnabled;
  private double quietZone;
  private HumanReadablePlacement humanReadablePlacement;
  /**
   * Dots per inch of the output image, used both by the canvas and for the pixel conversions;
   * configureBarcode never replaces it with 0.
   */
  private int imageResolution = 300;
  private boolean gray;
  private double fontSize;
  private String fontName;
  private String pattern;
  private int orientation;

  /**
   * Set by configureBasicBean; null until one of the configure helpers has run.
   */
  private AbstractBarcodeBean barcode;

  /**
   * Each case pairs a bean with its configuration class. Any code not listed, such as 14, gets the
   * same Code 128 setup as CODE128, and the four UPC/EAN codes share configureUPCAEBean with a
   * plain ChecksumConfiguration.
   */
  public static final BaseBarcodeConfiguration newInstance(HttpServletRequest request, int type) {
    switch (type) {
      case BarcodeFactory.CODABAR:
        return configureCodabarBean(new CodabarBean(), new BaseBarcodeConfiguration(), request);
      case BarcodeFactory.CODE128:
        return configureBasicBean(new Code128Bean(), new BaseBarcodeConfiguration(), request);
      case BarcodeFactory.CODE39:
        return configureCode39Bean(new Code39Bean(), new Code39Configuration(), request);
      case BarcodeFactory.DATAMATRIX:
        return configureDataMatrixBean(new DataMatrixBean(), new DataMatricConfiguration(), request);
      case BarcodeFactory.INTERLEAVED:
        return configureInterleavedBean(new Interleaved2Of5Bean(), new ChecksumConfiguration(), request);
      case BarcodeFactory.PDF417:
        return configurePDF417Bean(new PDF417Bean(), new PDF417Configuration(), request);
      case BarcodeFactory.POSTNET:
        return configurePostnetBean(new POSTNETBean(), new PostNetConfiguration(), request);
      case BarcodeFactory.EAN13:
        return configureUPCAEBean(new EAN13Bean(), new ChecksumConfiguration(), request);
      case BarcodeFactory.EAN8:
        return configureUPCAEBean(new EAN8Bean(), new ChecksumConfiguration(), request);
      case BarcodeFactory.UPCA:
        return configureUPCAEBean(new UPCABean(), new ChecksumConfiguration(), request);
      case BarcodeFactory.UPCE:
        return configureUPCAEBean(new UPCEBean(), new ChecksumConfiguration(), request);
      case BarcodeFactory.ROYALMAIL:
        return configureRoyalMailBean(new RoyalMailCBCBean(), new RoyalMailConfiguration(), request);
      case BarcodeFactory.USPS:
        return configureUSPSBean(new USPSIntelligentMailBean(), new USPSConfiguration(), request);
      case BarcodeFactory.EAN128:
        return configureEAN128Bean(new EAN128Bean(), new EAN128Configuration(), request);
      default:
        return configureBasicBean(new Code128Bean(), new BaseBarcodeConfiguration(), request);
    }
  }

  /**
   * Common step for every symbology: reads the request into config, copies height, font, module
   * width, text placement, pattern and quiet zone onto the bean, and stores the bean in config.
   * The calling helpers then read their own fields, which configureBarcode has already filled by
   * this point.
   */
  private static BaseBarcodeConfiguration configureBasicBean(AbstractBarcodeBean bean, BaseBarcodeConfiguration config, HttpServletRequest request) {
    config.configureBarcode(request);
    //set parameters on AbstractBarcodeBean
    bean.setBarHeight(config.getHeight());
    // An absent or empty font name leaves the bean's own default font in place.
    if (!StringUtil.isStringNullOrEmpty(config.getFontName())) {
      bean.setFontName(config.getFontName());
    }
    bean.setFontSize(config.getFontSize());
    bean.setModuleWidth(config.getModuleWidth());
    bean.setMsgPosition(config.getHumanReadablePlacement());
    bean.setPattern(config.getPattern());
    bean.doQuietZone(config.isQuietZoneEnabled());
    // The quiet-zone width is pushed only when the zone is enabled; otherwise the bean keeps its
    // existing width.
    if (config.isQuietZoneEnabled()) {
      bean.setQuietZone(config.getQuietZone());
    }
    config.setBarcode(bean);
    return config;
  }

  /**
   * Codabar adds only the wide-to-narrow bar factor, which is 3 unless wf is given.
   */
  private static BaseBarcodeConfiguration configureCodabarBean(CodabarBean bean, BaseBarcodeConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    bean.setWideFactor(config.getWideFactor());
    return config;
  }

  private static BaseBarcodeConfiguration configureCode39Bean(Code39Bean bean, Code39Configuration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    bean.setIntercharGapWidth(config.getIntercharGapWidth());
    bean.setChecksumMode((config.getCheckSumMode()));
    bean.setWideFactor(config.getWideFactor());
    bean.setDisplayStartStop(config.isDisplayStartStop());
    bean.setDisplayChecksum(config.isDisplayChecksum());
    bean.setExtendedCharSetEnabled(config.isExtendedCharset());
    return config;
  }

  private static BaseBarcodeConfiguration configureInterleavedBean(Interleaved2Of5Bean bean, ChecksumConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    //set parameters on AbstractBarcodeBean
    bean.setChecksumMode(config.getCheckSumMode());
    bean.setWideFactor(config.getWideFactor());
    bean.setDisplayChecksum(config.isDisplayChecksum());
    return config;
  }

  /**
   * Serves EAN-13, EAN-8, UPC-A and UPC-E through their common UPCEANBean type and adds only the
   * checksum mode, CP_AUTO unless checksummode names another.
   */
  private static BaseBarcodeConfiguration configureUPCAEBean(UPCEANBean bean, ChecksumConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    //set parameters on AbstractBarcodeBean
    bean.setChecksumMode(config.getCheckSumMode());
    return config;

  }

  private static BaseBarcodeConfiguration configureDataMatrixBean(DataMatrixBean bean, DataMatricConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    //set parameters on AbstractBarcodeBean
    bean.setShape(config.getShape());
    return config;

  }

  private static BaseBarcodeConfiguration configurePostnetBean(POSTNETBean bean, PostNetConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    //set parameters on AbstractBarcodeBean
    bean.setIntercharGapWidth(config.getIntercharGapWidth());
    bean.setChecksumMode(config.getCheckSumMode());
    bean.setDisplayChecksum(config.isDisplayChecksum());
    bean.setBaselinePosition(config.getBaselinePosition());
    bean.setShortBarHeight(config.getShortBarHeight());
    bean.setVerticalQuietZone(config.getQuietZoneVertical());
    return config;
  }

  /**
   * Row and column limits, error correction level and width-to-height ratio are copied unchanged
   * from the configuration.
   */
  private static BaseBarcodeConfiguration configurePDF417Bean(PDF417Bean bean, PDF417Configuration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    //set parameters on AbstractBarcodeBean
    bean.setMaxRows(config.getMaxrows());
    bean.setMinRows(config.getMinrows());
    bean.setMaxCols(config.getMaxcols());
    bean.setMinCols(config.getMincols());
    bean.setErrorCorrectionLevel(config.getErrorCorrectionLevel());
    bean.setWidthToHeightRatio(config.getWidthToHeightRatio());
    return config;
  }

  private static BaseBarcodeConfiguration configureEAN128Bean(EAN128Bean bean, EAN128Configuration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    bean.setOmitBrackets(config.isOmitBrackets());
    bean.setTemplate(config.getTemplate());
    bean.setChecksumMode(config.getCheckSumMode());
    return config;
  }

  private static BaseBarcodeConfiguration configureRoyalMailBean(RoyalMailCBCBean bean, RoyalMailConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    bean.setChecksumMode(config.getCheckSumMode());
    bean.setAscenderHeight(config.getAscenderHeight());
    bean.setTrackHeight(config.getTrackHeight());
    bean.setIntercharGapWidth(config.getInterChatGap());
    return config;
  }


  /**
   * Same steps as the Royal Mail helper plus a vertical quiet zone.
   */
  private static BaseBarcodeConfiguration configureUSPSBean(USPSIntelligentMailBean bean, USPSConfiguration config, HttpServletRequest request) {
    configureBasicBean(bean, config, request);
    bean.setChecksumMode(config.getCheckSumMode());
    bean.setAscenderHeight(config.getAscenderHeight());
    bean.setTrackHeight(config.getTrackHeight());
    bean.setIntercharGapWidth(config.getInterChatGap());
    bean.setVerticalQuietZone(config.getQuietZoneVertical());
    return config;
  }


  /**
   * Defaults applied before any request is read: wide factor 3, a 6 pt font held in millimetres (6
   * × 25.4 / 72 ≈ 2.12 mm), orientation 0, quiet zone on, grayscale on and text below the bars.
   */
  public BaseBarcodeConfiguration() {
    super();
    this.wideFactor = 3;
    this.fontSize = UnitConv.pt2mm(6);
    this.orientation = 0;
    this.quietZoneEnabled = true;
    this.gray = true;
    this.humanReadablePlacement = HumanReadablePlacement.HRP_BOTTOM;
  }


  /**
   * A field is overwritten only when its parameter is present, and a present but empty or
   * unparsable value still overwrites it with null, 0, false or HRP_BOTTOM; res is the exception,
   * where 0 keeps the current value.
   */
  public void configureBarcode(HttpServletRequest request) {
    if (hasParameter(request, BARCODE_MSG))
      this.msg = extractStringParameter(request, BARCODE_MSG);
    if (hasParameter(request, BARCODE_WIDE_FACTOR))
      this.wideFactor = extractDoubleParameter(request, BARCODE_WIDE_FACTOR, false);
    if (hasParameter(request, BARCODE_QUIET_ZONE_ENABLE))
      this.quietZoneEnabled = extractBooleanParameter(request, BARCODE_QUIET_ZONE_ENABLE);
    if (hasParameter(request, BARCODE_HUMAN_READABLE_POS))
      this.humanReadablePlacement = extractHumanReadablePlacement(request, BARCODE_HUMAN_READABLE_POS);
    // Resolution is read before the pixel conversions below because they divide by it.
    if (hasParameter(request, BARCODE_IMAGE_RESOLUTION)) {
      int resolution = extractIntegerParameter(request, BARCODE_IMAGE_RESOLUTION);
      // extractIntegerParameter yields 0 for an empty or unparsable res, so skipping 0 keeps 300
      // and the conversions never divide by zero.
      if (resolution != 0)
        this.imageResolution = resolution;
    }
    if (hasParameter(request, BARCODE_IMAGE_GRAYSCALE))
      this.gray = extractBooleanParameter(request, BARCODE_IMAGE_GRAYSCALE);
    // hrsize is in points: hrsize=8 becomes 8 × 25.4 / 72 ≈ 2.82 mm.
    if (hasParameter(request, BARCODE_HUMAN_READABLE_SIZE))
      this.fontSize = extractDoubleParameter(request, BARCODE_HUMAN_READABLE_SIZE, true);
    if (hasParameter(request, BARCODE_HUMAN_READABLE_FONT))
      this.fontName = extractStringParameter(request, BARCODE_HUMAN_READABLE_FONT);
    if (hasParameter(request, BARCODE_HUMAN_READABLE_PATTERN))
      this.pattern = extractStringParameter(request, BARCODE_HUMAN_READABLE_PATTERN);
    if (hasParameter(request, BARCODE_ORIENTATION))
      this.orientation = extractIntegerParameter(request, BARCODE_ORIENTATION);

    //convert pixels into millimeters
    if (hasParameter(request, BARCODE_MODULE_WIDTH)) {
      // Example: mw=2 at res=300 gives 2 × 25.4 / 300 ≈ 0.169 mm; an unparsable mw gives 0 mm.
      double values = extractDoubleParameter(request, BARCODE_MODULE_WIDTH, false);
      this.moduleWidth = convertPixelsToMM(values, imageResolution);
    } else if (this.moduleWidth == 0) {
      // 1 pixel at the resolution just read, unless a subclass has set its own default width
      this.moduleWidth = convertPixelsToMM(1, imageResolution);
    }
    if (hasParameter(request, BARCODE_HEIGHT)) {
      // Example: height=50 at res=200 gives 50 × 25.4 / 200 = 6.35 mm.
      double values = extractDoubleParameter(request, BARCODE_HEIGHT, false);
      this.height = convertPixelsToMM(values, imageResolution);
    } else if (this.height == 0) {
      // 10 pixels at the resolution just read, unless a subclass has set its own default height
      this.height = convertPixelsToMM(10, imageResolution);
    }
    if (hasParameter(request, BARCODE_QUIET_ZONE)) {
      // Example: qz=10 at the default 300 dpi gives about 0.847 mm.
      double values = extractDoubleParameter(request, BARCODE_QUIET_ZONE, false);
      this.quietZone = convertPixelsToMM(values, imageResolution);
    } else if (this.quietZone == 0) {
      // 1 pixel at the resolution just read, unless a subclass has set its own default quiet zone
      this.quietZone = convertPixelsToMM(1, imageResolution);
    }
  }


  /**
   * Converts pixels to millimetres at the given dots per inch as value × 25.4 / resolution; 1 px
   * at 300 dpi is about 0.0847 mm.
   */
  protected double convertPixelsToMM(double value, int resolution) {
    return (value * 25.4 / resolution);
  }

  public AbstractBarcodeBean getBarcode() {
    return this.barcode;
  }

  public void setBarcode(AbstractBarcodeBean bean) {
    this.barcode = bean;
  }

  /**
   * True for any parameter sent, even with an empty value, which is why each extract method
   * handles empty strings itself.
   */
  protected boolean hasParameter(HttpServletRequest request, String param) {
    return request.getParameter(param) != null;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public double getHeight() {
    return height;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  public double getModuleWidth() {
    return moduleWidth;
  }

  public void setModuleWidth(double moduleWidth) {
    this.moduleWidth = moduleWidth;
  }

  public double getWideFactor() {
    return wideFactor;
  }

  public void setWideFactor(double wideFactor) {
    this.wideFactor = wideFactor;
  }

  public boolean isQuietZoneEnabled() {
    return quietZoneEnabled;
  }

  public void setQuietZoneEnabled(boolean quietZoneEnabled) {
    this.quietZoneEnabled = quietZoneEnabled;
  }

  public double getQuietZone() {
    return quietZone;
  }

  public void setQuietZone(double quietZone) {
    this.quietZone = quietZone;
  }

  public HumanReadablePlacement getHumanReadablePlacement() {
    return humanReadablePlacement;
  }

  public void setHumanReadablePlacement(HumanReadablePlacement humanReadablePlacement) {
    this.humanReadablePlacement = humanReadablePlacement;
  }

  public int getImageResolution() {
    return imageResolution;
  }

  public void setImageResolution(int imageResolution) {
    this.imageResolution = imageResolution;
  }

  public boolean isGray() {
    return gray;
  }

  public void setGray(boolean gray) {
    this.gray = gray;
  }

  public double getFontSize() {
    return fontSize;
  }

  public void setFontSize(double fontSize) {
    this.fontSize = fontSize;
  }

  public String getFontName() {
    return fontName;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Empty values come back as null, the same as absent ones.
   */
  protected String extractStringParameter(HttpServletRequest request, String paramName) {
    String param = request.getParameter(paramName);
    return StringUtil.isStringNullOrEmpty(param) ? null : param;
  }

  /**
   * Returns 0 for absent, empty or non-integer values such as "12.5", so callers cannot tell an
   * explicit 0 from bad input.
   */
  protected int extractIntegerParameter(HttpServletRequest request, String paramName) {
    String param = request.getParameter(paramName);
    if (!StringUtil.isStringNullOrEmpty(param)) {
      try {
        return Integer.parseInt(param);
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Parses a double and, only when convertPtToMM is set, converts points to millimetres; absent,
   * empty or unparsable values give 0.
   */
  protected double extractDoubleParameter(HttpServletRequest request, String paramName, boolean convertPtToMM) {
    String param = request.getParameter(paramName);
    if (!StringUtil.isStringNullOrEmpty(param)) {
      try {
        double value = Double.parseDouble(param);
        if (!convertPtToMM) return value;
        return UnitConv.pt2mm(value);
      } catch (Exception e) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Only "true" in any letter case gives true; "1", "yes" or an empty value give false.
   */
  protected boolean extractBooleanParameter(HttpServletRequest request, String paramName) {
    String param = request.getParameter(paramName);
    if (!StringUtil.isStringNullOrEmpty(param)) {
      return Boolean.parseBoolean(param);
    } else {
      return false;
    }
  }

  /**
   * Looks the placement up with HumanReadablePlacement.byName; an empty value or a name that
   * byName rejects by throwing falls back to text at the bottom.
   */
  protected HumanReadablePlacement extractHumanReadablePlacement(HttpServletRequest request, String paramName) {
    String param = request.getParameter(paramName);
    if (!StringUtil.isStringNullOrEmpty(param)) {
      try {
        return HumanReadablePlacement.byName(param);
      } catch (Exception e) {
        return HumanReadablePlacement.HRP_BOTTOM;
      }
    } else {
      return HumanReadablePlacement.HRP_BOTTOM;
    }
  }

}
