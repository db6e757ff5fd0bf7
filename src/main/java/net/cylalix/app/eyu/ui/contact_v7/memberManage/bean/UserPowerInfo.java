/*
 * Declares no fields or methods, so its instances carry no data.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.bean;

public class UserPowerInfo {
}
