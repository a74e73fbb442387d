package com.obtenex.ado.enum_;

/**
 * Required and Optional are low codes, while Read and Write are bits 512 and 1024 that combine
 * with them by OR.
 */
public interface PropertyAttributes {
    int NotSupported = 0; // 提供程序不支持属性
    int Required = 1; // 初始化数据源前用户必须指定该属性的值
    int Optional = 2;// 初始化数据源前用户不必指定该属性的值
    int Read = 512;// 用户可读属性  The user can read the property.
    int Write = 1024;  //  用户可写的属性  The user can set the property.

}
