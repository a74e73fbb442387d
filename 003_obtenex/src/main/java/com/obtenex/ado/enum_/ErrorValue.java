/*
 * Numeric error codes in two bands: 3001 to 3421 for argument, record, transaction, lookup and
 * conversion failures, and 3704 to 3716 for object, connection and execution state.
 */
package com.obtenex.ado.enum_;

public interface ErrorValue {
    int InvalidArgument = 3001;
    int NoCurrentRecord = 3021;
    int IllegalOperation = 3219;
    int InTransaction = 3246;
    int FeatureNotAvailable = 3251;
    int ItemNotFound = 3265;
    int ObjectInCollection = 3367;  // 集合中已存在指定的对象。
    int ObjectNotSet = 3420;
    int DataConversion = 3421;

    int ObjectClosed = 3704;  // 存取操作无效，当前对象已经是关闭状态。
    int ObjectOpen = 3705;
    int ProviderNotFound = 3706;
    int BoundToCommand = 3707;
    int InvalidParamInfo = 3708;
    int InvalidConnection = 3709;

    /**
     * Codes from 3710 on concern operations that are running, connecting, cancelled or reentered.
     */
    int NotReentrant = 3710;
    int StillExecuting = 3711;
    int OperationCancelled = 3712;  // 操作被取消。
    int StillConnecting = 3713;
    int NotExecuting = 3715;// 对象的执行没有在进行。
    int UnsafeOperation = 3716;
}
