package com.lordenor.wxrd.ui;

/**
 * The replies to the user's comments: the reply notices (userMessage) that UserMessageListFragment
 * lists and clears, on their own tab of MessageFragment.
 */
public class ReplyMessageListFragment extends UserMessageListFragment {
}
