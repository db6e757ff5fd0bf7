package com.cylalix.eschoolbag.mobclass.ui.honor;

public class SideBar extends android.view.View {
}
