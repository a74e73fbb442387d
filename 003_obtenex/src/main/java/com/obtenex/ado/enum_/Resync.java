package com.obtenex.ado.enum_;

/**
 * Values 1 and 2 select which values are refreshed. Pass one of them.
 */
public interface Resync {

    int UnderlyingValues = 1; // 不覆盖数据，也不取消挂起的更新。 Does not overwrite data, and pending updates are not canceled.
    int AllValues = 2;
}
