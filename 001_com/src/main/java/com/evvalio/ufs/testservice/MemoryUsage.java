package com.evvalio.ufs.testservice;

import java.io.Serializable;

/**
 * Heap and non-heap memory figures of the server's JVM, in bytes, sent over RMI to TestClient.
 */
public class MemoryUsage implements Serializable {

    private static final long serialVersionUID = 1L;

    public long heapInit;
    public long heapUsed;
    public long heapCommitted;
    public long heapMax;
    public long nonHeapInit;
    public long nonHeapUsed;
    public long nonHeapCommitted;
    public long nonHeapMax;
}
