/*
 * Central entry point for producing an HTML page. It owns one reusable writer object per kind of
 * output, each pointed back at this instance, and one Driver that decides where output goes. The
 * driver starts as a NullDriver that discards everything and is replaced by setPrintWriterDriver
 * or setDocumentDriver. ElementWriter's helpers fetch the driver on every call, so switching
 * drivers redirects all writers. Each htmlXxxWriter accessor clears its writer before returning
 * it, and the driver's change count lets callers detect whether a block of code emitted anything.
 */
package com.evvalio.html.pagewriter;

import com.evvalio.html.pagewriter.html.AWriter;
import com.evvalio.html.pagewriter.html.BWriter;
import com.evvalio.html.pagewriter.html.BodyWriter;
import com.evvalio.html.pagewriter.html.BrWriter;
import com.evvalio.html.pagewriter.html.ButtonWriter;
import com.evvalio.html.pagewriter.html.ColGroupWriter;
import com.evvalio.html.pagewriter.html.ColWriter;
import com.evvalio.html.pagewriter.html.CommentWriter;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.html.pagewriter.html.FormWriter;
import com.evvalio.html.pagewriter.html.HeadWriter;
import com.evvalio.html.pagewriter.html.HrWriter;
import com.evvalio.html.pagewriter.html.HtmlWriter;
import com.evvalio.html.pagewriter.html.ImgWriter;
import com.evvalio.html.pagewriter.html.InlineBlockDivWriter;
import com.evvalio.html.pagewriter.html.InputWriter;
import com.evvalio.html.pagewriter.html.LabelWriter;
import com.evvalio.html.pagewriter.html.LiWriter;
import com.evvalio.html.pagewriter.html.LinkWriter;
import com.evvalio.html.pagewriter.html.MetaWriter;
import com.evvalio.html.pagewriter.html.ObjectWriter;
import com.evvalio.html.pagewriter.html.OptionWriter;
import com.evvalio.html.pagewriter.html.PWriter;
import com.evvalio.html.pagewriter.html.ScriptWriter;
import com.evvalio.html.pagewriter.html.SelectWriter;
import com.evvalio.html.pagewriter.html.SpanWriter;
import com.evvalio.html.pagewriter.html.StyleWriter;
import com.evvalio.html.pagewriter.html.TBodyWriter;
import com.evvalio.html.pagewriter.html.THeadWriter;
import com.evvalio.html.pagewriter.html.TableWriter;
import com.evvalio.html.pagewriter.html.TdWriter;
import com.evvalio.html.pagewriter.html.TextAreaWriter;
import com.evvalio.html.pagewriter.html.TextWriter;
import com.evvalio.html.pagewriter.html.ThWriter;
import com.evvalio.html.pagewriter.html.TitleWriter;
import com.evvalio.html.pagewriter.html.TrWriter;
import com.evvalio.html.pagewriter.html.UlWriter;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.xml.XMLException;

import java.io.PrintWriter;

public class HtmlPageWriter {
    
    /**
     * Starts as a NullDriver and is replaced, not stacked, by the two set methods. Content and
     * change counts held by the old driver are left behind with it.
     */
    private Driver driver;

    /**
     * ElementWriter.addJSAttribute reads this on each call, so toggling it affects later attribute
     * writes only.
     */
    private boolean preventJavascript;

    /**
     * Each writer is a single shared instance. Fetching the same accessor again calls clear on the
     * object a caller may still hold, so one element must be fully configured and written before
     * its writer is fetched again.
     */
    private HtmlWriter htmlWriter = new HtmlWriter();

    private MetaWriter metaWriter = new MetaWriter();

    private HeadWriter headWriter = new HeadWriter();

    private TitleWriter titleWriter = new TitleWriter();

    private BodyWriter bodyWriter = new BodyWriter();

    private CommentWriter commentWriter = new CommentWriter();

    private TableWriter tableWriter = new TableWriter();

    private TrWriter trWriter = new TrWriter();

    private ColGroupWriter colGroupWriter = new ColGroupWriter();
    
    private ColWriter colWriter = new ColWriter();    
    
    private TdWriter tdWriter = new TdWriter();

    private ThWriter thWriter = new ThWriter();

    private LabelWriter labelWriter = new LabelWriter();

    private AWriter aWriter = new AWriter();

    private InputWriter inputWriter = new InputWriter();

    private ButtonWriter buttonWriter = new ButtonWriter();

    private ImgWriter imgWriter = new ImgWriter();

    private TextWriter textWriter = new TextWriter();

    private SpanWriter spanWriter = new SpanWriter();

    private DivWriter divWriter = new DivWriter();

    private InlineBlockDivWriter inlineBlockDivWriter = new InlineBlockDivWriter();

    private BrWriter brWriter = new BrWriter();

    private SelectWriter selectWriter = new SelectWriter();

    private OptionWriter optionWriter = new OptionWriter();

    private TextAreaWriter textAreaWriter = new TextAreaWriter();

    private FormWriter formWriter = new FormWriter();

    private BWriter bWriter = new BWriter();

    private PWriter pWriter = new PWriter();

    private HrWriter hrWriter = new HrWriter();

    private StyleWriter styleWriter = new StyleWriter();

    private ScriptWriter scriptWriter = new ScriptWriter();

    private ObjectWriter objectWriter = new ObjectWriter();

    private LinkWriter linkWriter = new LinkWriter();

    private UlWriter ulWriter = new UlWriter();

    private LiWriter liWriter = new LiWriter();

    private THeadWriter tHeadWriter = new THeadWriter();
    
    private TBodyWriter tBodyWriter = new TBodyWriter();

    /**
     * A one-character string holding U+00A0, the no-break space.
     */
    private static String nbsp = new String(new char[]{'\u00A0'});

    public HtmlPageWriter() {
        // Writers only store the back reference here and emit nothing, so it is fine that the
        // driver is assigned afterwards.
        constructWriters();

        // Set the default Driver
        driver = new NullDriver();
    }

    public void setPrintWriterDriver(PrintWriter printWriter, int htmlVersion) {
        // The htmlVersion is handed to the new driver. Any open element state in the previous
        // driver is discarded along with it.
        driver = new PrintWriterDriver(printWriter, htmlVersion);
    }

    public void setDocumentDriver(int htmlVersion) throws ControlWriterException {
        try {
            // If document creation fails, the XMLException is wrapped and the previous driver
            // stays in place.
            driver = new DOMDriver(htmlVersion);
        } catch (XMLException e) {
            throw new ControlWriterException(e);
        }
    }

    private void constructWriters() {
        htmlWriter.setPageWriter(this);
        metaWriter.setPageWriter(this);
        headWriter.setPageWriter(this);
        titleWriter.setPageWriter(this);
        bodyWriter.setPageWriter(this);
        commentWriter.setPageWriter(this);
        tableWriter.setPageWriter(this);
        colGroupWriter.setPageWriter(this);
        colWriter.setPageWriter(this);
        trWriter.setPageWriter(this);
        tdWriter.setPageWriter(this);
        thWriter.setPageWriter(this);
        labelWriter.setPageWriter(this);
        aWriter.setPageWriter(this);
        inputWriter.setPageWriter(this);
        buttonWriter.setPageWriter(this);
        imgWriter.setPageWriter(this);
        textWriter.setPageWriter(this);
        spanWriter.setPageWriter(this);
        divWriter.setPageWriter(this);
        inlineBlockDivWriter.setPageWriter(this);
        brWriter.setPageWriter(this);
        selectWriter.setPageWriter(this);
        optionWriter.setPageWriter(this);
        textAreaWriter.setPageWriter(this);
        formWriter.setPageWriter(this);
        bWriter.setPageWriter(this);
        pWriter.setPageWriter(this);
        hrWriter.setPageWriter(this);
        styleWriter.setPageWriter(this);
        scriptWriter.setPageWriter(this);
        objectWriter.setPageWriter(this);
        linkWriter.setPageWriter(this);
        ulWriter.setPageWriter(this);
        liWriter.setPageWriter(this);
        tHeadWriter.setPageWriter(this);
        tBodyWriter.setPageWriter(this);
    }

    public Driver getDriver() {
        return driver;
    }

    // Common methods

    public void newLine() {
        // Delegates to the driver. With the DOM driver this appends a newline text node; with the
        // null driver it does nothing.
        driver.newLine();
    }

    public void addText(String text, boolean escape, boolean replaceEOL) {
        if (replaceEOL) {
            // String.split drops trailing empty strings. "a\r\nb\nc" becomes a, br, b, br, c,
            // while "a\n" yields only "a" with no br. An empty string gives one empty line, and
            // null text throws NullPointerException on this path.
            String[] lines = text.split("\r\n|\r|\n");
            for (int i=0; i<lines.length; i++) {
                driver.addText(lines[i], escape);
                if (i < lines.length - 1) {
                    // The br element is opened and closed at once, with the unterminated flag set
                    // to true.
                    driver.openElementTag("br");
                    driver.closeElementTag(true);
                }
            }   
        } else {
            driver.addText(text, escape);
        }
    }

    public void writeNbsp() {
        // Passed with escape false, so DOMDriver first offers it to the HTML parser before falling
        // back to a text node.
        addText(nbsp, false, false);
    }

    public void writeSingleCellTableBefore(String classes, String style) {
        // The table, tr and td are left open, with indentation raised before each is written.
        // writeSingleCellTableAfter calls writeAfter on td, tr and table in reverse order to pair
        // with this.
        htmlTableWriter().setSummary("").setCssClass(classes).setStyle(style).increaseIndent().write().newLine();
        htmlTrWriter().increaseIndent().write().newLine();
        htmlTdWriter().setWidth("100%").increaseIndent().write().newLine();
    }

    public void writeSingleCellTableAfter() {
        // The accessors clear each writer before writeAfter runs, so whatever writeAfter emits
        // cannot rely on the settings given in writeSingleCellTableBefore.
        htmlTdWriter().decreaseIndent().writeAfter().newLine();
        htmlTrWriter().decreaseIndent().writeAfter().newLine();
        htmlTableWriter().decreaseIndent().writeAfter().newLine();
    }

    public int getChangeCount() {
        // The count comes from the current driver, so it restarts whenever the driver is replaced,
        // and it is always 0 with NullDriver.
        return driver.getChangeCount();
    }

    public boolean wereChanges(int startCount) {
        // If startCount was 5 and two attributes were added, the count is 7 and this returns true.
        // With NullDriver it is always false. Replacing the driver between the two reads can also
        // make the counts differ.
        return (startCount != getChangeCount());
    }

    // Writers accessors

    private void prepareWriter(ElementWriter writer) {
        // Clearing here is the only preparation. Every accessor below returns the same cleared
        // instance on each call.
        writer.clear();
    }

    public void setPreventJavascript(boolean preventJavascript) {
        this.preventJavascript = preventJavascript;
    }

    public boolean isPreventJavascript() {
        return preventJavascript;
    }

    public HtmlWriter htmlHtmlWriter() {
        prepareWriter(htmlWriter);
        return htmlWriter;
    }

    public MetaWriter htmlMetaWriter() {
        prepareWriter(metaWriter);
        return metaWriter;
    }

    public TitleWriter htmlTitleWriter() {
        prepareWriter(titleWriter);
        return titleWriter;
    }

    public HeadWriter htmlHeadWriter() {
        prepareWriter(headWriter);
        return headWriter;
    }

    public CommentWriter htmlCommentWriter() {
        prepareWriter(commentWriter);
        return commentWriter;
    }

    public TableWriter htmlTableWriter() {
        prepareWriter(tableWriter);
        return tableWriter;
    }

    public TrWriter htmlTrWriter() {
        prepareWriter(trWriter);
        return trWriter;
    }

    public ThWriter htmlThWriter() {
        prepareWriter(thWriter);
        return thWriter;
    }

    public BodyWriter htmlBodyWriter() {
        prepareWriter(bodyWriter);
        return bodyWriter;
    }

    public TdWriter htmlTdWriter() {
        prepareWriter(tdWriter);
        return tdWriter;
    }

    public LabelWriter htmlLabelWriter() {
        prepareWriter(labelWriter);
        return labelWriter;
    }

    public AWriter htmlAWriter() {
        prepareWriter(aWriter);
        return aWriter;
    }

    public InputWriter htmlInputWriter() {
        prepareWriter(inputWriter);
        return inputWriter;
    }

    public ButtonWriter htmlButtonWriter() {
        prepareWriter(buttonWriter);
        return buttonWriter;
    }

    public ImgWriter htmlImgWriter() {
        prepareWriter(imgWriter);
        return imgWriter;
    }

    public TextWriter htmlTextWriter() {
        prepareWriter(textWriter);
        return textWriter;
    }

    public DivWriter htmlDivWriter() {
        prepareWriter(divWriter);
        return divWriter;
    }

    public InlineBlockDivWriter htmlInlineBlockDivWriter() {
        prepareWriter(inlineBlockDivWriter);
        return inlineBlockDivWriter;
    }

    public BrWriter htmlBrWriter() {
        prepareWriter(brWriter);
        return brWriter;
    }

    public SpanWriter htmlSpanWriter() {
        prepareWriter(spanWriter);
        return spanWriter;
    }

    public SelectWriter htmlSelectWriter() {
        prepareWriter(selectWriter);
        return selectWriter;
    }

    public OptionWriter htmlOptionWriter() {
        prepareWriter(optionWriter);
        return optionWriter;
    }

    public TextAreaWriter htmlTextAreaWriter() {
        prepareWriter(textAreaWriter);
        return textAreaWriter;
    }

    public FormWriter htmlFormWriter() {
        prepareWriter(formWriter);
        return formWriter;
    }

    public BWriter htmlBWriter() {
        prepareWriter(bWriter);
        return bWriter;
    }

    public PWriter htmlPWriter() {
        prepareWriter(pWriter);
        return pWriter;
    }

    public HrWriter htmlHrWriter() {
        prepareWriter(hrWriter);
        return hrWriter;
    }

    public StyleWriter htmlStyleWriter() {
        prepareWriter(styleWriter);
        return styleWriter;
    }

    public ScriptWriter htmlScriptWriter() {
        prepareWriter(scriptWriter);
        return scriptWriter;
    }

    public ObjectWriter htmlObjectWriter() {
        prepareWriter(objectWriter);
        return objectWriter;
    }

    public LinkWriter htmlLinkWriter() {
        prepareWriter(linkWriter);
        return linkWriter;
    }

    public UlWriter htmlUlWriter() {
        prepareWriter(ulWriter);
        return ulWriter;
    }

    public LiWriter htmlLiWriter() {
        prepareWriter(liWriter);
        return liWriter;
    }

    public ColGroupWriter htmlColGroupWriter() {
        prepareWriter(colGroupWriter);
        return colGroupWriter;
    }

    public ColWriter htmlColWriter() {
        prepareWriter(colWriter);
        return colWriter;
    }

    public THeadWriter htmlTHeadWriter() {
        prepareWriter(tHeadWriter);
        return tHeadWriter;
    }

    public TBodyWriter htmlTBodyWriter() {
        prepareWriter(tBodyWriter);
        return tBodyWriter;
    }

}
