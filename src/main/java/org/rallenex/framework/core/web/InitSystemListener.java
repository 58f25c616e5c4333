/*
 * Servlet context listener that starts Spring's root web application context through
 * ContextLoaderListener; contextInitialized only delegates to the parent, so startup behaviour is
 * the inherited one.
 */
package org.rallenex.framework.core.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoaderListener;

public class InitSystemListener extends ContextLoaderListener implements ServletContextListener {
    protected Logger log = Logger.getLogger(InitSystemListener.class);


    public InitSystemListener() {
        super();
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        super.contextInitialized(event);
    }


}
