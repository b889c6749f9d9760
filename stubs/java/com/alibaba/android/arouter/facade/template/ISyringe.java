// Stand-in for ARouter (arouter-api)'s ISyringe: what a screen's <Class>$$ARouter$$Autowired implements.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
