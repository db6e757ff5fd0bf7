package com.cylalix.eschoolbag.mobclass.ui.fragment;

public class JFragment extends android.support.v4.app.Fragment {
}
