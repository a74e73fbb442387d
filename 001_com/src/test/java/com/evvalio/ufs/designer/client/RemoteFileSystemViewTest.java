/*
 * Tests RemoteFileSystemView against real folders made by a JUnit TemporaryFolder rule, with a
 * null first constructor argument. It checks whether a folder is the parent of a file, and that
 * home and default directories come back null when no roots are known.
 */
package com.evvalio.ufs.designer.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteFileSystemViewTest
{
    /**
     * The rule makes a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderIsParentOfAFileInsideIt() throws Exception
    {
        File dir = tmp.newFolder("exports");
        File other = tmp.newFolder("imports");
        // Only the folder exists on disk; the file itself is never created.
        File file = new File(dir, "forms.xml");
        RemoteFileSystemView view = new RemoteFileSystemView(null, RemoteFile.EXPORT_ROOT);
        assertTrue(view.isParent(dir, file));
        assertFalse(view.isParent(other, file));
    }

    @Test
    public void noRootsGiveNoHomeOrDefaultDirectory()
    {
        // No server is reachable, so the roots request answers null.
        RemoteFileSystemView view = new RemoteFileSystemView(null, RemoteFile.EXPORT_ROOT);
        assertNull(view.getHomeDirectory());
        assertNull(view.getDefaultDirectory());
    }
}
