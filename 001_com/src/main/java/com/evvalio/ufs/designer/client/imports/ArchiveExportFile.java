package com.evvalio.ufs.designer.client.imports;

import java.io.Serializable;

/**
 * An export file held in an archive, named by its entry name.
 */
public class ArchiveExportFile implements Serializable {

    private String filename;

    public ArchiveExportFile(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
