package com.obtenex.ado.enum_;

/**
 * Unspecified is -1, with all bits set, so OR-ing any other type into it still yields -1.
 */
public interface CommandType {
    int Unspecified = -1; // 未指定指令类型参数。
    int Unknown = 8; //  默认，指令类型没有指定。
    int Text = 1; // 指名为文本命令。
    int Table = 2; // 指名为表名
    int StoredProc = 4; // 指名为存贮过程
    int File = 256; // 指名文件
    int TableDirect = 512; // 指名为表
}
