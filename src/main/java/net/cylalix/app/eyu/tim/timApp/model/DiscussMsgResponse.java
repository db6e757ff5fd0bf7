package net.cylalix.app.eyu.tim.timApp.model;

public class DiscussMsgResponse {
}
