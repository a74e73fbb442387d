/*
 * Object state codes; apart from Closed at 0, each is a distinct bit.
 */
package com.obtenex.ado.enum_;

public interface ObjectState {
    int Closed = 0;
    int Open = 1;
    int Connecting = 2;
    int Executing = 4;
    int Fetching = 8;
}
