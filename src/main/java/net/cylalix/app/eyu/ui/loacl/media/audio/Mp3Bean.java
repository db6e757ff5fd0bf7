/*
 * Serializable holder for one audio entry: display name, path, resource id, tip text and an
 * optional ResourcesBean. The fields are public and can be set directly; the constructors fill
 * only the name and path, plus the resource id in one case, and leave the rest null.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import java.io.Serializable;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

public class Mp3Bean implements Serializable{
	public String fileName;
    public String filePath;
    public String resourcId;
    public String tipText;
    public ResourcesBean resBean;
    
    public Mp3Bean() {
    }
    
    public Mp3Bean(String fileName, String filePath) {
        super();
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public Mp3Bean(String fileName, String filePath, String resourcId) {
        super();
        this.fileName = fileName;
        this.filePath = filePath;
        this.resourcId = resourcId;
    }
    
    public ResourcesBean getResBean() {
    	return resBean;
    }
    
    public void setResBean(ResourcesBean resBean) {
    	this.resBean = resBean;
    }
}
