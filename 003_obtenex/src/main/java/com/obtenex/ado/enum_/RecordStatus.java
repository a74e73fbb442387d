package com.obtenex.ado.enum_;

/**
 * Status bits combined by OR. OK is 0, so test every other state with &. No name uses bit 32 or
 * bit 512, so a value carrying either bit matches no constant.
 */
public interface RecordStatus {
    int OK = 0;
    int New = 1;
    int Modified = 2;
    int Deleted = 4;
    int Unmodified = 8;
    int Invalid = 16;
    int MultipleChanges = 64;// 记录未保存，因为会影响多条记录 The record was not saved because it would have affected multiple records.
    int PendingChanges = 128; //记录未保存，因为它引用了挂起的插入 The record was not saved because it refers to a pending insert.
    int Canceled = 256;
    int CantRelease = 1024;//新记录因现有记录锁而未保存。
    // The new record was not saved because of existing record locks.
    int ConcurrencyViolation = 2048;
    int IntegrityViolation = 4096; // 记录未保存，因为违反了完整性约束 The record was not saved because it violated integrity constraints.
    int MaxChangesExceeded = 8192; // 记录未保存，因为挂起的更改过多 The record was not saved because there were too many pending changes.
    int ObjectOpen = 16384; // 该记录不能删除或更新，存在冲突的开放存储对象。 This record cannot delete or updated, there is conflicting open storage objects.
    int OutOfMemory = 32768;
    int PermissionDenied = 65536;
    int SchemaViolation = 131072;// 该记录违反了底层的DBMS模式的约束。 This record violates the constraint of the bottom of the DBMS schema.
    int DBDeleted = 262144; // 在服务器端记录已被删除

}
