/*
 * Sends a list of resource ids with fixed type "2" and bcePicSpec "1". The list is kept by
 * reference, not copied.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import java.util.List;

public class GetPlayPrevAndThumbUrlBody {
    String type = "2";
    String bcePicSpec = "1";
    List<String> resIdArr;

    public GetPlayPrevAndThumbUrlBody(List<String> resIdArr) {
        this.resIdArr = resIdArr;
    }
}
