package com.obtenex.ado.enum_;

/**
 * Client and ClientBatch both equal 3, so a switch cannot list them as separate cases.
 */
public interface CursorLocation {
    int None = 1; // 不使用游标 Does not use cursors.
    int Server = 2; // 仅使用服务器端游标。
    int Client = 3; //仅使用客户端游标。  Uses client-side cursors supplied by a local cursor library. For backward compatibility, the synonym adUseClientBatch is also supported.
    int ClientBatch = 3;//仅使用客户端游标。                       Uses client-side cursors supplied by a local cursor library. For backward compatibility, the synonym adUseClientBatch is also supported.
}
