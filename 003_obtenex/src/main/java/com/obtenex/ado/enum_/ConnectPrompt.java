package com.obtenex.ado.enum_;

/**
 * Sequential codes 1 to 4. There is no zero value, so 0 matches no prompt mode.
 */
public interface ConnectPrompt {
    int Always = 1;//AdPromptAlways	创建并打开一个对话框以请求用户的连接信息。
    int Complete = 2; //AdPromptComplete
    int CompleteRequired = 3;
    int Never = 4; //AdPromptNever  不显示对话框来让用户提供连接信息。

}
