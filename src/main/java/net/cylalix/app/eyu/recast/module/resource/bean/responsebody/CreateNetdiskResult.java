package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * Reply to opening the user's net disk; only the result code is read.
 */
public class CreateNetdiskResult extends BaseResponseResult {
}
