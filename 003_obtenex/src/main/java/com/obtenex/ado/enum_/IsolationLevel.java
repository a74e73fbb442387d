/*
 * Transaction isolation codes; Browse shares ReadUncommitted's value, CursorStability shares
 * ReadCommitted's, and Isolated shares Serializable's, so they cannot be told apart.
 */
package com.obtenex.ado.enum_;

public interface IsolationLevel {
    int Unspecified = -1; // 提供者使用了与指定不同的隔离级别，但无法确定该级别
    int Chaos = 16;// 对较高水平隔离事务的更改的挂起不能被用户重写。
    int ReadUncommitted = 256;
    int Browse = 256;
    int CursorStability = 4096;
    int ReadCommitted = 4096;
    int RepeatableRead = 65536;
    int Serializable = 1048576;
    int Isolated = 1048576;
}
