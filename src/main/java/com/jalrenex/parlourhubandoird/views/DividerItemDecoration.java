package com.jalrenex.parlourhubandoird.views;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list divider; InquiryMenuActivity declares one but sets none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
}
