/*
 * Maps the integer barcode codes that requests send in the type parameter to display names, and
 * looks codes up. The static block fills SUPPORTED_BARCODES once when the class loads, and
 * getBarcode scans that list in insertion order.
 */
package welteren.barcode;

import java.util.ArrayList;

public class BarcodeFactory {
  public static final int CODABAR = 0;
  public static final int CODE128 = 1;
  public static final int CODE39 = 2;
  public static final int DATAMATRIX = 3;
  public static final int POSTNET = 4;
  public static final int INTERLEAVED = 5;
  public static final int PDF417 = 6;
  public static final int EAN13 = 7;
  public static final int EAN8 = 8;
  public static final int UPCA = 9;
  public static final int UPCE = 10;
  public static final int ROYALMAIL = 11;
  public static final int USPS = 12;
  public static final int EAN128 = 13;
  /**
   * Insertion order is not code order: "Ean 8" (code 8) is added before "Ean 13" (code 7), so
   * anything that lists this collection shows that order.
   */
  public static final ArrayList<Barcode> SUPPORTED_BARCODES = new ArrayList<Barcode>();

  static {
    SUPPORTED_BARCODES.add(new Barcode("Codabar", CODABAR));
    SUPPORTED_BARCODES.add(new Barcode("Code 128", CODE128));
    SUPPORTED_BARCODES.add(new Barcode("Code 39", CODE39));
    SUPPORTED_BARCODES.add(new Barcode("Datamatrix", DATAMATRIX));
    SUPPORTED_BARCODES.add(new Barcode("Postnet", POSTNET));
    SUPPORTED_BARCODES.add(new Barcode("Interleaved", INTERLEAVED));
    SUPPORTED_BARCODES.add(new Barcode("PDF 417", PDF417));
    SUPPORTED_BARCODES.add(new Barcode("Ean 8", EAN8));
    SUPPORTED_BARCODES.add(new Barcode("Ean 13", EAN13));
    SUPPORTED_BARCODES.add(new Barcode("Ean 128", EAN128));
    SUPPORTED_BARCODES.add(new Barcode("UPC-A", UPCA));
    SUPPORTED_BARCODES.add(new Barcode("UPC-E", UPCE));
    SUPPORTED_BARCODES.add(new Barcode("Royal mail", ROYALMAIL));
    SUPPORTED_BARCODES.add(new Barcode("USP-S", USPS));
  }

  /**
   * Linear search over SUPPORTED_BARCODES that returns the first entry whose id equals key, or
   * null for a code with no entry, such as 14 or -1.
   */
  public static Barcode getBarcode(int key) {
    for (Barcode barcode : SUPPORTED_BARCODES) {
      if (barcode.getId() == key) {
        return barcode;
      }
    }
    return null;
  }

  public static class Barcode {
    private String name;
    private int id;

    public Barcode(String name, int id) {
      this.name = name;
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public int getId() {
      return id;
    }
  }
}
