package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

public class ClassEditActivity {
}
