package com.ixnevel.corelib.entity.baseinfo;

/**
 * One entry of the app's base info list (its fields are read from the cached JSON by
 * AppInfoEntity).
 */
public class SystemInfoEntity {
}
