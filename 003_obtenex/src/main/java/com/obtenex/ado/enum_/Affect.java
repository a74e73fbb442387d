package com.obtenex.ado.enum_;

/**
 * Sequential codes, not bit flags: All (3) equals Current | Group, so pass exactly one value.
 */
public interface Affect {
    int Current = 1; // 只影响当前记录 Affects only the current record.
    int Group = 2;
    int All = 3;
    int AllChapters = 4;
}
