package com.evvalio.ufs.printing.model;

import com.lowagie.text.Rectangle;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Class: PrintPageSize.
 * Keeps a track of all the pagesizes that are being used by the application.
 * Every pagesize created is added to a HashMap keyed by its database name.
 *
 * This file needs changing If any new page size needs adding.
 *
 */
public class PrintPageSize implements Serializable
{
   /**
    * Registry of every constructed size, keyed by DB name. It is declared first so it exists when
    * the static constants below are built. A later size with the same DB name replaces the earlier
    * entry.
    */
   private static HashMap _pageSizeMap = new HashMap();
   private static final char DBTAG_LANDSCAPE = 'L';
   private static final char DBTAG_PORTRAIT = 'P';

   /**
    * Sizes are in points, 72 to the inch: Letter at 612 x 792 is 8.5 x 11 inches.
    */
   public static final int PAGE_WIDTH_A3 = 842;
   public static final int PAGE_HEIGHT_A3 = 1190;

   public static final int PAGE_WIDTH_A4 = 595;
   public static final int PAGE_HEIGHT_A4 = 842;
   public static final int PAGE_WIDTH_A5 = 421;
   public static final int PAGE_HEIGHT_A5 = 595;
   public static final int PAGE_WIDTH_LETTER = 612;
   public static final int PAGE_HEIGHT_LETTER = 792;
   public static final int PAGE_WIDTH_LEGAL = 612;
   public static final int PAGE_HEIGHT_LEGAL = 1008;

   // Base names of each page size. Note that each is capped, as per the
   // database format specification
   public static final String BASENAME_A3 = "A3";
   public static final String BASENAME_A4 = "A4";
   public static final String BASENAME_A5 = "A5";
   public static final String BASENAME_LETTER = "Letter";
   public static final String BASENAME_LEGAL = "Legal";

   // Orientations (for display)
   public static final String ORIENTATION_LANDSCAPE = "Landscape";
   public static final String ORIENTATION_PORTRAIT = "Portrait";

   // The names of all page sizes, Landscape and Portrait combined
   public static final String[] PAGE_SIZE_NAMES =
   {
      BASENAME_A3,
      BASENAME_A4,
      BASENAME_A5,
      BASENAME_LETTER,
      BASENAME_LEGAL
   };

   // All the supported page sizes
   public static final PrintPageSize A3 = new PrintPageSize( PAGE_WIDTH_A3, PAGE_HEIGHT_A3, false, BASENAME_A3 );
   public static final PrintPageSize A3_LANDSCAPE = new PrintPageSize( PAGE_WIDTH_A3, PAGE_HEIGHT_A3, true, BASENAME_A3 );
   public static final PrintPageSize A4 = new PrintPageSize( PAGE_WIDTH_A4, PAGE_HEIGHT_A4, false, BASENAME_A4 );
   public static final PrintPageSize A4_LANDSCAPE = new PrintPageSize( PAGE_WIDTH_A4, PAGE_HEIGHT_A4, true, BASENAME_A4 );
   public static final PrintPageSize A5 = new PrintPageSize( PAGE_WIDTH_A5, PAGE_HEIGHT_A5, false, BASENAME_A5 );
   public static final PrintPageSize A5_LANDSCAPE = new PrintPageSize( PAGE_WIDTH_A5, PAGE_HEIGHT_A5, true, BASENAME_A5 );
   public static final PrintPageSize LETTER = new PrintPageSize( PAGE_WIDTH_LETTER, PAGE_HEIGHT_LETTER, false, BASENAME_LETTER );
   public static final PrintPageSize LETTER_LANDSCAPE = new PrintPageSize( PAGE_WIDTH_LETTER, PAGE_HEIGHT_LETTER, true, BASENAME_LETTER );
   public static final PrintPageSize LEGAL = new PrintPageSize( PAGE_WIDTH_LEGAL, PAGE_HEIGHT_LEGAL, false, BASENAME_LEGAL );
   public static final PrintPageSize LEGAL_LANDSCAPE = new PrintPageSize( PAGE_WIDTH_LEGAL, PAGE_HEIGHT_LEGAL, true, BASENAME_LEGAL );

   // Button scale factor for A4
   private static final float A4_SCALE_FACTOR = 0.2f;

   /**
    * Stored as short and long sides, and orientation decides which one is the width. Example:
    * A4_LANDSCAPE is 842 wide and 595 high.
    */
   private int _shortSide;
   private int _longSide;
   private boolean _landscape;
   private String _baseName = null;
   private Rectangle _pdfSize = null;
   private Dimension _dim = null;
   /**
    * Every size reports 0.2, and nothing here changes it.
    */
   private float _scaleFactor = A4_SCALE_FACTOR;

   // For consistent use.
   public static final String DEFAULT_PAGE_SIZE_BASE_NAME = BASENAME_A4;
   /**
    * This must stay below the size constants. The lookup reads the registry those constructors
    * fill, so declared earlier it would find nothing and hold null.
    */
   public static final PrintPageSize DEFAULT_PAGE_SIZE = getPageSizeForName( DEFAULT_PAGE_SIZE_BASE_NAME, false );

   /**
    * Creates a PrintPageSize object
    * Public so that developers can add new page sizes.
    *
    * @param shortSide the length of the short side
    * @param longSide the length of the long side
    * @param isLandscape true for landscape orientation
    * @param baseName the base name of the page size
    */
   public PrintPageSize( int shortSide, int longSide, boolean isLandscape, String baseName )
   {
      _shortSide = shortSide;
      _longSide = longSide;
      _landscape = isLandscape;
      _baseName = baseName;
      // The sides and orientation must be set first, since getWidth and getHeight read them. Both
      // size objects are fixed at construction.
      _pdfSize = new Rectangle( getWidth(), getHeight() );
      _dim = new Dimension( getWidth(), getHeight() );

      /**
       * When a new pagesize object is created add it to a hashmap.
       */
      _pageSizeMap.put( getDBName(), this );
   }

   /**
    * @return The width of this page size
    */
   public int getWidth()
   {
      return _landscape ? _longSide : _shortSide;
   }

   /**
    * @return The height of this page size
    */
   public int getHeight()
   {
      return _landscape ? _shortSide : _longSide;
   }

   /**
    * @return The displayable base name (e.g. A3)
    */
   public String getBaseName()
   {
      return _baseName;
   }

   /**
    * @return The displayable orientation name (e.g. Landscape)
    */
   public String getOrientationNameForDisplay()
   {
      return _landscape ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
   }

   /**
    * @return The string representing this page size in the database
    */
   public String getDBName()
   {
      // The base name plus 'L' or 'P', for example "A4P" or "LetterL".
      return makeDBPageSizeName( _baseName, _landscape );
   }

   /**
    * @return True if this is a landscape orientation
    */
   public boolean isLandscape()
   {
      return _landscape;
   }

   /**
    * Method: getPDFSize.
    *
    * @return A com.lowagie.text.Rectangle containing the pagesize.
    */
   public Rectangle getPDFSize()
   {
      return _pdfSize;
   }

   /**
    * Method: getDimension.
    *
    * @return java.awt.Dimension containing the pagesize.
    */
   public Dimension getDimension()
   {
      return _dim;
   }

   /**
    * @return The scaling factor for this page size
    */
   public float getButtonScaleFactor()
   {
      return _scaleFactor;
   }

   /**
    * Static method: getPageSizeForName
    *
    * @param basePageSizeName
    * @param landscape
    * @return PrintPageSize
    */
   public static PrintPageSize getPageSizeForName( String basePageSizeName, boolean landscape )
   {
      return getPageSizeForName( makeDBPageSizeName( basePageSizeName, landscape ) );
   }

   /**
    * Static method: getPageSizeForName
    *
    * @param dbPageSizeName
    * @return PrintPageSize
    */
   public static PrintPageSize getPageSizeForName( String dbPageSizeName )
   {
      // Returns null for any name not registered.
      return ( PrintPageSize )_pageSizeMap.get( dbPageSizeName );
   }

   // Make the database name of a page size
   private static String makeDBPageSizeName( String baseName, boolean isLandscape )
   {
      return baseName + ( isLandscape ? DBTAG_LANDSCAPE : DBTAG_PORTRAIT );
   }

}
