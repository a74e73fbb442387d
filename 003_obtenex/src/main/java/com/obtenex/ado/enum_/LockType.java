/*
 * Record locking codes 1 to 4, from read-only through pessimistic to optimistic and batch
 * optimistic.
 */
package com.obtenex.ado.enum_;

public interface LockType {
    int Unspecified = -1; // 游标的锁定类型没有指定
    int ReadOnly = 1;
    int Pessimistic = 2; // 保守的锁定记录，因为这种方式编辑记录时，会马上用读锁锁定记录
    int Optimistic = 3; // 开放锁定记录，编辑记录时，直到修改记录时才锁定记录。
    int BatchOptimistic = 4; // 开放式批量更新锁定
}
