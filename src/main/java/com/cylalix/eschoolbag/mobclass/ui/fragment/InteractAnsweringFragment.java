package com.cylalix.eschoolbag.mobclass.ui.fragment;

public class InteractAnsweringFragment extends JFragment {
}
