package com.obtenex.ado.enum_;

/**
 * Values are 0, 1, 2 and 4. Compare with ==, because 3 matches no named mode.
 */
public interface EditMode {
    int None = 0; // 表示当前没有进行任何类型的编辑。
    int InProgress = 1; // 表示当前记录中的数据已被修改但尚未保存。
    int Add = 2; // 表示已调用 AddNew 方法，并且复制缓冲区是要添加到数据库中的新记录的内容。
    int Delete = 4; //表示当前记录已被删除。
}
