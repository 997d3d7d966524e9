/*
 * Spring configuration that scans the export package and, once Spring hands it the application
 * context, wires two static holders. It gives the AsyncTaskService bean to AsyncTaskFacade and
 * stores the context in MyApplicationContextUtil. This must run before any facade call or
 * context-less AsyncExportManager.getInstance call.
 */
package com.calvatro.sc.export.config;

import com.calvatro.sc.export.core.AsyncTaskFacade;
import com.calvatro.sc.export.core.AsyncTaskService;
import com.calvatro.sc.export.util.MyApplicationContextUtil;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 导出框架自动配置；给AsyncTaskFacade中的asyncTaskService注册一个服务、MyApplicationContextUtil中的ApplicationContext
 */
@Configuration
@ComponentScan(basePackages = {"com.calvatro.sc.export"})
public class AutoConfig implements ApplicationContextAware {

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
         // getBean throws if there is no single AsyncTaskService bean; the facade keeps only the
         // first non-null service it receives.
         AsyncTaskFacade.setAsyncTaskService(applicationContext.getBean(AsyncTaskService.class));
        MyApplicationContextUtil.setApplicationContext(applicationContext);
    }
}
