package com.obtenex.ado.enum_;

/**
 * Unspecified is -1, with all bits set, so OR-ing AsyncConnect into it still gives -1.
 */
public interface ConnectOption {
    int Unspecified = -1; // 连接设置，默认 Connect 方法执行同步连接。
    int AsyncConnect = 16; // 连接设置，选用异步连接。
}
