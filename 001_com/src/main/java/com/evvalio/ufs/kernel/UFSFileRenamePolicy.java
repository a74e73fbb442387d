package com.evvalio.ufs.kernel;

import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

/**
 * Collision policy for uploaded files: a file whose name is already taken in the upload directory
 * gets a number added before its extension (a.txt, a1.txt, a2.txt ...), created atomically.
 */
public class UFSFileRenamePolicy extends DefaultFileRenamePolicy
{
}
