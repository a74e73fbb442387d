package com.obtenex.ado.enum_;

/**
 * Masks for supported-option tests. AddNew, Delete and Update all carry bit 0x1000000, so test
 * with (options & mask) == mask rather than != 0.
 */
public interface CursorOption {
    int HoldRecords = 256; // 启用以保持指针指向记录，记录的状态不会改变。
    int MovePrevious = 512; // 确定记录指针能否向后移动 Determines whether the record pointer can move backward.
    /**
     * 16778240 = 0x1000000 | 0x400. Delete adds 0x800 and Update adds 0x8000 to the same high bit.
     */
    int AddNew = 16778240; // 确定记录指针能否指向新加记录 Determines whether you can add new records.
    int Delete = 16779264; // 确定记录指针能否指向被删除记录 Determines whether you can delete existing records.
    int Update = 16809984; // 返回true 或 -1 (TRUE)或者false，该选项确定是否支持更新记录。 Returns True (-1) or False to indicate whether the provider supports updating data.
    int Bookmark = 8192; // 返回true 或 -1 (TRUE)或者false，该选项确定是否支持书签操作，用来访问记录的指定位置或者保存当前位置。 Returns True (-1) or False to indicate whether the provider supports bookmarks.
    int ApproxPosition = 16384; // 返回true 或 -1 (TRUE) 或者false,该选项确定是否支持AbsolutePage、AbsolutePosition属性来检测当前记录指针的位置以及将记录指针移动到指定的位置。
    // Returns True (-1) or False to indicate whether AbsolutePage and AbsolutePosition properties are supported.
    int UpdateBatch = 65536; // 如果提供者支持批量更新，返回true，否则返回false

    int Resync = 131072; //  返回 True (-1)或者False 表示是否从底层数据库更新数据
    // Returns True (-1) or False to indicate whether you can update data with the Resync method.
    int Notify = 262144;
    int Find = 524288;
    int Seek = 4194304;
    int Index = 8388608;
}
