package org.rallenex.reportmanage.util;

import org.rallenex.framework.core.web.EntityController;

/**
 * 报表模块的控制器基类, 沿用EntityController.
 */
public abstract class ReportEntityController<T> extends EntityController<T> {

}
