package com.cylalix.eschoolbag.mobclass.ui.fragment;

public class InteractAnswerTypeFragment extends JFragment {
}
