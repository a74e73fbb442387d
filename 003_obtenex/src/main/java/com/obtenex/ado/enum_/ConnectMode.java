/*
 * Connection permission codes; ReadWrite equals Read plus Write, and ShareExclusive equals
 * ShareDenyRead plus ShareDenyWrite.
 */
package com.obtenex.ado.enum_;

public interface ConnectMode {
    int Unknown = 0; // 默认值，表示权限还没有设置或者无法确定。
    int Read = 1; // 连接读数据
    int Write = 2; // 连接写数据
    int ReadWrite = 3; // 对数连接进行读和写操作
    int ShareDenyRead = 4;
    int ShareDenyWrite = 8;
    int ShareExclusive = 12;
    int ShareDenyNone = 16;  // 不阻止其它用户以任何权限打开数据连接
}
