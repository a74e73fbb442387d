/*
 * Parameter direction codes; InputOutput is 3, the sum of Input and Output.
 */
package com.obtenex.ado.enum_;

public interface ParameterDirection {
    int Unknown = 0;
    int Input = 1;
    int Output = 2;
    int InputOutput = 3;
    int ReturnValue = 4;
}
