package com.fenvolin.common.model

class CommonAdModel : ModeConfigBlock()
