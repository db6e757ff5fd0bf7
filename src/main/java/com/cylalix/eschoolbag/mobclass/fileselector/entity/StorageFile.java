package com.cylalix.eschoolbag.mobclass.fileselector.entity;

/**
 * 内存文件信息
 *
 */
public class StorageFile {

}
