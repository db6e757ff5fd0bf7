package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

public class AnswerPersonInfoAdapter extends android.widget.BaseAdapter {
}
