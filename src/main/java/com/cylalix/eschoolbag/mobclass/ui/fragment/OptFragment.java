package com.cylalix.eschoolbag.mobclass.ui.fragment;

public class OptFragment extends JFragment {
}
