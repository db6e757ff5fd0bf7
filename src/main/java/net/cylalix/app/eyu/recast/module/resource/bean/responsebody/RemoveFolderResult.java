/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

public class RemoveFolderResult {
}
