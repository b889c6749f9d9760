/*
 * Subclasses JPush's common service unchanged, adding no members.
 */
package com.fenvolin.hefeibus.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
