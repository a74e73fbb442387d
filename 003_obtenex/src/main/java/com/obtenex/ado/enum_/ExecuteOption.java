package com.obtenex.ado.enum_;

/**
 * The options are OR-able bits 16 to 128. Unspecified (-1) absorbs any bit OR-ed into it.
 */
public interface ExecuteOption {
    int Unspecified = -1; // Indicates that the command option is unspecified.
    int AsyncExecute = 16; // 异步执行命令。
    int AsyncFetch = 32; // 异步提取CacheSize指定的初始数量之后的剩余行。
    int AsyncFetchNonBlocking = 64; // 提取时主线程不会阻塞。
    int ExecuteNoRecords = 128;// 表示命令文本是不返回行的命令或存储过程，如检索到任何行则将其丢弃。adExecuteNoRecords应该总是结合adCmdText或adCmdStoredProc使用。
}
