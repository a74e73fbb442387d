/*
 * Each parameter attribute is a single separate bit, so flags combine with OR.
 */
package com.obtenex.ado.enum_;

public interface ParameterAttributes {
    int Signed = 0x0010; // 参数正在接收一个有符号的值
    int Nullable = 0x0040;
    int Long = 0x0080; // 参数会接受长二进制数据
}
