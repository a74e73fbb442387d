package com.evvalio.ufs.designer.server;
