/*
 * Renders a barcode control as an HTML img tag whose src is a relative "barcode" URL carrying the
 * control's settings as query parameters. writeControl asks createBarcodeURL for that URL.
 * createBarcodeURL appends the common parameters, then switches on the numeric barcode type to one
 * helper per barcode family. Every value goes through appendParameter, which drops nulls and empty
 * strings and URL-encodes the rest as UTF-8. In designer mode a message that still holds the
 * server's parameter substitute string is dropped, so no msg parameter is sent.
 */
package com.evvalio.ufs.runtime.controlWriters.barcode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.barcode.BarcodeProperties;
import com.evvalio.ufs.texts.Txt;

import welteren.barcode.BarcodeFactory;

public class BarcodeWriter extends 	AbstractControlWriter
{

	@Override
	public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentInheritableProperties, boolean fillSyle) throws ControlWriterException
	{
    CtrlProperties ctrlProperties = runtimeControl.getControlProperties();

    // The URL must be complete before the tag is written, because it is set as the image src.
    String url = createBarcodeURL(pageInfo, runtimeControl, controlUserState);
    // write image tag
    pageInfo.wrapWriter(
      pageInfo.htmlImgWriter().setSrc(url), 
      runtimeControl, 
      runtimeControl.getControlProperties().getRootHtmlElementProperties())
      .setCSS(ctrlProperties.getCssClass().getRuntimeValue(controlUserState), ctrlProperties.getStyle().getRuntimeValue(controlUserState))
      .write();
    // Runs after the wrapped write so that any trailing output of the image writer follows the tag
    // just written.
    pageInfo.htmlImgWriter().writeAfter();
	}

	private String createBarcodeURL(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState)
	{
    FormUserState userForm = pageInfo.getUserForm();
    RuntimeFormWrapper formWrapper = userForm.getRuntimeFormWrapper();

    BarcodeProperties properties = (BarcodeProperties) runtimeControl.getControlProperties();
    // Unlike the other properties, the type is read with a null user state, and it is unboxed with
    // intValue. The type property must therefore yield a non-null value, or this line throws a
    // NullPointerException.
    int type = properties.getType().getRuntimeValue(null).intValue();

    StringBuilder url = new StringBuilder();

    // The URL is relative, so it resolves against the page's own path.
    url.append("barcode"); // base URL

    url.append('?');

    // The type is the only parameter appended without a leading ampersand. As a boxed int it is
    // never null, so this first slot is always filled and the URL never reads "barcode?&". For
    // example, type 3 gives "barcode?type=3".
    appendParameter(url, type, "type", false);
    appendParameter(url, pageInfo.getUserForm().getRootComponent().getId(), "formid", true);
    // When getMessageText returns null or an empty string, appendParameter skips it and the URL
    // has no msg parameter.
    String msg = getMessageText(formWrapper, properties, controlUserState);
    appendParameter(url, msg, "msg", true);
    
    // general properties
    appendParameter(url, properties.getBarcodeHeight().getRuntimeValue(controlUserState), "height", true);
    appendParameter(url, properties.getModuleWidth().getRuntimeValue(controlUserState), "mw", true);
    appendParameter(url, properties.getQuietZoneEnabled().getRuntimeValue(controlUserState), "qzenable", true);
    appendParameter(url, properties.getQuietZone().getRuntimeValue(controlUserState), "qz", true);
    
    appendParameter(url, properties.getMessagePosition().getRuntimeValue(controlUserState), "hrp", true);

    appendParameter(url, properties.getImageResolution().getRuntimeValue(controlUserState), "res", true);
    appendParameter(url, properties.getImageGrayscale().getRuntimeValue(controlUserState), "gray", true);
    
    appendParameter(url, properties.getFontSize().getRuntimeValue(controlUserState), "hrsize", true);
    appendParameter(url, properties.getFontName().getRuntimeValue(controlUserState), "hrfont", true);
    appendParameter(url, properties.getPattern().getRuntimeValue(controlUserState), "hrpattern", true);
    
    appendParameter(url, properties.getOrientation().getRuntimeValue(controlUserState), "orientation", true);
    
    // barcode specific properties

    appendBarcodeSpecificProperties(url, type, controlUserState, properties);
    
    // The result holds the common parameters followed by those for the chosen type, e.g.
    // "barcode?type=3&formid=F1&msg=123&height=10".
    return url.toString();
	}

	private String getMessageText(RuntimeFormWrapper formWrapper, BarcodeProperties properties, ControlUserState controlUserState)
	{
    // Resolves the configured message property to its display text, using the variant of getText
    // that ignores errors.
    String msg = formWrapper.getText_ignoreError(properties.getMessage().getRuntimeValue(controlUserState), null, null);
    
    
    // This check applies only inside the designer. The null test must stay before contains, which
    // would throw on a null message. A message with unresolved substitution markers is suppressed
    // rather than rendered.
    if( DesignerState.inst().isDesigner() && msg != null && msg.contains(DesignerState.inst().getServerProperties().getParameterSubstituteString()))
      return null;
    
    return msg;
	}

	private void appendBarcodeSpecificProperties(StringBuilder url, int type, ControlUserState controlUserState, BarcodeProperties properties)
	{
    // The case labels are BarcodeFactory constants. A type not listed here falls to default and
    // gets only the common parameters.
    switch (type)
    {
      case BarcodeFactory.CODABAR:
        outputCodabarProperties(url, controlUserState, properties);
        break;
      case BarcodeFactory.CODE39:
        outputCode39Properties(url, controlUserState, properties);
        break;
      case BarcodeFactory.DATAMATRIX:
        outputDataMatrixProperties(url, controlUserState, properties);
        break;
      case BarcodeFactory.POSTNET:
        outputPostnetProperties(url, controlUserState, properties);
        break;
      case BarcodeFactory.INTERLEAVED:
        outputInterleavedProperties(url, controlUserState, properties);
        break;
      case BarcodeFactory.PDF417:
        outputPDF417Properties(url, controlUserState, properties);
        break;
      case BarcodeFactory.EAN13:
      case BarcodeFactory.EAN8:
      case BarcodeFactory.UPCA:
      case BarcodeFactory.UPCE:
        // these types only take a checksum mode
        outputChecksumOnlyProperties(url, controlUserState, properties);
        break;
      case BarcodeFactory.ROYALMAIL:
        outputRoyalMailProperties(url, controlUserState, properties);
        break;
      case BarcodeFactory.USPS:
        outputUSPSProperties(url, controlUserState, properties);
        break;        
      case BarcodeFactory.EAN128:
        outputEAN128Properties(url, controlUserState, properties);
        break;        
        
      default:
    }
	}

  /**
   * Codabar sends only the wide factor.
   */
  private void outputCodabarProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {

    appendParameter(url, properties.getBarcodeWideFactor().getRuntimeValue(controlUserState), "wf", true);
    
  }
  
  /**
   * Code 39 sends the widest set of linear options: checksum mode, whether the checksum is shown,
   * wide factor, inter-character gap and start/stop display.
   */
  private void outputCode39Properties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
    appendParameter(url, properties.getDisplayChecksum().getRuntimeValue(controlUserState), "dchecksum", true);
    appendParameter(url, properties.getBarcodeWideFactor().getRuntimeValue(controlUserState), "wf", true);
    appendParameter(url, properties.getInterCharGap().getRuntimeValue(controlUserState), "interchargap", true);
    appendParameter(url, properties.getDisplayStartStop().getRuntimeValue(controlUserState), "startstop", true);
  }
 
  /**
   * DataMatrix sends only its shape.
   */
  private void outputDataMatrixProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getDataMatrixShape().getRuntimeValue(controlUserState), "shape", true);
  }

  /**
   * Postnet sends its quiet-zone-vertical value under the name "qvertical".
   */
  private void outputPostnetProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
    appendParameter(url, properties.getDisplayChecksum().getRuntimeValue(controlUserState), "dchecksum", true);
    appendParameter(url, properties.getInterCharGap().getRuntimeValue(controlUserState), "interchargap", true);
    appendParameter(url, properties.getBaselinePosition().getRuntimeValue(controlUserState), "baseline", true);
    appendParameter(url, properties.getShortBarHeight().getRuntimeValue(controlUserState), "sbheight", true);    
    appendParameter(url, properties.getQuietZoneVertical().getRuntimeValue(controlUserState), "qvertical", true);    
  }
  
  /**
   * Interleaved sends checksum settings plus the wide factor, but no inter-character gap.
   */
  private void outputInterleavedProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
    appendParameter(url, properties.getDisplayChecksum().getRuntimeValue(controlUserState), "dchecksum", true);
    appendParameter(url, properties.getBarcodeWideFactor().getRuntimeValue(controlUserState), "wf", true);
  }

  /**
   * PDF417 sends row and column limits, the width-to-height ratio and the error correction level.
   */
  private void outputPDF417Properties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getMaxRows().getRuntimeValue(controlUserState), "maxrows", true);
    appendParameter(url, properties.getMinRows().getRuntimeValue(controlUserState), "minrows", true);
    appendParameter(url, properties.getMaxCols().getRuntimeValue(controlUserState), "maxcols", true);
    appendParameter(url, properties.getMinCols().getRuntimeValue(controlUserState), "mincols", true);
    appendParameter(url, properties.getWidthToHeightRatio().getRuntimeValue(controlUserState), "wthr", true);
    appendParameter(url, properties.getErrorCorrectionLevel().getRuntimeValue(controlUserState), "ecl", true);
  }

  /**
   * EAN-128 adds a template and the omit-brackets flag, sent as "ob", to the checksum mode.
   */
  private void outputEAN128Properties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
    appendParameter(url, properties.getTemplate().getRuntimeValue(controlUserState), "template", true);
    appendParameter(url, properties.getOmitBrackets().getRuntimeValue(controlUserState), "ob", true);
  }
  
  /**
   * Royal Mail sends track height ("th") and ascender height ("ah") alongside the checksum mode
   * and inter-character gap.
   */
  private void outputRoyalMailProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
    appendParameter(url, properties.getInterCharGap().getRuntimeValue(controlUserState), "interchargap", true);
    appendParameter(url, properties.getTrackheight().getRuntimeValue(controlUserState), "th", true);
    appendParameter(url, properties.getAscenderHeight().getRuntimeValue(controlUserState), "ah", true);
  }
  
  private void outputUSPSProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
    appendParameter(url, properties.getInterCharGap().getRuntimeValue(controlUserState), "interchargap", true);
    appendParameter(url, properties.getTrackheight().getRuntimeValue(controlUserState), "th", true);
    appendParameter(url, properties.getAscenderHeight().getRuntimeValue(controlUserState), "ah", true);
    // USPS sends the same quiet-zone-vertical property that Postnet sends, but under the name
    // "qzv". The reader of the URL must use the name that matches the type.
    appendParameter(url, properties.getQuietZoneVertical().getRuntimeValue(controlUserState), "qzv", true);
  }
  
  private void outputChecksumOnlyProperties(StringBuilder url, ControlUserState controlUserState, BarcodeProperties properties)
  {
    appendParameter(url, properties.getChecksum().getRuntimeValue(controlUserState), "checksummode", true);
  }

	/**
	 * prependAmpasand is false only for the first parameter after '?'. Every other call passes
	 * true so that parameters are separated.
	 */
	private void appendParameter(StringBuilder url, Object value, String parameterName, boolean prependAmpasand)
  {
  	
	  // Only String values get the empty check. Other types are skipped only when null, so a zero
	  // number or a false boolean is still sent.
	  if (value instanceof String)
    {// we have a text, check if null or empty, in that case ignore
      if (StringUtil.isStringNullOrEmpty((String) value))
        return;
    }
    if( value != null )
    {
      if (prependAmpasand)
        url.append('&');
      
      url.append(parameterName);
      url.append('=');
      try
      {
        // Encoding keeps reserved characters out of the query. For example, "A B&C" becomes
        // "A+B%26C", so an ampersand in a message cannot split it into a new parameter.
        url.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
      }
      catch (UnsupportedEncodingException e)
      {
        // Every Java platform must support UTF-8, so this branch is not expected to run. It
        // rethrows unchecked so that callers need no throws clause.
        throw new IllegalStateException(e);
      }
    }
    
  }

}
