package net.cylalix.app.eyu.manager;

/** Confirms or cancels a QR-code login on another device; the listener gets the reply text. */
public class ConfirmLoginManager extends BaseWebLoadManager {
}
