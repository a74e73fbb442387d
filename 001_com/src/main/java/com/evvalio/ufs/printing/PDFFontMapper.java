package com.evvalio.ufs.printing;

import com.lowagie.text.pdf.DefaultFontMapper;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This PDFFontMapper enhances the normal functionality by providing
 * a means for locating and using Unicode fonts on the system automatically,
 * to ensure that all character sets on the local system can be displayed
 * correctly when printing using PDF.
 */
public class PDFFontMapper extends DefaultFontMapper {

    private String[] fontsDirName;
    private static PDFFontMapper _fontMapper;

    private PDFFontMapper(String[] fontsDirName) {
      super();
      this.fontsDirName = fontsDirName;
      tweakFonts();
    }

    /**
     * Only the first call builds the mapper. fontsDirName passed on later calls is ignored.
     */
    static public PDFFontMapper Instance(String[] fontsDirName) {
	    if (_fontMapper == null) {
	        _fontMapper = new PDFFontMapper(fontsDirName);
	    }
	    return _fontMapper;
    }

    private void tweakFonts() {

        // Used to ensure that the default font is set to Identity-H
        // which is the key which permits Unicode to be rendered.
        insertAdditionalFonts();
        addCommonFontDirectories();

        DefaultFontMapper.BaseFontParameters bfp;
        HashMap map = super.getMapper();
        Iterator i;
        // This runs after all directories are inserted, so every mapped font, not only the
        // default, gets Identity-H.
        for (i = map.values().iterator(); i.hasNext(); ) {
            bfp = (DefaultFontMapper.BaseFontParameters)i.next();
            bfp.encoding = "Identity-H";
        }

    }

    private void insertAdditionalFonts() {
        // fontsDirName must not be null. An empty array adds only the common directories.
        for(String dir: this.fontsDirName)
        {

          insertDirectory(dir);
        }
    }

    private void addCommonFontDirectories() {
        insertDirectory("c:/windows/fonts");
        insertDirectory("c:/winnt/fonts");
        insertDirectory("d:/windows/fonts");
        insertDirectory("d:/winnt/fonts");
        insertDirectory("/usr/X/lib/X11/fonts/TrueType");
        insertDirectory("/usr/openwin/lib/X11/fonts/TrueType");
        insertDirectory("/usr/share/fonts/default/TrueType");
        insertDirectory("/usr/X11R6/lib/X11/fonts/ttf");

    }

}
