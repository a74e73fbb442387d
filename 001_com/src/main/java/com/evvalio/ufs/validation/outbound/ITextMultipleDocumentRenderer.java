package com.evvalio.ufs.validation.outbound;

import com.lowagie.text.DocumentException;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xhtmlrenderer.extend.NamespaceHandler;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * Renders several XHTML documents, one after the other, into a single PDF with the XHTML renderer.
 * Documents are added with addDocument; each one starts on a new page. The XHTML renderer writes
 * no PDF form fields, so interactive and flat documents come out the same.
 */
public class ITextMultipleDocumentRenderer
{
	private static final Logger logger = Logger.getLogger(ITextMultipleDocumentRenderer.class);

	private final ITextRenderer renderer = new ITextRenderer();
	private final List<Object[]> documents = new ArrayList<Object[]>();
	private boolean firstLaidOut = false;

	/**
	 * @param fontDirectories directories whose fonts are embedded into the PDF; null or missing
	 *        directories are skipped
	 */
	public ITextMultipleDocumentRenderer(String[] fontDirectories)
	{
		if (fontDirectories != null)
		{
			for (String dir : fontDirectories)
			{
				if (dir != null && new File(dir).isDirectory())
				{
					try
					{
						renderer.getFontResolver().addFontDirectory(dir, true);
					}
					catch (Exception e)
					{
						logger.warn("Unable to add fonts from " + dir + ": " + e.getMessage());
					}
				}
			}
		}
	}

	public void addDocument(Document document, String baseUri, NamespaceHandler namespaceHandler, boolean interactive)
	{
		documents.add(new Object[] {document, baseUri, namespaceHandler});
	}

	/**
	 * Lays out the first document; the others are laid out in turn while the PDF is written.
	 */
	public void layout()
	{
		if (!documents.isEmpty())
		{
			setDocument(0);
			renderer.layout();
			firstLaidOut = true;
		}
	}

	/**
	 * Writes all documents to os, starting the page numbers at initialPageNo. When finish is false
	 * the PDF is left open.
	 */
	public void createPDF(OutputStream os, boolean finish, int initialPageNo) throws DocumentException
	{
		if (documents.isEmpty())
		{
			throw new DocumentException("No documents to render");
		}
		if (!firstLaidOut)
		{
			layout();
		}
		renderer.createPDF(os, false, initialPageNo);
		for (int i = 1; i < documents.size(); i++)
		{
			setDocument(i);
			renderer.layout();
			renderer.writeNextDocument();
		}
		if (finish)
		{
			renderer.finishPDF();
		}
	}

	private void setDocument(int index)
	{
		Object[] doc = documents.get(index);
		renderer.setDocument((Document) doc[0], (String) doc[1], (NamespaceHandler) doc[2]);
	}
}
