package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * Reply to the personal disk query.
 */
public class PersonalDiskResult extends BaseResponseResult {
}
