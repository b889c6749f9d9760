// Stand-in for mPaaS's ExternalService (a framework service with create/destroy hooks).
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

public abstract class ExternalService {
    protected abstract void onCreate(Bundle extras);

    protected abstract void onDestroy(Bundle extras);
}
