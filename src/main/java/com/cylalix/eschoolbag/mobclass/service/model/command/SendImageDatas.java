/*
 * Carries a list of image data strings, stored by reference at construction.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

public class SendImageDatas<T> {

    List<String> ImageData;

    public SendImageDatas(List<String> imageDatas) {
        super();
        this.ImageData = imageDatas;
    }

}
