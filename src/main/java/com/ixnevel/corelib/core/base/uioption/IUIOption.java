package com.ixnevel.corelib.core.base.uioption;

/**
 * What a screen offers its presenter.
 */
public interface IUIOption {
}
