package com.obtenex.jdbcado;

/**
 * Marks the driver's callable statements.
 */
public interface ICallableStatement extends java.sql.CallableStatement
{
}
