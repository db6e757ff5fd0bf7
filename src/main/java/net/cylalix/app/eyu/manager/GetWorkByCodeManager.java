package net.cylalix.app.eyu.manager;

public class GetWorkByCodeManager {
}
