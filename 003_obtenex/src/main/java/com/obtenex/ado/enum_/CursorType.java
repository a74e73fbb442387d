/*
 * Cursor kind codes numbered 0 to 3, with -1 meaning no cursor type was given.
 */
package com.obtenex.ado.enum_;

public interface CursorType {
    int Unspecified = -1;
    int ForwardOnly = 0; //  默认游标，在记录集内只能按照记录的排列顺序向前移动。
    int Keyset = 1; // 游标显示其它用户的修改操作，但是不显示新增加的记录，也无法访问已被删除的记录。
    int Dynamic = 2; // 游标显示在其它用户对记录的增加、修改和删除操作。
    int Static = 3; // 游标给记录集的一个静态拷贝，而不是对记录进行修改。
}
