/*
 * Owns one native pointer held as an int and hands it out only while it is nonzero. It frees the
 * pointer through the native library once, by an explicit release or at finalization, and the
 * static block loads that library before any native call.
 */
package com.obtenex.adojni;

public class ComWrapper
{
    static
    {
        DllInit.start();
    }

    private int mComPtr = 0;

    public ComWrapper(int comPtr)
    {
        // Zero marks the released state, so it cannot be a starting value.
        if (comPtr == 0)
            throw new IllegalArgumentException("comPtr may not be null");
        mComPtr = comPtr;
    }

    protected synchronized void finalize()
    {
        release();
    }

    public synchronized int getPtr()
    {
        if (mComPtr == 0)
            throw new RuntimeException("ComPtr is 0. Must not be used after release is called");
        return mComPtr;
    }

    public synchronized boolean isValid()
    {
        return (mComPtr != 0);
    }

    private static native void jniRelease(int comPtr);

    public synchronized void release()
    {
        if (mComPtr != 0)
        {
            jniRelease(mComPtr);
            // Clearing the pointer turns later release calls into no-ops and makes getPtr throw.
            mComPtr = 0;
        }
    }
}
