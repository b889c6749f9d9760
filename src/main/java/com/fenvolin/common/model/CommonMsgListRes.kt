package com.fenvolin.common.model

class CommonMsgListRes : ModeConfigBlock()
