package com.evvalio.ufs.designer.client.pageDesign.actions;

/* SyntheticAccessor */ 
    class AddGridColumnEdit$1
{

}
