/*
 * Maps a create-folder reply; the new id sits under data.dirId.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * Reply to creating a folder: the new folder's id.
 */
public class CreateFolderResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * data, and so this id, may be missing when the reply fails.
         */
        private String dirId;

        public String getDirId() {
            return dirId;
        }
    }
}
