package net.cylalix.app.eyu.ui.addressbook;

public class FriendListActivity {
}
