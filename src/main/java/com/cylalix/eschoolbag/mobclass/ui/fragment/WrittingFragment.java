package com.cylalix.eschoolbag.mobclass.ui.fragment;

public class WrittingFragment extends JFragment {
}
