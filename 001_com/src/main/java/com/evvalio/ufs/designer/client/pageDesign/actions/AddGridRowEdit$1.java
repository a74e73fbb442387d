package com.evvalio.ufs.designer.client.pageDesign.actions;

/* SyntheticAccessor */ 
    class AddGridRowEdit$1
{

}
