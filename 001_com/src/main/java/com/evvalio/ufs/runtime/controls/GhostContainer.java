package com.evvalio.ufs.runtime.controls;

// Marker interface for container controls.
public interface GhostContainer {
}
