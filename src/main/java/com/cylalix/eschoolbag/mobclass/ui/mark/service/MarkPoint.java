package com.cylalix.eschoolbag.mobclass.ui.mark.service;

public class MarkPoint  {
}
