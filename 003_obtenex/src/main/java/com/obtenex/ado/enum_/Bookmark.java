package com.obtenex.ado.enum_;

/**
 * Fixed position codes 0 to 2. Pass one of them and never combine them.
 */
public interface Bookmark {
    int Current = 0; // 当前记录指针位置标签 Flags the current record pointer position
    int First = 1; // 复位记录指针到第一个记录 Resets the record pointer to the first record
    int Last = 2; // 复位记录指针到最后一个记录 Resets the record pointer to the final record
}
