package com.lordenor.wxrd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife

abstract class BaseFragment : MyFragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view itself;
     * ButterKnife binds against this root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutId(), container, false)
        ButterKnife.bind(this, rootView)
        return rootView
    }

    /**
     * Subclasses supply the layout inflated in onCreateView.
     */
    abstract fun getLayoutId(): Int


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
