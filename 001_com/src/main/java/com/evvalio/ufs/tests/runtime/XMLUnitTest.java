/*
 * Standalone check that reloads the two XML files from one diff folder written by
 * TestObjectChanges and prints the XMLUnit difference, or Pass when they are identical.
 */
package com.evvalio.ufs.tests.runtime;

import com.evvalio.xml.XMLUtil;

import java.io.File;

import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;

public class XMLUnitTest {

    private String directory = "C:/ebase_tests/16-05-2011_12.17.24__RuntimeForm_1252_2";

    /**
     * Prints each file's size. A name ending in original.xml is parsed as the baseline and any
     * other file as the after-run document, so if there are several others, the last one listed
     * wins. Nothing happens when the folder does not exist.
     */
    public void compareFiles() throws Exception {
        File dir = new File(directory);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            Document originalXML = null;
            Document afterRunXML = null;
            for (File file : files) {
                System.out.println("File Size for: " + file.getName() + " - " + file.length());
                if (file.getName().endsWith("original.xml")) {
                    originalXML = XMLUtil.readFromFile(file.getAbsolutePath());
                } else {
                    afterRunXML = XMLUtil.readFromFile(file.getAbsolutePath());
                }
            }

            Diff diff = XMLUnit.compareXML(originalXML, afterRunXML);
            if (!diff.identical()) {
                System.out.println(diff);
            } else {
                System.out.println("Pass");
            }
        }

    }

    public static void main(String[] args) {
        XMLUnitTest test = new XMLUnitTest();
        try {
            test.compareFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
