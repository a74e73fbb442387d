package com.evvalio.ufs.runtime.controls.printing;

import com.evvalio.ufs.runtime.controls.Control;

/**
 * Represents the page break component in the source hierarchy. This class node has no properties.
 */
public class PageBreakControl extends Control
{
}
