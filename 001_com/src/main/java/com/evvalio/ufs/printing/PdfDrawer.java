/*
 * Turns a PrintForm, or a single MasterPage, into a PDF written to a stream using iText. Each form
 * page first goes through PDFDynamicPageBuilder, whose extra pages replace it when it holds
 * dynamic content. All output pages are numbered in sequence and the total is set on the form.
 * Only then is each page painted as two templates: a master layer under the page layer. The
 * document, writer, content byte and template fields hold the state of the document being written,
 * and each write call replaces them. Painting code receives this object and reads that state back
 * through the getters while it draws.
 */
package com.evvalio.ufs.printing;

import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;
import com.evvalio.ufs.printing.model.PrintPageSize;
import com.evvalio.ufs.runtime.FormUserState;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfAcroForm;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class converts the information in a PrintPage or MasterPage to a
 * PDF-format file. It uses helper classes to manage the conversion
 * of some concepts, such as dynamic content and the content expanding
 * to multiple pages.
 */
public class PdfDrawer
{

    /**
     * The page-size getters read this, so they only work after a write call has created the
     * document.
     */
    Document _document = null;
    PdfWriter _writer = null;
    /**
     * Set for each layer as it is painted and exposed through getCurrentContentByte, so drawing
     * callbacks reach the layer currently in progress.
     */
    PdfContentByte _contentByte = null;
    PdfTemplate _template = null;

    boolean _populateUserData = true;
    /**
     * Only the directories given on the first PDFFontMapper.Instance call take effect, because
     * that mapper is built once and then reused.
     */
    String[] _fontsDirName = null;
    
    // user state of the form being written, available while writing
    transient FormUserState userState = null;

    public PdfDrawer(String[] fontsDirName)
    {
        super();
        this._fontsDirName = fontsDirName;
    }

    /**
     * Writes the PrintForm to a PDF writer.
     */
    public void write(FormUserState userState, PrintForm printForm, OutputStream outStream)
    {
        this.userState = userState;
        // The document starts at the first page's size, and processPrintPage resets the size
        // before each page it starts.
        _document = new Document(PrintPageSize.getPageSizeForName(printForm.getFirstPage().getPageSizeName()).getPDFSize());
        // Tells the finally block whether a failure in close should be reported or dropped.
        boolean completed = false;

        try
        {
            _writer = PdfWriter.getInstance(_document, outStream);
            _writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn | PdfWriter.FitWindow);

            PDFFontMapper mapper = PDFFontMapper.Instance(_fontsDirName);

            _document.open();

            int pageNumber = 1;
            ArrayList pages = new ArrayList();
            for (Iterator iter = printForm.getPrintPages().iterator(); iter.hasNext();)
            {
                PrintPage printPage = (PrintPage) iter.next();
                // getPageHeight still reads the first page's size here, because no page has been
                // started yet.
                PDFDynamicPageBuilder helper = new PDFDynamicPageBuilder(printPage, getPageHeight());

                // containsDynamicContent must run before processDynamicContent, since it records
                // whether groups must be flattened first.
                if(helper.containsDynamicContent())
                {
                    helper.processDynamicContent(userState);
                    // The extra pages replace the original entirely: the builder starts with a
                    // fresh page, so even content that fits lands in the first extra page.
                    PrintPage[] extraPages = helper.getExtraPages();
                    for (int i = 0; i < extraPages.length; i++)
                    {
                        PrintPage extraPage = extraPages[i];

                        // Numbers run across all output pages: if the first form page expands to
                        // three pages, they get 1 to 3 and the next form page gets 4.
                        extraPage.setPageNumber(pageNumber);
                        pageNumber++;
                        pages.add(extraPage);
                    }
                }
                else
                {
                    printPage.setPageNumber(pageNumber);
                    pageNumber++;
                    pages.add(printPage);
                }
            }

            // Set before any page is drawn, so the count is final while the pages are painted.
            printForm.setTotalNumberOfPages(pages.size());

            for (Iterator i = pages.iterator(); i.hasNext();)
            {
                PrintPage page = (PrintPage) i.next();

                processPrintPage(page, mapper);
            }
            
            // clear the user state once finished
            this.userState = null;
            completed = true;

        }
        catch (DocumentException e)
        {
            // Failures are printed and passed on to the caller, as the output may be incomplete.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        catch (Exception e)
        {
            // Any other failure, including a FormException from dynamic content, is printed and
            // wrapped as unchecked in the same way.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                // The document is closed whatever happened; an error from close is passed on
                // only if writing itself succeeded.
                _document.close();
            }
            catch (Exception e)
            {
                if (completed)
                {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void processPrintPage(PrintPage printPage, DefaultFontMapper mapper) throws DocumentException
    {
        // The size must be set before newPage, because it applies to the page that newPage starts.
        _document.setPageSize(PrintPageSize.getPageSizeForName(printPage.getPageSizeName()).getPDFSize());
        _document.newPage();

        // lower level
        // we create templates to attach to the page content which ensures that the drawing
        // always occurs in the same layer as the original page (content under versus content direct)
        _contentByte = _writer.getDirectContentUnder();
        float width = _document.getPageSize().getWidth();
        float height = _document.getPageSize().getHeight();
        _template = _contentByte.createTemplate(width, height);
        Graphics2D graphics2D = _template.createGraphics(width, height, mapper);

        _template.setWidth(width);
        _template.setHeight(height);
        // The master layer goes to the content-under layer, and the page layer to the direct
        // content further down, so page content is drawn over master content.
        printPage.paintPDFMasterLayer(graphics2D, this);
        graphics2D.dispose();
        // Placed at the origin so that template coordinates line up with the page.
        _contentByte.addTemplate(_template, 0, 0);

        // The same fields are reused for the top layer, so the template getters always return the
        // layer being painted at that moment.
        _contentByte = _writer.getDirectContent();
        _template = _contentByte.createTemplate(width, height);
        graphics2D = _template.createGraphics(width, height, mapper);
        _template.setWidth(width);
        _template.setHeight(height);
        printPage.paintPDFPageLayer(graphics2D, this);
        graphics2D.dispose();

        _contentByte.addTemplate(_template, 0, 0);
    }

    /**
     * Writes the MasterPage to a PDF writer.
     */
    public void write(MasterPage masterPage, OutputStream outStream)
    {
        Rectangle pageSize = PrintPageSize.getPageSizeForName(masterPage.getPageSizeName()).getPDFSize();

        _document = new Document(pageSize);

        try
        {
            _writer = PdfWriter.getInstance(_document, outStream);
            _writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn | PdfWriter.FitWindow);

            PDFFontMapper mapper = PDFFontMapper.Instance(_fontsDirName);

            _document.open();
            _document.newPage();

            _contentByte = _writer.getDirectContentUnder();
            float width = _document.getPageSize().getWidth();
            float height = _document.getPageSize().getHeight();
            _template = _contentByte.createTemplate(width, height);
            Graphics2D graphics2D = _template.createGraphics(width, height, mapper);
            _template.setWidth(width);
            _template.setHeight(height);
            // No user state is set by this write, so getUserState returns whatever an earlier form
            // write left behind.
            masterPage.drawOnPDF(graphics2D, this, null);
            graphics2D.dispose();
            _contentByte.addTemplate(_template, 0, 0);

        }
        catch (DocumentException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            // Closed in every case, but unlike the form write, a failure in close here is not
            // caught.
            _document.close();
        }
    }

    public PdfAcroForm getPdfAcroForm()
    {
        // Valid only after a write has created the writer.
        return _writer.getAcroForm();
    }

    public PdfTemplate getCurrentTemplate()
    {
        return _template;
    }

    public PdfContentByte getCurrentContentByte()
    {
        return _contentByte;
    }

    public boolean isPopulateUserData()
    {
        return _populateUserData;
    }

    public Dimension getPageSize()
    {
        // The int casts drop fractional points, so a width of 612.7 becomes 612.
        return new Dimension((int) _document.getPageSize().getWidth(), (int) _document.getPageSize().getHeight());
    }

    public Document getDocument()
    {
        return _document;
    }

    public int getPageHeight()
    {
        // Follows the current page's size, so during a form write it changes as each page is
        // started.
        return (int) _document.getPageSize().getHeight();
    }

    public int getPageWidth()
    {
        return (int) _document.getPageSize().getWidth();
    }

  public FormUserState getUserState()
  {
    // Holds a value only while a form write is in progress, and is cleared when that write
    // completes.
    return userState;
  }
}
